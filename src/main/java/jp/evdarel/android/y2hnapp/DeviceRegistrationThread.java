/*
 * Posts device and app details to the API host on a background thread, then may post a callback to
 * the caller's Handler. run() picks the registration or update endpoint from MyPageState, builds a
 * form-encoded body and reads a JSON reply on HTTP 200. A non-zero status in that reply is handed
 * to MyPageState.changeState; status 0 changes state only when it is not already normal. The
 * callback is posted only after a non-zero status, a non-200 code or a caught exception; every
 * other 200 outcome returns early without it.
 */
package jp.evdarel.android.y2hnapp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import jp.evdarel.android.lib.config.HostConfig;
import jp.evdarel.android.lib.manager.MyPageState;
import jp.evdarel.android.lib.util.DeviceModel;
import jp.evdarel.android.lib.util.JsonUtils;
import jp.evdarel.project.util.lib.DebugLog;
import jp.evdarel.project.util.lib.InstallationId;
import jp.evdarel.project.util.lib.Timestamp;

import org.apache.commons.io.IOUtils;

/**
 * デバイス情報を登録するスレッド
 */
public class DeviceRegistrationThread extends Thread {
    /**
     * The callback is posted to this Handler instead of running here, so it executes on the
     * Handler's looper thread.
     */
    private Handler handler;
    private Runnable callback;
    private Context context;

    /**
     * コンストラクタ
     * @param handler ハンドラ
     * @param callback ハンドラーへ投げられるコールバック
     * @param context 現在のコンテキスト
     */
    public DeviceRegistrationThread(Handler handler, Runnable callback, Context context) {
        this.handler = handler;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void run() {
        MyPageState pageState = MyPageState.getInstance();

        String requestUrl;
        // A first entry goes to regist_device; any later run goes to set_device with the same
        // body.
        if (pageState.isFirstEntry(this.context)) {
            requestUrl = HostConfig.getApiHostUrl() + "/device/regist_device";
        } else {
            requestUrl = HostConfig.getApiHostUrl() + "/device/set_device";
        }

        try {
            URL url = new URL(requestUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            // Output must be enabled before getOutputStream below, or no request body can be
            // written.
            connection.setDoOutput(true);

            // ヘッダーを設定
            connection.setRequestProperty("X-KLAB-DEVICE", DeviceModel.getModel());
            connection.setRequestProperty("X-MI-AUTH-SECRET", "YOUR_AUTH_SECRET");

            // Keys are the form field names sent to the server.
            final Map<String, String> POST_VALUES = new HashMap<>();
            POST_VALUES.put("uuid", InstallationId.getInstallationId(this.context));
            POST_VALUES.put("timestamp", Timestamp.getTimestamp());

            // アプリケーションのバージョン番号を取得する
            PackageManager packageManager = this.context.getPackageManager();
            String versionName;
            try {
                // If the package lookup fails, appVersion is still sent, with an empty value.
                PackageInfo packageInfo = packageManager.getPackageInfo(this.context.getPackageName(), PackageManager.GET_ACTIVITIES);
                versionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                versionName = "";
            }
            POST_VALUES.put("appVersion", versionName);
            POST_VALUES.put("deviceName", Build.DEVICE);
            POST_VALUES.put("deviceModel", Build.MODEL);
            POST_VALUES.put("deviceVersion", Build.VERSION.RELEASE);
            POST_VALUES.put("deviceOs", "2");

            // Pairs are joined as key=value, the value URL-encoded, with & between and none trailing;
            // their order follows HashMap iteration and is not fixed.
            String query = "";
            Set<Map.Entry<String, String>> postValues = POST_VALUES.entrySet();
            Iterator<Map.Entry<String, String>> iterator = postValues.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                // Keys are written unencoded, so they must stay URL-safe. The encode call can
                // throw UnsupportedEncodingException, an IOException caught below.
                query += entry.getKey() + "=" + URLEncoder.encode(entry.getValue(), "UTF-8");
                if (iterator.hasNext()) {
                    query += "&";
                }
            }
            OutputStream os = connection.getOutputStream();

            // Because the values are percent-encoded, the body is plain ASCII whatever charset
            // PrintStream uses. Closing it also closes the connection's output stream, which ends
            // the body before the response code is read.
            PrintStream ps = new PrintStream(os);
            ps.append(query);
            ps.flush();
            ps.close();

            switch (connection.getResponseCode()) {
                case HttpURLConnection.HTTP_OK:
                    InputStream is = connection.getInputStream();
                    // Reads the whole response body as one UTF-8 string before parsing.
                    String json = IOUtils.toString(is, "UTF-8");
                    is.close();
                    if (json != null) {
                        JSONObject jsonObject = new JSONObject(json);
                        // A reply without a status key ends run() without posting the callback.
                        if (JsonUtils.hasJsonValue(jsonObject, "status")) {
                            int status = JsonUtils.getIntOrZero(jsonObject, "status");
                            // For example, status 0 while the page state is already normal changes
                            // nothing and returns at once.
                            if (status == 0) {
                                if (!pageState.isStatusNormal()) {
                                    pageState.changeState(jsonObject);
                                }
                                return;
                            } else {
                                // After a non-zero status, execution falls through into the 400
                                // case below, so all three log lines are written and the callback
                                // is then posted.
                                pageState.changeState(jsonObject);
                            }
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                    // ステータス異常の場合は以降のエラーログも出力する
                case HttpURLConnection.HTTP_BAD_REQUEST:
                    DebugLog.debug("APIRequest", "400 Bad Request");
                case HttpURLConnection.HTTP_NOT_FOUND:
                    DebugLog.debug("APIRequest", "404 Not Found");
                default:
                    DebugLog.debug("APIRequest", "error");
                    break;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after the switch's break or one of the caught exceptions.
        this.handler.post(this.callback);
    }
}
