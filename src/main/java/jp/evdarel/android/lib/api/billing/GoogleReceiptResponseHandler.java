/*
 * Handles the checkout reply by decoding it into ASModelGoogleReceipt. The body is accepted either
 * as a string or as a parsed JSONObject, and only the first callback to arrive is processed. A
 * successful model with at least one notification id rebuilds a Purchase from the signature and
 * data given at construction, then passes it to MainActivity.handlePurchase. In the production
 * host config it also reports an LTV conversion: the SKU comes from the purchase data's
 * "productId" and the price from PurchasePriceTable.
 */
package jp.evdarel.android.lib.api.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.evdarel.android.lib.model.googleplay.ASModelGoogleReceipt;
import jp.evdarel.android.lib.util.http.JsonResponseHandler;
import jp.evdarel.android.y2hnapp.MainActivity;
import jp.evdarel.project.util.lib.DebugLog;
import jp.evdarel.project.util.lib.IdEncoder;
import jp.evdarel.project.util.lib.InstallationId;
import jp.evdarel.project.util.lib.billing.util.Purchase;

import jp.appAdForce.android.LtvManager;

import net.arnx.jsonic.JSON;

import org.json.JSONException;
import org.json.JSONObject;

import jp.evdarel.android.lib.config.HostConfig;

public class GoogleReceiptResponseHandler extends JsonResponseHandler {

	private static final String TAG = GoogleReceiptResponseHandler.class.getSimpleName();

	/**
	 * One table is shared by all handlers; a product id not in it is reported with price 0.
	 */
	private static final HashMap<String, Integer> PRICES = new PurchasePriceTable();

	/**
	 * Set by whichever onSuccess overload runs first, so a reply delivered through both overloads
	 * is processed only once.
	 */
	private boolean responded = false;

	private String signature;
	private String purchaseData;

	public GoogleReceiptResponseHandler(String signature, String purchaseData) {
		DebugLog.debug(TAG, "ASGoogleReceiptHttpRequestHandler");
		this.signature = signature;
		this.purchaseData = purchaseData;
	}

	private void processReceipt(ASModelGoogleReceipt model) {
		DebugLog.debug(TAG, "execBillingService");
		// A null model, a missing result or a non-success result only logs; no purchase is
		// handled.
		if ((model == null) || (model.getResult() == null) || !model.isSuccess()) {
			DebugLog.debug(TAG, "execBillingService");

		} else {
			ArrayList<String> notificationIds = model.getNotificationIds();
			// Continues only when the server returned at least one notification id.
			if ((notificationIds != null) &&
					(!notificationIds.isEmpty()) &&
					(notificationIds.size() > 0) &&
					(notificationIds.toArray(new String[notificationIds.size()]).length > 0))
			{
				Purchase purchase;
				try {
					// If the Purchase cannot be built, handlePurchase is skipped, but the LTV step
					// below still runs.
					purchase = new Purchase(purchaseData, signature);
					MainActivity.sharedMainActivity().handlePurchase(purchase);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (HostConfig.isProd()) {
					try {
						JSONObject object = new JSONObject(purchaseData);
						String productId = object.getString("productId");

						// 動的に購入額を設定する
						int price = 0;
						// Linear lookup by product id. For example,
						// "jp.evdarel.android.y2hnapp.goldcoin03" gives 350, and an unlisted id
						// leaves price at 0.
						for (final Map.Entry<String, Integer> entry : PRICES.entrySet()) {
							if (entry.getKey().equals(productId)) {
								price = entry.getValue();
								break;
							}
						}

						LtvManager ltvManager = MainActivity.sharedMainActivity().foxManager.getLtvManager();
						// With no LtvManager available, the conversion is silently not sent.
						if (ltvManager != null) {
							ltvManager.addParam("_sku", productId);
							ltvManager.addParam("_price", price);
							ltvManager.sendLtvConversion(404, IdEncoder.encode(InstallationId.getInstallationId()));
						}
					} catch (JSONException e) {
						// Purchase data that is not valid JSON, or has no "productId", skips the
						// LTV report.
						DebugLog.debug(TAG, "Failed to parse purchase data.");
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public void onSuccess(String responseBody) {
		DebugLog.debug(TAG, "onSuccess:String");

		if (!this.responded) {
			this.responded = true;

			ASModelGoogleReceipt model = JSON.decode(responseBody, ASModelGoogleReceipt.class);
			processReceipt(model);
		}
	}

	@Override
	public void onSuccess(JSONObject json) {
		DebugLog.debug(TAG, "onSuccess:JSONObject");

		if (!this.responded) {
			this.responded = true;

			ASModelGoogleReceipt model = JSON.decode(json.toString(), ASModelGoogleReceipt.class);
			processReceipt(model);
		}
	}
}
