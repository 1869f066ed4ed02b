package jp.evdarel.android.lib.manager.push;

import android.content.Context;

import com.loopj.android.http.RequestParams;

import jp.evdarel.android.lib.config.ASConfigUtils;
import jp.evdarel.android.lib.config.EnvConfig;
import jp.evdarel.android.lib.util.http.ApiClient;
import jp.evdarel.project.util.lib.DebugLog;

/**
 * GCM device registrar (sends the GCM registration ID of the device to the
 * backend server).
 */
public class GcmDeviceRegistrar {
	private static final String TAG = EnvConfig.class.getSimpleName();

	/**
	 * Initializes a new {@link GcmDeviceRegistrar} instance.
	 * @param context
	 *            current context of application.
	 */
	public GcmDeviceRegistrar(Context context, String GcmRegistrationId, String GCM_DeviceId, String GCM_PeopleId) {
		// All the work happens in the constructor: creating an instance sends the request.
		DebugLog.debug(TAG, "ASSetGcmDevice");
		DebugLog.debug(TAG, "regId: " +  GcmRegistrationId);

		// Send the registration ID to the REST API
		String url = ASConfigUtils.getApiURL() + "/push/set_gcm";
		ApiClient client = new ApiClient();
		RequestParams httpRequestParams = new RequestParams();
		
		httpRequestParams.put("device_id",     GCM_DeviceId);
		httpRequestParams.put("people_id",     GCM_PeopleId);
		httpRequestParams.put("registered_id", GcmRegistrationId);
		// The reply goes to GcmDeviceResponseHandler, which marks the registration as stored only
		// when the response carries a non-empty people_id.
		client.post(url, httpRequestParams, new GcmDeviceResponseHandler(context));
	}
}
