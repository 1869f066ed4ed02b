/*
 * Handles API replies: the text body first goes to onSuccess(String), and the JSON reply's
 * 'result' object goes to WebViewState.changeState. Failures are only logged.
 */
package jp.evdarel.android.lib.util.http;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

import jp.evdarel.android.lib.manager.WebViewState;
import jp.evdarel.project.util.lib.DebugLog;

/**
 * API の JSON 応答ハンドラ. 応答本文は onSuccess(String) に、JSON は onSuccess(JSONObject) に渡る.
 * 応答の result (status, message) でゲーム画面の状態を更新する.
 */
public class JsonResponseHandler extends JsonHttpResponseHandler {
	private static final String TAG = JsonResponseHandler.class.getSimpleName();

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseBody) {
		// The raw body is handed to onSuccess(String) before the parent handler processes it.
		onSuccess(responseBody);
		// The parent handler then processes the same body as JSON.
		super.onSuccess(statusCode, headers, responseBody);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
		// A failure only logs the status code and the error; WebViewState is not changed.
		DebugLog.errorWithThrowable(TAG, "onFailure " + statusCode, error);
	}

	/** 応答 JSON: result があればゲーム画面の状態にする */
	@Override
	public void onSuccess(JSONObject json) {
		JSONObject result = json.optJSONObject("result");
		// optJSONObject returns null when 'result' is missing or is not an object, and in that
		// case the state is left unchanged.
		if (result != null) {
			WebViewState.getInstance().changeState(result);
		}
	}
}
