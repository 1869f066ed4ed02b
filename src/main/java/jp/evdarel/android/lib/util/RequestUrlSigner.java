/*
 * Adds authentication parameters to request URLs and signs them. attachPersonIdAndTimestamp makes
 * sure a URL carries opensocial_owner_id and timestamp query parameters, inserting the person ID
 * from MainActivity and the current time in seconds where they are missing. createRequestHash
 * rebuilds the URL with only those two parameters, appends the secret salt from MainActivity to
 * that query and hashes the resulting string with HashUtils. All methods are static and
 * synchronized on the class, so calls run one at a time.
 */
package jp.evdarel.android.lib.util;

import android.net.Uri;

import java.io.UnsupportedEncodingException;

import jp.evdarel.android.y2hnapp.MainActivity;
import jp.evdarel.project.util.lib.DebugLog;
import jp.evdarel.project.util.lib.HashUtils;
import jp.evdarel.project.util.lib.TimeUtils;
import jp.evdarel.project.util.lib.UrlUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * リクエストURL署名クラス。
 */
public class RequestUrlSigner {
	private static final String logTag = RequestUrlSigner.class.getSimpleName();

    /**
     * 指定したURIにopensocial_owner_idを追加した新しいURIを返す。
     *
     * @param uri 変換対象のURL
     * @return 新しく生成したURI
     */
    private static synchronized Uri addOwnerIdToUri(Uri uri) {
        Uri resultUri = null;

        // A null URI yields null. Otherwise the query changes only when the owner ID parameter is
        // absent, and an existing value is left as it is.
        if(uri == null) {
            resultUri = null;
        }
        else {
            Uri.Builder b = uri.buildUpon();

            String paramName = "opensocial_owner_id";
            String encodedQuery = null;

            if (uri.getQueryParameter(paramName) == null) {
            	// クエリ文字列に付加されていなければ、OpenSocialのPersonIdを付加

            	String personId = MainActivity.getOpenSocialPeopleId();

            	// Working on the encoded query and setting it back with encodedQuery keeps the
            	// builder from encoding the query a second time.
            	encodedQuery = UrlUtils.putQueryParameter(uri.getEncodedQuery(), paramName, personId);
            	DebugLog.debug(logTag, "getUriWithPersonId:" + encodedQuery);
                b.encodedQuery(encodedQuery);
            }

            resultUri = b.build();
        }

        return resultUri;
    }

    /**
     * 指定したURIにタイムスタンプを追加した新しいURIへ変換する。
     *
     * @param uri 変換対象のURL
     * @param isForceUpdate クエリのタイムスタンプが存在しない場合だけでなく、
     *                      毎回タイムスタンプで上書きするかどうか
     * @return 新しく生成したURI
     */
    private static synchronized Uri addTimestampToUri(Uri uri, boolean isForceUpdate) {
        Uri resultUri = null;

        if(uri == null) {
            resultUri = null;
        }
        else {
            Uri.Builder b = uri.buildUpon();

            String paramName = "timestamp";
            String encodedQuery = null;
            String encodedQueryReplacer = null;

            // An empty value counts as missing, so both "timestamp=" and no timestamp at all take
            // the add path below.
            boolean isNotExistTimestamp = StringUtils.isEmpty(uri.getQueryParameter(paramName));

            // Without force, an existing non-empty timestamp is kept and the URI is rebuilt
            // unchanged.
            if (isNotExistTimestamp || isForceUpdate) {
            	// クエリ文字列に時刻を付加
            	String timestamp = TimeUtils.currentTimeSeconds();
            	encodedQuery = uri.getEncodedQuery();
                if (isNotExistTimestamp) {
                	// 新規追加
                	encodedQuery = UrlUtils.putQueryParameter(encodedQuery, paramName, timestamp);
                    DebugLog.debug(logTag,"add:" + timestamp);
                } else {
                	// 更新
                	encodedQueryReplacer = paramName + "=" + timestamp;
                    // Only digit values are matched, e.g. "a=1&timestamp=100" becomes
                    // "a=1&timestamp=<now>"; a non-numeric value stays as it is.
                    encodedQuery = encodedQuery.replaceAll(paramName + "=\\d+", encodedQueryReplacer);
                    DebugLog.debug(logTag,"update:" + timestamp);
                    DebugLog.debug(logTag,"reg:" + paramName + "=\\d+");
                    DebugLog.debug(logTag,"rep:" + encodedQueryReplacer);
                }
            	DebugLog.debug(logTag, "getUriWithTimestamp:" + encodedQuery);
            	b.encodedQuery(encodedQuery);
            	
            }

            resultUri = b.build();

        }

        return resultUri;
    }

