/*
 * Sends a Google Play receipt to the server's "/payment/checkout" endpoint. The request goes out
 * as soon as the object is constructed. The body carries the people id from MainActivity, a
 * timestamp, and the signature and signed data when they are present. A
 * GoogleReceiptResponseHandler built from the same two values handles the reply.
 */
package jp.evdarel.android.lib.api.billing;

import com.loopj.android.http.RequestParams;

import jp.evdarel.android.lib.config.HostConfig;
import jp.evdarel.android.lib.util.http.ApiClient;
import jp.evdarel.android.y2hnapp.MainActivity;
import jp.evdarel.project.util.lib.DebugLog;
import jp.evdarel.project.util.lib.Timestamp;

public class GoogleReceiptRequest {

	private final String TAG = GoogleReceiptRequest.class.getSimpleName();

	/**
	 * The constructor does all the work and keeps no state, so making a new instance is what
	 * submits a receipt.
	 */
	public GoogleReceiptRequest(String signeddata, String signature) {
		DebugLog.debug(TAG, "ASGoogleReceipt");

		String url = HostConfig.getApiHostUrl() + "/payment/checkout";
		ApiClient client = new ApiClient();
		RequestParams params = new RequestParams();

		if (signature == null) {
			DebugLog.info("signature", "signature is null");
		} else {
			DebugLog.info("signature", signature);
		}
		if (signeddata == null) {
			DebugLog.info("signeddata", "signeddata is null");
		} else {
			DebugLog.info("signeddata", signeddata);
		}

		params.put("opensocial_people_id", MainActivity.getOpenSocialPeopleId());
		params.put("timestamp", Timestamp.getTimestamp());
		// A null signature or null signed data is left out of the request, not sent as an empty
		// value.
		if (signature != null) {
			params.put("signature", signature);
		}
		if (signeddata != null) {
			params.put("signeddata", signeddata);
		}

		// The handler needs the raw values again to rebuild the Purchase when the server confirms
		// the receipt.
		GoogleReceiptResponseHandler handler = new GoogleReceiptResponseHandler(signature, signeddata);
		client.post(url, params, handler);
	}
}
