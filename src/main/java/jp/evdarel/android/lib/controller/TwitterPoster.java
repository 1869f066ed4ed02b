/*
 * Runs Twitter OAuth login in two steps that share the static requestToken. startLogin fetches a
 * request token in the background, stores it and opens the authorization URL with request code
 * 1001. onActivityResult then exchanges that token and the returned oauth_verifier for an access
 * token, which it saves in the default shared preferences. A saved token counts as logged in,
 * logout deletes it and post sends a status with it. All preference access goes through
 * MainActivity.sharedMainActivity() as the context.
 */
package jp.evdarel.android.lib.controller;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import jp.evdarel.android.y2hnapp.MainActivity;
import jp.evdarel.project.util.lib.DebugLog;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Twitter への投稿. 接続先とコンシューマキーは twitter4j の設定 (twitter4j.*) から取る.
 * アクセストークンは設定 (preferences) に保存し、あればログイン済みとする.
 */
public class TwitterPoster implements TwitterController {
	private static final String TAG = TwitterPoster.class.getSimpleName();

	/** ログイン画面の requestCode */
	public static final int REQUEST_CODE = 1001;
	/** 認可後に戻る先 */
	static final String CALLBACK_URL = "y2hnapp://twitter_callback";

	/**
	 * Preference keys for the access token and its secret; isLoggedIn checks only the token key.
	 */
	private static final String KEY_TOKEN = "twitter_token";
	private static final String KEY_TOKEN_SECRET = "twitter_token_secret";

	/** ログイン途中のリクエストトークン */
	private static RequestToken requestToken = null;

	private static SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(MainActivity.sharedMainActivity());
	}

	/**
	 * リクエストトークンを取得し、認可ページを requestCode 1001 で開く.
	 */
	@Override
	public void startLogin() {
		DebugLog.debug(TAG, "startLogin");
		new AsyncTask<Void, Void, RequestToken>() {
			@Override
			protected RequestToken doInBackground(Void... params) {
				try {
					// This is a network call, so it runs in doInBackground; the callback URL is
					// where the authorization page sends the browser afterwards.
					return new TwitterFactory().getInstance().getOAuthRequestToken(CALLBACK_URL);
				} catch (TwitterException e) {
					DebugLog.errorWithThrowable(TAG, "getOAuthRequestToken", e);
					// On failure null is returned and onPostExecute does nothing, so no login
					// screen opens and requestToken keeps its earlier value.
					return null;
				}
			}

			@Override
			protected void onPostExecute(RequestToken token) {
				if (token != null) {
					// Kept in a static field so that onActivityResult can finish the exchange even
					// when it runs on a different TwitterPoster instance.
					requestToken = token;
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(token.getAuthorizationURL()));
					MainActivity.sharedMainActivity().startActivityForResult(intent, REQUEST_CODE);
				}
			}
		}.execute();
	}

	/**
	 * 認可ページから戻った URI の oauth_verifier でアクセストークンを取得し保存する.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		DebugLog.debug(TAG, "onActivityResult");
		// Results with another request code, a result code other than OK, no data, no URI or no
		// pending login are ignored, and requestToken is left as it was.
		if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null
				|| data.getData() == null || requestToken == null) {
			return;
		}
		// The pending token is copied, then cleared before the background call, so a repeated
		// result cannot exchange it a second time.
		final RequestToken token = requestToken;
		// If the URI has no oauth_verifier parameter, the verifier is null and is passed on as is.
		final String verifier = data.getData().getQueryParameter("oauth_verifier");
		requestToken = null;
		new AsyncTask<Void, Void, AccessToken>() {
			@Override
			protected AccessToken doInBackground(Void... params) {
				try {
					return new TwitterFactory().getInstance().getOAuthAccessToken(token, verifier);
				} catch (TwitterException e) {
					DebugLog.errorWithThrowable(TAG, "getOAuthAccessToken", e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(AccessToken accessToken) {
				// A failed exchange saves nothing and leaves any token saved earlier in place.
				if (accessToken != null) {
					getPreferences().edit().putString(KEY_TOKEN, accessToken.getToken())
							.putString(KEY_TOKEN_SECRET, accessToken.getTokenSecret()).commit();
				}
			}
		}.execute();
	}

	@Override
	public void logout() {
		DebugLog.debug(TAG, "logout");
		// Removing both keys makes isLoggedIn return false.
		getPreferences().edit().remove(KEY_TOKEN).remove(KEY_TOKEN_SECRET).commit();
	}

	@Override
	public boolean isLoggedIn() {
		return getPreferences().getString(KEY_TOKEN, null) != null;
	}

	/**
	 * 保存したアクセストークンで投稿する. 通信するので UI スレッドからは呼ばない.
	 * @return 投稿できたか
	 */
	public boolean post(String message) {
		SharedPreferences pref = getPreferences();
		String token = pref.getString(KEY_TOKEN, null);
		// With no saved token, post returns false without any network call.
		if (token == null) {
			return false;
		}
		// A missing secret falls back to an empty string.
		Twitter twitter = new TwitterFactory().getInstance(new AccessToken(token, pref.getString(KEY_TOKEN_SECRET, "")));
		try {
			twitter.updateStatus(message);
			return true;
		} catch (TwitterException e) {
			// Any TwitterException from the update is logged and reported as false.
			DebugLog.errorWithThrowable(TAG, "updateStatus", e);
			return false;
		}
	}
}
