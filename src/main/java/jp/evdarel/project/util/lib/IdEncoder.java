package jp.evdarel.project.util.lib;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * インストールIDを広告SDKに渡す形にする.
 */
public final class IdEncoder {

    private IdEncoder() {
    }

    /** UTF-8 を改行なしの URL セーフな Base64 にする */
    public static String encode(String id) {
        try {
            return Base64.encodeToString(id.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
