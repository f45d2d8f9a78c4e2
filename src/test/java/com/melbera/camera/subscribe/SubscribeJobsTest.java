package com.melbera.camera.subscribe;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.melbera.camera.AppStart;
import com.melbera.camera.R;
import com.melbera.camera.TestHelp;
import com.melbera.camera.subscribe.ui.SubscribeActivity;
import com.melbera.camera.subscribe.ui.SubscribeBActivity;
import com.melbera.camera.subscribe.ui.SubscribeRetainActivity;
import com.melbera.camera.ui.entrance.EntranceActivity;
import com.melbera.camera.ui.image.EditorJobsTest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import defaultpackage.EventKeys;
import defaultpackage.FeatureFlags;
import defaultpackage.StrategyManager;
import defaultpackage.SubscribeSuccessEvent;
import defaultpackage.VipConfigManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * On the unpaid billing stand-in, the gate opens the subscribe page the strategy config picks,
 * with the store's prices and the legal links; buying ends unpaid; leaving offers the retain page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubscribeJobsTest {
    private Application app;
    private int successEvents;

    @Subscribe
    public void onSuccess(SubscribeSuccessEvent event) {
        successEvents++;
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        standin.StandInServer.start();
        FeatureFlags.setSubscribed(false);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private static Activity home() throws Exception {
        Activity screen = AppStart.launch();
        View accept = screen.findViewById(R.id.btn_privacy_check);
        if (accept != null && accept.isShown()) {
            accept.performClick();
            screen = AppStart.follow(shadowOf(screen).getNextStartedActivity());
        }
        assertEquals(EntranceActivity.class, screen.getClass());
        return screen;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Makes the strategy config (function 107) name the subscribe page. */
    private void pageFromStrategy(int pageId) throws Exception {
        app.getSharedPreferences("strategy", 0).edit().putString("service_107",
                "{\"group_id\":1,\"configs\":[{\"config_id\":1,\"ent_id\":100,\"test_page_id\":" + pageId + "}]}").commit();
        TestHelp.clear(StrategyManager.class, "instance");
        Field field = Class.forName(VipConfigManager.class.getName() + "$InstanceHolder").getDeclaredField("INSTANCE");
        field.setAccessible(true);
        Constructor<VipConfigManager> constructor = VipConfigManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        field.set(null, constructor.newInstance());
        VipConfigManager.getInstance().register();
    }

    @Test
    public void homeGateOpensTheConfiguredPageWithStorePricesAndLegalLinks() throws Exception {
        Activity home = home();
        home.findViewById(R.id.tv_subscribe).performClick();
        ShadowActivity.IntentForResult gate = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(100, gate.requestCode);
        assertEquals(SubscribeActivity.class.getName(), gate.intent.getComponent().getClassName());

        Activity page = Robolectric.buildActivity(SubscribeActivity.class, gate.intent).setup().get();
        AppStart.settle();
        assertTrue(text(page, R.id.tv_vip_first_title), text(page, R.id.tv_vip_first_title).contains("$3.99"));
        assertTrue(text(page, R.id.tv_vip_second_tip), text(page, R.id.tv_vip_second_tip).contains("$23.99"));
        TextView legal = (TextView) page.findViewById(R.id.tv_vip_bottom_tip);
        ClickableSpan[] links = ((Spanned) legal.getText()).getSpans(0, legal.getText().length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(legal);
        assertEquals("https://app.example/privacy", shadowOf(app).getNextStartedActivity().getDataString());
        links[1].onClick(legal);
        assertEquals("https://app.example/refund", shadowOf(app).getNextStartedActivity().getDataString());

        pageFromStrategy(202);
        home.findViewById(R.id.tv_subscribe).performClick();
        gate = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(SubscribeBActivity.class.getName(), gate.intent.getComponent().getClassName());
        EditorJobsTest.assertTappable(Robolectric.buildActivity(SubscribeBActivity.class, gate.intent).setup().get().findViewById(R.id.iv_vip_close));
        pageFromStrategy(-1);
    }

    @Test
    public void buyingOnTheUnpaidStandInEndsWithoutAPurchase() throws Exception {
        Intent intent = new Intent(app, SubscribeActivity.class).putExtra("EXTRA_S_E_N", EventKeys.subBottomKey);
        Activity page = Robolectric.buildActivity(SubscribeActivity.class, intent).setup().get();
        page.findViewById(R.id.layout_vip_continue).performClick();
        AppStart.settle();
        assertEquals(app.getString(R.string.vip_error_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(0, successEvents);
        assertFalse(FeatureFlags.isVip());
        assertFalse(page.isFinishing());
    }

    @Test
    public void leavingTheOpenAppPageOffersTheRetainPage() throws Exception {
        Intent intent = new Intent(app, SubscribeActivity.class).putExtra("EXTRA_S_E_N", EventKeys.openAppKey);
        Activity page = Robolectric.buildActivity(SubscribeActivity.class, intent).setup().get();
        EditorJobsTest.assertTappable(page.findViewById(R.id.iv_vip_close));
        page.findViewById(R.id.iv_vip_close).performClick();
        ShadowActivity.IntentForResult retain = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(111, retain.requestCode);
        assertEquals(SubscribeRetainActivity.class.getName(), retain.intent.getComponent().getClassName());
        assertFalse(page.isFinishing());
        EditorJobsTest.assertTappable(Robolectric.buildActivity(SubscribeRetainActivity.class, retain.intent).setup().get().findViewById(R.id.iv_vip_close));
    }

    /** With the served strategy config, the retain page's buy starts a purchase of a plan the store sells; it ends unpaid. */
    @Test
    public void retainPageBuysTheServedPlan() throws Exception {
        home();
        TestHelp.waitUntil("the served strategy", () -> VipConfigManager.getInstance().getDefaultLimit() == 2002);
        Intent intent = new Intent(app, SubscribeActivity.class).putExtra("EXTRA_S_E_N", EventKeys.openAppKey);
        Activity page = Robolectric.buildActivity(SubscribeActivity.class, intent).setup().get();
        page.findViewById(R.id.iv_vip_close).performClick();
        Activity retain = Robolectric.buildActivity(SubscribeRetainActivity.class,
                shadowOf(page).getNextStartedActivityForResult().intent).setup().get();
        retain.findViewById(R.id.btn_vip_layout).performClick();
        AppStart.settle();
        assertEquals(app.getString(R.string.vip_error_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(0, successEvents);
        assertFalse(FeatureFlags.isVip());
    }
}
