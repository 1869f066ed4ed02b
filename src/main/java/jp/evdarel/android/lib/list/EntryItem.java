/*
 * Plain list row that holds one title string and never reports itself as a section.
 */
package jp.evdarel.android.lib.list;

public class EntryItem implements ListItem {

	public final String title;
	
	public EntryItem(String title) {
		this.title = title;
	}
	
	@Override
	public boolean isSection() {
		return false;
	}

}
