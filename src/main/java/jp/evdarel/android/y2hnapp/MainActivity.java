/*
 * Hosts the app's web UI in one ASWebView and keeps the session state (cookies, URL, path,
 * activity state) in a static SessionState that outlives any single activity instance. onCreate
 * restores that state and calls init, which registers this instance for the static helpers,
 * creates the media and push managers and then calls doStart. doStart builds the web view, clears
 * cookies, attaches the "Y2HNAPP" JavaScript bridge and loads the session URL; after it, init
 * starts the ad SDK and InitTask. The back key, footer and pull-to-refresh go through goBack,
 * setFooterMenu and onRefresh. onPause marks the page dirty so that onResume's reloadView reloads
 * it, and startUnityActivity returns the back URL and history as JSON before finishing.
 */
package jp.evdarel.android.y2hnapp;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebBackForwardList;
import android.widget.Button;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import jp.evdarel.android.lib.config.ASConfigUtils;
import jp.evdarel.android.lib.config.EnvConfig;
import jp.evdarel.android.lib.controller.TwitterController;
import jp.evdarel.android.lib.controller.TwitterPoster;
import jp.evdarel.android.lib.manager.ASAudioPlayerManager;
import jp.evdarel.android.lib.manager.MediaPlayerManager;
import jp.evdarel.android.lib.manager.WebViewState;
import jp.evdarel.android.lib.manager.WebViewLoader;
import jp.evdarel.android.lib.manager.PushSettings;
import jp.evdarel.android.lib.manager.ui.AppAlertDialog;
import jp.evdarel.android.lib.util.webkit.ASWebView;
import jp.evdarel.project.util.lib.DebugLog;
import jp.evdarel.project.util.lib.adforce.AdForceHolder;
import jp.evdarel.project.util.lib.billing.manager.BillingManager;
import jp.evdarel.project.util.lib.billing.util.Purchase;

import net.arnx.jsonic.JSON;

import org.apache.commons.lang3.StringUtils;

public class MainActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener {
	private static final String    logTag = MainActivity.class.getSimpleName();

	/**
	 * Static and shared by every instance, read and written only through the static accessors
	 * below; it starts as an empty string.
	 */
	private static String schemeCallbackUrl = "";

	/**
	 * Static so cookies, URL, path and activity state survive activity recreation; it is restored
	 * in onCreate, init and onRestoreInstanceState, and saved to the bundle and to the result
	 * intent.
	 */
	private static SessionState userSession = new SessionState();

	/**
	 * Set by init to the most recently initialised instance and cleared in onDestroy only when it
	 * still points at the destroyed one; the static helpers reach the web view through it.
	 */
	private static MainActivity sharedInstance = null;

	/**
	 * Set to true in init and back to false only when the registered instance is destroyed.
	 */
	private static boolean top = false;

	/**
	 * Activity results carrying TwitterPoster.REQUEST_CODE are forwarded here when it is non-null.
	 */
	public TwitterController twitterIF = null;

	/** 課金 (InitTask が生成する) */
	public BillingManager billingManager = null;

	/** 広告SDK */
	public AdForceHolder foxManager = new AdForceHolder();

	/**
	 * Looked up lazily by initRefresh; doRestart nulls it so the lookup repeats against the newly
	 * inflated layout.
	 */
	public SwipeRefreshLayout mSwipeRefreshLayout = null;
	/**
	 * 画面のリロードを行うかのフラグ
	 */
	public boolean canRefresh = false;
	/**
	 * Found lazily by initFooter and nulled by doRestart; setFooterMenu dereferences it without a
	 * null check, so initFooter must run first.
	 */
	public Button footerMenu = null;
	/* Media関連 */
	private ASAudioPlayerManager audioPlayerManager = null;
	private MediaPlayerManager mediaPlayerManager = null;
	/**
	 * Passed, together with both media managers, to every WebBridge this class creates.
	 */
	private PushSettings pushManager = null;

	public ASAudioPlayerManager getAsAudioPlayerManager() {
		return audioPlayerManager;
	}

	public MediaPlayerManager getMediaPlayerManager() {
		return mediaPlayerManager;
	}

	/**
	 * Created by getWebView, which also inflates the layout; destroyed and nulled in doRestart and
	 * onDestroy.
	 */
	ASWebView webView = null;
	/**
	 * Null until doStart first runs and replaced on each doStart or setJsApi, which is why push
	 * values are also cached in pushSettings.
	 */
	private WebBridge jsApi;

