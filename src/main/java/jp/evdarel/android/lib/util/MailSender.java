/*
 * Opens a mail composer through the system chooser, taking the subject, body and recipient from
 * the subject, text and to query parameters of the given URI.
 */
package jp.evdarel.android.lib.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URI;

/**
 * メール送信を行う処理。
 */
public final class MailSender {

    /**
     * コンテキスト。
     */
    private Context context;

    /**
     * コンストラクタ。
     *
     * @param context インテント開始に使うコンテキスト
     */
    public MailSender(Context context) {
        this.context = context;
    }

    /**
     * URIのクエリのsubject、text、toを使ってメール送信画面を開く。
     *
     * @param mailto   送信内容をクエリに持つURI
     */
    public void sendMail(URI mailto) {
        // A null URI opens nothing.
        if(mailto == null) {
            return;
        }

        // Each value is decoded by getQueryParameter, so an encoded "&" or "=" stays in its value.
        Uri src = Uri.parse(mailto.toString());

        String subject = src.getQueryParameter("subject");
        // Missing parameters become empty strings, so every extra put below is non-null.
        if(subject == null) subject = "";

        String body = src.getQueryParameter("text");
        if(body == null) body = "";

        String mailAddress = src.getQueryParameter("to");
        if(mailAddress == null) mailAddress = "";

        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        if(mailAddress.isEmpty()) {
            intent.setAction(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:" + mailAddress));
        }
        else {
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
        }
        // The recipient array always has exactly one element, and that element is the empty string
        // when no to parameter was given.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { mailAddress });
        // The chooser lets the user pick among the apps that accept the intent; the stored context
        // must be able to start an activity.
        context.startActivity(Intent.createChooser(intent, "選択してください"));
    }
}
