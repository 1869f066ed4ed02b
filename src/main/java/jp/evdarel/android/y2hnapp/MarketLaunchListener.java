package jp.evdarel.android.y2hnapp;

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

        // The market scheme needs a store app to handle it; without one startActivity throws
        // ActivityNotFoundException.
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        this.activity.startActivity(marketIntent);
    }

    final MainActivity activity;
}
