/*
 * Plays one sound effect at a time from the app's "se" assets through a SoundPool rebuilt for each
 * request. play passes the model to initSoundPool, which frees any earlier pool, creates a
 * one-stream pool, stores the model's volume and loop count, and starts an asynchronous load.
 * onLoadComplete plays the sample when loading finishes. The on/off setting lives under the "se"
 * key in default shared preferences, and turning it off frees the pool.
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
import jp.evdarel.android.y2hnapp.MainActivity;
import jp.evdarel.project.util.lib.DebugLog;

/**
 * サウンドエフェクトプレイヤー.
 * 
 */
public class SoundEffectPlayer implements SoundPool.OnLoadCompleteListener {
    private static final String logTag = SoundEffectPlayer.class.getSimpleName();
    
    private AssetManager assets = null;
    /**
     * Both channels take the model's single volume value, read in onLoadComplete.
     */
    private float leftVolume = 0f;
    private float rightVolume = 0f;
    private SoundPool soundPool = null;
    private boolean enabled = true;

    /**
     * Loop count handed to SoundPool.play, where 0 means play once and -1 means loop forever.
     */
    int loopCount = 0;

    /** コンストラクタ */
    public SoundEffectPlayer(Activity activity) {
        DebugLog.debug(logTag, "ASAudioPlayerManager");
        this.assets = activity.getAssets();
        // True when "se" has never been saved.
        enabled = isEnabled();
    }

    /** SoundPoolの初期化 */
    private synchronized void initSoundPool(ASAudioPlayerModel model) throws IOException {
        DebugLog.debug(logTag, "initSoundPool");
        // File name and type form the asset path, e.g. name "tap" and type "ogg" give
        // "se/tap.ogg".
        String path = String.format("se/%s", String.format("%s.%s", model.getFileName(), model
                .getType()));

        if (assets != null) {
            AssetFileDescriptor afd = null;
            // A missing asset throws IOException here, which reaches play and is printed there.
            afd = assets.openFd(path);

            if (afd != null) {
                // Releasing first cuts off an effect that is still sounding, so at most one pool
                // exists at a time.
                release();
                // maxStreams of 1 lets the pool sound only one stream at once.
                soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
                if (soundPool != null) {
                    this.leftVolume = model.getVolume();
                    this.rightVolume = model.getVolume();
                    this.loopCount = model.getNumberOfLoops();
                    // A model value of Integer.MAX_VALUE is mapped to 0, so the effect plays once
                    // instead of repeating.
                    if (Integer.MAX_VALUE == loopCount) {
                        loopCount = 0;
                    }
                    // The listener is registered before load so the completion callback is not
                    // missed.
                    soundPool.setOnLoadCompleteListener(this);
                    soundPool.load(afd, 1);
                }
                afd.close();
            }
        }
    }

    /** サウンドプール開放 */
    public void release() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    /**
     * サウンドエフェクト再生.
     * @param model サウンドエフェクトモデル
     */
    public synchronized void play(ASAudioPlayerModel model) {
        DebugLog.debug(logTag, "playAudioPlayerSE");
        if (model != null) {
            // A null model or the disabled setting means nothing is created or played.
            if (enabled) {
                try {
                    initSoundPool(model);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * サウンド設定の変更.
     * @param enabled 変更内容
     */
    public void setEnabled(boolean enabled) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(MainActivity.sharedMainActivity());
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("se", enabled);
        editor.commit();
        this.enabled = enabled;

        if (!enabled) {
            // Disabling frees the pool at once, while enabling plays nothing until the next play
            // call.
            release();
        }
    }

    /** サウンド設定取得 */
    public boolean isEnabled() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(MainActivity.sharedMainActivity());
        return pref.getBoolean("se", true);
    }

    // コールバック

    @Override
    public synchronized void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        DebugLog.debug(logTag, "onLoadComplete");
        // Priority 0 and rate 1.0 play at normal speed, with volumes and loops from the last
        // initSoundPool call. The parameter shadows the field, so the pool that finished loading
        // is the one that plays.
        soundPool.play(sampleId, this.leftVolume, this.rightVolume, 0, this.loopCount, 1f);
    }
}
