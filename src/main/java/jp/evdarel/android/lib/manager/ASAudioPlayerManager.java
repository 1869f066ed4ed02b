/*
 * Plays short sound effects stored under the "se/" asset folder, provided the "se" preference flag
 * (default true) is on. Each play request releases any previous SoundPool, builds a new one-stream
 * pool, stores the volume and loop count in fields, and starts an asynchronous load. The sound is
 * played later in onLoadComplete, which reads those fields. setSe saves the flag and frees the
 * pool when effects are turned off.
 */
package jp.evdarel.android.lib.manager;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.preference.PreferenceManager;

import java.io.IOException;

import jp.evdarel.android.lib.model.ASAudioPlayerModel;
import jp.evdarel.project.util.lib.DebugLog;

/**
 * Manager for Audio Player
 *
 */
public class ASAudioPlayerManager implements SoundPool.OnLoadCompleteListener {
	/** TAG */
	private static final String                        TAG               = ASAudioPlayerManager.class.getSimpleName();

	private AssetManager                               assets            = null;				// asset object
	/**
	 * Both channels get the same value from the model; onLoadComplete reads these at play time.
	 */
	private float                                      leftVolume        = 0;				// left  channel playback volume
	private float                                      rightVolume       = 0;				// right channel playback volume
	/**
	 * Null before the first request and after releaseSoundPool; each loadSound replaces it with a
	 * fresh pool.
	 */
	private SoundPool                                  soundPool         = null;

	// SE enabled flag
	private boolean seEnabled = true;

	/**
	 * Used only as the Context for the default SharedPreferences.
	 */
	private Activity          activity;

	/**
	 * Constructor
	 *
	 * @param activity
	 */
	public ASAudioPlayerManager(Activity activity) {
		DebugLog.debug(TAG, "ASAudioPlayerManager");

		this.assets = activity.getAssets();
		this.activity = activity;

		// 設定に応じて、SEの有効・無効の値を取得する
		this.seEnabled = this.getSe();
	}

	/**
	 * Shared with onLoadComplete and passed as SoundPool's loop argument: 0 plays once and -1
	 * loops forever.
	 */
	int loopCount = 0;

	/**
	 * SoundPoolを初期化してSEを読み込む
	 * 再生は読み込み完了時に行う
	 *
	 * @throws IOException
	 **/
	private synchronized void loadSound(ASAudioPlayerModel audioPlayerModel) throws IOException {
		DebugLog.debug(TAG, "initSoundPool");

		// Example: file name "click" and type "ogg" give "se/click.ogg". A missing asset makes
		// openFd throw IOException, which playAudioPlayerSE catches and prints.
		final String filePath = String.format("se/%s", String.format("%s.%s", audioPlayerModel.getFileName(), audioPlayerModel.getType()) );
		if (this.assets != null) {
			final AssetFileDescriptor fileDescriptor = this.assets.openFd(filePath);

			if (fileDescriptor != null) {
				// メモリ開放処理
				this.releaseSoundPool();
				// Only one stream, so at most one effect from this pool plays at a time.
				this.soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

				if (this.soundPool != null) {
					this.leftVolume = audioPlayerModel.getVolume();
					this.rightVolume = audioPlayerModel.getVolume();

					// リソースの読込
					loopCount = audioPlayerModel.getNumberOfLoops();
					// Integer.MAX_VALUE is mapped to 0, so the sound plays once instead of passing
					// that count on to SoundPool.
					if(Integer.MAX_VALUE == loopCount){
						loopCount = 0;
					}

					// The listener is registered before load so the completion callback can reach
					// onLoadComplete.
					this.soundPool.setOnLoadCompleteListener(this);
					this.soundPool.load(fileDescriptor, 1);
				}
				// SoundPool keeps its own copy of the descriptor
				fileDescriptor.close();
			}
		}
	}

	/**
	 * 設定保存されたSE有効無効フラグを読み込む
	 * @return
	 */
	public boolean getSe(){

		// SharedPreferenses を取得する
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);

		// read se(id : se, default : true)
		return pref.getBoolean("se", true);
	}
     /*
	 * SoundPoolの読み込み完了
	 */
	@Override
	public synchronized void onLoadComplete(SoundPool pool, int sampleId, int status) {
		DebugLog.debug(TAG, "onLoadComplete");
		// Priority 0 and rate 1 (normal speed); uses the pool passed to the callback, not the
		// field.
		pool.play(sampleId, leftVolume, rightVolume, 0, loopCount, 1);
	}
	/**
	 * 効果音の再生
	 *
	 * @param audioPlayerModel
	 */

	public synchronized void playAudioPlayerSE(ASAudioPlayerModel audioPlayerModel) {
		DebugLog.debug(TAG, "playAudioPlayerSE");
		// A null model or disabled effects make the call a no-op.
		if (audioPlayerModel != null && this.seEnabled) {
			// SE再生
			try {
				this.loadSound(audioPlayerModel);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * SoundPool開放処理
	 */
	public void releaseSoundPool() {
		if (this.soundPool != null) {
			this.soundPool.release();
			// Nulling the field makes repeated calls harmless.
			this.soundPool = null;
		}
	}

	/** setter for SE */
	public void setSe(boolean seEnabled) {
		// SharedPreferenses を取得する
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);

		// write se
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("se", seEnabled);
		editor.commit();

		this.seEnabled = seEnabled;

		// SEを無効にした場合、既存のSoundPoolは破棄する
		if (!seEnabled) {
			this.releaseSoundPool();
		}
	}

}
