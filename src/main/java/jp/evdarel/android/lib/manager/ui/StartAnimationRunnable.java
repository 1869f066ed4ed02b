/*
 * Posted by start() to make the overlay visible again and restart the slide animation from its
 * beginning.
 */
package jp.evdarel.android.lib.manager.ui;

import android.view.View;

import jp.evdarel.project.util.lib.DebugLog;

class StartAnimationRunnable implements Runnable {
	final LockView owner;

	StartAnimationRunnable(LockView lockView) {
		owner = lockView;
	}

	@Override
	public void run() {
		DebugLog.debug(LockView.TAG, "start 03");
		
		// Checks the flag again because a stop() may have cleared it before this ran on the UI
		// thread.
		if (owner.animating) {
			DebugLog.debug(LockView.TAG, "start 04e");

			owner.lockView.setVisibility(View.VISIBLE);
			owner.slideAnimation.reset();
			owner.loadingImage.startAnimation(owner.slideAnimation);
		}
	}
}
