/*
 * Part of the billing-service stand-in: the purchases the user owns, by product id.
 */
package jp.evdarel.project.util.lib.billing.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    public boolean hasPurchase(String sku) {
        return mPurchaseMap.containsKey(sku);
    }
}
