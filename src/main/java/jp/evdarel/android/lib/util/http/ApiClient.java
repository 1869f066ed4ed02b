/*
 * Posts form parameters to a URL asynchronously through a single AsyncHttpClient held by each
 * ApiClient. It logs the URL and leaves the reply to the given JsonResponseHandler.
 */
package jp.evdarel.android.lib.util.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import jp.evdarel.project.util.lib.DebugLog;

/**
 * API サーバへの非同期 POST.
 */
public class ApiClient {
	private static final String TAG = ApiClient.class.getSimpleName();

	private final AsyncHttpClient client = new AsyncHttpClient();

	public void post(String url, RequestParams params, JsonResponseHandler handler) {
		DebugLog.debug(TAG, "post: " + url);
		client.post(url, params, handler);
	}
}
