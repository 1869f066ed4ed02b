/*
 * Video screen started from Unity. onCreate records this activity as the shared instance, places a
 * VideoView centred in a RelativeLayout and hands the view and the launching intent to
 * VideoPlayer, which sets up playback. A click on the view tagged 'klabIdBtn' sends that tag to
 * the Unity object and callback named in the extras, then closes the screen. onDestroy clears the
 * shared instance only if it still points to this activity.
 */
package jp.evdarel.android.lib.controller;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.unity3d.player.UnityPlayer;

import jp.evdarel.android.lib.video.VideoPlayer;

/**
 * Unity から動画を再生する画面. extras: objectName, videoPath, callback, canUseKLabID.
 */
public class VideoActivity extends Activity implements View.OnClickListener {

	/**
	 * Static reference returned by sharedVideoActivity: null before the first onCreate and after
	 * this instance is destroyed.
	 */
	private static VideoActivity sharedInstance = null;

	private RelativeLayout relativeLayout = null;

	public static VideoActivity sharedVideoActivity() {
		return sharedInstance;
	}

	public RelativeLayout getRelativeLayout() {
		return relativeLayout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedInstance = this;
		relativeLayout = new RelativeLayout(this);
		VideoView videoView = new VideoView(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		relativeLayout.addView(videoView, params);
		setContentView(relativeLayout);
		new VideoPlayer(videoView, getIntent()).setUpVideo();
	}

	/**
	 * IDボタン: 動画を閉じ、終了と同じコールバックに "klabIdBtn" を渡して Unity に ID 連携を始めさせる.
	 */
	@Override
	public void onClick(View v) {
		// Only the view tagged 'klabIdBtn' triggers this; clicks from any other view do nothing.
		if ("klabIdBtn".equals(v.getTag())) {
			UnityPlayer.UnitySendMessage(getIntent().getStringExtra("objectName"),
					getIntent().getStringExtra("callback"), "klabIdBtn");
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// A newer instance may already have replaced this one, and clearing only on a match keeps
		// the newer reference.
		if (sharedInstance == this) {
			sharedInstance = null;
		}
		super.onDestroy();
	}
}
