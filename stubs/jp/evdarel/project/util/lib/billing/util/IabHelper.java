/*
 * Billing-service stand-in. The store's billing service is not to be had here, so this answers as
 * a store where nothing has been paid for: nothing is owned, and a purchase flow ends unpaid. Only
 * a test's own call to grantPurchaseForTest makes the user own a purchase.
 */
package jp.evdarel.project.util.lib.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    /** Purchase data and signature of each owned purchase, by product id. */
    private static final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();

    boolean mDebugLog = false;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
    }

    /** For tests only: the user now owns this purchase. */
    public static synchronized void grantPurchaseForTest(String purchaseData, String signature) throws JSONException {
        owned.put(new Purchase(purchaseData, signature).getSku(), new String[] { purchaseData, signature });
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        Inventory inventory = new Inventory();
        synchronized (IabHelper.class) {
            for (Map.Entry<String, String[]> e : owned.entrySet()) {
                try {
                    inventory.mPurchaseMap.put(e.getKey(), new Purchase(e.getValue()[0], e.getValue()[1]));
                } catch (JSONException ex) {
                    Log.e("IabHelper", "bad purchase data", ex);
                }
            }
        }
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
    }

    /** The owned purchases, in the form the store's getPurchases call gives them. */
    public Bundle getPurchases() {
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        synchronized (IabHelper.class) {
            for (String[] purchase : owned.values()) {
                data.add(purchase[0]);
                signatures.add(purchase[1]);
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        boolean consumed;
        synchronized (IabHelper.class) {
            consumed = owned.remove(purchase.getSku()) != null;
        }
        listener.onConsumeFinished(purchase, consumed
                ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
                : new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku()));
    }

    /** No payment can be made here: the flow ends unpaid at once. */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED,
                "Purchase of " + sku + " ended unpaid"), null);
    }

    /** No purchase flow is ever left waiting for a result. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
