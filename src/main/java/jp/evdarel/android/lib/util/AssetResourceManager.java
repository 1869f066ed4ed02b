/*
 * Classifies URLs for the web layer. isImageUrl and isScriptOrStyleUrl test the URL's raw path by
 * suffix, and getMimeType maps a .js or .css ending to its MIME type. isAssetResource reports
 * whether a script or style URL contains one of the paths held in the shared static assetPaths
 * table. Only isAssetResource needs the instance from getInstance; the other checks are static and
 * keep no state.
 */
package jp.evdarel.android.lib.util;

import android.util.SparseArray;
import android.view.View;

import java.net.URI;

import jp.evdarel.project.util.lib.DebugLog;

/*
 * スクリプトとスタイルのリソースがAssetリソースかどうかを判定するクラス。
 * <code>assetPaths</code>に登録されたパスを含むURLをAssetリソースとみなす。
 */
public final class AssetResourceManager {
	
    private static AssetResourceManager instance;
	private static final String logTag = AssetResourceManager.class.getSimpleName();

    private static SparseArray<String> assetPaths = new SparseArray<String>();
    
    private AssetResourceManager() {
        instance = null;
	}

    /**
     * Creates the single instance on the first call and returns that same object on later calls;
     * the view argument is not read.
     */
    public static AssetResourceManager getInstance(View view) {
        if (instance == null) {
            instance = new AssetResourceManager();
        }
        return instance;
    }
    
    /**
     * 画像ファイルへのURLかどうかを判定する。
     *
     * @param url 判定するURL
     * @return 画像ファイルへのURLならtrue
     */
    public static boolean isImageUrl(String url) {
    	String rawPath = getRawPath(url);
    	return rawPath != null
                && (rawPath.endsWith(".png")
                || rawPath.endsWith(".jpg")
                || rawPath.endsWith(".gif")
                || rawPath.contains("/images/composition/avatar.php")
        );
    }
    
    /**
     * スクリプトおよびCSSへのURLかどうかを判定する。
     *
     * @param url 判定するURL
     * @return スクリプトまたはCSSへのURLならtrue
     */
    public static boolean isScriptOrStyleUrl(String url) {
    	String rawPath = getRawPath(url);
    	return rawPath != null && (rawPath.endsWith(".js") || rawPath.endsWith(".css"));
    }
    
    /**
     * リソースのMIME Typeを取得。JavaScriptとCSS以外はnullを返す。
     * @param url url対象のURL
     * @return MIME type
     */
    public static String getMimeType(String url) {
    	
    	// Unlike isScriptOrStyleUrl, these suffix tests run on the whole string, so "/a.js?v=1"
    	// gives null here while isScriptOrStyleUrl accepts it.
    	boolean isScript = url.endsWith(".js");
    	boolean isStyle = url.endsWith(".css");
    	if (isScript || isStyle) {
    		String mimetype = "";
    		if (url.startsWith("/")) {
    			url.replaceFirst("/", "");
    		}
    		if (isScript) {
    			mimetype = "text/javascript";
    		} else if (url.endsWith(".css")) {
    			mimetype = "text/css";
    		}
    		return mimetype;
    	} else {
    		return null;
    	}
    }
    
    /**
     * The raw path keeps percent-encoding, so "a%2Ejs" does not end with ".js". Input that
     * URI.create rejects is used whole.
     */
    private static String getRawPath(String url) {
    	URI uri = null;
    	try {
    		uri = URI.create(url);
    	} catch (IllegalArgumentException e) {
    		e.printStackTrace();
    	}
    	return uri != null ? uri.getRawPath() : url;
    	
    }
    
    /**
     * 指定したURLがAssetsリソースかを調べる。
     * @param url 対象のURL
     * @return Assetsリソースならtrue
     */
    public boolean isAssetResource(String url) {
    	DebugLog.debug(logTag, "isAssetResource");
    	DebugLog.info("isAssetResource", url);
    	// With an empty table, or a URL that is neither script nor style, the answer is false
    	// without any loop. Otherwise the first stored path found anywhere in the full URL string
    	// gives true.
    	if (assetPaths.size() != 0 && isScriptOrStyleUrl(url)) {
    		for(int i = 0; i < assetPaths.size(); i++) {
    			// Walking by index and keyAt visits every entry even when the integer keys have
    			// gaps.
    			int key = assetPaths.keyAt(i);
    			String assetPath = assetPaths.get(key);

    			if (url.contains(assetPath)) {
    				DebugLog.info("isAssetResource", "asset:" + assetPath);
    				return true;
    			}
    		}
    	}
    	return false;
    }

}
