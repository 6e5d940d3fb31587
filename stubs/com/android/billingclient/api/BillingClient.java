/*
 * Stand-in for the app store's billing service, which no registry here serves and which can not
 * run here: it answers unpaid, and a purchase through it buys nothing. Only a test's own call to
 * setSubscribedForTest may set it paid.
 */
package com.android.billingclient.api;

import android.app.Activity;

public class BillingClient {
    private static boolean subscribed = false;

    public static void setSubscribedForTest(boolean paid) {
        subscribed = paid;
    }

    /** Whether the user holds the subscription sku. */
    public static boolean isSubscribed(String sku) {
        // Ignores sku: every sku gives the one flag setSubscribedForTest set.
        return subscribed;
    }

    /** Runs the store's purchase of sku and returns whether the user holds it afterwards. */
    public static boolean launchBillingFlow(Activity activity, String sku) {
        return subscribed;
    }
}
