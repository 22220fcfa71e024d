/*
 * Shows the privacy policy page bundled in the app's assets in a WebView; InitActivity's terms
 * dialog opens it.
 */
package com.zenteren.whatsclonemessenger;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class PoliceActivity extends AppCompatActivity {
    private WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_police);
        webView = findViewById(R.id.webview_Police);
        webView.loadUrl("file:///android_asset/politica_privacidade.html");
    }
}
