/*
 * Tests three areas against Robolectric's external storage and data folders: the status viewer
 * listing WhatsApp/Media/.Statuses, the ad gate MoPubInit with its MoPubActivity, and UtilApp's
 * restore of saved WebView data. The ad image comes from Host's server, which serves stubs/status,
 * and the config from the endpoint Host fakes. After each test the default Locale, which the ad
 * test changes, and the 404 config are put back.
 */
package com.zenteren.whatsclonemessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Base64;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenteren.whatsclonemessenger.mobileads.MoPubActivity;
import com.zenteren.whatsclonemessenger.mobileads.MoPubInit;
import com.zenteren.whatsclonemessenger.mobileads.onListenerAds;
import com.zenteren.whatsclonemessenger.statusclone.StatusActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class StatusAdsRestoreTest {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Read when the test instance is built, before any test changes the default.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        Host.serve(null);
    }

    /**
     * One jpg, one mp4 and one txt, each a single byte; the viewer lists 2, so only pictures and
     * videos are counted and the txt is left out.
     */
    private static void statusFiles() throws IOException {
        File statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        Files.createDirectories(statuses.toPath());
        for (String name : new String[]{"a.jpg", "b.mp4", "notes.txt"}) {
            Files.write(new File(statuses, name).toPath(), new byte[]{1});
        }
    }

    private static RecyclerView.Adapter<?> mediaList(StatusActivity activity) {
        return ((RecyclerView) activity.findViewById(R.id.recyclerViewMedia)).getAdapter();
    }

    @Test
    public void statusViewerListsTheImagesAndVideos() throws IOException {
        statusFiles();
        // Granting before the activity starts lets it list the files straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        assertEquals(2, mediaList(Robolectric.buildActivity(StatusActivity.class).setup().get()).getItemCount());
    }

    @Test
    public void statusViewerAsksThePermissionAndListsOnceGranted() throws IOException {
        statusFiles();
        StatusActivity activity = Robolectric.buildActivity(StatusActivity.class).setup().get();
        // Without the permission the activity asks with request code 5 and attaches no adapter
        // yet.
        assertEquals(5, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(mediaList(activity));
        // The shadow grant comes first so any permission check made while handling the result also
        // passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        activity.onRequestPermissionsResult(5, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(2, mediaList(activity).getItemCount());
    }

    @Test
    public void loadAdsNeedsAdsOnTheHourAndPortugueseAndShowAdsOpensTheAd() {
        final List<String> told = new ArrayList<>();
        onListenerAds listener = new onListenerAds() {
            @Override
            public void onAdLoaded() {
                told.add("loaded");
            }

            @Override
            public void onAdFailed() {
                told.add("failed");
            }
        };
        // With no config at all the gate fails at once, which gives the first "failed".
        InitActivity.appActive = null;
        MoPubInit noConfig = new MoPubInit("house", "interstitial", RuntimeEnvironment.getApplication());
        noConfig.setListener(listener);
        noConfig.loadAds();

        int hour = UtilApp.getHour();
        // (hour + 1) % 24 wraps 23 to 0, so the second timer never matches the current hour.
        for (int timer : new int[]{hour, (hour + 1) % 24}) {
            RemoteConfigTest.launchWith(String.format(RemoteConfigTest.CONFIG, true, true, true, timer, "bW9wdWI=", "aWQ="));
            MoPubInit ads = new MoPubInit("house", "interstitial", RuntimeEnvironment.getApplication());
            ads.setListener(listener);
            for (String language : new String[]{"pt", "en"}) {
                Locale.setDefault(new Locale(language));
                ads.loadAds();
            }
            // showAds is called after the "en" load failed and still starts MoPubActivity, passing
            // the mopub and mopubId values through unchanged.
            if (timer == hour) {
                ads.showAds();
                Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                assertEquals(MoPubActivity.class.getName(), intent.getComponent().getClassName());
                assertEquals("bW9wdWI=", intent.getStringExtra("mopub"));
                assertEquals("aWQ=", intent.getStringExtra("mopubId"));
            }
        }
        // Trace: no config gives failed; timer equal to the hour gives loaded for pt and failed
        // for en; the other hour gives failed for both, so a load passes only with ads on, the
        // current hour and Portuguese.
        assertEquals(List.of("failed", "loaded", "failed", "failed", "failed"), told);
    }

    /**
     * Both extras are Base64 text of Host URLs: mopub points at the image, mopubId at the server
     * root, which is what a click opens.
     */
    private static MoPubActivity houseAd(String image) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoPubActivity.class)
                .putExtra("mopub", Base64.encodeToString(Host.url(image).getBytes(), Base64.DEFAULT))
                .putExtra("mopubId", Base64.encodeToString(Host.url("").getBytes(), Base64.DEFAULT));
        return Robolectric.buildActivity(MoPubActivity.class, intent).setup().get();
    }

    @Test
    public void houseAdShowsItsImageThenCloseAndOpensTheClickUrl() {
        MoPubActivity ad = houseAd("ad.png");
        View close = ad.findViewById(R.id.close_button);
        // The image loads on another thread, so the test waits in real time for the close button
        // to appear.
        Host.idleUntil(() -> close.getVisibility() == View.VISIBLE);
        ad.findViewById(R.id.imageAds).performClick();
        assertEquals(Host.url(""), shadowOf(ad).getNextStartedActivity().getDataString());
        // A click opens the decoded mopubId URL and finishes the ad.
        assertTrue(ad.isFinishing());
    }

    @Test
    public void houseAdWhoseImageFailsCloses() {
        MoPubActivity ad = houseAd("missing.png");
        // missing.png answers 404, and the activity finishes without ever showing its close
        // button.
        Host.idleUntil(ad::isFinishing);
        assertEquals(View.GONE, ad.findViewById(R.id.close_button).getVisibility());
    }

    @Test
    public void restoreCopiesTheOldBackupBackAndOldUserSeesIt() throws IOException {
        UtilApp utilApp = new UtilApp();
        // No ZAPCLONE/app_webview folder exists yet, so this is not an old user.
        assertFalse(utilApp.isOldUser());
        android.app.Application app = RuntimeEnvironment.getApplication();
        File webview = new File(Environment.getDataDirectory(), "data/com.zenteren.whatsclonemessenger/app_webview");
        // The app_webview folder exists before the first restore, so its failure comes from the
        // missing saved copy, not from the destination.
        Files.createDirectories(webview.toPath());
        utilApp.restoreWV(app);
        Host.idleUntil(() -> ShadowToast.showedToast(app.getString(R.string.fail_restore)));
        // Only fail_restore appears; the success toast must not follow it.
        assertFalse(ShadowToast.showedToast(app.getString(R.string.sucess_restore)));

        // Restore reads ZAPCLONE/app_webview under external storage; one Cookies file there is
        // enough for isOldUser.
        File old = new File(Environment.getExternalStorageDirectory(), "ZAPCLONE/app_webview");
        Files.createDirectories(old.toPath());
        Files.write(new File(old, "Cookies").toPath(), "old".getBytes());
        assertTrue(utilApp.isOldUser());
        utilApp.restoreWV(app);
        // execute_restore shows at once, while the copy finishes later on another thread and then
        // shows sucess_restore.
        assertTrue(ShadowToast.showedToast(app.getString(R.string.execute_restore)));
        Host.idleUntil(() -> ShadowToast.showedToast(app.getString(R.string.sucess_restore)));
        assertEquals("old", new String(Files.readAllBytes(new File(webview, "Cookies").toPath())));
    }
}
