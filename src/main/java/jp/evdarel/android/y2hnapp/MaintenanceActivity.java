/*
 * Shows the maintenance screen. The layout and the message view are looked up by name in the
 * resources of EnvConfig.packageName, and the intent's "message" extra is shown in that view. The
 * back key opens a confirmation dialog whose OK button is registered as the negative button with
 * ExitClickListener, which finishes with RESULT_OK. The cancel button is registered as the
 * positive button with a null listener.
 */
package jp.evdarel.android.y2hnapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import jp.evdarel.android.lib.config.EnvConfig;
import jp.evdarel.android.lib.manager.ui.AppAlertDialog;

/**
 * メンテナンス中画面を表す
 */
public class MaintenanceActivity extends Activity {
	
	// メンテナンス画面を表示する
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		int maintenance = getResources().getIdentifier("maintenance", "layout", EnvConfig.packageName);
		setContentView(maintenance);
		
		// getStringExtra returns null when the launching intent carries no "message" extra.
		String msg = getIntent().getStringExtra("message");
		
		// メッセージ部に表示をおこなう
		int messageId = getResources().getIdentifier("message01", "id", EnvConfig.packageName);
		((TextView)findViewById(messageId)).setText(msg);
	}

	// 戻るキーで終了確認ダイアログを出す
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is reported as handled even when the user cancels the dialog; every other key keeps
		// the default handling.
		boolean ret = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// ダイアログの起動
			AppAlertDialog dialog = new AppAlertDialog(this);

			// 終了確認ダイアログの文言を作成する
			int messageTitleBackKey = getResources().getIdentifier("dialogtitle_exit", "string", EnvConfig.packageName);
			int messageBackKey = getResources().getIdentifier("dialogmsg_exit", "string", EnvConfig.packageName);
			dialog.setTitleWithMessage(getString(messageTitleBackKey) , getString(messageBackKey));
			
			// キャンセルボタンの設定を行う
			int ngButtonCancel = getResources().getIdentifier("dialogbutton_cancel", "string", EnvConfig.packageName);
			dialog.setPositiveButton(getString(ngButtonCancel), null);
			
			// OKボタンの設定を行う
			int okButtonClick = getResources().getIdentifier("dialogbutton_ok", "string", EnvConfig.packageName);
			dialog.setNegativeButton(getString(okButtonClick), new ExitClickListener(this));
			
			// ダイアログの表示
			dialog.createAndShow();
			
			break;

		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}

		return ret;
	}
}
