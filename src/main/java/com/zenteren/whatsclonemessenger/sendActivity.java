/*
 * Starts a chat with a typed number: the send button reads the number and message fields, refuses
 * an empty number with a toast, and otherwise hands an api.whatsapp.com send link to whatever app
 * handles ACTION_VIEW.
 */
package com.zenteren.whatsclonemessenger;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class sendActivity extends AppCompatActivity {
    private EditText phone;
    private EditText message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send);
        phone = findViewById(R.id.phone);
        message = findViewById(R.id.message);
        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        String number = phone.getText().toString().trim();
        // The number is trimmed first, so a number of only spaces also counts as empty and nothing
        // is started.
        if (number.isEmpty()) {
            Toast.makeText(this, R.string.empty_number, Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // URLEncoder uses form encoding, so "hi there & bye" becomes "hi+there+%26+bye", as
            // ToolsActivityTest expects; the number, by contrast, goes into the link as typed.
            String text = URLEncoder.encode(message.getText().toString(), "UTF-8");
            Uri uri = Uri.parse("https://api.whatsapp.com/send?phone=" + number + "&text=" + text);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
