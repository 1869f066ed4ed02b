package jp.evdarel.android.y2hnapp;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class MarketLaunchListener implements DialogInterface.OnClickListener {
    MarketLaunchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Google Play ストアからアプリをダウンロードさせる
        Uri marketUri = Uri.parse("market://search?q=pname:jp.evdarel.android.y2hnapp");

        // The market scheme needs a store app to handle it; without one nothing is opened.
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        try {
            this.activity.startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    final MainActivity activity;
}
