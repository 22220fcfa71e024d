package com.zenteren.whatsclonemessenger.mobileads;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zenteren.whatsclonemessenger.R;
import com.zenteren.whatsclonemessenger.UtilApp;

public class MoPubActivity extends AppCompatActivity {

    private String imageUrl;
    private String clickUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mopub);

        if (getIntent().getExtras() != null) {
            // Both extras pass through UtilApp.decodeMopub before use. Without extras, both URLs
            // stay null.
            imageUrl = UtilApp.decodeMopub(getIntent().getExtras().getString("mopub"));
            clickUrl = UtilApp.decodeMopub(getIntent().getExtras().getString("mopubId"));
        }

        // The close button appears only after the image has loaded. A failed load closes this
        // screen instead.
        Glide
                .with(this)
                .load(imageUrl)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        findViewById(R.id.close_button).setVisibility(View.VISIBLE);
                        // Returning false lets Glide still put the drawable into the ImageView.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        MoPubActivity.this.finish();
                        return false;
                    }
                })
                .into((ImageView) findViewById(R.id.imageAds));

        findViewById(R.id.imageAds).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUrl(clickUrl);
            }
        });
        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * finish runs first, so this screen closes even when no app can open the URL and only the
     * toast is shown.
     */
    public void openUrl(String url) {
        finish();
        try {
            Uri webpage = Uri.parse(url);
            startActivity(new Intent(Intent.ACTION_VIEW, webpage));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No application can handle this request."
                    + " Please install a web browser or check your URL.", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }


    }
}
