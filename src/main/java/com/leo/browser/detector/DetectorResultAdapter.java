/*
 * Binds the DetectorActivity's items list to rows of list_item_detector_result. Each row shows an
 * item's info text, a size label filled later by an asynchronous content-length fetch, and a
 * download button. Row views are recycled through a ResultViewHolder stored as the view tag. The
 * count always tracks activity.items, so the adapter must be notified after that list changes.
 */
package com.leo.browser.detector;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cool1.coolbrowser.R;

final class DetectorResultAdapter extends BaseAdapter {

	final DetectorActivity activity;
	
	private DetectorResultAdapter(DetectorActivity activity) {
		this.activity = activity;
	}

	DetectorResultAdapter(DetectorActivity activity, byte unused) {
		this(activity);
	}

	@Override
	public final int getCount() {
		return activity.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

	    // The entry is cast to DetectedItem, so activity.items must hold DetectedItem objects and
	    // position must be within its size.
	    DetectedItem result = (DetectedItem) activity.items.get(position);
	    ResultViewHolder mViewHolder;
		if (convertView == null) {

		    mViewHolder = new ResultViewHolder(this);
	        convertView = LayoutInflater.from(activity).inflate(R.layout.list_item_detector_result, parent, false);
	        mViewHolder.infoText = (TextView) convertView.findViewById(R.id.video_info);
	        mViewHolder.sizeText = (TextView) convertView.findViewById(R.id.video_size);
	        mViewHolder.downloadButton = (ImageButton) convertView.findViewById(R.id.download_button);
	        convertView.setTag(mViewHolder);
	        
	    } else {
	        mViewHolder = (ResultViewHolder) convertView.getTag();
	        // A recycled row still shows the previous item's size, so it is cleared to keep that
	        // stale value off screen until this item's length arrives.
	        mViewHolder.sizeText.setText("");
	    }
	        // The size is fetched on every bind, new or recycled; FileSizeTextUpdater writes into
	        // this holder when the length comes back.
	        ManifestFetcher.getInstance().fetchContentLength(result.url, result.referer, new FileSizeTextUpdater(this, mViewHolder));
            mViewHolder.infoText.setText(result.info);
            // A new listener on each bind ties the button to the item now in this row, not to the
            // one the recycled view showed before.
            mViewHolder.downloadButton.setOnClickListener(new DownloadClickListener(this, result));

		return convertView;
	}	
}
