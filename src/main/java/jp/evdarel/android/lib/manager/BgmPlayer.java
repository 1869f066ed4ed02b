/*
 * Plays one looping background track at a time from the app's assets through a single MediaPlayer,
 * with an on/off setting stored under the "bgm" key in default shared preferences. The constructor
 * reads that setting. play loads and starts a track unless the same one is already playing.
 * setEnabled saves the setting and then starts or stops playback, and release frees the player for
 * good.
 */
package jp.evdarel.android.lib.manager;

import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;

import java.io.IOException;

import jp.evdarel.android.y2hnapp.MainActivity;

/**
 * BGMプレイヤー.
 * 
 */
public class BgmPlayer {
    private MediaPlayer player = null;
    /**
     * Asset path of the track last started, e.g. "bgm/bgm_tutorial.mp3"; play compares against it
     * to avoid restarting a track that is already sounding.
     */
    private String currentTrack = "";
    private boolean enabled = true;

    public BgmPlayer() {
        player = new MediaPlayer();
        // Reads the stored setting, which is true when nothing has been saved yet.
        enabled = isEnabled();
    }

    /*
     * 再生停止
     */
    public void stop() {
        if (player != null && player.isPlaying()) {
            player.stop();
        }
    }

    /*
     * 再生
     */
    public void play(String trackName) {
        // While disabled, a request stops any current track instead of starting one.
        if (!enabled) {
            stop();
            return;
        }

        // The track name becomes an asset path, so "bgm_tutorial" turns into
        // "bgm/bgm_tutorial.mp3".
        String track = "bgm/" + trackName + ".mp3";
        // 現在再生中の楽曲と同じなら再生しない
        if (player.isPlaying()) {
            if (currentTrack.equals(track)) {
                return;
            }
            // 違う楽曲なら停止
            player.stop();
        }

        try {
            // reset returns the player to its idle state, so a new data source can be set whether
            // the player was stopped, finished or never used.
            player.reset();
            AssetFileDescriptor afd = MainActivity.sharedMainActivity().getAssets()
                    .openFd(track);
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                    afd.getLength());
            // The descriptor can be closed once setDataSource has returned.
            afd.close();

            player.setLooping(true);
            // prepare blocks the calling thread until the asset is ready to play.
            player.prepare();

            player.start();
            // Recorded only after a successful start, so a failed load leaves the earlier track
            // name in place.
            currentTrack = track;
        } catch (IllegalArgumentException e) {
            // Failures are only printed, and the method returns without playing.
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*
     * 有効化/無効化
     */
    public void setEnabled(boolean enabled) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(MainActivity.sharedMainActivity());
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("bgm", enabled);
        // commit writes synchronously before the in-memory flag changes.
        editor.commit();
        this.enabled = enabled;

        if (enabled) {
            // Turning BGM on always resumes with the tutorial track, not whatever played before.
            play("bgm_tutorial");
        } else {
            stop();
        }
    }

    /*
     * 開放
     */
    public void release() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
        }
    }

    /*
     * 状態取得
     */
    public boolean isEnabled() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(MainActivity.sharedMainActivity());
        // Defaults to true when "bgm" has never been saved.
        return pref.getBoolean("bgm", true);
    }
}