    /**
     * secretSaltを用いたハッシュ文字列を生成する。
     *
     * @param urlString 対象のURL文字列
     * @return 生成したハッシュ文字列。URL文字列が空なら引数をそのまま返す
     */
    public static synchronized String createRequestHash(String urlString) {
    	DebugLog.debug(logTag, "createExampleRequestHash");

        // A null or empty URL is returned unchanged. A missing salt or an encoding failure gives
        // null instead of a hash.
        String result = urlString;

        if(!StringUtils.isEmpty(urlString)) {
            String secretSalt = null;
            String encodedSecretSalt = null;

            try {
                secretSalt = MainActivity.getSecretSalt();
                DebugLog.debug(logTag, "secretSalt: " + (secretSalt != null ? "****" : "null"));

                if(secretSalt != null) {
                    encodedSecretSalt = new String(secretSalt.getBytes(), "UTF-8");
                }
                else {
                	return null;
                }
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }

            Uri uri = Uri.parse(urlString);

            // Only the owner ID and the timestamp enter the hash, always in that order, with
            // values taken from the URL or filled in by extractPersonIdAndTimestamp.
            String authParam = extractPersonIdAndTimestamp(urlString);

            DebugLog.debug("createExampleRequestHash","authParam: " + authParam);


            // authParamにsecretSaltを連結する
            String queryString = String.format("%s%s", authParam, encodedSecretSalt);

            // 計算したAuth文字列をuriにセット
            Uri.Builder b = uri.buildUpon().encodedQuery(queryString);
            uri = b.build();

            // The whole rebuilt URI string, including scheme, host and path, is passed to
            // HashUtils.
            result = HashUtils.createHash(uri.toString());
        }

        return result;

    }

    /**
     * URI文字列にPersonIdとTimestampを付加する。
     *
     * @param urlString 変換対象のURL文字列
     * @param isForceUpdateTimeStamp クエリのタイムスタンプが存在しない場合だけでなく、
     *                               毎回タイムスタンプで上書きするかどうか
     * @return 生成した文字列
     */
    public static synchronized String attachPersonIdAndTimestamp(String urlString, boolean isForceUpdateTimeStamp) {
    	DebugLog.debug(logTag, "attachOpenSocialPersonIdAndTimestamp");

        String result = null;

        // The owner ID is added before the timestamp. A null or empty URL is returned as given.
        if(!StringUtils.isEmpty(urlString)) {
        	Uri targetUri = Uri.parse(urlString);
        	result = addTimestampToUri(addOwnerIdToUri(targetUri), isForceUpdateTimeStamp).toString();
        }
        else{
            result = urlString;
        }

        return result;
    }

    /**
     * URI文字列からPersonIdとTimestampを返す。
     *
     * @param urlString 対象のURL文字列
     * @return 生成した文字列。URL文字列が空なら引数をそのまま返す
     */
    private static synchronized String extractPersonIdAndTimestamp(String urlString) {
    	DebugLog.debug(logTag, "extractOpenSocialPersonIdAndTimestamp");

        String result = urlString;

        if(!StringUtils.isEmpty(urlString)) {
        	Uri targetUri = Uri.parse(urlString);
            String opOwnerId = targetUri.getQueryParameter("opensocial_owner_id");
            // A missing owner ID falls back to the app's current person ID and a missing timestamp
            // to the current time in seconds. The hash of a URL without a timestamp therefore
            // depends on when it is computed.
            if (opOwnerId == null) {
                opOwnerId = MainActivity.getOpenSocialPeopleId();
            }
            
            String timeStamp = targetUri.getQueryParameter("timestamp");
            if (timeStamp == null) {
            	timeStamp = TimeUtils.currentTimeSeconds();
            }
            // The pairs are written with their decoded values and no further encoding.
            String personIdTimestampFormat = "%s=%s&%s=%s";
            result = String.format(personIdTimestampFormat
            						, "opensocial_owner_id", opOwnerId
            						, "timestamp", timeStamp);
        }

        return result;
    }

}
