/*
 * Applies a page state reported through the web view bridge to the main activity's refresh control
 * and drawer flag.
 */
package jp.evdarel.android.y2hnapp;

class WebStateUpdater implements Runnable {
    private final String state;

    @Override
    public void run() {
        // Only the exact string "undefined" enables pull-to-refresh and sets rightDrawerOpen. Any
        // other state disables refresh, updates the reload icon and clears the flag, which turns
        // off the navigation bar's reload zone.
        if (this.state.equals("undefined")) {
            MainActivity.getInstance().swipeRefresh.setEnabled(true);
            MainActivity.getInstance().rightDrawerOpen = true;
        } else {
            MainActivity.getInstance().swipeRefresh.setEnabled(false);
            MainActivity.getInstance().setReloadButtonIcon();
            MainActivity.getInstance().rightDrawerOpen = false;
        }
    }

    WebStateUpdater(WebViewBridge bridge, String state) {
        this.bridge = bridge;
        this.state = state;
    }

    final WebViewBridge bridge;
}
