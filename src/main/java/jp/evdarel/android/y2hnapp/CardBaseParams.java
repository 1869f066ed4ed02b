/*
 * A string map with "scene" preset to "card_base", which FooterTouchListener passes to
 * MainActivity.startUnityActivity.
 */
package jp.evdarel.android.y2hnapp;

import java.util.HashMap;

class CardBaseParams extends HashMap<String, String> {

	final FooterTouchListener owner;

	CardBaseParams(FooterTouchListener owner) {
		this.owner = owner;
		put("scene", "card_base");
	}
}
