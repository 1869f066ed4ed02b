/*
 * Row contract for the sectioned list; the adapter checks isSection to choose which layout to
 * inflate and which class to cast to.
 */
package jp.evdarel.android.lib.list;

public interface ListItem {

	public boolean isSection();
}
