package jp.evdarel.android.lib.model.googleplay;

/**
 * レシート確認応答の orders の一件.
 */
public class ASModelGoogleReceiptOrder {
}
