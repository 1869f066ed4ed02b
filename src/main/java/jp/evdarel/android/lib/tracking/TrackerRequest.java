/*
 * Builds and sends one tracking request. The constructor copies identifiers from a SessionInfo and
 * addParam collects extra key/value pairs. send assembles the URL and hands it to a RequestTask,
 * but only when the session reports itself valid. The URL is the session's base URL plus a fixed
 * path carrying the app, user and unique IDs, an optional transaction ID, and the extra pairs
 * minus any reserved keys.
 */
package jp.evdarel.android.lib.tracking;

import android.content.Context;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Set;

import jp.tracking.sdk.core.ReservedParams;
import jp.tracking.sdk.core.RequestTask;
import jp.tracking.sdk.core.SessionInfo;
import jp.tracking.sdk.core.StringUtils;

/**
 * 送信クエリの組み立てと送信を行う.
 * 
 */
public final class TrackerRequest {
	
    /** ユニークID */
    private String uniqueId = "";
    /** アプリID */
    private String appId = "";
    /** サーバーの base url */
    private String baseUrl = "";
    /** ユーザーID */
    private String userId = "";
    /** トランザクションID */
    private String transactionId = "";
    /** 送信パラメータの入れ物 */
    private HashMap params = new HashMap();
    @SuppressWarnings("unused")
    private Context context = null;
    /** セッション情報 */
    private SessionInfo sessionInfo = null;
	
    /**
     * 指定されたセッション情報からのパラメータ設定を行う.
     * @param session セッション情報
     */
    public TrackerRequest(SessionInfo session) {
        // The session must be non-null; every field is copied from it here, and send asks it again
        // for validity.
        sessionInfo = session;
        this.appId = sessionInfo.getAppId();
        this.uniqueId = sessionInfo.getUniqueId();
        this.userId = sessionInfo.getUserId();
        this.baseUrl = sessionInfo.getBaseUrl();
        this.context = sessionInfo.getContext();
        this.transactionId = sessionInfo.getTransactionId();
    }
	
    /**
     * 予約パラーメータかの判定を行う.
     * @param key 送信パラーメータのキー文字列
     * @return 判定結果（true:予約パラメータ、false:その他
     */
    private static boolean isReservedKey(String key) {
        boolean pred = false;

        // Linear scan over the reserved keys that stops at the first match.
        for (int i = 0; i < ReservedParams.RESERVED_KEYS.length; i++) {
            if (key.equals(ReservedParams.RESERVED_KEYS[i])) {
                pred = true;
                break;
            }
        }

        return pred;
    }
	
    /**
     * 送信URL文字列の組み立てを行う.
     * @return 送信URL文字列
     */
    private String buildUrl() {
        // The transaction ID and the extra pairs are appended after this fixed query.
        String targetUrl = StringUtils.format("/p/cv?_app={0}&_xuid={1}&_xuniq={2}", new String[] {appId, userId, uniqueId});

        if (!StringUtils.isEmpty(transactionId)) {
            targetUrl += "&_xtid=" + transactionId;
        }

        String query = buildQuery();

        if (!StringUtils.isEmpty(query)) {
            targetUrl += "&" + query;
        }

        // With transaction ID "t9" and one extra pair k=v, the result is baseUrl +
        // "/p/cv?_app=..&_xuid=..&_xuniq=..&_xtid=t9&k=v".
        return baseUrl + targetUrl;
    }
	
    /**
     * 送信クエリの組み立てを行う.
     * @return 送信クエリ文字列
     */
    private String buildQuery() {
        StringBuffer sb = new StringBuffer(); 

        if (this.params.size() != 0) {
            // f records that a pair has already been written, so "&" goes only between pairs and
            // never before the first. The pairs come in HashMap iteration order, which is not
            // fixed.
            boolean f = false;
            for (String key : (Set<String>) params.keySet()) {

                if (isReservedKey(key)) {
                    continue;
                }

                String value = (String) this.params.get(key);

                // The single-argument encode uses the platform default charset and turns spaces
                // into "+"; keys are left unencoded.
                value = URLEncoder.encode(value);

                String param = key + "=" + value;

                if (f) {
                    sb.append("&");
                }

                sb.append(param);
                f = true;
            }
        }

        String str = sb.toString();
        return str;
    }
	
    /**
     * 送信パラメータの設定を行う.
     * @param key 送信パラーメータのキー文字列
     * @param value 送信パラメータのバリュー値
     */
    public final void addParam(String key, String value) {

        // Empty keys are dropped, and a repeated key replaces the earlier value.
        if (StringUtils.isEmpty(key)) {
            return;
        }
        this.params.put(key, value);
    }
	
    /**
     * 問い合わせ処理を実行する.
     */
    public final void send() {
        // When the session is not valid, nothing is sent and no error is raised.
        if (sessionInfo.isValid()) {
            String targetUrl = buildUrl();
            RequestTask task = new RequestTask(sessionInfo);
            task.execute(new String[] {targetUrl});
        }
    }


}
