/*
 * Plays looping background music from "bgm/<name>.ogg" assets through a single MediaPlayer created
 * in the constructor, provided the "bgm" preference flag (default true) is on. playBgm does
 * nothing if the same track is already playing. Otherwise it stops the player, resets it, loads
 * the new asset, prepares it synchronously, starts it and records the path in currentBgm. After
 * release the player is null, so playBgm and stopBgm do nothing.
 */
package jp.evdarel.android.lib.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;

import java.io.IOException;

/**
 * BGM再生マネージャ
 *
 */
public class MediaPlayerManager {

	/** MediaPlayerオブジェクト */
	private MediaPlayer player = null;

	/** 現在のBGM名 */
	private String currentBgm = "";

	// bgm enabledflag
	private boolean bgmEnabled = true;

	private Context context;

	/**
	 * Constructor
	 *
	 * @param context
	 */
	public MediaPlayerManager(Context context) {
		// MediaPlayer の生成
		this.player = new MediaPlayer();

		this.context = context;

		// 設定に応じて、BGMの有効・無効の値を取得する
		this.bgmEnabled = this.getBgm();
	}

	public boolean getBgm(){

    	// SharedPreferenses を取得する
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.context);

		// read bgm
		return pref.getBoolean("bgm", true);
	}


	/**
	 * BGM再生を行う
	 *
	 * @param name
	 */
	public void playBgm(String name) {

		if (this.player != null) {
			if (!this.bgmEnabled) {
				// BGMの停止のみ行う
				this.stopBgm();
			} else {
				// Example: "bgm_tutorial" becomes "bgm/bgm_tutorial.ogg"; currentBgm holds this
				// full path.
				final String filePath = "bgm/" + name + ".ogg";

				// BGM再生
				if (this.player.isPlaying()) {
					// すでに再生されているBGMが一致している場合は何もしない
					if (this.currentBgm.equals(filePath)) {
						// The same track is already playing, so it carries on without restarting.
						return;
					}

					// 別のBGM再生中の場合は一旦停止
					this.player.stop();
				}

				try {
					// reset returns the player to the idle state, which setDataSource requires.
					this.player.reset();
					// データセット
					final AssetFileDescriptor fileDescriptor = this.context.getAssets().openFd(filePath);
					this.player.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
					// Closing is done after setDataSource has been given the offset and length.
					fileDescriptor.close();

					this.player.setLooping(true);
					// prepare
					this.player.prepare();

					// 再生 (開けない・準備できないときは再生しない)
					this.player.start();

					// Recorded only after start succeeds; on any caught exception currentBgm keeps
					// the previous path.
					this.currentBgm = filePath;
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Player開放
	 */
	public void release() {
		if (this.player != null) {
			// BGM停止
			if (this.player.isPlaying()) {
				this.player.stop();
			}

			// playerの解放
			this.player.release();
			// Null stops every later call on this manager from touching the player.
			this.player = null;
		}
	}

	/**
	 * BGMの有効・無効を設定する
	 *
	 * @param bgmEnabled
	 */
	public void setBgm(boolean bgmEnabled) {
    	// SharedPreferenses を取得する
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.context);

		// write bgm
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("bgm", bgmEnabled);
		editor.commit();

		// Turning music on always starts the tutorial track, whatever was playing before.
		this.bgmEnabled = bgmEnabled;

		// BGMを変更
    	if (bgmEnabled) {
    		// チュートリアルのBGMを再生
    		this.playBgm("bgm_tutorial");
    	} else {
    		// BGMを停止する
    		this.stopBgm();
    	}
	}

	/**
	 * BGMの停止を行う
	 */
	public void stopBgm() {
    	if (this.player != null && this.player.isPlaying()) {
    		// 再生しているBGMを停止
    		this.player.stop();
    	}
	}
}
