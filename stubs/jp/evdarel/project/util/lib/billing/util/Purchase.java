/*
 * Part of the billing-service stand-in: one purchase, read from the store's purchase JSON.
 */
package jp.evdarel.project.util.lib.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    String mSku;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        mSku = new JSONObject(jsonPurchaseInfo).getString("productId");
    }

    public String getSku() { return mSku; }
}
