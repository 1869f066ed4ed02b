package jp.evdarel.android.y2hnapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class MarketClickListener implements DialogInterface.OnClickListener {

	final MainActivity activity;
	
	MarketClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Opens a store search for this app's package. startActivity throws
		// ActivityNotFoundException if nothing handles market: URIs.
		Uri uri = Uri.parse("market://search?q=pname:jp.evdarel.android.y2hnapp");
		
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		activity.startActivity(intent);
	}

}
