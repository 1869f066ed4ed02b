package jp.evdarel.android.lib.model.api;

/**
 * API 応答の result. status は 0:成功, 1:失敗, 2:メンテナンス, 3:バージョンアップ.
 */
public class ASModelResult {

	private int status;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
