/*
 * Shows an editable field filled from the launching intent's "message" extra, with a post button
 * below it. Pressing the button sends the current text through TwitterPoster.post on a background
 * thread, shows a toast with the outcome and closes the screen. Posting needs an access token that
 * TwitterPoster's login has already saved; without one, post returns false and the failure toast
 * shows.
 */
package jp.evdarel.android.lib.controller;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * ページから渡されたメッセージ (extra "message") を編集させてから Twitter に投稿する.
 */
public class TweetEditActivity extends Activity implements View.OnClickListener {

	private EditText editText = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		editText = new EditText(this);
		// If the extra is missing, getStringExtra gives null and the field starts empty.
		editText.setText(getIntent().getStringExtra("message"));
		Button postButton = new Button(this);
		postButton.setText("ツイート");
		postButton.setOnClickListener(this);
		layout.addView(editText);
		layout.addView(postButton);
		setContentView(layout);
	}

	/** 投稿ボタン: 投稿し終えたら閉じる */
	@Override
	public void onClick(View v) {
		// Disabling the button stops a second tap from starting a duplicate post while the first
		// one runs.
		v.setEnabled(false);
		// The text is read on the UI thread before the background task starts.
		final String message = editText.getText().toString();
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				return new TwitterPoster().post(message);
			}

			@Override
			protected void onPostExecute(Boolean posted) {
				Toast.makeText(TweetEditActivity.this, posted ? "投稿しました" : "投稿できませんでした", Toast.LENGTH_SHORT).show();
				// The screen closes after either outcome, so a failed post is not retried here.
				finish();
			}
		}.execute();
	}
}
