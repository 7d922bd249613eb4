package com.leo.browser.util;

import android.view.View;
import android.widget.ImageView;

import com.leo.imageloader.cache.ImageLoadCallback;

final class ImageFallbackLoader implements ImageLoadCallback {
	final int resId;
	final ImageView imageView;

	ImageFallbackLoader(int resId, ImageView imageView) {
		this.resId = resId;
		this.imageView = imageView;
	}

	@Override
	public final void onLoadingFailed() {
		// With resId 0 the view is hidden instead of showing a fallback image.
		// The cancelled case does the same.
		if (resId == 0) {
			imageView.setVisibility(View.GONE);
		} else {
			imageView.setImageResource(resId);
		}
	}

	@Override
	public final void onLoadingCancelled() {
		if (resId == 0) {
			imageView.setVisibility(View.GONE);
		} else {
			imageView.setImageResource(resId);
		}
	}
}
