/*
 * After a blocking dialog closes, re-runs the activity's initialize() and then reports window
 * focus as gained.
 */
package jp.evdarel.android.y2hnapp;

/* ダイアログの表示完了後に再度表示されるフォーカスの状態をリフレッシュする */
class FocusRefreshRunnable implements Runnable {
    FocusRefreshRunnable(ShowDialogRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        this.parent.activity.initialize();
        this.parent.activity.onWindowFocusChanged(true);
    }

    final ShowDialogRunnable parent;
}
