// Stand-in for the in-app billing helper (no store exists here): setup succeeds, the inventory is
// empty and a purchase answers unpaid, unless a test has called setNextPurchasePaid(true).
package com.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {
    private static boolean nextPurchasePaid;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: the next purchase (and only that one) is paid. */
    public static void setNextPurchasePaid(boolean paid) {
        nextPurchasePaid = paid;
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(0, "Setup successful"));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(new IabResult(0, "Inventory refreshed"), new Inventory());
    }

    /**
     * Answers at once, before returning, with no store screen. The library's helper instead starts
     * the store's purchase activity and answers later through handleActivityResult.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener) {
        boolean paid = nextPurchasePaid;
        nextPurchasePaid = false;
        if (paid) {
            listener.onIabPurchaseFinished(new IabResult(0, "Purchase successful"), new Purchase(sku));
        } else {
            listener.onIabPurchaseFinished(new IabResult(1, "Purchase not paid"), null);
        }
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        listener.onConsumeFinished(purchase, new IabResult(0, "Consumed"));
    }

    /**
     * Always false in this stub, whereas the library's helper returns true for its own purchase
     * request code.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
    }
}
