/*
 * Handles taps on the address bar's hint list: the last row clears search history, any other row
 * opens its URL or reruns its search. After opening, the hint list is hidden, the soft keyboard
 * closed and the address bar set back to hint mode.
 */
package com.leo.browser.app;

import android.view.View;
import android.widget.AdapterView;

import com.leo.browser.bookmarkHistory.SearchHistoryDao;
import com.leo.browser.database.BrowserDatabase;
import com.leo.browser.framework.ui.AddressBarView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

final class HintItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {
	final LeoBrowserActivity activity;

	HintItemClickListener(LeoBrowserActivity leobrowseractivity) {
		activity = leobrowseractivity;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The footer added in the activity is the last position, so with 5 hint rows plus the
		// footer the count is 6 and position 5 is the clear row.
		if (position >= -1 + activity.addressHintList.getCount())// 点击清空
		{
			SearchHistoryDao.getInstance();
			// No where clause, so every row of search_history_table goes; querying with an empty
			// string then refreshes the hint list.
			BrowserDatabase.getInstance().delete("search_history_table", null, null);
			activity.onInputChanged("");
		} else {
			ItemViewHolder viewholder = (ItemViewHolder) view.getTag();
			String urlString = viewholder.urlView.getText().toString().trim();
			String titleString = viewholder.titleView.getText().toString()
					.trim();
			// A row whose url text is "search" is a search entry. Its title (the searched words) is
			// URL-encoded and put into the search URL template.
			if (urlString.equals("search")) {
				// 是搜索类型的记录
				try {
					urlString = URLEncoder.encode(titleString, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// The search setting URL is a format string that receives the encoded words, so a
				// title "a b" is put in as "a+b".
				urlString = String.format(activity.addressBar.getSearchSettingUrl(),
						urlString);
			}
			AppController.getInstance().loadUrl(urlString);
			activity.addressHintList.setVisibility(View.GONE);
			activity.addressBar.setSoftKeyboardState(false);
			activity.addressBar.changeAddressBarMode(AddressBarView.HINT_MODE);
		}
	}
}
