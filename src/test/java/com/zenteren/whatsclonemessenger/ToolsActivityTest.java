/*
 * Tests the buttons of ToolsActivity with appActive cleared before each test. click presses a
 * view, drains the main looper and returns the intent that the press started, which tests feed to
 * the target activity by hand. The tests cover the WebView messenger, the send-to-number screen,
 * the backup of app_webview to WHATSCLONE with and without data, and the low-rating feedback mail.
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
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.codemybrainsout.ratingdialog.RatingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class ToolsActivityTest {
    private ToolsActivity tools;

    @Before
    public void setUp() {
        // Clearing the static field keeps config values from a test in another class out of this
        // activity.
        InitActivity.appActive = null;
        tools = Robolectric.buildActivity(ToolsActivity.class).setup().get();
    }

    private Intent click(int id) {
        tools.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the press started no activity.
        return shadowOf(tools).getNextStartedActivity();
    }

    @Test
    public void openShowsTheWebMessenger() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, click(R.id.open)).setup().get();
        WebView webView = main.findViewById(R.id.webView);
        assertEquals("https://web.whatsapp.com/", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getDomStorageEnabled());
    }

    @Test
    public void sharedSendsTheMessageToTheNumberAndRefusesNoNumber() {
        // sendActivity is built from the intent the shared button started.
        sendActivity send = Robolectric.buildActivity(sendActivity.class, click(R.id.shared)).setup().get();
        send.findViewById(R.id.send).performClick();
        assertEquals(send.getString(R.string.empty_number), ShadowToast.getTextOfLatestToast());
        // An empty number only shows the toast; nothing is started.
        assertNull(shadowOf(send).getNextStartedActivity());

        ((EditText) send.findViewById(R.id.phone)).setText("5511999998888");
        ((EditText) send.findViewById(R.id.message)).setText("hi there & bye");
        send.findViewById(R.id.send).performClick();
        Intent view = shadowOf(send).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The number goes in as typed, while the message is form-encoded: spaces become + and &
        // becomes %26.
        assertEquals("https://api.whatsapp.com/send?phone=5511999998888&text=hi+there+%26+bye", view.getDataString());
    }

    @Test
    public void backupAsksThePermissionThenCopiesTheWebViewData() throws IOException {
        File webview = new File(Environment.getDataDirectory(), "data/com.zenteren.whatsclonemessenger/app_webview");
        // A nested Default folder checks that the backup copies subfolders, not just top-level
        // files.
        Files.createDirectories(new File(webview, "Default").toPath());
        Files.write(new File(webview, "Cookies").toPath(), "c".getBytes());
        Files.write(new File(webview, "Default/Web Data").toPath(), "w".getBytes());

        tools.findViewById(R.id.backup).performClick();
        // Without the permission the first press only asks for it, and no toast shows yet.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(tools).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(ShadowToast.shownToastCount() == 0);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Request code 1 is what the backup's permission request uses when its result comes back.
        tools.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // execute_backup shows at once; sucess_backup only after the copy ends on another thread,
        // hence the wait.
        assertTrue(ShadowToast.showedToast(tools.getString(R.string.execute_backup)));
        Host.idleUntil(() -> ShadowToast.showedToast(tools.getString(R.string.sucess_backup)));
        // The backup rebuilds the same tree under WHATSCLONE/app_webview on external storage.
        File backup = new File(Environment.getExternalStorageDirectory(), "WHATSCLONE/app_webview");
        assertEquals("c", new String(Files.readAllBytes(new File(backup, "Cookies").toPath())));
        assertEquals("w", new String(Files.readAllBytes(new File(backup, "Default/Web Data").toPath())));
    }

    @Test
    public void backupWithNoWebViewDataSaysItFailed() throws IOException {
        File webview = new File(Environment.getDataDirectory(), "data/com.zenteren.whatsclonemessenger/app_webview");
        if (webview.exists()) {
            try (Stream<Path> files = Files.walk(webview.toPath())) {
                // Reverse order sorts children before their folders, since File.delete does not
                // remove a folder that still has entries.
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        // Granting before the press starts the copy at once, which finds nothing and shows
        // fail_backup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tools.findViewById(R.id.backup).performClick();
        Host.idleUntil(() -> ShadowToast.showedToast(tools.getString(R.string.fail_backup)));
        assertFalse(ShadowToast.showedToast(tools.getString(R.string.sucess_backup)));
    }

    @Test
    public void lowRatingFormSendsTheFeedbackByMail() {
        click(R.id.rateme);
        RatingDialog rating = (RatingDialog) ShadowDialog.getLatestDialog();
        // One star sends the dialog to its feedback form, whose submit mails the text instead of
        // opening the store.
        rating.getRatingBarView().setRating(1f);
        ((EditText) rating.findViewById(com.codemybrainsout.ratingdialog.R.id.dialog_rating_feedback)).setText("too slow");
        rating.getFormSumbitTextView().performClick();

        Intent chooser = shadowOf(tools).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        UtilApp utilApp = new UtilApp();
        // Mail body: the feedback, a newline, device name, a space, Android version, then a
        // newline and " WebView".
        assertEquals("too slow\n" + utilApp.getDeviceName() + " " + utilApp.getAndroidVersion() + "\n WebView",
                mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
