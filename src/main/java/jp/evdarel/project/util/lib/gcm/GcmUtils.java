/*
 * Handles GCM registration and app launches that come from a notification. onCreate and
 * onCreatePush read a stored registration id or request one, then pass it to register or
 * registerPush, which send it by constructing GcmDeviceRegistrar or GcmDeviceStatusRequest. On
 * launch, onStart calls popRequestUrl, which consumes the handler extra, clears notifications and
 * stored notices, and resolves a page on the game host. onStart then loads that page at once or
 * after device registration.
 */
package jp.evdarel.project.util.lib.gcm;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.webkit.WebView;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import jp.evdarel.android.lib.config.HostConfig;
import jp.evdarel.android.lib.util.webkit.ASWebView;
import jp.evdarel.android.lib.manager.ContentLoader;
import jp.evdarel.android.lib.api.gcm.GcmDeviceRegistrar;
import jp.evdarel.android.lib.api.gcm.GcmDeviceStatusRequest;
import jp.evdarel.android.y2hnapp.DeviceRegistrationThread;
import jp.evdarel.android.y2hnapp.MainActivity;
import jp.evdarel.android.y2hnapp.R;
import jp.evdarel.project.util.lib.DebugLog;

import org.apache.commons.lang3.StringUtils;

import java.io.IOException;

/**
 * GCM Utilities
 */
public final class GcmUtils {
    private static final String TAG = GcmUtils.class.getSimpleName();

    /**
     * These are payload keys of the incoming push. GcmIntentService uses them to choose both the
     * handler and the notification text.
     */
    public static final String GCM_FRIEND = "invite_friend";
    public static final String GCM_ANNOUNCE = "announce";
    public static final String GCM_WEB = "web";

    public static final String GCM_STATUS_ACTIVE = "active";
    public static final String GCM_STATUS_DEACTIVATE = "deactivate";

    /**
     * isGcmIntent treats a non-empty value under this key as a notification launch, and
     * popRequestUrl removes the key after one use.
     */
    public static final String EXTRA_HANDLER = "gcm_handler";
    /**
     * This key matches the literal "redirect_page" that onHandleIntent reads, so the value passes
     * from push to activity under one name.
     */
    public static final String EXTRA_REDIRECT_PAGE = "redirect_page";

    private static final String SENDER_ID_SANDBOX = "YOUR_SENDER_ID";
    private static final String SENDER_ID_PROD    = "YOUR_SENDER_ID";

    /**
     * GCM Handler
     */
    public enum GcmHandler {
        // Not proper intent is given.
        DEFAULT,

        // Notice related to get-in-touch to friend
        FRIEND,

        // Announce notice
        ANNOUNCE,

        // Web notice
        WEB,

        ERROR;
    }

    public static String getSenderId() {
        String senderId;
        if (HostConfig.isProd()) {
            senderId = SENDER_ID_PROD;
        } else {
            senderId = SENDER_ID_SANDBOX;
        }
        return senderId;
    }

    public static boolean isGcmIntent(final Intent intent) {
        // getExtras is checked first because it returns null for an intent with no extras. An
        // empty handler string also counts as not GCM.
        return intent.getExtras() != null &&
                StringUtils.isNotEmpty(intent.getExtras().getString(EXTRA_HANDLER));
    }

    // アプリの起動＆GCM登録
    public static void onCreate(Activity activity) {
        DebugLog.debug(TAG, "onCreate");
        // GCMRegistrar throws from these checks when the device or the manifest cannot use GCM,
        // which stops the method before any id is read.
        GCMRegistrar.checkDevice(activity);
        GCMRegistrar.checkManifest(activity);
        String regId = GCMRegistrar.getRegistrationId(activity);
        // An empty id leads to GCMRegistrar.register with the sender id. A stored id is sent to the
        // server again only when GCMRegistrar.isRegisteredOnServer is false.
        if (regId.equals("")) {
            DebugLog.debug("MainActivity", "GCM regist");
            // GCMRegistrar.register returns before an id exists, and the id arrives later through
            // the GCM intent service. Because of that, nothing is sent to the server here.
            GCMRegistrar.register(activity, getSenderId());
        } else {
            if (GCMRegistrar.isRegisteredOnServer(activity)) {
                DebugLog.debug("MainActivity", "GCM already registered");
            } else {
                DebugLog.debug("MainActivity", "GCM register again");
                // register sends the stored id and saves it in GcmPreference. The on-server flag
                // itself changes only through storeRegistrationId.
                register(activity, regId);
            }
        }
    }

    // プッシュ通知の状態を登録＆GCM登録
    public static void onCreatePush(Activity activity, boolean isActive, String regIdFromCookie) {
        DebugLog.debug(TAG, "onCreatePush");
        GCMRegistrar.checkDevice(activity);
        GCMRegistrar.checkManifest(activity);
        String regId = GCMRegistrar.getRegistrationId(activity);
        // Unlike onCreate, a stored id does not skip the server call. registerPush runs every
        // time, with either the stored id or a newly requested one.
        if (regId.equals("")) {
            String senderId = getSenderId();
            // Registration through GCMRegistrar.register finishes later, so the id is asked for
            // here and waited on; the status is then sent with it.
            try {
                // This call waits for GCM to answer. If it throws, the error is logged, regId
                // stays the empty string from getRegistrationId, and registerPush still runs with
                // that empty id.
                regId = GoogleCloudMessaging.getInstance(activity).register(senderId);
            } catch (IOException e) {
                DebugLog.errorWithThrowable(TAG, "register", e);
            }
        }
        DebugLog.debug("MainActivity", "GCM push register again");
        registerPush(activity, regId, isActive, regIdFromCookie);
    }

