/*
 * Applies the server's reply to a device registration or status change. It reads "result.status"
 * as a string. Status "0" stores the push preference "active", while any other non-empty status
 * clears the saved registration id. A missing result or status changes nothing.
 */
package jp.evdarel.android.lib.api.gcm;

import android.content.Context;

import jp.evdarel.android.lib.util.http.JsonResponseHandler;
import jp.evdarel.project.util.lib.DebugLog;
import jp.evdarel.project.util.lib.gcm.GcmPreference;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmRegisterResponseHandler extends JsonResponseHandler {

	private static final String TAG = GcmRegisterResponseHandler.class.getSimpleName();

	/**
	 * Needed because GcmPreference reads and writes preferences through a Context.
	 */
	private Context context = null;

	public GcmRegisterResponseHandler(Context context) {
		DebugLog.debug(TAG, "ASSetGcmDeviceHttpResponseHandler");
		this.context = context;
	}

	@Override
	public void onSuccess(JSONObject json) {
		DebugLog.debug(TAG, "onSuccess");
		super.onSuccess(json);

		JSONObject result = null;
		try {
			result = json.getJSONObject("result");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if ((result != null)) {
			// Stays empty when "status" is absent, so neither branch below runs.
			String status = "";
			try {
				status = result.getString("status");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// a status other than "0" clears the stored registration id
			if (!status.isEmpty()) {
				if (!status.equals("0")) {
					GcmPreference.setRegistrationId(context, "");
				} else {
					// Success stores the push preference as "active".
					GcmPreference.setPushPref(context, "active");
				}
			}
		}
	}
}
