package jp.evdarel.android.lib.util.http;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

import jp.evdarel.android.lib.manager.WebViewState;
import jp.evdarel.project.util.lib.DebugLog;

/**
 * API の JSON 応答ハンドラ. 応答本文は a(String) に、JSON は a(JSONObject) に渡る.
 * 応答の result (status, message) でゲーム画面の状態を更新する.
 */
public class JsonResponseHandler extends JsonHttpResponseHandler {
	private static final String TAG = JsonResponseHandler.class.getSimpleName();

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseBody) {
		a(responseBody);
		super.onSuccess(statusCode, headers, responseBody);
	}

	@Override
	public void onSuccess(JSONObject json) {
		a(json);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
		DebugLog.errorWithThrowable(TAG, "onFailure " + statusCode, error);
	}

	/** 応答本文 */
	public void a(String responseBody) {
	}

	/** 応答 JSON: result があればゲーム画面の状態にする */
	public void a(JSONObject json) {
		JSONObject result = json.optJSONObject("result");
		if (result != null) {
			WebViewState.getInstance().changeState(result);
		}
	}
}
