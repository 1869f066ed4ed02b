/*
 * Base for API response models: it holds an ASModelResult and maps its status code to flags, with
 * 0 as isSuccess, 1 as isResultFail, 2 as isMaintnance and 3 as isNeedVersionUp.
 */
package jp.evdarel.android.lib.model.api;

public abstract class AbstrucASModel {

	private ASModelResult result;

	public ASModelResult getResult() {
		return result;
	}

	public Boolean isMaintnance() {
		// Each check calls getResult(), so a subclass override decides which result is read; a
		// null result throws NullPointerException here.
		if (getResult().getStatus() == 2) {
			return true;
		}
		return false;
	}

	public Boolean isNeedVersionUp() {
		if (getResult().getStatus() == 3) {
			return true;
		}
		return false;
	}

	public Boolean isResultFail() {
		if (getResult().getStatus() == 1) {
			return true;
		}
		return false;
	}

	public Boolean isSuccess() {
		if (getResult().getStatus() == 0) {
			return true;
		}
		return false;
	}

	public void setResult(ASModelResult result) {
		this.result = result;
	}

}
