/*
 * Carries one dispatch decision from NativeActionHandler to the UI thread. The constructor stores
 * the handler, the activity, the URI and one flag per action host, and run calls the handler
 * method for the first flag that is set.
 */
package jp.evdarel.android.lib.util;

import java.net.URI;

import jp.evdarel.android.y2hnapp.MainActivity;

class NativeActionRunnable implements Runnable {
	private final NativeActionHandler owner;
	private final MainActivity activity;
	private final URI src;
	private final boolean isStore;
	private final boolean isMail;
	private final boolean isFacebook;
	private final boolean isTwitter;
	private final boolean isMarket;
	private final boolean isLine;
	private final boolean isIdBrowser;

	NativeActionRunnable(NativeActionHandler owner, boolean isStore,
			MainActivity activity, URI src, boolean isMail,
			boolean isFacebook, boolean isTwitter, boolean isMarket,
			boolean isLine, boolean isIdBrowser) {
		this.owner = owner;
		this.isStore = isStore;
		this.activity = activity;
		this.src = src;
		this.isMail = isMail;
		this.isFacebook = isFacebook;
		this.isTwitter = isTwitter;
		this.isMarket = isMarket;
		this.isLine = isLine;
		this.isIdBrowser = isIdBrowser;
	}

	@Override
	public void run() {
		// Flags are checked in a fixed order, store first and ID browser last, so if several were
		// true only the first would act; with none true, run does nothing.
		if (this.isStore) {
			owner.storeActionFromUri(activity, src);
		} else if (this.isMail) {
			owner.mailActionFromUri(activity, src);
		} else if (this.isFacebook) {
			owner.facebookActionFromUri(activity, src);
		} else if (this.isTwitter) {
			owner.twitterActionFromUri(activity, src);
		} else if (this.isMarket) {
			owner.googlePlayActionFromUri(activity, src);
		} else if (this.isLine) {
			owner.lineActionFromUri(activity, src);
		} else if (this.isIdBrowser) {
			owner.idBrowserActionFromUri(activity, src);
		}
	}
}
