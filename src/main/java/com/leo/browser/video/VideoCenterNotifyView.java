/*
 * Centre overlay of the video player that shows an icon, a main line of text and a secondary line.
 * The three child views are looked up in onFinishInflate, so the layout must contain those ids.
 * The setters work only after inflation, because before it the fields are null.
 */
package com.leo.browser.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cool1.coolbrowser.R;

public class VideoCenterNotifyView extends LinearLayout {

	private TextView mTextView = null;
	private TextView mSubTextView = null;
	private ImageView mImageView = null;

	public VideoCenterNotifyView(Context context) {
		super(context);
	}

	public VideoCenterNotifyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoCenterNotifyView(Context context, AttributeSet attrs,
								 int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		mImageView = (ImageView) this.findViewById(R.id.vod_center_progress_img);
		mTextView = (TextView) this.findViewById(R.id.vod_center_progress_text);
		mSubTextView = (TextView) this.findViewById(R.id.vod_center_progress_sub_text);

	}

	public void setImageResource(int resource) {
		// Applies the resource as the image view's background drawable, not as its image source.
		mImageView.setBackgroundResource(resource);
	}

	public void setSubText(String string) {
		mSubTextView.setText(string);
	}
	public void setText(String string) {
		mTextView.setText(string);
	}
}
