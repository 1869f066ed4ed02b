/*
 * URL string helpers: encodeUrl rebuilds a URL with its query percent-encoded, parseQueryParams
 * decodes the query pairs, and putQueryParameter appends a raw key=value pair to a query string.
 */
package jp.evdarel.project.util.lib;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class UrlUtils {
    private static final String TAG = UrlUtils.class.getSimpleName();
	
	public static String encodeUrl(String uriString){
        String encodedUrl;
	    DebugLog.debug(TAG, "encodeUrl");

		// Null or empty input is returned unchanged.
		if(!StringUtils.isEmpty(uriString)){
			// Extra question marks become ampersands before parsing, so the whole tail is read as
			// one query.
			uriString = replaceExtraQuestionMarks(uriString);
			final Uri uri = Uri.parse(uriString);
            final String query = uri.getEncodedQuery();
            if(query == null) {
                // The rebuilt URL uses only scheme, host and encoded path, so any port, user info
                // or fragment in the input is not carried over.
                encodedUrl = String.format("%s://%s%s", uri.getScheme(), uri.getHost(), uri.getEncodedPath());
            } else {
                try {
                    // Characters a URI cannot hold are encoded; the separators "=" and "&" and
                    // existing escapes stay, so "a=1 2&b=%41" becomes "a=1+2&b=%41".
                    final String encodedQuery = URLEncoder.encode(query, "UTF-8")
                            .replace("%3D", "=").replace("%26", "&").replace("%25", "%");
                    encodedUrl = String.format("%s://%s%s?%s", uri.getScheme(), uri.getHost(), uri.getEncodedPath(), encodedQuery);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // The fallback returns the input after the question-mark replacement, not as
                    // it was passed in.
                    encodedUrl = uriString;
                }
            }
		}
		else{
            encodedUrl = uriString;
        }

		return encodedUrl;
	}

    /**
     * The query parameters of a URL, decoded, in their order.
     */
    public static List<NameValuePair> parseQueryParams(String url) {
        return URLEncodedUtils.parse(Uri.parse(url).getEncodedQuery(), Charset.forName("UTF-8"));
    }

    public static String putQueryParameter(String query, final String key, final String value) {
        DebugLog.debug(TAG, "putQueryParameter");
        if(query == null){
            query = "";
        }
        // クエリパラメータ追加時に先頭の場合は & を付けない
        query = query.isEmpty() ? query : query + "&";
        query = query + key + "=" + value;

        return query;
    }

    // queryパラメータに ? を含めた時用.最初の一つ以外は & に変換する.
    private static String replaceExtraQuestionMarks(final String uriString) {
        final StringBuilder sb = new StringBuilder();
        sb.append(uriString);
        int idx = sb.indexOf("?");
        if (-1 < idx) {
            // The search restarts just past the first question mark. Example: a?x=1?y=2?z becomes
            // a?x=1&y=2&z; a string with at most one question mark is returned unchanged.
            idx = sb.indexOf("?", ++idx);
            if(-1 < idx) {
                return sb.substring(0, idx) + sb.substring(idx).replace("?", "&");
            }
        }
        return uriString;
    }
}
