package jp.evdarel.android.lib.manager.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.webkit.WebView;

import jp.evdarel.android.lib.manager.WebViewLoader;
import jp.evdarel.project.util.lib.DebugLog;

import org.apache.commons.lang3.StringUtils;

/**
 * AlertDialog shown on a NetworkError event.
 * Its OK button loads the given url into the WebView.
 */
public class NetworkErrorAlertDialog extends AppAlertDialog implements
		DialogInterface, DialogInterface.OnClickListener {
	private static final String TAG = NetworkErrorAlertDialog.class
			.getSimpleName();

	private String url = "";
	private WebView webView = null;

	/**
	 * constructor of the class.
	 * this constructor will construct ASAlertDialog object and show in NetworkError event.
	 * @param context Activity context of application.
	 * @param aTitle set Title to the dialog.
	 * @param aMessage set Message to the dialog.
	 * @param aWebView WebView object to display HTML contents.
	 * @param aUrl set url of the contents of a HTML to the dialog.
	 */
	public NetworkErrorAlertDialog(Context context, String aTitle,
			String aMessage, WebView aWebView, String aUrl) {
		// Creating an instance builds and shows the dialog at once.
		super(context);
		DebugLog.debug(TAG, "ASNetworkErrorAlertDialog");

		// set the object of WebView to local object.
		webView = aWebView;

		// set the url of HTML contents to local object.
		url = aUrl;

		// set title value and dialog message.
		setupDialog(aTitle, aMessage, aUrl);

		// show dialog in UI layer
		showDialog();
	}

	private void setupDialog(String aTitle, String aMessage, String aUrl) {
		DebugLog.debug(TAG, "settingAlertDialog");

		// set the title and message to the dialog object.
		setTitleWithMessage(aTitle, aMessage);

		// Without a url, OK has no listener and only closes the dialog.
		if (hasUrl()) {
			// This class handles the click by loading url into webView.
			setPositiveButton("OK", this);
		} else {
			setPositiveButton("OK", null);
		}
	}

	private void showDialog() {
		DebugLog.debug(TAG, "createShowAlertDialog");

		create();
		show();
	}

	private Boolean hasUrl() {
		return StringUtils.isNotEmpty(url);
	}

	/**
	 * cancel() and dismiss() only log. They act on this builder and do not close the shown dialog.
	 */
	@Override
	public void cancel() {
		DebugLog.debug(TAG, "cancel");
	}

	@Override
	public void dismiss() {
		DebugLog.debug(TAG, "dismiss");
	}

	/**
	 * Put into effect url of the contents of a HTML in UI Layer.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		DebugLog.debug(TAG, "onClick");

		// url is set only in the constructor, so this check matches the one in setupDialog. The
		// lock only orders calls that also lock on this dialog.
		if (hasUrl()) {
			// Exclusive control
			synchronized (this) {
				WebViewLoader.loadContent(webView, url);
			}
		}
	}
}
