/*
 * Touch listener for the lock overlay that returns true for every event, so touches never reach
 * the views beneath it.
 */
package jp.evdarel.android.lib.manager.ui;

import android.view.MotionEvent;
import android.view.View;

class LockViewTouchListener implements View.OnTouchListener {
	final LockView owner;

	LockViewTouchListener(LockView lockView) {
		owner = lockView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Consume all touch events
		return true;
	}
}
