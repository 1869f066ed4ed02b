/*
 * Receipt response model with a boolean status, user, debug and error text, a list of notification
 * ids and a list of orders. It is filled through setters and read through getters, and it inherits
 * the status-code checks from AbstrucASModel.
 */
package jp.evdarel.android.lib.model.googleplay;

import java.util.ArrayList;

import jp.evdarel.android.lib.model.api.ASModelResult;
import jp.evdarel.android.lib.model.api.AbstrucASModel;

public class ASModelGoogleReceipt  extends AbstrucASModel {

	/**
	 * This boolean is separate from the integer status inside the result, which isSuccess and the
	 * other inherited checks read.
	 */
	private boolean status;
	private String user;
	private String debug;
	private String errorMess;
	private ArrayList<String> notificationIds;
	private ArrayList<ASModelGoogleReceiptOrder> orders;
	/**
	 * This class keeps its own result field and overrides getResult and setResult to use it. The
	 * inherited checks therefore read this field, and the base class's result field is never set
	 * through this class.
	 */
	private ASModelResult result;

	public String getDebug() {
		return debug;
	}
	public String getErrorMess() {
		return errorMess;
	}
	public ArrayList<String> getNotificationIds() {
		return notificationIds;
	}

	public ArrayList<ASModelGoogleReceiptOrder> getOrders() {
		return orders;
	}

	@Override
	public ASModelResult getResult() {
		return result;
	}

	public boolean getStatus() {
		return status;
	}

	public String getUser() {
		return user;
	}

	public void setDebug(String debug) {
		this.debug = debug;
	}

	public void setErrorMess(String errorMess) {
		this.errorMess = errorMess;
	}

	public void setNotificationIds(ArrayList<String> notificationIds) {
		this.notificationIds = notificationIds;
	}

	public void setOrders(ArrayList<ASModelGoogleReceiptOrder> orders) {
		this.orders = orders;
	}

	@Override
	public void setResult(ASModelResult result) {
		this.result = result;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public void setUser(String user) {
		this.user = user;
	}

}
