package jp.evdarel.project.util.lib;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * リクエスト署名用のハッシュ.
 */
public final class HashUtils {

    private HashUtils() {
    }

    /** UTF-8 の SHA-1 を小文字16進で返す */
    public static String sha1(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes from being sign-extended, so each byte
                // gives exactly two hex digits: byte -1 becomes 'ff', and the whole digest gives
                // 40 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to support SHA-1, so this case is treated as one that
            // cannot happen.
            throw new IllegalStateException(e);
        }
    }

    /** X-KLAB-REQUEST-HASH の値 */
    public static String createHash(String text) {
        return sha1(text);
    }
}
