package com.b1.b2.b3.receiver;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;

import com.appsflyer.SingleInstallBroadcastReceiver;
import com.dorbetor.sdk.StrategyReceiver;
import com.dorbetor.sdk.StrategySdk;
import com.melbera.camera.TestHelp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import defaultpackage.PreferenceStore;
import defaultpackage.StrategyPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerTest {
    private static final String ACTION = "com.android.vending.INSTALL_REFERRER";
    private static final String TAG = "StatisticsUtils";

    /** Another INSTALL_REFERRER receiver of the app, to see the broadcast handed on. */
    public static class OtherReceiver extends BroadcastReceiver {
        static String referrer;

        @Override
        public void onReceive(Context context, Intent intent) {
            referrer = intent.getStringExtra("referrer");
        }
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Bound to this test's application at once: the strategy manager, kept from an earlier
        // test, asks for the instance with that test's application from a worker thread.
        TestHelp.clear(StrategySdk.class, "instance");
        StrategySdk.getInstance(app);
        TestHelp.clear(PreferenceStore.class, "instance");
    }

    private void sendReferrer(String referrer) {
        app.sendBroadcast(new Intent(ACTION).setComponent(new ComponentName(app, MultipleInstallBroadcastReceiver.class))
                .putExtra("referrer", referrer));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void referrerIsStoredReportedOnceHandedOnAndMasked() throws Exception {
        ActivityInfo other = new ActivityInfo();
        other.packageName = app.getPackageName();
        other.name = OtherReceiver.class.getName();
        ComponentName otherName = new ComponentName(app, OtherReceiver.class);
        shadowOf(app.getPackageManager()).addOrUpdateReceiver(other);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(otherName, new IntentFilter(ACTION));

        String referrer = "utm_source=google&utm_medium=cpc&utm_campaign=spring&gclid=abc";
        sendReferrer(referrer);
        sendReferrer("utm_source=facebook");

        SharedPreferences prefs = StrategyPrefs.getPreferences(app);
        assertEquals(referrer, prefs.getString("sp_key_install_referrer", ""));
        assertEquals("google", prefs.getString("sp_key_install_utm_source_receiver", ""));
        assertEquals("cpc", prefs.getString("sp_key_install_utm_medium_receiver", ""));
        assertEquals("spring", prefs.getString("sp_key_install_utm_campaign_receiver", ""));
        assertEquals("abc", prefs.getString("sp_key_install_gclid_receiver", ""));
        assertEquals(1, TestHelp.logCount(TAG, "install_google_"));
        assertEquals("utm_source=facebook", SingleInstallBroadcastReceiver.getLastReferrer());
        assertEquals("utm_source=facebook", OtherReceiver.referrer);

        // Each referrer is reported on its own thread, so the two reports may come in either order.
        String report = TestHelp.awaitLog(TAG, "utm_source&google");
        assertTrue(report, report.contains("ga_ref") && report.contains("utm_medium&cpc")
                && report.contains("utm_campaign&XXX") && report.contains("gclid&XXX"));
    }

    @Test
    public void referrerReportDecodesMasksByExactKeyAndMarksEmpty() throws Exception {
        MultipleInstallBroadcastReceiver.reportReferrer("utm_source%3Dads%26android_id%3D42%26Mac%3Dm%26broken");
        MultipleInstallBroadcastReceiver.reportReferrer("");
        String decoded = TestHelp.awaitLog(TAG, "utm_source&ads");
        assertTrue(decoded, decoded.contains("android_id&XXX") && decoded.contains("Mac&m") && !decoded.contains("broken"));
        assertEquals(1, TestHelp.logCount(TAG, "ref_null&true"));
    }

    @Test
    public void onlyAReferrerWithSourceIsKeptAndEncodedValuesAreRead() {
        StrategyReceiver receiver = new StrategyReceiver();
        SharedPreferences prefs = StrategyPrefs.getPreferences(app);
        receiver.onReceive(app, new Intent(ACTION).putExtra("referrer", "utm_medium=banner"));
        assertEquals("banner", prefs.getString("sp_key_install_utm_medium_receiver", ""));
        assertTrue(prefs.getBoolean("sp_key_referrer_received", false));

        receiver.onReceive(app, new Intent(ACTION).putExtra("referrer", "utm_source%3Dmail%26utm_term%3Dshoes"));
        assertEquals("mail", prefs.getString("sp_key_install_utm_source_receiver", ""));
        assertEquals("shoes", prefs.getString("sp_key_install_utm_term_receiver", ""));
        assertEquals("", prefs.getString("sp_key_install_utm_medium_receiver", ""));

        receiver.onReceive(app, new Intent(ACTION).putExtra("referrer", "utm_source=later"));
        receiver.onReceive(app, new Intent("other.action").putExtra("referrer", "utm_source=other"));
        assertEquals("mail", prefs.getString("sp_key_install_utm_source_receiver", ""));
    }
}
