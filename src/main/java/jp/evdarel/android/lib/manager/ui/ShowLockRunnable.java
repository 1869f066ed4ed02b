/*
 * Runs the owner's showLock on the UI thread, which attaches the overlay and starts its animation.
 */
package jp.evdarel.android.lib.manager.ui;

class ShowLockRunnable implements Runnable {
	final LockView owner;

	ShowLockRunnable(LockView lockView) {
		owner = lockView;
	}

	@Override
	public void run() {
		owner.showLock();
	}
}
