/*
 * Listens to the lock view's endlessly repeating slide animation and restarts the owner's frame
 * animation in step with it.
 */
package jp.evdarel.android.lib.manager.ui;

import android.view.animation.Animation;

import jp.evdarel.project.util.lib.DebugLog;

class LockAnimationListener implements Animation.AnimationListener {
	final LockView owner;
	
	/**
	 * Flips on each repeat. It is set true at start, so frames restart on every second repeat.
	 */
	private boolean toggled;
	
	LockAnimationListener(LockView lockView) {
		owner = lockView;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		DebugLog.debug(LockView.TAG, "onAnimationEnd");
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		DebugLog.debug(LockView.TAG, "onAnimationRepeat");
		
		// restart the frame animation on every second repeat
		toggled = !toggled;
		// In REVERSE repeat mode two repeats make one full up-and-down cycle, so the frames
		// restart once per cycle.
		if (toggled) {
			owner.loadingAnimation.setVisible(false, true);
			owner.loadingAnimation.start();
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
		DebugLog.debug(LockView.TAG, "onAnimationStart");
		
		if (owner.loadingAnimation != null) {
			toggled = true;
			// Calling setVisible(false, true) halts the running frames, so start() runs them again
			// from the first frame.
			owner.loadingAnimation.setVisible(false, true);
			owner.loadingAnimation.start();
		}
	}
}
