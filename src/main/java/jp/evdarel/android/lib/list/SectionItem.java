/*
 * Header row of the sectioned list: it holds fixed header text and always reports isSection as
 * true.
 */
package jp.evdarel.android.lib.list;

public class SectionItem implements ListItem {

	private final String text;
	
	public SectionItem(String text) {
		this.text = text;
	}
	
	@Override
	public boolean isSection() {
		return true;
	}
	
	public String getText() {
		return text;
	}

}
