package com.melbera.camera.subscribe;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.melbera.camera.AppStart;
import com.melbera.camera.R;
import com.melbera.camera.TestHelp;
import com.melbera.camera.subscribe.bean.FunctionBean;
import com.melbera.camera.subscribe.ui.SubscribeFeatureAActivity;
import com.melbera.camera.ui.dialog.DialogShow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import defaultpackage.FeatureFlags;
import defaultpackage.Preferences;
import defaultpackage.ProductConfig;
import defaultpackage.RateEvents;
import defaultpackage.UserSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The feature paywall (SubscribeFeatureAActivity from its FunctionBean) and the lucky-user dialog,
 * on the unpaid billing stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubscribeJobs2Test {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestHelp.clear(Preferences.class, "instance");
        FeatureFlags.setSubscribed(false);
    }

    /** A feature's bean as its parcel carries it; enabled shows the still photo instead of the clip. */
    private static FunctionBean bean() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(104);                          // functionId
        parcel.writeString("Erase a blemish");        // title (second content line)
        parcel.writeString("feature_eraser");         // desc (statistics entrance)
        parcel.writeInt(3);                            // type
        parcel.writeInt(android.R.drawable.ic_menu_camera); // rank (background)
        parcel.writeInt(R.string.vip_privacy);         // state (title)
        parcel.writeInt(R.string.vip_cancel_refund);   // limit (first content line)
        parcel.writeInt(0);                            // price (clip)
        parcel.writeString("eraser");                  // icon
        parcel.writeLong(1000);                        // expireTime
        parcel.writeInt(-1);                           // duration (loop start)
        parcel.writeInt(-1);                           // order (loop end)
        parcel.writeInt(1);                            // enabled
        parcel.setDataPosition(0);
        FunctionBean bean = FunctionBean.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return bean;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The feature paywall shows its bean's texts and plan; buying ends unpaid; close leaves. */
    @Test
    public void featurePaywallShowsItsBeanAndStaysUnpaid() {
        Intent intent = new Intent(app, SubscribeFeatureAActivity.class).putExtra("EXTRA_F_B", bean());
        Activity page = Robolectric.buildActivity(SubscribeFeatureAActivity.class, intent).setup().get();
        AppStart.settle();
        assertEquals(app.getString(R.string.vip_privacy), text(page, R.id.tv_feature_title));
        assertEquals(app.getString(R.string.vip_cancel_refund), text(page, R.id.tv_feature_content_1));
        assertEquals(View.GONE, page.findViewById(R.id.tv_feature_content_2).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_free).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_photo_bg).getVisibility());
        assertEquals(String.format(app.getString(R.string.vip_privacy_year), ProductConfig.getPrice(2003),
                app.getText(R.string.vip_price_b_year)), text(page, R.id.tv_vip_second_tip));

        page.findViewById(R.id.tv_vip_get_result).performClick();
        AppStart.settle();
        assertEquals(app.getString(R.string.vip_error_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(FeatureFlags.isVip());
        assertFalse(page.isFinishing());

        page.findViewById(R.id.iv_vip_close).performClick();
        assertTrue(page.isFinishing());
    }

    /**
     * The lucky-user dialog shows on the first feature paywall visit; rating opens the store
     * page and marks the rating but grants no VIP; the visit is spent, so it does not show again.
     */
    @Test
    public void luckyUserDialogRatesButGrantsNothing() {
        Preferences.getInstance().putBoolean("app_config_enabled", true);
        FragmentActivity page = Robolectric.buildActivity(SubscribeFeatureAActivity.class,
                new Intent(app, SubscribeFeatureAActivity.class).putExtra("EXTRA_F_B", bean())).setup().get();
        final int[] shown = {0, 0};
        RateEvents.DialogCallback callback = new RateEvents.DialogCallback() {
            @Override
            public void onConfirm() {
                shown[0]++;
            }

            @Override
            public void onCancel() {
                shown[1]++;
            }
        };
        DialogShow.showLuckyUserDialog(DialogShow.LuckyUserDialogEntrance.ENTRANCE_1, page, 1, callback);
        AppStart.settle();
        assertEquals(1, shown[0]);
        DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("HighRatingObtainVipDialog");
        assertTrue(dialog.getDialog().isShowing());
        assertTrue(UserSettings.isRatedToday());
        dialog.getDialog().findViewById(R.id.tv_rate).performClick();
        AppStart.settle();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(UserSettings.isEverRate());
        assertFalse(FeatureFlags.isVip());

        DialogShow.showLuckyUserDialog(DialogShow.LuckyUserDialogEntrance.ENTRANCE_1, page, 1, callback);
        AppStart.settle();
        assertEquals(1, shown[0]);
        assertNull(page.getSupportFragmentManager().findFragmentByTag("HighRatingObtainVipDialog"));
    }
}
