package defaultpackage;

import android.app.Activity;
import android.content.Intent;

import com.melbera.camera.AppStart;
import com.melbera.camera.R;
import com.melbera.camera.subscribe.ui.SubscribeActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * With the billing stand-in set to sell (tests only), buying posts SubscribeSuccessEvent, closes
 * the page and opens the gate.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaidPurchaseTest {
    private int successEvents;

    @Subscribe
    public void onSuccess(SubscribeSuccessEvent event) {
        successEvents++;
    }

    @After
    public void tearDown() {
        BillingManagerImpl.testPurchasesAllowed = false;
        FeatureFlags.setSubscribed(false);
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void aPaidPurchasePostsSuccessAndOpensTheGate() throws Exception {
        FeatureFlags.setSubscribed(false);
        BillingManagerImpl.testPurchasesAllowed = true;
        EventBus.getDefault().register(this);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubscribeActivity.class)
                .putExtra("EXTRA_S_E_N", EventKeys.subBottomKey);
        Activity page = Robolectric.buildActivity(SubscribeActivity.class, intent).setup().get();
        page.findViewById(R.id.layout_vip_continue).performClick();
        AppStart.settle();
        assertEquals(1, successEvents);
        assertTrue(FeatureFlags.isVip());
        assertTrue(page.isFinishing());

        final boolean[] allowed = {false};
        ActionGate.gate(page, 104, new ActionGate.Callback() {
            @Override
            public void onAllowed() {
                allowed[0] = true;
            }
        });
        assertTrue(allowed[0]);
    }
}
