package jp.evdarel.android.y2hnapp;

import android.content.ActivityNotFoundException;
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
		// Opens a store search for this app's package. If nothing handles market: URIs, nothing
		// is opened.
		Uri uri = Uri.parse("market://search?q=pname:jp.evdarel.android.y2hnapp");
		
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

}
