/*
 * Registers a push registration id with the server. It posts to "/gcm/set_gcm_device" with the
 * people id, a timestamp, the id and status "active", and GcmRegisterResponseHandler updates the
 * stored preferences from the reply.
 */
package jp.evdarel.android.lib.api.gcm;

import android.content.Context;

import com.loopj.android.http.RequestParams;

import jp.evdarel.android.lib.config.HostConfig;
import jp.evdarel.android.lib.util.http.ApiClient;
import jp.evdarel.android.y2hnapp.MainActivity;
import jp.evdarel.project.util.lib.Timestamp;

public class GcmDeviceRegistrar {

	/**
	 * The request is sent from the constructor. Unlike GcmDeviceStatusRequest, no "type" parameter
	 * is sent.
	 */
	public GcmDeviceRegistrar(Context context, String registrationId) {
		String url = HostConfig.getApiHostUrl() + "/gcm/set_gcm_device";
		ApiClient client = new ApiClient();
		RequestParams params = new RequestParams();
		params.put("opensocial_people_id", MainActivity.getOpenSocialPeopleId());
		params.put("timestamp", Timestamp.getTimestamp());
		params.put("registeredId", registrationId);
		params.put("status", "active");
		GcmRegisterResponseHandler handler = new GcmRegisterResponseHandler(context);
		client.post(url, params, handler);
	}
}
