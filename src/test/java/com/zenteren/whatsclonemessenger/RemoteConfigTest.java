/*
 * Tests how InitActivity turns the config endpoint's answer into the static
 * InitActivity.appActive. CONFIG is filled with String.format and served as isActive.json by
 * launchWith, which then launches and waits for the call to finish; after each test the endpoint
 * answers 404 again and a server stopped by a test is started again. Defaults show when the call
 * fails or the answer is empty, and a missing web flag keeps web on.
 */
package com.zenteren.whatsclonemessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zenteren.whatsclonemessenger.model.AppActive;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    /**
     * Placeholder order: isEnable, wc_5_1 (the web switch), ads, timer as %d, then mopub and
     * mopubId, which stay quoted strings.
     */
    static final String CONFIG = "[{\"isEnable\": %s, \"msg\": \"Please update\", \"url\": \"https://update.example/app\","
            + " \"wc_5_1\": %s, \"ads\": %s, \"timer\": %d, \"mopub\": \"%s\", \"mopubId\": \"%s\"}]";

    @After
    public void tearDown() {
        Host.serve(null);
    }

    static InitActivity launchWith(String config) {
        Host.serve(config);
        InitActivity activity = InitActivityTest.launch();
        Host.awaitConfig();
        return activity;
    }

    @Test
    public void disabledAppShowsAnUpdateDialogThatOpensTheUrl() {
        // isEnable false brings the update dialog; the other fields are still parsed and kept, as
        // the checks below show.
        InitActivity activity = launchWith(String.format(CONFIG, false, true, true, 7, "bW9wdWI=", "aWQ="));
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please update", ((TextView) update.findViewById(android.R.id.message)).getText().toString());
        // The update dialog cannot be cancelled, so its button is the only way out.
        assertFalse(shadowOf(update).isCancelable());
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://update.example/app", shadowOf(activity).getNextStartedActivity().getDataString());

        // appActive is static, so each launch overwrites the previous values.
        AppActive config = InitActivity.appActive;
        assertEquals("bW9wdWI=", config.getMopub());
        assertEquals("aWQ=", config.getMopubId());
        assertTrue(config.getStatsAds());
        assertEquals(7, config.getTimer());
    }

    @Test
    public void webSwitchShowsOrHidesOpenAndBackup() {
        // Two launches in one test: wc_5_1 false hides both buttons, true shows both.
        for (boolean web : new boolean[]{false, true}) {
            launchWith(String.format(CONFIG, true, web, false, 0, "", ""));
            ToolsActivity tools = Robolectric.buildActivity(ToolsActivity.class).setup().get();
            int expected = web ? View.VISIBLE : View.GONE;
            assertEquals(expected, tools.findViewById(R.id.open).getVisibility());
            assertEquals(expected, tools.findViewById(R.id.backup).getVisibility());
        }
    }

    @Test
    public void failedRequestKeepsTheDefaults() {
        // With no server on the port the call fails, and appActive keeps web true, no ad ids, ads
        // off and timer 0.
        Host.down();
        InitActivityTest.launch();
        Host.awaitConfig();
        AppActive config = InitActivity.appActive;
        assertTrue(config.getWeb());
        assertNull(config.getMopub());
        assertNull(config.getMopubId());
        assertFalse(config.getStatsAds());
        assertEquals(0, config.getTimer());
    }

    @Test
    public void emptyAnswerKeepsTheDefaultsAndOneWithoutTheWebFlagKeepsWebOn() {
        // "[]" has no first element to read, so the defaults stay; the second answer omits wc_5_1
        // and still leaves web true.
        launchWith("[]");
        assertFalse(InitActivity.appActive.getStatsAds());
        launchWith("[{\"isEnable\": true, \"ads\": true, \"timer\": 7}]");
        AppActive config = InitActivity.appActive;
        assertTrue(config.getWeb());
        assertTrue(config.getStatsAds());
        assertEquals(7, config.getTimer());
    }
}
