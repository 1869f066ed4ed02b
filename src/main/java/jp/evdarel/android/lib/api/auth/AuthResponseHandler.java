/*
 * Processes the login/auth reply once the superclass has handled it. It reads "result.status", and
 * only a status of 0 stores the session. On that path, the people id, session id, time limit and
 * the four push flags go to the MainActivity singleton, the recreate level goes to MyPageState,
 * and a non-empty "secretSalt" replaces the stored salt. The session fields are read from the
 * top-level object, not from "result".
 */
package jp.evdarel.android.lib.api.auth;

import jp.evdarel.android.lib.manager.MyPageState;
import jp.evdarel.android.lib.util.JsonUtils;
import jp.evdarel.android.lib.util.SaltManager;
import jp.evdarel.android.lib.util.http.JsonResponseHandler;
import jp.evdarel.android.y2hnapp.MainActivity;
import jp.evdarel.project.util.lib.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

import org.apache.commons.lang3.StringUtils;

public class AuthResponseHandler extends JsonResponseHandler {

	private static final String TAG = AuthResponseHandler.class.getSimpleName();

	/**
	 * An empty or absent "secretSalt" leaves the salt already held by SaltManager untouched, so a
	 * reply without one keeps the old salt.
	 */
	private void saveSecretSalt(JSONObject json) {
		DebugLog.debug(TAG, "saveSecretSalt json");

		String secretSalt = JsonUtils.getString(json, "secretSalt");
		if (!StringUtils.isEmpty(secretSalt)) {
			SaltManager.getInstance().setSalt(secretSalt);
		}
	}

	@Override
	public void onSuccess(JSONObject json) {
		DebugLog.debug(TAG, "onSuccess Json");
		super.onSuccess(json);

		JSONObject result = null;
		try {
			// If "result" is missing or is not an object, the exception is logged and result stays
			// null, so nothing below is stored.
			result = json.getJSONObject("result");
			// result成功ステータス
		} catch (JSONException e) {
			DebugLog.errorWithThrowable(TAG, "onSuccess", e);
			e.printStackTrace();
		}
		if (result != null) {
			int statusipad = JsonUtils.getIntOrZero(result, "status");
			if (statusipad == 0) {
				// These keys are looked up on the outer json, beside "result", not inside it.
				String opensocialids = JsonUtils.getString(json,
						"opensocialPeopleId");
				MainActivity.getInstance().setPeopleId(opensocialids);

				String sessionId = JsonUtils.getString(json, "sessionId");
				MainActivity.getInstance().setSessionId(sessionId);

				String timelimit = JsonUtils.getString(json, "timeLimit");
				MainActivity.getInstance().setTimeLimit(timelimit);

				boolean pushStamina = JsonUtils.getBooleanOrFalse(json,
						"pushStamina");
				boolean pushBp = JsonUtils.getBooleanOrFalse(json, "pushBp");
				boolean pushRaid = JsonUtils.getBooleanOrFalse(json, "pushRaid");
				boolean pushMsg = JsonUtils.getBooleanOrFalse(json, "pushMsg");
				MainActivity.getInstance().setPushSettings(pushStamina, pushBp, pushRaid, pushMsg);

				MyPageState.getInstance().setRecreateLevel(
						JsonUtils.getIntOrZero(json, "X-KLAB-RECREATE-LEVEL"));

				// The salt is saved last, after the session values are already in place.
				saveSecretSalt(json);
			}
		}
	}

}
