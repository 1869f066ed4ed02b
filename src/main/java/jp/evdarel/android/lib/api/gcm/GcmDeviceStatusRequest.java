package jp.evdarel.android.lib.api.gcm;

import android.content.Context;

import com.b.a.a.i;

import jp.evdarel.android.lib.config.HostConfig;
import jp.evdarel.android.lib.util.http.ApiHttpClient;
import jp.evdarel.android.y2hnapp.MainActivity;
import jp.evdarel.project.util.lib.Timestamp;

/**
 * Same endpoint as the registrar, but this request can also send "deactive" and a type.
 */
public class GcmDeviceStatusRequest {

	public GcmDeviceStatusRequest(Context context, String registrationId, boolean status, String groupName) {
		String url = HostConfig.getApiHostUrl() + "/gcm/set_gcm_device";
		ApiHttpClient client = new ApiHttpClient();
		i params = new i();
		String statusParam = "active";
		// true sends "active" and false sends "deactive".
		if (!status) { statusParam = "deactive"; }
		params.a("opensocial_people_id", MainActivity.getInstance().getPeopleId());
		params.a("timestamp", Timestamp.getTimestamp());
		params.a("registeredId", registrationId);
		params.a("status", statusParam);
		params.a("type", groupName);
		
		GcmRegisterResponseHandler handler = new GcmRegisterResponseHandler(context);
		client.a(url, params, handler);
	}
}
