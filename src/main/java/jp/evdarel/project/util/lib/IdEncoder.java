/*
 * Encodes the ID's UTF-8 bytes as URL-safe Base64 with no line breaks and no '=' padding; for
 * example, 'ab' gives 'YWI'.
 */
package jp.evdarel.project.util.lib;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * インストールIDを広告SDKに渡す形にする.
 */
public final class IdEncoder {

    private IdEncoder() {
    }

    /** UTF-8 を改行なしの URL セーフな Base64 にする */
    public static String encode(String id) {
        return Base64.encodeToString(id.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
