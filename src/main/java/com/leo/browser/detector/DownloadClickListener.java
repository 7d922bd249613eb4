/*
 * Click handler for one result row's download button. It queues the item's url and referer with
 * DownloadManager, saving to the download directory under the sanitized item name. The clicked
 * view is passed on so DownloadAnimationCallback can animate from it.
 */
package com.leo.browser.detector;

import android.view.View;

import com.leo.browser.download.DownloadManager;
import com.leo.browser.util.UrlUtils;

final class DownloadClickListener implements View.OnClickListener {

    final DetectorResultAdapter adapter;
    final DetectedItem result;
    
	DownloadClickListener(DetectorResultAdapter adapter, DetectedItem result) {
		this.adapter = adapter;
		this.result = result;
	}
	
    @Override
    public final void onClick(View v) {
    	DownloadManager.getInstance(adapter.activity).addTask(adapter.activity, 
                result.url, 
                UrlUtils.getDownloadDir() + UrlUtils.sanitizeFileName(result.name), 
                result.referer, 
                new DownloadAnimationCallback(this, v));
    }
}
