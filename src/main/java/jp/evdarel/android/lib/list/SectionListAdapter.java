/*
 * Renders a list that mixes header rows and entry rows. For each position, getView reads the item
 * from the list given to the constructor and checks isSection. It then inflates the header or
 * entry layout and casts the item to SectionItem or EntryItem to fill that layout's text view. A
 * fresh view is inflated on every call, whatever convertView holds.
 */
package jp.evdarel.android.lib.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.evdarel.android.y2hnapp.R;

public class SectionListAdapter extends ArrayAdapter<ListItem> {
	
	private ArrayList<ListItem> items;
	private LayoutInflater inflater;
	
	public SectionListAdapter(Context context, ArrayList<ListItem> items) {
		super(context, 0, items);
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		final ListItem item = items.get(position);
		
		// A null item skips both branches, so v stays as convertView, which may itself be null.
		if (item != null) {
			if (item.isSection()) {
				// Any ListItem that answers true to isSection must be a SectionItem, or this cast
				// throws ClassCastException.
				final SectionItem section = (SectionItem)item;
				v = inflater.inflate(R.layout.list_item_section, null);
				
				// セクションタイトル行の選択状態をリセットする
				v.setOnClickListener(null);
				v.setOnLongClickListener(null);
				v.setLongClickable(false);
				
				// タイトル表示
				final TextView sectionView = (TextView) v.findViewById(R.id.list_item_section_text);
				sectionView.setText(section.getText());
				
			} else {
				final EntryItem entry = (EntryItem)item;
				v = inflater.inflate(R.layout.list_item_entry, null);
				
				// アイテムタイトル設定
				final TextView title = (TextView)v.findViewById(R.id.list_item_entry_title);
				if (title != null)
					title.setText(entry.title);
			}
		}
		
		return v;
	}

}
