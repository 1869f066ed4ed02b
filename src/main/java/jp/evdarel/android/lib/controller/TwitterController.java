/*
 * Login, logout and login-state operations for Twitter; the result of the login screen comes back
 * through onActivityResult.
 */
package jp.evdarel.android.lib.controller;

import android.content.Intent;

/**
 * Twitter 連携の操作.
 */
public interface TwitterController {

	/** ログイン画面の結果 (requestCode 1001) */
	void onActivityResult(int requestCode, int resultCode, Intent data);

	void startLogin();

	void logout();

	boolean isLoggedIn();
}
