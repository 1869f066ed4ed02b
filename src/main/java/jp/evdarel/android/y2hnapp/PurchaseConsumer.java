/*
 * Runnable that asks the activity's billing manager to consume one purchase asynchronously;
 * billingManager must already exist, which InitTask ensures after registration.
 */
package jp.evdarel.android.y2hnapp;

import jp.evdarel.project.util.lib.billing.util.Purchase;

class PurchaseConsumer implements Runnable {
    private final Purchase purchase;

    PurchaseConsumer(MainActivity activity, Purchase purchase) {
        this.activity = activity;
        this.purchase = purchase;
    }

    @Override
    public void run() {
        this.activity.billingManager.consumeAsync(this.purchase);
    }

    final MainActivity activity;
}
