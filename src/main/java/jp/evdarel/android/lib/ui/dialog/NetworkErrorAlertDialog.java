/*
 * Shows a network-error alert as soon as it is constructed. When a non-empty target URL is given,
 * pressing OK reloads that URL into the given WebView through ContentLoader; otherwise OK just
 * closes the dialog. It also implements DialogInterface, but its cancel and dismiss only log.
 */
package jp.evdarel.android.lib.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.webkit.WebView;

import jp.evdarel.android.lib.manager.ContentLoader;
import jp.evdarel.project.util.lib.DebugLog;

import org.apache.commons.lang3.StringUtils;

public class NetworkErrorAlertDialog extends AlertDialogBuilder implements
		DialogInterface, DialogInterface.OnClickListener {

	private static final String TAG = NetworkErrorAlertDialog.class
			.getSimpleName();

	private WebView webView = null;
	private String targetUrl = "";

	public NetworkErrorAlertDialog(Context context, String title,
			String message, WebView webView, String targetUrl) {
		super(context);

		DebugLog.debug(TAG, "ASNetworkErrorAlertDialog");
		// These fields must be set before setupDialog, because hasTargetUrl reads the field, not
		// the parameter.
		this.targetUrl = targetUrl;
		this.webView = webView;

		setupDialog(title, message, targetUrl);
		showDialog();
	}

	public NetworkErrorAlertDialog(Context context, String title,
			String message) {
		super(context);

		DebugLog.debug(TAG, "ASNetworkErrorAlertDialog");

		// targetUrl keeps its default "", so OK gets no listener and only closes the dialog.
		setupDialog(title, message, null);
		showDialog();
	}

	private void setupDialog(String title, String message, String targetUrl) {
		DebugLog.debug(TAG, "settingAlertDialog");
		super.setTitleAndMessage(title, message);
		if (hasTargetUrl()) {
			super.setPositiveButton("OK", this);
		} else {
			super.setPositiveButton("OK", null);
		}
	}

	private void showDialog() {
		DebugLog.debug(TAG, "createShowAlertDialog");
		super.create();
		super.show();
	}

	/**
	 * Returns false for both null and "".
	 */
	private Boolean hasTargetUrl() {
		return StringUtils.isNotEmpty(targetUrl);
	}

	/**
	 * Only logs; it does not close any dialog.
	 */
	@Override
	public void cancel() {
		DebugLog.debug(TAG, "cancel");
	}

	@Override
	public void dismiss() {
		DebugLog.debug(TAG, "dismiss");
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DebugLog.debug(TAG, "onClick");
		if (hasTargetUrl()) {
			// Locks on this dialog instance while the URL is loaded.
			synchronized (this) {
				ContentLoader.loadContent(webView, targetUrl);
			}
		}
	}
}
