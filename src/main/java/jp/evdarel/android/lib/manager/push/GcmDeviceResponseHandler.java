/*
 * Handles the JSON reply to a device registration or status post. It reads the "response" object
 * and, when that object carries a non-empty people_id, marks the registration as stored through
 * GcmUtils.
 */
package jp.evdarel.android.lib.manager.push;

import android.content.Context;

import jp.evdarel.android.lib.util.http.JsonResponseHandler;
import jp.evdarel.project.util.lib.DebugLog;
import jp.evdarel.project.util.lib.gcm.GcmUtils;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The HTTP Response Handler to handle the result of GCM Device registry.
 */
public class GcmDeviceResponseHandler extends JsonResponseHandler {
	private static final String TAG = GcmDeviceResponseHandler.class.getSimpleName();
	private Context context = null;
	
	/**
	 * Initializes a new {@link GcmDeviceResponseHandler} instance.
	 * @param context
	 *            current context of application.
	 */
	public GcmDeviceResponseHandler(Context context) {
		DebugLog.debug(TAG, "ASSetGcmDeviceHttpResponseHandler");
		this.context = context;
	}

	@Override
	public void onSuccess(JSONObject json) {
		DebugLog.debug(TAG, "onSuccess");
		
		JSONObject responseObject = null;
		// A missing "response" object only prints the stack trace and leaves responseObject null,
		// so nothing is stored.
		try {
			responseObject = json.getJSONObject("response");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (responseObject != null) {
			String gcmPeopleId = "";
			try {
				gcmPeopleId = responseObject.getString("people_id");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// If people_id is absent, its lookup fails and gcmPeopleId stays empty, so the isEmpty
			// check skips the store.
			if (!StringUtils.isEmpty(gcmPeopleId)) {
				GcmUtils.storeRegistrationId(context, true);
			}
		}
	}
}
