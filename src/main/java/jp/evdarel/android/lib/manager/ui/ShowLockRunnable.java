package jp.evdarel.android.lib.manager.ui;

class ShowLockRunnable implements Runnable {
	final LockView owner;

	ShowLockRunnable(LockView ow) {
		owner = ow;
	}

	@Override
	public void run() {
		// Posted by LockView.start(); showLock changes views, so it must run on the UI thread.
		owner.showLock();
	}
}
