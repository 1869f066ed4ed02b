/*
 * Holds the settings for playing one audio file: its name (empty by default), its format ("ogg"
 * unless set), its volume (1.0) and its loop count (0). Plain getters and setters read and replace
 * each value. No setter checks ranges or nulls, so a caller gets back exactly what was last
 * stored.
 */
package jp.evdarel.android.lib.model;

public class ASAudioPlayerModel {

	private static final String kFileName = "fileName";
	private static final String kType = "type";
	private static final String kVolume = "volume";

	private static final String kLoopNum = "loopNum";

	
	private static final String kAudioDefaultType = "ogg";

	private static final String kClassname = ASAudioPlayerModel.class.getSimpleName();

	// < 内部変数 >
	// ファイル名
	private String fileName = "";
	// 音声フォーマット
	private String type = kAudioDefaultType;
	// ボリューム
	private float volume = 1.0f;

	// ループ回数
	private int numberOfLoops = 0;

	public String getFileName() {
		return fileName;
	}

	public int getNumberOfLoops() {
		return numberOfLoops;
	}

	public String getType() {
		return type;
	}

	public float getVolume() {
		return volume;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setNumberOfLoops(int numberOfLoops) {
		this.numberOfLoops = numberOfLoops;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setVolume(float volume) {
		this.volume = volume;
	}
}