    /**
     * The page a notification launch asks for, given once: the handler extra is removed, so the
     * same intent gives null next time. A launch from no notification gives null.
     */
    public static String popRequestUrl(final Activity activity, final Intent intent) {
        DebugLog.debug(TAG, "popRequestUrl");
        String gcmPage = null;
        if (GcmUtils.isGcmIntent(intent)) {
            // The page is read before the extra is removed. Once EXTRA_HANDLER is gone isGcmIntent
            // is false, so a second call with the same intent returns null and clears nothing.
            gcmPage = intent.getExtras().getString(EXTRA_REDIRECT_PAGE);
            NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            // Opening one notification dismisses all of them and empties the notice list, so
            // getCountOfNotice then returns 0.
            notificationManager.cancelAll();
            GcmPreference.clearNotice(activity);
            intent.removeExtra(GcmUtils.EXTRA_HANDLER);

            // Pages are kept on the game host. null or "/" become the host URL plus "/". A path
            // such as "/news" has no scheme, fails isGameHostUrl and also becomes the host root.
            // Only an absolute http or https URL on the game host passes unchanged.
            if (null == gcmPage || gcmPage.equals("/")) {
                gcmPage = HostConfig.getGameHostUrl() + (null == gcmPage ? "/" : gcmPage);
            } else if (!isGameHostUrl(gcmPage)) {
                DebugLog.warn(TAG, "redirect page is not on the game host: " + gcmPage);
                gcmPage = HostConfig.getGameHostUrl() + "/";
            }
        }
        return gcmPage;
    }

    public static void onStart(final MainActivity activity, final Intent intent) {
        DebugLog.debug(TAG, "onStart");
        String gcmPage = popRequestUrl(activity, intent);
        if (gcmPage != null) {
            final String processUrl = gcmPage;

            // Without an open id, the page waits for DeviceRegistrationThread and a loading
            // dialog. With an open id, it loads at once into webView1.
            final String openId = MainActivity.getOpenSocialPeopleId();
            if (null == openId || openId.isEmpty()) {

                // ローディングダイアログを作成
                final ASWebView webView = activity.getWebView();
                activity.initFooter();
                activity.initRefresh();
                // The dialog cannot be cancelled, so it stays on screen until nextAction dismisses
                // it.
                final ProgressDialog dialog = new ProgressDialog(activity);
                dialog.setMessage("Now Loading");
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.setIndeterminate(false);
                dialog.setCancelable(false);
                dialog.show();
                // ロード完了後に実行する処理
                Runnable nextAction = new Runnable() {
                    // The JavaScript interface is set again before loadContent, so the requested
                    // page starts with it in place.
                    @Override
                    public void run() {
                        // ローディングダイアログ終了
                        dialog.dismiss();
                        // WebViewにフォーカス
                        webView.requestFocus();
                        // JavaScriptインターフェース再セット
                        MainActivity.sharedMainActivity().setJsApi();
                        // 指定ページを読み込み
                        ContentLoader.loadContent(webView, processUrl);
                    }
                };
                // ロード完了後に行う処理を非同期で実行するスレッド
                DeviceRegistrationThread loader = new DeviceRegistrationThread(new Handler(), nextAction, activity);

                // デバイス登録後に画面表示を変更する処理実行スレッドを立ち上げる
                loader.start();
            } else {
                ContentLoader.loadContent((WebView) activity.findViewById(R.id.webView1), gcmPage);
            }
        }
    }

    private static boolean isGameHostUrl(String url) {
        // Only the scheme and host are compared: case is ignored and the port and path are not
        // checked. A URL with no scheme or no host gives false, and so does a game host URL with
        // no host.
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(HostConfig.getGameHostUrl());
        String scheme = target.getScheme();
        String host = target.getHost();
        return scheme != null && host != null && base.getHost() != null
                && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && host.equalsIgnoreCase(base.getHost());
    }

    public static void register(Context context, String regId) {
        DebugLog.info(TAG, "registering device (regId = " + regId + ")");
        // The GcmDeviceRegistrar object is not kept, so its work starts from the constructor. The
        // id is then saved in GcmPreference.
        new GcmDeviceRegistrar(context, regId);
        GcmPreference.setRegistrationId(context, regId);
    }

    public static void registerPush(Context context, String regId, boolean active, String regIdFromCookie) {
        DebugLog.info(TAG, "registering push device (regId = " + regId + " / type = " + regIdFromCookie);
        // As in register, only the constructor is used, and the id is not saved locally here.
        new GcmDeviceStatusRequest(context, regId, active, regIdFromCookie);
    }

    /** サーバに登録IDを送ったかを記録する */
    public static void storeRegistrationId(Context context, boolean onServer) {
        // onCreate reads this flag through isRegisteredOnServer to decide whether a stored id must
        // be sent again.
        GCMRegistrar.setRegisteredOnServer(context, onServer);
    }

    public static void unregister(final Context context, final String regId) {
        DebugLog.info(TAG, "unregistering device (regId = " + regId + ")");
    }
}
