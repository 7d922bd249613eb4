/*
 * Receives the content length fetched for one result row and shows it, formatted by
 * UrlUtils.formatFileSize, in that row's size label.
 */
package com.leo.browser.detector;

import com.leo.browser.util.UrlUtils;

final class FileSizeTextUpdater implements LengthListener {

    final DetectorResultAdapter adapter;
    final ResultViewHolder holder;
    
	FileSizeTextUpdater(DetectorResultAdapter adapter, ResultViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}
	
	@Override
    public final void onLengthReceived(long totalBytes) {
    	holder.sizeText.setText(UrlUtils.formatFileSize(totalBytes, 1));
    }
}
