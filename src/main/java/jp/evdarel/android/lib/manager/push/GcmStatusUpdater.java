package jp.evdarel.android.lib.manager.push;

import android.content.Context;

import com.loopj.android.http.RequestParams;

import jp.evdarel.android.lib.config.ASConfigUtils;
import jp.evdarel.android.lib.util.http.ApiClient;

/**
 * GCM config set. (sends an active or deactive status for the config key to the backend server).
 */
public class GcmStatusUpdater {
	/**
	 * Initializes a new {@link GcmStatusUpdater} instance.
	 * @param context
	 *            current context of application.
	 */
	public GcmStatusUpdater(Context context, boolean enabled,  String configKey, String GCM_DeviceId,  String GCM_PeopleId) {
		// Send the status of the config key to the REST API
		String url = ASConfigUtils.getApiURL() + "/push/set_status";
		ApiClient client = new ApiClient();
		RequestParams httpRequestParams = new RequestParams();
		
		String status;
		if (!enabled) {
			status = "deactive";
		} else {
			status = "active";
		}
		
		httpRequestParams.put("device_id", GCM_DeviceId);
		httpRequestParams.put("people_id", GCM_PeopleId);
		// The config key itself is the parameter name, with "active" or "deactive" as its value.
		httpRequestParams.put(configKey,   status);	
	    // Shares the registration handler, so a reply with a non-empty people_id also marks the
	    // registration as stored.
	    client.post(url, httpRequestParams, new GcmDeviceResponseHandler(context));
	}
}
