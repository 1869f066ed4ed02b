/*
 * Turns incoming push messages into status-bar notifications. onHandleIntent runs on the
 * IntentService worker thread and checks the message type reported by GoogleCloudMessaging. For
 * ordinary messages it stores the redirect page and a handler chosen from the extras in two
 * fields, then calls sendNotification, which reads and clears them. Send-error and deleted
 * messages are posted as text built from the extras without setting those fields. Each
 * notification opens UnityY2hnappActivity with the handler name and redirect page as extras, and
 * the wake lock from the broadcast receiver is released at the end for every message type.
 */
package jp.evdarel.project.util.lib.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import jp.evdarel.android.lib.config.ASConfigUtils;
import jp.evdarel.android.lib.config.EnvConfig;
import jp.evdarel.android.y2hnapp.UnityY2hnappActivity;
import jp.evdarel.project.util.lib.gcm.GcmUtils.GcmHandler;

import org.apache.commons.lang3.StringUtils;

/**
 * プッシュ通知のハンドラ
 */
public class GcmIntentService extends IntentService {
    private static final String TAG = "GcmIntentService";
    private GcmHandler handler;
    private String redirectPage;

    public GcmIntentService() {
        super("GcmIntentService");
    }

    private GcmHandler getHandler(Intent intent) {
        // The checks run in a fixed order, invite_friend then announce then web, and DEFAULT stays
        // when none of those extras is present.
        GcmHandler handler = GcmHandler.DEFAULT;

        if(intent.hasExtra("invite_friend")) {
            handler = GcmHandler.FRIEND;
        }else if(intent.hasExtra("announce")){
            handler = GcmHandler.ANNOUNCE;
        }else if(intent.hasExtra("web")) {
            handler = GcmHandler.WEB;
        }

        return handler;
    }

    private String getIntentMessage(Intent intent){
        String msg ;

        // The text is looked up in the opposite order from getHandler, so an intent with both web
        // and invite_friend gets the FRIEND handler but the web text; with none of the keys the
        // text is empty.
        if(intent.hasExtra("web")) {
            msg = intent.getStringExtra("web");
        } else if(intent.hasExtra("announce")){
            msg = intent.getStringExtra("announce");
        }else if(intent.hasExtra("invite_friend")) {
            msg = intent.getStringExtra("invite_friend");
        }else {
            msg = "";
        }
        return msg;
    }

    private void sendNotification(String msg) {
        final NotificationManager notificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(this, UnityY2hnappActivity.class);
        if (handler != null) {
            notificationIntent.putExtra("gcm_handler", handler.name());
            // Both values are cleared once copied, so a later send-error or deleted notification
            // from the same service instance does not carry them.
            handler = null;
        }
        if (StringUtils.isNotEmpty(redirectPage)) {
            notificationIntent.putExtra("redirect_page", redirectPage);
            redirectPage = "";
        }

        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT means each new notification replaces the extras
        // of the pending intent still held by an earlier one.
        final PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // 開発環境ではパッケージ名を切り替える
        if (EnvConfig.IS_DEV) {
            // This runs before the getIdentifier lookups below, which resolve app_name and the
            // icons in EnvConfig.packageName.
            ASConfigUtils.setPackageName("jp.evdarel.android.y2hnapp.dev");
        }

        int app_name_id = getResources().getIdentifier("app_name", "string", EnvConfig.packageName);
        final String appName = getString(app_name_id);
        final NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this)
                        .setContentTitle(appName)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                        .setContentText(msg)
                        .setAutoCancel(true);

        int icon = getResources().getIdentifier("ic_launcher", "drawable", EnvConfig.packageName);

        // API 20以上では通知用アイコンとラージアイコンを使い分ける
        if (Build.VERSION.SDK_INT > 19) {
            // On API 20 and above the small icon is ic_stat_notify and the launcher icon becomes
            // the large bitmap; older versions use the launcher icon as the small icon.
            int notifIconId = getResources().getIdentifier("ic_stat_notify", "drawable", EnvConfig.packageName);
            Bitmap bm = BitmapFactory.decodeResource(getResources(), icon);
            builder.setSmallIcon(notifIconId); // required
            builder.setLargeIcon(bm);
        } else {
            builder.setSmallIcon(icon);
        }
        builder.setContentIntent(contentIntent);

        // Because the app_name resource id serves as the notification id, each new notification
        // replaces the previous one instead of stacking.
        notificationManager.notify(app_name_id, builder.build());
    }

    /**
     * プッシュ通知時のペイロード処理の為のhandlerを設定する
     * @param intent
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        final Bundle extras = intent.getExtras();
        final GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        final String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) { // has effect of unparcelling Bundle
            /*
             * Filter messages based on message type. Just ignore any message
             * types you're not interested in, or that you don't recognize.
             */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
                    .equals(messageType)) {
                sendNotification("Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
                    .equals(messageType)) {
                sendNotification("Deleted messages on server: "
                        + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
                    .equals(messageType)) {
                // プッシュ通知メッセージの共通処理
                redirectPage = intent.getStringExtra("redirect_page");
                handler = getHandler(intent);
                sendNotification(getIntentMessage(intent));
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GCMCustomBroadcastReceiver.completeWakefulIntent(intent);
    }
}
