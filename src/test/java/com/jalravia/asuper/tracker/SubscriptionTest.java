package com.jalravia.asuper.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {
    private static final String[] PREMIUM = {"ga_notification_switch", "groups_to_subscribe", "marker_type",
            "icon_color", "hours_to_show", "rel_acc"};

    @After
    public void unpaid() {
        TestSupport.resetBilling();
    }

    private static void assertPremium(MapsActivity main, boolean unlocked) {
        assertEquals(!unlocked, MyProperties.getInstance().msm);
        assertEquals(unlocked ? View.VISIBLE : View.GONE,
                TestSupport.row(main, 0).findViewById(R.id.moreBtn).getVisibility());
        PreferenceFragment fragment = TestSupport.openSettings(main);
        for (String key : PREMIUM) {
            Preference row = fragment.findPreference(key);
            assertEquals(key, unlocked, row.isEnabled());
            assertEquals(key, unlocked, row.getLayoutResource() != R.layout.prop_layout);
        }
    }

    @Test
    public void unpaidStartLocksPremiumAndSubscribingThroughTheStandInKeepsItLocked() throws Exception {
        TestSupport.writeGpx("run.gpx", null, 1000);
        MapsActivity main = TestSupport.startMainScreen().get();
        assertPremium(main, false);

        assertTrue(shadowOf(main).clickMenuItem(R.id.subscription));
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        SubscriptionActivity subscription = Robolectric.buildActivity(SubscriptionActivity.class, request.intent).setup().get();
        subscription.findViewById(R.id.subscribeBtn).performClick();
        assertTrue(subscription.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(subscription).getResultCode());
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(MyProperties.getInstance().msm);

        SubscriptionActivity leftByBack = Robolectric.buildActivity(SubscriptionActivity.class, request.intent).setup().get();
        leftByBack.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(leftByBack).getResultCode());
    }

    @Test
    public void paidStartUnlocksPremium() throws Exception {
        BillingClient.setSubscribedForTest(true);
        TestSupport.writeGpx("run.gpx", null, 1000);
        MapsActivity main = TestSupport.startMainScreen().get();
        assertPremium(main, true);
    }
}
