/*
 * Plays one video inside VideoActivity and reports its end to Unity. The constructor reads the
 * object name, callback, path and ID-button flag from the intent, and setUpVideo sets the path and
 * registers this object as listener. When the view is prepared, onPrepared starts playback, keeps
 * the MediaPlayer and may add the ID button, whose placement reads that player's video size. A tap
 * while playing jumps to the end; a tap once stopped tears the view down and closes the activity.
 */
package jp.evdarel.android.lib.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.unity3d.player.UnityPlayer;

import jp.evdarel.android.lib.config.EnvConfig;
import jp.evdarel.android.lib.controller.VideoActivity;
import jp.evdarel.project.util.lib.DebugLog;

public class VideoPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, View.OnTouchListener {

	/** TAG */
	private static final String TAG = VideoPlayer.class.getSimpleName();

	/** ビデオプレイヤー. */
	private MediaPlayer player;

	/** ビデオビュー. */
	private VideoView videoView = null;

	/** オブジェクト名. */
	private String objectName = null;

	/** ビデオファイルのパス名. */
	private String videoPath = null;

	/** コールバック名. */
	private String callback = null;

	/** IDボタン. */
	private Button idButton;

	/** IDボタンの表示/非表示フラグ. */
	private boolean idButtonEnabled = false;

	/**
	 * コンストラクタ
	 * 
	 * @param videoView ビデオビュー
	 * @param intent インテント
	 */
	public VideoPlayer(VideoView videoView, Intent intent) {
		DebugLog.debug(TAG, "Constructor");

		this.videoView = videoView;
		this.objectName = intent.getStringExtra("objectName");
		// Must be present, since applyVideoPath calls indexOf on it.
		this.videoPath = intent.getStringExtra("videoPath");
		this.callback = intent.getStringExtra("callback");
		// A missing extra defaults to false, keeping the ID button hidden.
		this.idButtonEnabled = intent.getBooleanExtra("canUseKLabID", false);
	}

	/**
	 * IDボタンレイアウトを生成して返す
	 * 
	 * @param activity アクティビティ
	 * @return IDボタンレイアウト
	 */
	private RelativeLayout createIdButtonLayout(Activity activity) {
		RelativeLayout relativeLayout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		relativeLayout.addView(idButton, layoutParams);
		// Needs player stored by onPrepared; e.g. display 1080x1920 and video 1280x720 give height
		// 1080*720/1280 = 607 and top padding (1920-607)/2 = 656.
		positionIdButton(relativeLayout, activity);

		return relativeLayout;
	}

	/**
	 * Positions the ID button to the top right corner of the video
	 * 
	 * @param relativeLayout レイアウト
	 * @param activity アクティビティ
	 */
	private void positionIdButton(RelativeLayout relativeLayout, Activity activity) {

		// calculate height of the video
		int videoHeight = getDisplaySize(activity).x * player.getVideoHeight() / player.getVideoWidth();

		// position the button to be centrally positioned within the video region
		int paddingTop = (getDisplaySize(activity).y - videoHeight) / 2;

		// set the button as the top right corner
		relativeLayout.setPadding(0, paddingTop, 10, 0);
	}

	/**
	 * 画面の大きさを取得するメソッド
	 * 
	 * @param activity アクティビティ
	 * @return 画面サイズ
	 */
	@SuppressLint("NewApi")
	private Point getDisplaySize(Activity activity) {
		Point size = new Point();
		Display disp = activity.getWindowManager().getDefaultDisplay();

		// Display.getSize exists from API 13; older versions use the separate width and height
		// getters.
		if (Build.VERSION.SDK_INT >= 13) {
			disp.getSize(size);
		} else {
			size.set(disp.getWidth(), disp.getHeight());
		}

		return size;
	}

	/**
	 * 動画の再生終了を通知
	 */
	private synchronized void finishActivity() {
		DebugLog.debug(TAG, "finishActivity");
		// Sends an empty message to the Unity method named by callback on objectName, then closes
		// the shared activity.
		UnityPlayer.UnitySendMessage(objectName, callback, "");
		VideoActivity.sharedVideoActivity().finish();
	}

	/**
	 * Sets the path to the video on the video view.
	 * 
	 * The bundled video is played from the raw resources of the package.
	 */
	private void applyVideoPath() {
		DebugLog.debug(TAG, "setVideoPath");

		String videoPath = this.videoPath;

		// Only a path containing this marker is rewritten to an android.resource URI from the raw
		// resource ID in the app package; other paths pass unchanged.
		if (videoPath.indexOf("/res/raw/y2hnapp_op2") != -1) {
			int resId = this.videoView.getResources().getIdentifier("y2hnapp_op2", "raw", EnvConfig.packageName);
			videoPath = String.format("android.resource://%s/%d", EnvConfig.packageName, resId);
		}

		this.videoView.setVideoPath(videoPath);
	}

	/**
	 * IDボタンを表示
	 */
	private void showIdButton() {
		// Creates the button at most once per instance, because later calls find idButton set.
		VideoActivity activity = VideoActivity.sharedVideoActivity();

		// IDボタンが有効になってたら、ボタン作成
		if (idButtonEnabled && idButton == null) {
			idButton = new Button(activity);
			idButton.setOnClickListener(activity);
			idButton.setTag("klabIdBtn");

			// 画像をレイアウトに追加
			int btnIconID = activity.getResources().getIdentifier("btn_klabid", "drawable", EnvConfig.packageName);
			idButton.setBackgroundResource(btnIconID);

			RelativeLayout relativeLayout = createIdButtonLayout(activity);
			activity.getRelativeLayout().addView(relativeLayout);
		}
	}

	/**
	 * 動画の設定を行う.
	 */
	public void setUpVideo() {
		DebugLog.debug(TAG, "settingVideo");
		applyVideoPath();
		this.videoView.setOnTouchListener(this);
		this.videoView.setOnCompletionListener(this);
		this.videoView.setOnPreparedListener(this);
		this.videoView.requestFocus();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		DebugLog.debug(TAG, "onCompletion");
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		DebugLog.debug(TAG, "onPrepared");

		try {
			// A player already playing is stopped, released and replaced by a new MediaPlayer.
			if (mp.isPlaying()) {
				mp.stop();
				mp.release();
				mp = new MediaPlayer();
			}

			mp.setLooping(false);
			// A null videoView means a tap already tore the view down, so nothing starts.
			if (this.videoView != null) {
				mp.start();
				this.player = mp;

				// 動画再生の準備完了後にIDボタンを表示
				showIdButton();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		DebugLog.debug(TAG, "onTouch");

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (videoView != null) {
				if (videoView.isPlaying()) {
					// Jumps to the end instead of closing; a tap after playback stops takes the
					// else branch.
					videoView.seekTo(player.getDuration());
				} else {
					videoView.stopPlayback();
					videoView.resume();
					videoView.destroyDrawingCache();
					// Cleared so later taps and a late onPrepared do nothing.
					videoView = null;
					finishActivity();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			v.performClick();
			break;
		default:
		}

		return false;
	}
}
