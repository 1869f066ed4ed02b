/*
 * Runnable that hides the main activity's side menu through the static MainActivity instance when
 * run.
 */
package jp.evdarel.android.y2hnapp;

class RefreshRunnable implements Runnable {
    RefreshRunnable(WebViewBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        MainActivity.getInstance().hideSideMenu();
    }

    final WebViewBridge bridge;
}
