/*
 * Adds the opensocial owner id and a timestamp to URL queries and builds a request hash from them.
 * attachOpensocialIdAndTimestamp rewrites a whole URL and keeps its other parameters.
 * extractOpensocialIdAndTimestamp returns only the id and timestamp as a query.
 * createKlabRequestHash appends the salt from SaltManager to that query, builds an http URL from
 * the authority and path, and hashes it with HashUtils.sha1. All three are static synchronized, so
 * they share the class lock.
 */
package jp.evdarel.android.lib.util;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import jp.evdarel.android.y2hnapp.MainActivity;

import jp.evdarel.project.util.lib.DebugLog;
import jp.evdarel.project.util.lib.HashUtils;
import jp.evdarel.project.util.lib.Timestamp;
import jp.evdarel.project.util.lib.UrlUtils;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

import org.apache.commons.lang3.StringUtils;

/**
 * OpensocialのURLにパラメーターを追加するユーティリティー
 */
public class OpensocialUrlSigner {
	private static final String tag = OpensocialUrlSigner.class.getSimpleName();
	
	//opensocialIDとタイムスタンプをURLにつける
	public synchronized static String attachOpensocialIdAndTimestamp(String url,boolean forceUpdateTimestamp) {
		// The owner id value is always replaced with MainActivity's id. The timestamp is kept
		// unless it is empty or forceUpdateTimestamp is set, and keys missing from the query are
		// appended at the end.
		DebugLog.debug(tag, "attachOpensocialPersionIdAndTimeStampToUrl");
		
		//URLのクエリーを取得
		List<NameValuePair> params = UrlUtils.parseQueryParams(url);
		
		//クエリーを操作
		List<NameValuePair> output_params = new ArrayList<NameValuePair>();
		// keys records every name seen, so the two checks below know which parameters still need
		// to be appended.
		List<String> keys = new ArrayList<String>();
		for (NameValuePair p: params) {
			final String k = p.getName();
			String v = p.getValue();
			
			keys.add(k);
			
			if ("opensocial_owner_id".equals(k)) {
				//OpensocialIDの設定
				v = MainActivity.getOpenSocialPeopleId(); 
				output_params.add(new BasicNameValuePair(k,v));
				
			} else if ("timestamp".equals(k)) {
				//タイムスタンプの設定
				if (StringUtils.isEmpty(v) || forceUpdateTimestamp) {
					//現在の時間を設定
					v = Timestamp.getTimestamp();
				} else {
					//時間の指定がある場合はそれを利用
				}
				output_params.add(new BasicNameValuePair(k,v));
				
			} else {
				output_params.add(new BasicNameValuePair(k,v));
			}
		}
		
		// Example: query a=1&timestamp=5 with force false gives
		// a=1&timestamp=5&opensocial_owner_id=<id>, with the id appended last.
		if (keys.indexOf("opensocial_owner_id") < 0) {
			//OpensocialIDの設定
			String v = MainActivity.getOpenSocialPeopleId(); 
			output_params.add(new BasicNameValuePair("opensocial_owner_id",v));
		}
		
		if (keys.indexOf("timestamp") < 0) {
			//タイムスタンプの設定
			String v = Timestamp.getTimestamp();
			output_params.add(new BasicNameValuePair("timestamp",v));
		}
		
		//URLのデータを分解
		URI uri = null;

		// Only the scheme, raw authority, raw path and fragment are taken from the original; the
		// query is rebuilt entirely from output_params.
		try {
			// A URL that URI rejects is retried after UrlUtils.encodeUrl, and URI.create throws
			// IllegalArgumentException if that still fails.
			uri = new URI(url);
			
		} catch (URISyntaxException e) {
			e.printStackTrace();
			//URIにできない文字はエンコードして読む
			uri = URI.create(UrlUtils.encodeUrl(url));
		}
		
		//クエリー作成
		String query = URLEncodedUtils.format(output_params,HTTP.UTF_8);
		
		//新しいURLを作成
		final String output_url = String.format("%s://%s%s?%s%s", 
				uri.getScheme(),
				uri.getRawAuthority(),
				uri.getRawPath(),
				query,
				uri.getRawFragment() == null ? "" : "#" + uri.getRawFragment());
		
		//データを返す
		return output_url;
	}
	
	//opensocialIDと時間を分離
	public synchronized static String extractOpensocialIdAndTimestamp(String url) {
		// Unlike attach, this drops every parameter other than the owner id and timestamp and
		// never refreshes an existing timestamp. Example: a=1&timestamp=5 returns
		// timestamp=5&opensocial_owner_id=<id>.
		DebugLog.debug(tag, "extractOpensocialPersionIdAndTimeStamp");
		
		//URLのクエリーを取得
		final List<NameValuePair> params = UrlUtils.parseQueryParams(url);
		
		//クエリーを操作
		List<NameValuePair> output_params = new ArrayList<NameValuePair>();
		List<String> keys = new ArrayList<String>();
		for (NameValuePair p: params) {
			final String k = p.getName();
			String v = p.getValue();
			
			keys.add(k);
			
			if ("opensocial_owner_id".equals(k)) {
				v = MainActivity.getOpenSocialPeopleId(); 
				output_params.add(new BasicNameValuePair(k,v));
				
			} else if ("timestamp".equals(k)) {
				if (StringUtils.isEmpty(v)) {
					//現在の時間を設定
					v = Timestamp.getTimestamp();
				} else {
					//時間の指定がある場合はそれを利用
				}
				output_params.add(new BasicNameValuePair(k,v));
			}
		}
		
		if (keys.indexOf("opensocial_owner_id") < 0) {
			//OpensocialIDの設定
			String v = MainActivity.getOpenSocialPeopleId(); 
			output_params.add(new BasicNameValuePair("opensocial_owner_id",v));
		}
		
		if (keys.indexOf("timestamp") < 0) {
			//タイムスタンプの設定
			String v = Timestamp.getTimestamp();
			output_params.add(new BasicNameValuePair("timestamp",v));
		}
		
		// Returns a bare UTF-8 encoded query with no leading question mark.
		return URLEncodedUtils.format(output_params,HTTP.UTF_8);
	}
	
	//Klab署名
	public synchronized static String createKlabRequestHash(String url) {
		//URLのリクエストキーを作成
		DebugLog.debug(tag, "createKlabRequestHash");
		
		DebugLog.debug(tag, "url:" + url);
		
		//URIを作成
		URI u = null;

		try {
			u = new URI(url);
			
		} catch (URISyntaxException e) {
			e.printStackTrace();
			//URIにできない文字はエンコードして読む
			u = URI.create(UrlUtils.encodeUrl(url));
		}
		
		//ソルト取得
		final SaltManager saltmgr = SaltManager.getInstance();

		// The salt stays empty if the UTF-8 decoding throws.
		String salt = "";

		try {
			salt = new String(saltmgr.getSalt().getBytes(), "UTF-8");
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		//GETパラメータ
		final String request_param = String.format("%s%s",
				extractOpensocialIdAndTimestamp(url),
				salt);

		//認証埋め込み済みURL作成
		final String url_with_params = String.format("http://%s%s?%s",
				u.getAuthority(),
				u.getPath(),
				request_param);

		// The hash is logged at info level before it is returned.
		final String sha1 = HashUtils.sha1(url_with_params);

		//SHAを出力
		DebugLog.info(tag,"sha1:" + sha1);

		//値を返す
		return sha1;
	}
}
