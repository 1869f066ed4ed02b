/*
 * Sets up in-app billing for one activity and, once set-up succeeds, checks the owned items
 * against a fixed list of coin products. When any of them is owned, a background task waits for
 * the user id from MainActivity. Back on the main thread, it then turns each owned purchase and
 * its signature into a GoogleReceiptRequest. The same IabHelper also serves consumption and backs
 * a purchase listener that only logs failures.
 */
package jp.evdarel.project.util.lib.billing.manager;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

import jp.evdarel.android.lib.api.billing.GoogleReceiptRequest;
import jp.evdarel.android.y2hnapp.MainActivity;
import jp.evdarel.project.util.lib.billing.util.IabHelper;
import jp.evdarel.project.util.lib.billing.util.IabResult;
import jp.evdarel.project.util.lib.billing.util.Inventory;
import jp.evdarel.project.util.lib.billing.util.Purchase;

public class BillingManager {

    private static final String base64EncodedPublicKey = "";

    static final String kClassName = BillingManager.class.getSimpleName();

    /**
     * Only these product ids are checked for ownership, and their order matters: the first owned
     * one in the list triggers the single upload task.
     */
    static final String[] SKUS = {
            "jp.evdarel.android.y2hnapp.goldcoin01",
            "jp.evdarel.android.y2hnapp.goldcoin02",
            "jp.evdarel.android.y2hnapp.goldcoin03",
            "jp.evdarel.android.y2hnapp.goldcoin04",
            "jp.evdarel.android.y2hnapp.goldcoin05",
            "jp.evdarel.android.y2hnapp.goldcoin06",
            "jp.evdarel.android.y2hnapp.goldcoin07",
            "jp.evdarel.android.y2hnapp.goldcoin08",
            "jp.evdarel.android.y2hnapp.goldcoin09",
            "jp.evdarel.android.y2hnapp.goldcoin11",
            "jp.evdarel.android.y2hnapp.goldcoin12",
            "jp.evdarel.android.y2hnapp.goldcoin13",
            "jp.evdarel.android.y2hnapp.goldcoin14"
    };

    private Activity activity = null;
    IabHelper iabHelper = null;

    /**
     * Returns null when the manager has no activity; otherwise it reuses the constructor's helper
     * and builds a new one only if the field was cleared.
     */
    public IabHelper getIabHelper() {
        if (activity == null) {
            Log.e(kClassName, "context is null");
            return null;
        }

        if (iabHelper == null) {
            iabHelper = new IabHelper(activity, base64EncodedPublicKey);
        }

        return iabHelper;
    }

    public BillingManager(final Activity activity) {
        this.activity = activity;
        iabHelper = new IabHelper(this.activity, base64EncodedPublicKey);
        iabHelper.enableDebugLogging(false);

        // Set-up starts at once and can rely on mGotInventoryListener, because field initializers
        // run before the rest of the constructor body.
        onStartSetUp();
    }

    private void onStartSetUp() {
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                // On failure nothing more happens, so no inventory is read for this manager.
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    Log.e(kClassName, "Problem setting up in-app billing: " + result);
                } else {
                    // Hooray, IAB is fully set up. Now, let's get an inventory of stuff we own.
                    iabHelper.queryInventoryAsync(mGotInventoryListener);
                }
            }
        });
    }

    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            if (result.isFailure()) {
                // handle error
                Log.e(kClassName, "Failed to query inventory: " + result);
                return;
            }

            // One task sends every owned purchase, so it is started once, for the first owned SKU.
            for (String sku : SKUS) {
                // For example, with goldcoin03 and goldcoin07 owned, the check succeeds at
                // goldcoin03, one task starts and the break ends the loop, so goldcoin07 is never
                // tested.
                if (inventory.hasPurchase(sku)) {
                    new AsyncTask<Void, Void, Void>() {
                        // wait until the user id is available
                        protected Void doInBackground(final Void... param) {
                            // Polls every 100 ms on the background thread until the id is neither
                            // null nor empty; there is no time limit, and an interrupt is only
                            // printed before polling goes on.
                            while (MainActivity.getOpenSocialPeopleId() == null
                                    || MainActivity.getOpenSocialPeopleId().isEmpty()) {
                                try {
                                    // wait needs the monitor of the task object, so it is taken
                                    // here; the wait serves only as a timed sleep.
                                    synchronized (this) {
                                        wait(100L);
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(final Void unused) {

                            // Runs on the main thread after the wait, and reads the purchases
                            // afresh rather than using the inventory passed to the listener.
                            Bundle ownedItems = iabHelper.getPurchases();

                            if (ownedItems != null) {

                                int response = ownedItems.getInt("RESPONSE_CODE");
                                // Any other response code, or a null bundle, ends the task without
                                // sending anything.
                                if (response == 0) {

                                    ArrayList<String> ownedSkus =
                                            ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                                    ArrayList<String> signatureList =
                                            ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                                    // The two lists are read by the same index, so signature i
                                    // belongs to purchase i.
                                    for (int i = 0; i < ownedSkus.size(); ++i) {

                                        String purchase = ownedSkus.get(i);
                                        String signature = signatureList.get(i);

                                        // Each purchase data string and its signature go into
                                        // their own GoogleReceiptRequest, and the object is not
                                        // kept.
                                        new GoogleReceiptRequest(purchase, signature);
                                    }
                                }
                            }
                        }
                    }.execute();
                    break;
                }
            }
        }
    };

    /**
     * A successful purchase needs no action here; only a failure is logged.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure()) {
                // Handle error
                Log.e(kClassName, "Error purchasing: " + result);
                return;
            }
        }
    };

    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(final Purchase purchase, final IabResult result) {
            if (!result.isSuccess()) {
                Log.e(kClassName, "Error while consuming: " + result);
            }
        }
    };

    /**
     * The result goes to mConsumeFinishedListener, which logs only failures; this uses the helper
     * field directly, not getIabHelper.
     */
    public void consumeAsync(final Purchase purchase) {
        iabHelper.consumeAsync(purchase, mConsumeFinishedListener);
    }

    public IabHelper.OnIabPurchaseFinishedListener getPurchaseFinishedListener() {
        return mPurchaseFinishedListener;
    }
}