	/** プッシュ通知設定の保持用 */
	private Map<String, Boolean> pushSettings = new HashMap<String, Boolean>();

	private boolean canUseKlabId = false;

	private String pendingGameUrl = null;

	/**
	 * Copies every session cookie into CookieManager under the target URL's host, records the URL
	 * as the session URL and clears the dirty flag, so the next reloadView does not reload it
	 * again, then loads it with the extra headers.
	 */
	private void loadUrlWithCookie(String url, Map<String, String> additionalHttpHeaders) {
		DebugLog.debug(logTag, "loadUrlWithCookie");
		DebugLog.debug(logTag, "url: " + url);
		Bundle cookies = userSession.getCookies();
		if (cookies != null) {
			// 保持しているCookieをCookieマネージャに設定する
			Uri uri  = Uri.parse(url);
			String hostname = uri.getHost();
			for (String key: cookies.keySet()) {
				String value = cookies.getString(key); 
				DebugLog.debug(logTag, hostname +":"+ key);
				CookieManager.getInstance().setCookie(hostname, key + "=" + value);
			}
		}
		userSession.setUrl(url);
		WebViewState.getInstance().setDirty(false);
		webView.loadUrl(url, additionalHttpHeaders);
	}

	public static String getNowControl() {
		String nowControl = "";
		if(sharedInstance != null && sharedInstance.webView != null){
			try {
				String path = sharedInstance.webView.getUrl();
				URL url = new URL(path);
				String[] pathParts = url.getFile().split("/");
				if(1 < pathParts.length){
					// The query has to be split off here because with a single segment it stays
					// attached to that segment.
					String[] controlAndQuery = pathParts[1].split("\\?");
					nowControl = controlAndQuery[0];
				}
			} catch (Exception e) {
				nowControl = "";
			}
		}
		return nowControl;
	}

	public static String getOpenSocialPeopleId() {
		return userSession.getOpenSocialPeopleId();
	}

	public static String getSchemeCallbackURL() {
		return schemeCallbackUrl;
	}

	public static String getSecretSalt() {
		return userSession.getSecretSalt();
	}

	public static boolean isTop() {
		return top;
	}

	public static void putCookie(String key, String value) {
		DebugLog.debug(logTag, "putCookie");
		userSession.putCookie(key,  value);
	}

	public static void setSchemeCallbackURL(String url) {
		schemeCallbackUrl = url;
	}

	/**
	 * An instance made here with new is not started by the system, so onCreate and init have not
	 * run on it; the debug line marks that case.
	 */
	public static synchronized MainActivity sharedMainActivity() {
		if (sharedInstance == null) {
			sharedInstance = new MainActivity();
			DebugLog.debug(logTag, "sharedMainActivity()...[Caution!!] new MainActivity.");
		}
		return sharedInstance;
	}

	/**
	 * Re-inflating the layout through getWebView replaces the footer and refresh views, so their
	 * fields are nulled to make initFooter and initRefresh look them up again, and the bridge is
	 * attached to the new view before the URL loads.
	 */
	public void doRestart(String url) {
		DebugLog.debug(logTag, "doRestart");
		if (webView != null) {
			webView.destroy();
			webView = null;
			// Asks the runtime to collect the destroyed view and run pending finalizers before the
			// new layout is inflated; these calls are requests only.
			System.gc();
			System.runFinalization();
			System.gc();
		}
		// 新しいレイアウトのフッターとリフレッシュ、JSインターフェースを設定し直す
		footerMenu = null;
		mSwipeRefreshLayout = null;
		webView = getWebView();
		initFooter();
		initRefresh();
		setJsApi();
		webView.loadByUrl(url);
		webView.requestFocus();
		webView.requestFocusFromTouch();
	}

	/**
	 * Only the first call builds the view, clears all cookies and enables cookie acceptance; every
	 * call attaches a fresh bridge, replays cached push settings, loads the session URL and wires
	 * pull-to-refresh.
	 */
	public void doStart() {
		DebugLog.debug(logTag, "doStart");
		if (webView == null) {
			webView = getWebView();
			/* CookiesClear */
			CookieSyncManager.createInstance(this);
			CookieSyncManager.getInstance().sync();
			CookieManager.getInstance().removeAllCookie();
			DebugLog.debug(logTag, "removeAllCookie");

			CookieManager.getInstance().setAcceptCookie(true);

			/* フッター設定 */
			initFooter();
		}

		/* JSインターフェース設定 */
		jsApi = new WebBridge(this, mediaPlayerManager, audioPlayerManager, pushManager);
		// Page scripts reach the bridge under this name; setJsApi registers it under the same
		// name.
		webView.addJavascriptInterface(jsApi, "Y2HNAPP");
		this.setPushValue();
		webView.requestFocus();
		webView.requestFocusFromTouch();
		
		String url = userSession.getUrl();
		DebugLog.debug("doStart", "url: " + url);
		webView.loadByUrl(url);
		this.initRefresh();
	}

