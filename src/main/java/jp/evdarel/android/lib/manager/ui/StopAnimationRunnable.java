/*
 * Posted by stop() to cancel the slide, clear it from the image and hide the overlay while leaving
 * it attached.
 */
package jp.evdarel.android.lib.manager.ui;

import android.view.View;

import jp.evdarel.project.util.lib.DebugLog;

class StopAnimationRunnable implements Runnable {
	final LockView owner;

	StopAnimationRunnable(LockView lockView) {
		owner = lockView;
	}

	@Override
	public void run() {
		DebugLog.debug(LockView.TAG, "stop 03");
		
		// Does nothing if a later start() set the flag again before this ran.
		if (!owner.animating) {
			DebugLog.debug(LockView.TAG, "stop 04e");
			
			owner.slideAnimation.cancel();
			owner.loadingImage.clearAnimation();
			owner.lockView.setVisibility(View.GONE);
		}
	}
}
