/*
 * Opens the URL path that belongs to a clicked side-menu row, prefixed with the game host, in the
 * activity's web view, then hides the side menu.
 */
package jp.evdarel.android.y2hnapp;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import jp.evdarel.android.lib.config.HostConfig;
import jp.evdarel.android.lib.manager.ContentLoader;

class ListItemClickListener implements AdapterView.OnItemClickListener {
    private ArrayList<String> items;

    ListItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns this for chaining; items must be set this way before any click arrives.
     */
    public AdapterView.OnItemClickListener
    withItems(final ArrayList<String> urls) {
        this.items = urls;
        return this;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter,
                            View view,
                            int position,
                            long id) {
        // Row position n loads items.get(n - 1); for example, position 3 loads the entry at index
        // 2.
        String requestUrl = HostConfig.getGameHostUrl() + items.get(position - 1);
        ContentLoader.loadContent(this.activity.webView, requestUrl, true);
        this.activity.sideMenu.hide();
    }

    final MainActivity activity;
}