	public boolean getCanUseKlabId() {
		return canUseKlabId;
	}

	/**
	 * The first call locks portrait, inflates the "webview" layout and initialises the "webView1"
	 * view, with both resources resolved by name; later calls return the existing view without
	 * re-inflating.
	 */
	public ASWebView getWebView() {
		DebugLog.debug(logTag, "getWebView");
		if (webView == null) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			ASConfigUtils.setPackageName(getPackageName());
			setContentView(getResources().getIdentifier("webview", "layout", EnvConfig.packageName));
			webView = (ASWebView)findViewById(getResources().getIdentifier("webView1", "id", EnvConfig.packageName));
			webView.init(this);
		}
		return webView;
	}

	/**
	 * First walks the web history backwards, skipping entries whose normalised path equals the
	 * current one; with history [/a, /b, /b] at index 2 the offset goes 0 to -1 to -2 and ends on
	 * /a. If no distinct entry is found, it pops the app's own WebViewHistory stack instead. It
	 * returns true when either route handled the back step.
	 */
	public boolean goBack() {
		boolean processed = false;
		if (webView.canGoBack()) {
			WebBackForwardList history = webView.copyBackForwardList();
			int now = history.getCurrentIndex();
			int offset = 0;
			String currentPath = null;
			while (webView.canGoBackOrForward(offset)) {
				String prevPath = history.getItemAtIndex(now + offset).getUrl();
				prevPath = WebViewHistory.extractPath(prevPath);
				// Paths that differ only in these two query parameters count as the same page.
				prevPath = WebViewHistory.removeQueryParam(prevPath, "opensocial_owner_id");
				prevPath = WebViewHistory.removeQueryParam(prevPath, "timestamp");
				if (currentPath == null) {
					currentPath = prevPath;
				} else if (prevPath.equals(currentPath)) {
					offset--;
				} else {
					userSession.setPath(prevPath);
					webView.goBackOrForward(offset);
					return true;
				}
			}
		}
		if (WebViewHistory.canGoBack()) {
			String path = WebViewHistory.pop();
			// This popped value sends the user back to the Unity activity with scene "back"
			// instead of loading a game-URL path.
			if (path.equals("y2hunity")){
				HashMap<String, String> mapData = new HashMap<String, String>();
				mapData.put("scene", "back");
				startUnityActivity(mapData);
			} else {
				synchronized (this) {
					// Each WebViewLoader.loadContent call in this class is made while holding this
					// activity's monitor.
					WebViewLoader.loadContent(webView, ASConfigUtils.getGameURL() + path, true);
				}
			}
			processed = true;
		}

		return processed;
	}

	/**
	 * The single button is set as the negative button, and MarketClickListener handles the click;
	 * the title, message and button text are resolved by resource name.
	 */
	public void goGooglePlay(){
		AppAlertDialog dialog = new AppAlertDialog(this);
		int titleId = getResources().getIdentifier("dialogtitle_versionup", "string", EnvConfig.packageName);
		int msgId = getResources().getIdentifier("dialogmsg_versionup", "string", EnvConfig.packageName);
		dialog.setTitleWithMessage(getString(titleId), getString(msgId));
		int btnOkId = getResources().getIdentifier("dialogbutton_ok", "string", EnvConfig.packageName);
		dialog.setNegativeButton(getString(btnOkId), new MarketClickListener(this));
		dialog.createAndShow();
	}

	public void init() {
		DebugLog.debug(logTag, "init");
		if (sharedInstance != null && sharedInstance != this) {
			DebugLog.debug(logTag, "init()...[Caution!!] Override sharedMainActivity.");
		}
		sharedInstance = this;

		ASConfigUtils.setPackageName(getPackageName());

		Intent intent = getIntent();
		userSession.restoreFromIntent(intent);

		// Only state 4 is changed, to 3; every other value is left as it is.
		switch (userSession.getActivityState()) {
		case 4:
			userSession.setActivityState(3);
			break;
		}

		/* Media関連 */
		audioPlayerManager = new ASAudioPlayerManager(this);
		mediaPlayerManager = new MediaPlayerManager(this);
		pushManager = new PushSettings(this);

		top = true;
		doStart();

		/* 広告SDK, 端末登録・GCM・課金の初期化 */
		foxManager.initFOX(this);
		new InitTask(this).execute();
	}

	/**
	 * Hands a purchase the server confirmed to the billing manager on the UI thread, to consume it.
	 */
	public void handlePurchase(Purchase purchase) {
		runOnUiThread(new PurchaseConsumer(this, purchase));
	}

	/**
	 * Calling it again keeps the existing reference; only a null field triggers a lookup.
	 */
	public void initFooter() { //初期起動時等に行う
		if (footerMenu == null) {
			footerMenu = (Button)findViewById(getResources().getIdentifier("menu", "id", EnvConfig.packageName));
		}
	}

	public void initRefresh() { //初期起動時等に行う
		if (mSwipeRefreshLayout == null) {
			mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(
					getResources().getIdentifier("swipe_refresh_widget", "id", EnvConfig.packageName));
			// Registering this as the listener makes a pull gesture call onRefresh.
			mSwipeRefreshLayout.setOnRefreshListener(this);
		}
	}

	/** ストアのリンクから商品の購入を始める */
	public void launchPurchaseFlow(String productId) {
		DebugLog.debug(logTag, "launchPurchaseFlow: " + productId);
		if (billingManager != null) {
			// The purchase is started with request code 10001, and its result comes back through
			// onActivityResult to the IabHelper.
			billingManager.getIabHelper().launchPurchaseFlow(this, productId, 10001, billingManager.getPurchaseFinishedListener());
		}
	}

	/**
	 * Public entry point that goes straight to loadUrlWithCookie, so cookies are copied and the
	 * dirty flag is cleared first.
	 */
	public void loadByUrl(String url, Map<String, String> additionalHttpHeaders) {
		DebugLog.debug(logTag, "loadByUrl");
		DebugLog.debug(logTag, "url: " + url);
		loadUrlWithCookie(url, additionalHttpHeaders);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		DebugLog.debug(logTag, "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode + " data: " +  data);
		// The billing helper sees each result first and returns early when it consumes it; code
		// 500 is startMaintenance's request, and a RESULT_OK there finishes this activity as well.
		super.onActivityResult(requestCode, resultCode, data);
		// 課金の結果は課金ライブラリに渡す
		if (billingManager != null && billingManager.getIabHelper().handleActivityResult(requestCode, resultCode, data)) {
			return;
		}
		if (requestCode == TwitterPoster.REQUEST_CODE) {
			if (twitterIF != null) {
				twitterIF.onActivityResult(requestCode, resultCode, data);
			}
		} else if (requestCode == 500) {
			if (resultCode == RESULT_OK) {
				finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		DebugLog.debug(logTag, "onCreate");
		super.onCreate(savedInstanceState);
		// The bundle is restored before init, so init's restore from the intent runs after it.
		userSession.restoreFromBundle(savedInstanceState);
		if (sharedInstance != null && sharedInstance != this) {
			DebugLog.debug(logTag, "onCreate()...[Caution!!] Override sharedMainActivity.");
		}
		init();
	}

	@Override
	protected void onDestroy() {
		DebugLog.debug(logTag, "onDestroy");
		if (mediaPlayerManager != null) {
			mediaPlayerManager.release();
		}
		// The history stack is stored before the view is destroyed.
		WebViewHistory.store();

		if (webView != null) {
			unregisterForContextMenu(webView);
			webView.destroy();
			webView = null;
		}
		// Dropping the static reference stops getNowControl and other static callers from touching
		// a destroyed activity. A newer instance that registered itself stays, and stays on top.
		if (sharedInstance == this) {
			top = false;
			sharedInstance = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		DebugLog.debug(logTag, "onKeyDown");
		// The back key is consumed in every case, even on the tutorial page or when goBack handles
		// nothing, so it never reaches the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String nowControl = getNowControl();
			if (!nowControl.equals("tutorial")) {
				this.goBack(); //tutorialでは戻るボタンを無効にする
			}
			return true;
		} else {
			return super.onKeyDown(keyCode,  event);
		}
	}

	@Override
	protected void onPause() {
		DebugLog.debug(logTag, "onPause");
		super.onPause();
		// Sound and music are stopped, and the page is marked dirty so that onResume's reloadView
		// reloads it.
		if (audioPlayerManager != null) {
			audioPlayerManager.releaseSoundPool();
		}
		if (mediaPlayerManager != null) {
			mediaPlayerManager.stopBgm();
		}
		if (webView != null) {
			webView.stopLoading();
			WebViewState webViewState = WebViewState.getInstance();
			webViewState.setDirty(true);
		}
	}

	@Override
	public void onRefresh() {
		String currentUrl = webView.getUrl();
		if (StringUtils.isNotEmpty(currentUrl)) {
			synchronized (this) {
				WebViewLoader.loadContent(webView, currentUrl, true);
			}
		}
		// The refresh spinner is turned off even when there is no URL to reload.
		mSwipeRefreshLayout.setRefreshing(false);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		DebugLog.debug(logTag, "onRestoreInstanceState");
		super.onRestoreInstanceState(savedInstanceState);
		userSession.restoreFromBundle(savedInstanceState);
	}

	@Override
	protected void onResume() {
		DebugLog.debug(logTag, "onResume");
		super.onResume();
		reloadView();
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		DebugLog.debug(logTag, "onSaveInstanceState");
		// The session is written before super so that it is part of the saved bundle.
		userSession.saveToBundle(savedInstanceState);
		super.onSaveInstanceState(savedInstanceState);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		View myView = findViewById(getResources().getIdentifier("menu", "id", EnvConfig.packageName));
		if (myView != null) {
			int imageId = this.getResources().getIdentifier("app_foot", "drawable", EnvConfig.packageName);
			Bitmap myBit = BitmapFactory.decodeResource(this.getResources(), imageId);
			// Keeps the footer image's aspect ratio at the view's current width; for a 640x100
			// bitmap and a 1080-wide view, 100*1080/640 = 168.75, truncated to 168. This runs and
			// installs a new touch listener on every focus change.
			myView.getLayoutParams().height = (int)((float)myBit.getHeight() * myView.getWidth() / myBit.getWidth());
			myView.requestLayout();
			myView.setOnTouchListener(new FooterTouchListener(this).withActivity(this));
		}
	}

	public void reloadView() {
		DebugLog.debug(logTag, "reloadView");
		WebViewState webViewState = WebViewState.getInstance();

		// Acts only when the page is dirty and the view exists and has focus; a blocked state
		// opens the maintenance screen instead of reloading.
		if (webViewState.isDirty() && webView != null && webView.isFocused()) {
			if (webViewState.isBlocked()) {
				startMaintenance();
			} else {
				String url = webView.getUrl();
				if (StringUtils.isEmpty(url)) {
					// Falls back to the session URL when the view has no URL.
					url = userSession.getUrl();
				}

				// A pending game path takes priority over reloading the current URL and is cleared
				// after a single use.
				if (pendingGameUrl != null) {
					String gameUrl = ASConfigUtils.getGameURL();
					String newUrl = gameUrl + pendingGameUrl;
					webView.loadByUrl(newUrl);
					pendingGameUrl = null;
				} else {
					if (url != null) {
						
						synchronized (this) {
							WebViewLoader.loadContent(webView, url, true);
						}
					}
				}

			}
		}
	}

	/**
	 * Registers the device with the API server. Runs off the UI thread (InitTask); a failed
	 * registration redraws the page state on the UI thread.
	 */
	public void registerDevice() {
		DebugLog.debug(logTag, "registerDevice");
		// Calling run() directly executes the registration on the calling thread, InitTask's; the
		// main-looper Handler is used to run the reloadView callback.
		new DeviceRegistrationThread(new Handler(Looper.getMainLooper()), new Runnable() {
			@Override
			public void run() {
				reloadView();
			}
		}, this).run();
	}

	public void setCanUseKlabId(boolean canUseKlabId) {
		this.canUseKlabId = canUseKlabId;
	}

	public void setFooterMenu(String url, boolean nowMenu) {
		if (url != null) {
			String nowControl = MainActivity.getNowControl();
			boolean showMenu = true;
			// 配信停止画面等では表示しない
			if (
					nowControl.equals("shutdown") ||
					nowControl.equals("tutorial") ||
					nowControl.equals("serviceout") ||
					url.startsWith(ASConfigUtils.getRefundURL())
					) {
				showMenu = false;
			}
			// フッターの有効無効
			if (showMenu) {
				footerMenu.setVisibility(View.VISIBLE);
				// The image is reload_off when canRefresh is false, app_foot when nowMenu is true
				// and back_off otherwise.
				if (!canRefresh) {
					//ない場合
					int imageId = getResources().getIdentifier("app_foot_reload_off", "drawable", EnvConfig.packageName);
					footerMenu.setBackgroundResource(imageId);
				} else {
					if (nowMenu) {
						int imageId = getResources().getIdentifier("app_foot", "drawable", EnvConfig.packageName);
						footerMenu.setBackgroundResource(imageId);
					} else {
						int imageId = getResources().getIdentifier("app_foot_back_off", "drawable", EnvConfig.packageName);
						footerMenu.setBackgroundResource(imageId);
					}
				}
			} else {
				footerMenu.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void setJsApi(){
		// Same bridge setup as in doStart; it is used by doRestart after the view is rebuilt.
		jsApi = new WebBridge(this, mediaPlayerManager, audioPlayerManager, pushManager);
		webView.addJavascriptInterface(jsApi, "Y2HNAPP");
		this.setPushValue();
	}

	/** プッシュ通知設定 */
	public void setPushValue() {
		// 設定値がそろっている場合のみ処理を行う
		if (this.pushSettings.containsKey("pushStamina") &&
			this.pushSettings.containsKey("pushBp") &&
			this.pushSettings.containsKey("pushAp") &&
			this.pushSettings.containsKey("pushRaid") &&
			this.pushSettings.containsKey("pushPoo") &&
			this.pushSettings.containsKey("pushMsg")
		) {
			// Reached only after the six-argument overload has stored all six keys once; before
			// that, nothing is replayed.
			this.setPushValue(
				this.pushSettings.get("pushStamina").booleanValue(),
				this.pushSettings.get("pushBp").booleanValue(),
				this.pushSettings.get("pushAp").booleanValue(),
				this.pushSettings.get("pushRaid").booleanValue(),
				this.pushSettings.get("pushPoo").booleanValue(),
				this.pushSettings.get("pushMsg").booleanValue()
			);
		}
	}
	/** プッシュ通知設定 */
	public void setPushValue(boolean pushStamina, boolean pushBp, boolean pushAp, boolean pushRaid, boolean pushPoo, boolean pushMsg) {
		// Values are forwarded to the bridge when one exists and are cached either way, so that a
		// bridge created later receives them through setPushValue().
		if (jsApi != null) {
			jsApi.setPushValue(pushStamina, pushBp, pushAp, pushRaid, pushPoo, pushMsg);
		}
		// jsApiが未初期化の場合に備えて保持
		this.pushSettings.put("pushStamina", pushStamina);
		this.pushSettings.put("pushAp", pushAp);
		this.pushSettings.put("pushBp", pushBp);
		this.pushSettings.put("pushRaid", pushRaid);
		this.pushSettings.put("pushPoo", pushPoo);
		this.pushSettings.put("pushMsg", pushMsg);
	}

	public void startMaintenance() {
		Intent intent = new Intent(this, MaintenanceActivity.class);
		String message = WebViewState.getInstance().getMessage();
		if (message == null) {
			// A null message is sent as an empty string; request code 500 is the one
			// onActivityResult checks.
			message = "";
		}
		intent.putExtra("message", message);
		startActivityForResult(intent, 500);
	}

	public void startUnityActivity(HashMap<String, String> map) {
		DebugLog.debug(logTag, "startUnityActivity");
		HashMap<String, Object> hashMap = new HashMap<String, Object>(map);
		if (mediaPlayerManager != null) {
			mediaPlayerManager.stopBgm();
		}
		String url = webView.getUrl();
		if (url != null) {
			String gameUrl = ASConfigUtils.getGameURL();
			int pos = url.indexOf(gameUrl);
			if (pos >= 0) {
				pos = pos + gameUrl.length();
			} else {
				// ゲームURL外の場合はそのまま渡す
				pos = 0;
			}

			url = url.substring(pos);
			hashMap.put("backUrl", url);
		}

		hashMap.put("history", WebViewHistory.toJson());

		Intent resultIntent = new Intent();

		String results = JSON.encode(hashMap);
		resultIntent.putExtra("results", results);

		// State 2 is set before saveToIntent so the saved session carries it back to the caller
		// with RESULT_OK.
		userSession.setActivityState(2);
		userSession.saveToIntent(resultIntent);

		setResult(RESULT_OK, resultIntent);
		finish();
	}
}
