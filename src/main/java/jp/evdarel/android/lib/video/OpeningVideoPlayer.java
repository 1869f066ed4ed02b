/*
 * Runs the two-part opening movie in a VideoView and reacts to taps. When the intro animation
 * ends, it clears the first-launch flag and loads the first clip. Stage 1 becomes 2 when that clip
 * completes and the second clip is loaded. Stage 2 becomes 3 either when the second clip completes
 * or when a tap seeks it to the skip position. In stage 3, a tap on a stopped video tears down the
 * view and finishes the video activity, and each prepared clip starts muted while BGM is disabled.
 */
package jp.evdarel.android.lib.video;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.VideoView;

import jp.evdarel.android.lib.controller.ASVideoActivity;
import jp.evdarel.android.lib.manager.MyPageState;
import jp.evdarel.android.y2hnapp.MainActivity;
import jp.evdarel.android.y2hnapp.R;
import jp.evdarel.project.util.lib.DebugLog;

/**
 * オープニングビデオプレイヤー.
 * 
 */
public class OpeningVideoPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        View.OnTouchListener, Animation.AnimationListener {
    private static final String logTag = OpeningVideoPlayer.class.getSimpleName();
    /** ビデオビュー */
	private VideoView videoView = null;
    /** アクティビティ */
    private ASVideoActivity activity = null;
    /** 再生ステージ番号 */
    private int stage = 1;
    /** スキップポジション*/
    private final int skipPosition = 2400;

    /** コンストラクタ */
    public OpeningVideoPlayer(ASVideoActivity activity, VideoView videoView) {
        DebugLog.debug(logTag, "IASVideoView");
        this.videoView = videoView;
        this.activity = activity;
    }

    /** ビデオのセットアップ */
    private void setupVideo() {
        DebugLog.debug(logTag, "settingVideo");
        // The raw resource ID follows the package name to form an android.resource URI. Setting
        // the URI starts loading, and onPrepared starts playback.
        Uri uri = Uri.parse(String.format("android.resource://%s/%s", ASVideoActivity.getInstance().getPackageName(),
                R.raw.y2hnapp_op1 + ""));
        videoView.setVideoURI(uri);
        // Registering this object on the view routes taps, completion and preparation back to the
        // callbacks below.
        videoView.setOnTouchListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnPreparedListener(this);
        videoView.requestFocus();

    }

    /** 次のビデオのセットアップ */
    private void playNextVideo() {
        DebugLog.debug(logTag, "setNextVideo");
        // The listeners from setupVideo stay in place, so only the URI changes for the second
        // clip.
        Integer videoId = R.raw.y2hnapp_op2;
        Uri uri = Uri.parse(String.format("android.resource://%s/%s", ASVideoActivity.getInstance().getPackageName(),
                String.valueOf(videoId)));
        videoView.setVideoURI(uri);
        // 次のステージへ
        stage = 2;
    }

    /** MainActivityへ */
    private synchronized void finishToMain() {
        DebugLog.debug(logTag, "showMainActivity");
        // Finishes the video activity through its static instance rather than through the stored
        // activity field.
        ASVideoActivity.getInstance().finish();
    }
    
    /********************************************************************************/
    /* アニメーションコールバック */
    /********************************************************************************/
    
    @Override
    public void onAnimationEnd(Animation animation) {
        DebugLog.debug(logTag, "onAnimationEnd");
        final MyPageState myPage = MyPageState.getInstance();
        // 「初回起動」のフラグを下ろす
        if (myPage.isFirstEntry(MainActivity.getInstance())) {
            myPage.setFirstEntry(MainActivity.getInstance(), false);
        }
        // ムービー再生
        setupVideo();
    }
    
    @Override
    public void onAnimationRepeat(Animation animation) {
        DebugLog.debug(logTag, "onAnimationRepeat");
    }
    
    @Override
    public void onAnimationStart(Animation animation) {
        DebugLog.debug(logTag, "onAnimationStart");
    }
    
    /********************************************************************************/
    /* 各コールバック */
    /********************************************************************************/
    
    @Override
    public void onCompletion(MediaPlayer mp) {
        DebugLog.debug(logTag, "onCompletion");
        // Stage 3 ignores further completions; it is reached from stage 2 either here or by a tap.
        switch (this.stage) {
        case 1:
            playNextVideo();
            break;
        case 2:
            this.stage = 3;
            break;
        case 3:
        default:
            break;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        try {
            if (mp.isPlaying()) {
                mp.stop();
                mp.release();
                mp = new MediaPlayer();
            }
            // BGMの音声設定と同期 
            if (!MainActivity.getInstance().getBgmManager().isEnabled()) {
                mp.setVolume(0f,  0f);
            }

            mp.setLooping(false);
            
            // ムービー再生
            if (videoView != null) {
                mp.start();
            }
        } catch (Exception e) {
            // A failure here is only printed, and the clip stays unstarted.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        DebugLog.debug(logTag, "onTouch");
        // タッチされたらスキップ
        int action = event.getAction();
        // Only ACTION_DOWN is handled. The method returns false in every case, so the event is
        // never consumed.
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            switch (this.stage) {
            case 1:
                // Taps during the first clip do nothing.
                break;
            case 2:
                // Jumps the second clip to 2400 ms; playback goes on from there, and the next tap
                // is handled as stage 3.
                videoView.seekTo(skipPosition);
                this.stage = 3;
                break;
            case 3:
                if (videoView != null) {
                        // Exits only once the video has stopped, e.g. after the second clip
                        // completes; a tap while it still plays is ignored.
                        if (!videoView.isPlaying()) {
                            videoView.stopPlayback();
                            videoView.resume();
                            videoView.destroyDrawingCache();
                            // With the field cleared, later stage-3 taps fail the null check above
                            // and do nothing.
                            videoView = null;
                            finishToMain();
                        }
                    }
                break;
            default:
                break;
            }
            break;
        default:
            return false;
        }
        return false;
    }
}
