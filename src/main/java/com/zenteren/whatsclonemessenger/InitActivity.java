/*
 * Runs the launch screen and hands off to ToolsActivity. onCreate starts the ads SDK and fills the
 * static appActive that ToolsActivity reads later. It also records first-session and policy flags
 * through UtilApp's shared preferences and begins loading an interstitial ad. After a fixed delay
 * the progress bar is hidden and the login button is shown; login then opens ToolsActivity and
 * shows the interstitial at most once per activity instance. The terms dialog keeps appearing on
 * launch until its accept button stores the "accept_policy" key.
 */
package com.zenteren.whatsclonemessenger;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zenteren.whatsclonemessenger.model.AppActive;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import mehdi.sakout.fancybuttons.FancyButton;

public class InitActivity extends AppCompatActivity {

    /**
     * Static so ToolsActivity.updateButtonVisibility can read it without holding this activity;
     * every onCreate replaces it.
     */
    public static AppActive appActive;
    /**
     * Milliseconds before the login button takes the progress bar's place: 10000 ms is 10 seconds.
     */
    int splashDelay = 10000;
    SharedPreferences prefs;
    /**
     * File read by isFirstSession; it is a different file from UtilApp's "<package>_preferences",
     * where the "new_user" and "accept_policy" flags go.
     */
    String prefsName = "RatingDialog";
    FancyButton loginButton;
    ProgressBar progressBar;
    /**
     * Set only by ShowAd after an ad is actually shown, so login can skip showing a second
     * interstitial.
     */
    boolean adShown = false;

    /**
     * Public and static so other classes can reach them; AdLoad replaces both every time it runs.
     */
    public static InterstitialAd mInterstitialAd;
    public static AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init);
        // The SDK is initialized before AdLoad builds its request further down.
        MobileAds.initialize(this, getResources().getString(R.string.admob_id));
        loginButton = findViewById(R.id.btn_login);
        progressBar = findViewById(R.id.progressBar);
        prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
        appActive = new AppActive(InitActivity.this);
        // loadActive runs right away; ToolsActivity later reads the result through getWeb.
        appActive.loadActive();
        // isFirstSession reads "session_count" from the RatingDialog file, while this flag is
        // written to UtilApp's preferences file.
        if (isFirstSession()) {
            UtilApp utilApp = new UtilApp();
            utilApp.preferencesSaveBoolean(getApplicationContext(), "new_user", true);
        }
        UtilApp utilApp = new UtilApp();
        // Only the key's presence is tested. The dialog therefore shows on every launch until its
        // accept button writes the key; any other way out leaves the key absent.
        if (!utilApp.preferencesHasKey(getApplicationContext(), "accept_policy")) {
            showTermsDialog();
        }
        AdLoad();
        // The runnable reveals the button after the full delay whether or not the interstitial has
        // finished loading.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loginButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        }, splashDelay);
    }


    /**
     * A NameNotFoundException from the package manager is the only sign that the package is
     * missing.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns true only when the WebView package is installed, enabled and has versionCode of at
     * least 320208400. If it is installed and enabled but older, DialogUpdate is shown and the
     * result is false. A missing or disabled package returns false with no dialog.
     */
    public boolean checkWv() {
        PackageInfo pinfo = null;
        try {
            pinfo = getPackageManager().getPackageInfo("com.google.android.webview", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A failed lookup leaves pinfo null, so the version becomes 0 and fails the threshold.
        int versionNumber = pinfo != null ? pinfo.versionCode : 0;
        ApplicationInfo ai = null;
        try {
            ai = getPackageManager().getApplicationInfo("com.google.android.webview", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        boolean isEnabled = ai != null ? ai.enabled : false;
        if (isPackageInstalled("com.google.android.webview")) {
            if (isEnabled) {
                if (versionNumber >= 320208400) {
                    return true;
                } else {
                    DialogUpdate();
                }
            }
        }
        return false;
    }

    /**
     * Loading is asynchronous, so isLoaded in ShowAd can still be false right after this call.
     */
    public void AdLoad() {
        adRequest = new AdRequest.Builder().build();
        mInterstitialAd = new InterstitialAd(getApplicationContext());
        mInterstitialAd.setAdUnitId(this.getResources().getString(R.string.pub_inter));
        mInterstitialAd.loadAd(adRequest);
    }

    public void ShowAd() { // Método para mostrar nuestro Intersticial
        // If the ad is not loaded yet, nothing is shown and adShown stays false, so a later login
        // tap tries again.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            adShown = true;

        }
    }

    /**
     * The dialog cannot be cancelled and has a single button, which opens the WebView package's
     * store page through a market: URI.
     */
    public void DialogUpdate() {
        new AlertDialog.Builder(InitActivity.this)
                .setTitle(R.string.title_web)
                .setCancelable(false)
                .setMessage(R.string.desc_web)
                .setPositiveButton(R.string.btn_web, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Uri uri = Uri.parse("market://details?id=com.google.android.webview");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                })
                .show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A missing key counts as 0: 0 gives true (first session), and 1 or more gives false.
     */
    private boolean isFirstSession() {
        int launchCount = prefs.getInt("session_count", 0);
        return launchCount < 1;
    }

    /**
     * Accept stores "accept_policy" as true in UtilApp's preferences. The read-terms button opens
     * PoliceActivity, which shows the policy page.
     */
    public void showTermsDialog() {
        new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                .setTopColorRes(R.color.colorPrimary)
                .setButtonsColorRes(R.color.white)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(getResources().getString(R.string.welcome) + " " + getResources().getString(R.string.app_name))
                .setMessage(R.string.msgterms)
                .setButtonsColor(Color.BLACK)
                .setPositiveButton(R.string.accept, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UtilApp utilApp = new UtilApp();
                        utilApp.preferencesSaveBoolean(getApplicationContext(), "accept_policy", true);
                    }
                })
                .setNegativeButton(R.string.readterms, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getApplicationContext(), PoliceActivity.class));
                    }
                })
                .show();
    }

    /**
     * ToolsActivity starts first and the interstitial, if loaded, is shown over it. Because
     * adShown changes only on a real show, an unloaded ad is retried on the next tap.
     */
    public void login(View view) {
        startActivity(new Intent(this, ToolsActivity.class));
        if (adShown == false) {
            ShowAd();
        }
    }
}
