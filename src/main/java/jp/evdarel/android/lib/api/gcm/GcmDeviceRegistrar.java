package jp.evdarel.android.lib.api.gcm;

import android.content.Context;

import com.b.a.a.i;

import jp.evdarel.android.lib.config.HostConfig;
import jp.evdarel.android.lib.util.http.ApiHttpClient;
import jp.evdarel.android.y2hnapp.MainActivity;
import jp.evdarel.project.util.lib.Timestamp;

/**
 * The request is sent from the constructor, so creating an instance is the call. The status sent
 * is always "active".
 */
public class GcmDeviceRegistrar {

	public GcmDeviceRegistrar(Context context, String registrationId) {
		String url = HostConfig.getApiHostUrl() + "/gcm/set_gcm_device";
		ApiHttpClient client = new ApiHttpClient();
		i params = new i();
		// Sends whatever people id MainActivity holds at this point.
		params.a("opensocial_people_id", MainActivity.getInstance().getPeopleId());
		params.a("timestamp", Timestamp.getTimestamp());
		params.a("registeredId", registrationId);
		params.a("status", "active");
		GcmRegisterResponseHandler handler = new GcmRegisterResponseHandler(context);
		client.a(url, params, handler);
	}
}
