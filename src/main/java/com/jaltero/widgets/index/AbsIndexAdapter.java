/*
 * Backs an indexed ListView by grouping ListItems by a key letter and inserting a header row
 * before each group, all in one flat row list. The key is the first character of what
 * CommUtilKt.getPinyin returns for the name's first character, uppercased. Every change to the
 * items goes through sort(), which rebuilds the rows before notifyDataSetChanged(). Subclasses
 * draw item rows through getItemView, while this class draws the headers and maps them to a fixed
 * alphabet for SectionIndexer.
 */
package com.jaltero.widgets.index;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.jaltero.ncui.R;
import com.jaltero.procedure.CommUtilKt;
import com.jaltero.util.DPUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class AbsIndexAdapter<T> extends BaseAdapter implements SectionIndexer {

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<ListItem> mListItemList;
	protected List<IndexItem> mIndexItemList = new ArrayList<IndexItem>();

	/**
	 * Index 0 stands for digits and the last index '#' catches any key not found in the string.
	 * Both SectionIndexer methods depend on this layout.
	 */
	private String mSections = "☆ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

	public AbsIndexAdapter(Context context) {
		super();
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public void add(ListItem item) {
		if (mListItemList == null) {
			mListItemList = new ArrayList<>();
		}
		mListItemList.add(item);
		sort();
		notifyDataSetChanged();
	}

	public void addAll(List<ListItem> list) {
		if (mListItemList == null) {
			// The caller's list is kept by reference, so later add() and sort() calls change that
			// same list.
			mListItemList = list;
		} else {
			mListItemList.addAll(list);
		}
		sort();
		notifyDataSetChanged();
	}

	public void clear() {
		if (mListItemList != null) {
			mListItemList.clear();
		}
		mIndexItemList.clear();
		mListItemList = null;
		notifyDataSetChanged();
	}
	
	public void setAll(List<ListItem> list) {
		mListItemList = list;
		mIndexItemList.clear();
		// The rows are cleared here because sort() leaves them untouched when the new list is null
		// or empty, which would otherwise show stale rows.
		sort();
		notifyDataSetChanged();
	}
	
	private void sort() {
		if (mListItemList != null && mListItemList.size() > 0) {
			mIndexItemList.clear();
			for (ListItem listItem : mListItemList) {
				listItem.firstChar = CommUtilKt.getPinyin(String.valueOf(listItem.name.charAt(0))).toUpperCase().charAt(0);
			}
			// Only the key letter is compared. Collections.sort is stable, so items with the same
			// letter keep their order of insertion.
			Collections.sort(mListItemList, new Comparator<ListItem>() {
				public int compare(
						ListItem a,
						ListItem b) {
					return ((int) a.firstChar) - ((int) b.firstChar);
				}
			});

			// A header row is added whenever the key changes from lastChar. For example, keys A,
			// A, B give rows SECTION A, ITEM, ITEM, SECTION B, ITEM, with listPosition 0 to 4 and
			// sectionPosition 0, 0, 0, 1, 1.
			char lastChar = '*';
			int sectionIndex = -1;
			int itemIndex = 0;
			for (ListItem listItem : mListItemList) {
				StringItem item = new StringItem(listItem.firstChar,
						listItem.name);
				if (lastChar != listItem.firstChar) {
					IndexItem newItem = new IndexItem(IndexItem.SECTION, item);
					sectionIndex++;
					newItem.sectionPosition = sectionIndex;
					newItem.listPosition = itemIndex++;
					newItem.param = listItem.data;
					mIndexItemList.add(newItem);
					lastChar = item.firstChar;
				}
				IndexItem newItem = new IndexItem(IndexItem.ITEM, item);
				newItem.sectionPosition = sectionIndex;
				newItem.listPosition = itemIndex++;
				newItem.param = listItem.data;
				mIndexItemList.add(newItem);
			}
		}
	}

	@Override
	public int getCount() {
		return mIndexItemList == null ? 0 : mIndexItemList.size();
	}

	@Override
	public IndexItem getItem(int position) {
		return mIndexItemList == null ? null : mIndexItemList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		// getItemViewType returns IndexItem.type as it is, so the type constants must stay within
		// 0 and 1.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		return mIndexItemList.get(position).type;
	}
	
	@Override
	public boolean isEnabled(int position) {
		return super.isEnabled(position);
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		IndexItem indexItem = mIndexItemList.get(position);

		if (type == IndexItem.SECTION) {
			TextView textSection;
			// A header is built only when no recycled view is passed. ListView recycles by view
			// type, so any convertView here is a header TextView.
			if (convertView == null) {
				textSection = new TextView(mContext);
				convertView = textSection;
				textSection.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
				textSection.setGravity(Gravity.CENTER_VERTICAL);
				textSection.setBackgroundResource(R.color.light_background);
				textSection.setTextColor(mContext.getResources().getColor(R.color.secondary_text));
				final int padding = DPUtil.dpToPx(16, mContext);
				final int vpadding = DPUtil.dpToPx(6, mContext);
				textSection.setPadding(padding, vpadding, 0, vpadding);
				textSection.setTextSize(13);
			} else {
				textSection = (TextView) convertView;
			}

			textSection.setText(String.valueOf(indexItem.textItem.firstChar));
			return convertView;
		} else if (type == IndexItem.ITEM) {
			// param holds the ListItem's data, cast to T without a check.
			return getItemView(position, (T) indexItem.param, convertView);
		}
		return null;

	}

	public abstract View getItemView(int position, T param, View convertView);
	
	@Override
	public Object[] getSections() {
		String[] sections = new String[mSections.length()];
		for (int i = 0; i < mSections.length(); i++) {
			sections[i] = String.valueOf(mSections.charAt(i));
		}
		return sections;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {

		// If the requested section has no rows, earlier sections are tried in turn. For example,
		// when there are no 'C' keys, index 3 falls back to the first 'B' row. Section 0 matches
		// keys '0' to '9'. Each group's header comes before its items, so the first match found is
		// the header row.
		for (int i = sectionIndex; i >= 0; i--) {
			for (int j = 0; j < getCount(); j++) {
				if (i == 0) {
					for (int k = 0; k <= 9; k++) {
						if (String.valueOf(mIndexItemList.get(j).textItem.firstChar).equals(String.valueOf(k))) {
							return j;
						}
					}
				} else {
					if (String.valueOf(mIndexItemList.get(j).textItem.firstChar).equals(String.valueOf(mSections.charAt(i)))) {
						return j;
					}
				}
			}
		}
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		// A position past the end is clamped to the last row.
		int p = position >= getCount() ? getCount() - 1 : position;
		char c = mIndexItemList.get(p).textItem.firstChar;
		// For example, key 'B' gives 2 and key '5' gives 0.
		if (c >= '0' && c <= '9') {
			return 0;
		}
		int i = mSections.indexOf(c);
		return i < 0 ? mSections.length() - 1 : i;
	}

	/** 列表中的一行，item 或 section */
	public class IndexItem {
		/**
		 * These values double as the adapter's view types.
		 */
		public static final int SECTION = 1;
		public static final int ITEM = 0;
		public final int type;
		public final StringItem textItem;
		/** item 或者 section 对应的list的位置 */
		public int listPosition;
		/** item 对应的 section 的index，从0开始 */
		public int sectionPosition;
		public Object param;

		public IndexItem(int type, StringItem stringItem) {
			this.type = type;
			this.textItem = stringItem;
		}

		@Override
		public String toString() {
			return textItem.string;
		}
	}

	/** 字符串Item */
	public class StringItem {
		public char firstChar;
		public String string;

		public StringItem(char firstChar, String string) {
			this.firstChar = firstChar;
			this.string = string;
		}
	}

	/**
	 * sort() overwrites firstChar, so callers only set name and data. name must have at least one
	 * character because its first character is read.
	 */
	public static class ListItem {
		public char firstChar;
		public String name;
		public Object data;
	}
}
