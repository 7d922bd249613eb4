/*
 * Feeds a sticky-header list of history entries: each row shows title, URL, favicon and, in the
 * host fragment's edit mode, a selection mark. Callers hand in entries through setItems, which
 * also records the index where each run of same-day entries begins. The SectionIndexer methods map
 * between those runs and list positions. Header views carry one of three labels from the
 * history_header string array, chosen by comparing an entry's day with the day the adapter was
 * created: today, the day before, or any other day. The host fragment supplies edit state,
 * selected record ids, the image loader and its display options.
 */
package com.leo.browser.bookmarkHistory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cool1.coolbrowser.R;
import com.leo.browser.framework.ui.expandableStickyList.StickyHeaderAdapter;
import com.leo.browser.util.Logger;
import com.leo.browser.util.UrlUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

final class HistoryAdapter extends BaseAdapter implements SectionIndexer, StickyHeaderAdapter{
	
	final HistoryFragment host;

	private SimpleDateFormat dateFormat;
	/**
	 * Captured once in the constructor; getHeaderId measures today and yesterday from this
	 * instant.
	 */
	private Date today;
	private long dayMillis;
	private ArrayList items;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Ascending item indexes where a new day begins, rebuilt by setItems; the first element is 0
	 * whenever items is non-empty, and the list is empty when items is empty.
	 */
	private ArrayList sectionStarts;
	/**
	 * Indexed by getHeaderId, so the resource array needs at least three entries: 0 today, 1
	 * yesterday, 2 any other day.
	 */
	private String[] headers;

	public HistoryAdapter(HistoryFragment host, Context context)
	{
		// Day-granularity key: two timestamps fall on the same day exactly when their formatted
		// strings match, in the device's default time zone.
		this.dateFormat = new SimpleDateFormat("yyyy.MM.dd");
		this.today = new Date(System.currentTimeMillis());
		this.dayMillis = 24L * 60L * 60L * 1000L;
		this.items = new ArrayList();
		this.host = host;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		
		headers = context.getResources().getStringArray(R.array.history_header);
	}

	@Override
	public final long getHeaderId(int position) {
		long result = 0L;
		Date date = new Date(((HistoryEntry)this.items.get(position)).getMarkDate());
		
		String day = this.dateFormat.format(date);
		if(this.dateFormat.format(today).equals(day))// today
		{
			result = 0L;
		}else if(this.dateFormat.format(new Date(today.getYear(), today.getMonth(), today.getDate() - 1)).equals(day))// yesterday
		{
			result = 1L;
		}else // later
		{
			result = 2L;
		}
		
		return result;
	}

	@Override
	public final View getHeaderView(int position, View convertView, ViewGroup parent)
	{
		HistoryGroupHolder holder;
		View view;
		if (convertView == null)
		{
			holder = new HistoryGroupHolder(host);
			view = inflater.inflate(R.layout.stickylist_header, parent, false);
			holder.titleView = ((TextView)view.findViewById(R.id.text1));
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (HistoryGroupHolder)view.getTag();
		}
		String headerString = headers[(int)getHeaderId(position)];
		Logger.info("LEO", "getHeaderId=" + getHeaderId(position));
		holder.titleView.setText(headerString);
		return view;
	}

	/**
	 * Replaces the backing list and rebuilds sectionStarts in one pass. Entries are expected
	 * grouped by day; a day that reappears later opens a new section. Example: days A, A, B, C, C
	 * give sectionStarts [0, 2, 3]. No change notification is sent here.
	 */
	public final void setItems(ArrayList items) {
		this.items = items;
		ArrayList sectionList = new ArrayList();
		if (this.items.size() > 0) {
			Date date = new Date(((HistoryEntry)this.items.get(0)).getMarkDate());
			String previousDay = this.dateFormat.format(date).toString();
			sectionList.add(Integer.valueOf(0));
			int len = this.items.size();
			int i = 1;
			// a new section starts wherever the day changes
			while (true) {
				if (i >= len) {
					break;
				}
				date = new Date(((HistoryEntry)this.items.get(i)).getMarkDate());
				String day = this.dateFormat.format(date).toString();
				if (!day.equals(previousDay)) {
					previousDay = day;
					sectionList.add(Integer.valueOf(i));
				}
				i += 1;
			}
		}
		this.sectionStarts = sectionList;
	}

	public final int getCount() {
		return this.items.size();
	}

	public final Object getItem(int position)
	{
		return this.items.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	/**
	 * Clamps section into range before the lookup; with starts [0, 2, 3], section 5 gives 3 and -1
	 * gives 0. Returns 0 when there are no sections.
	 */
	public final int getPositionForSection(int section)
	{
		int result = 0;
		if (this.sectionStarts.size() != 0) {
			int i = section;
			if (section >= this.sectionStarts.size())
				i = this.sectionStarts.size() - 1;
			else if (section < 0) {
				i = 0;
			}
			result = ((Integer)this.sectionStarts.get(i)).intValue();
		}
		return result;
	}

	/**
	 * Finds the first start greater than position and answers the section before it; past the last
	 * start it answers the last section. With [0, 2, 3], position 2 stops at start 3 and gives 1,
	 * and position 4 gives 2. With no sections it returns -1.
	 */
	public final int getSectionForPosition(int position) {
		int result = 0;
		int i = 0;
		while (true) {
			if (i >= this.sectionStarts.size()) {
				break;
			}
			if (position < ((Integer)this.sectionStarts.get(i)).intValue()) {
				result = i - 1;
				return result;
			}
			i += 1;
		}
		result = this.sectionStarts.size() - 1;
		return result;
	}

	public final Object[] getSections() {
		return this.headers;
	}

	public final View getView(int position, View convertView, ViewGroup parent)
	{
		HistoryItemHolder holder;
		View view;
		if (convertView == null)
		{
			view = LayoutInflater.from(this.context).inflate(R.layout.bookmark_history_item, parent,false);
			holder = new HistoryItemHolder(host, (byte)0);
			view.setTag(holder);
			holder.icon = ((ImageView)view.findViewById(R.id.url_icon));
			holder.title = ((TextView)view.findViewById(R.id.bookmark_title));
			holder.url = ((TextView)view.findViewById(R.id.bookmark_url));
			holder.check = ((ImageView)view.findViewById(R.id.selsect_button));
		}
		else
		{
			view = convertView;
			holder = (HistoryItemHolder)view.getTag();
		}

		HistoryEntry entry = (HistoryEntry)this.items.get(position);
		holder.title.setText(entry.getTitle());
		holder.url.setText(entry.getUrl());
		// The URL view's tag is set to the entry's record id as a Long, the same key looked up in
		// host.selectedItems.
		holder.url.setTag(Long.valueOf(entry.getRecordId()));
		// The check mark is shown only in edit mode; its image shows whether the record id is
		// among the host's selected items.
		if (host.editMode)
		{
			if (host.selectedItems.containsKey(entry.getRecordId()))
				holder.check.setImageResource(R.drawable.pic_choose_active);
			else {
				holder.check.setImageResource(R.drawable.pic_choose_normal);
			}
			holder.check.setVisibility(View.VISIBLE);
		} else {
			holder.check.setVisibility(View.GONE);
		}
		// The favicon is loaded by the host's image loader from the entry URL after passing it
		// through UrlUtils.toUrl.
		host.imageLoader.displayImage(UrlUtils.toUrl(entry.getUrl()).toString(), holder.icon, host.displayOptions);
		return view;
	}
}
