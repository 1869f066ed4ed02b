/*
 * Switches push delivery for one notification group on or off. It posts to the same
 * "/gcm/set_gcm_device" endpoint as the registrar, adding the group as "type", and the reply goes
 * to the same response handler.
 */
package jp.evdarel.android.lib.api.gcm;

import android.content.Context;

import com.loopj.android.http.RequestParams;

import jp.evdarel.android.lib.config.HostConfig;
import jp.evdarel.android.lib.util.http.ApiClient;
import jp.evdarel.android.y2hnapp.MainActivity;
import jp.evdarel.project.util.lib.Timestamp;

public class GcmDeviceStatusRequest {

	public GcmDeviceStatusRequest(Context context, String registrationId, boolean status, String groupName) {
		String url = HostConfig.getApiHostUrl() + "/gcm/set_gcm_device";
		ApiClient client = new ApiClient();
		RequestParams params = new RequestParams();
		// true is sent as "active" and false as "deactive".
		String statusParam = "active";
		if (!status) { statusParam = "deactive"; }
		params.put("opensocial_people_id", MainActivity.getOpenSocialPeopleId());
		params.put("timestamp", Timestamp.getTimestamp());
		params.put("registeredId", registrationId);
		params.put("status", statusParam);
		// groupName is sent unchanged as the "type" parameter.
		params.put("type", groupName);
		
		GcmRegisterResponseHandler handler = new GcmRegisterResponseHandler(context);
		client.post(url, params, handler);
	}
}
