/*
 * Fixed lookup table from goldcoin product ids to whole-number prices. The constructor fills it,
 * and GoogleReceiptResponseHandler reads it when reporting a purchase.
 */
package jp.evdarel.android.lib.api.billing;

import java.util.HashMap;

class PurchasePriceTable extends HashMap<String, Integer> {

	/**
	 * There is no goldcoin10 entry, and ids 11–14 repeat the prices of 06–09. Any id missing here
	 * is reported with price 0.
	 */
	PurchasePriceTable() {
		// 99
		put("jp.evdarel.android.y2hnapp.goldcoin01", 99);
		// 170
		put("jp.evdarel.android.y2hnapp.goldcoin02", 170);
		// 350
		put("jp.evdarel.android.y2hnapp.goldcoin03", 350);
		// 600
		put("jp.evdarel.android.y2hnapp.goldcoin04", 600);
		// 1000
		put("jp.evdarel.android.y2hnapp.goldcoin05", 1000);
		// 2000
		put("jp.evdarel.android.y2hnapp.goldcoin06", 2000);
		// 3000
		put("jp.evdarel.android.y2hnapp.goldcoin07", 3000);
		// 5200
		put("jp.evdarel.android.y2hnapp.goldcoin08", 5200);
		// 8500
		put("jp.evdarel.android.y2hnapp.goldcoin09", 8500);
		// 2000
		put("jp.evdarel.android.y2hnapp.goldcoin11", 2000);
		// 3000
		put("jp.evdarel.android.y2hnapp.goldcoin12", 3000);
		// 5200
		put("jp.evdarel.android.y2hnapp.goldcoin13", 5200);
		// 8500
		put("jp.evdarel.android.y2hnapp.goldcoin14", 8500);
	}
}
