package com.melbera.camera.subscribe;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.melbera.camera.AppStart;
import com.melbera.camera.R;
import com.melbera.camera.TestHelp;
import com.melbera.camera.ui.RateGuideNew;
import com.melbera.camera.ui.dialog.DialogShow;
import com.melbera.camera.ui.settings.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import defaultpackage.Preferences;
import defaultpackage.UserSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * DialogShow.showRateGuide opens RateGuideNew's dialog; four or more stars open the store page
 * and mark the rating, fewer stars only close it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RateGuideTest {
    private Activity host;

    @Before
    public void setUp() throws Exception {
        TestHelp.clear(Preferences.class, "instance");
        host = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private Dialog rate(int star) {
        DialogShow.showRateGuide(DialogShow.RateGuideEntrance.ENTRANCE_2, host, RateGuideNew.ACTION_USE_FUNC,
                null, null, null);
        AppStart.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(star).performClick();
        AppStart.settle();
        return dialog;
    }

    @Test
    public void fourOrMoreStarsOpenTheStorePageFewerOnlyClose() {
        Dialog low = rate(R.id.iv_star_2);
        assertFalse(low.isShowing());
        assertFalse(UserSettings.isEverRate());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // shown once a day: a new day
        Preferences.getInstance().putString("TODAY_HAS_RATED_KEY", "no_rate");
        Dialog high = rate(R.id.iv_star_4);
        assertFalse(high.isShowing());
        assertTrue(UserSettings.isEverRate());
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=" + host.getPackageName(), store.getDataString());
    }
}
