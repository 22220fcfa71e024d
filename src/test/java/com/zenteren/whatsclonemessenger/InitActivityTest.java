/*
 * Robolectric tests of the start screen, InitActivity. Before each test the config endpoint is set
 * to answer 404, so no remote setting from another test applies, and launch, also used by the
 * other test classes, runs the activity through create, start and resume. Between them they check
 * the progress bar and terms dialog on a first start, that accepting the terms lasts to the next
 * start, the privacy policy page, the login path to ToolsActivity, and where checkWv draws its
 * WebView version line.
 */
package com.zenteren.whatsclonemessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class InitActivityTest {

    @Before
    public void setUp() {
        // This also restarts the server if a test in another class stopped it with Host.down.
        Host.serve(null);
    }

    static InitActivity launch() {
        // setup() drives create, start and resume, so the dialogs opened in onCreate are already
        // showing when this returns.
        return Robolectric.buildActivity(InitActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
    }

    @Test
    public void startShowsProgressAndTermsThenLoginAfterTenSeconds() {
        InitActivity activity = launch();
        // Lets the 404 config call finish and its callback run before the screen is checked.
        Host.awaitConfig();
        View progress = activity.findViewById(R.id.progressBar);
        View login = activity.findViewById(R.id.btn_login);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(View.GONE, login.getVisibility());
        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        assertEquals(activity.getString(R.string.welcome) + " " + activity.getString(R.string.app_name),
                ((TextView) terms.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // new_user is already true in the default preferences file while the terms are still
        // showing, before anything is accepted.
        assertTrue(activity.getSharedPreferences("com.zenteren.whatsclonemessenger_preferences", Context.MODE_PRIVATE)
                .getBoolean("new_user", false));

        // idleFor moves Robolectric's clock ahead 10 s and runs the delayed posts due by then, so
        // the test never really waits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.VISIBLE, login.getVisibility());
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void acceptIsRememberedSoTheNextStartShowsNoTerms() {
        launch();
        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        terms.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the dismiss that the click posted to the looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(terms.isShowing());

        // Clearing the recorded dialogs lets a null latest dialog prove the second launch opened
        // none; the preferences written by the first launch remain within this test.
        ShadowDialog.reset();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void readTermsOpensThePrivacyPolicy() throws IOException {
        InitActivity activity = launch();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The started intent is only recorded here, so the test builds PoliceActivity from it by
        // hand below.
        Intent police = shadowOf(activity).getNextStartedActivity();
        assertEquals(PoliceActivity.class.getName(), police.getComponent().getClassName());

        PoliceActivity policy = Robolectric.buildActivity(PoliceActivity.class, police).setup().get();
        WebView webView = policy.findViewById(R.id.webview_Police);
        assertEquals("file:///android_asset/politica_privacidade.html", shadowOf(webView).getLastLoadedUrl());
        // read() gives -1 for an empty asset, so a result above 0 shows the policy file is
        // packaged with content.
        assertTrue(policy.getAssets().open("politica_privacidade.html").read() > 0);
    }

    @Test
    public void loginOpensTheTools() {
        InitActivity activity = launch();
        // The login button only turns visible once the 10 s have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals(ToolsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checkWvAcceptsACurrentWebViewAndAsksToUpdateAnOlderOne() {
        InitActivity activity = launch();
        // 320208400 passes and 320208399 fails, so the version code check accepts exactly
        // 320208400 and above.
        installWebView(320208400);
        assertTrue(activity.checkWv());

        installWebView(320208399);
        assertFalse(activity.checkWv());
        Dialog update = ShadowDialog.getLatestDialog();
        ((AlertDialog) update).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.google.android.webview",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /**
     * Registers a fake WebView package in Robolectric's package manager so checkWv reads the
     * version code given here.
     */
    private static void installWebView(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.webview";
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.enabled = true;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
