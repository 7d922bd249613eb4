/*
 * Caches the three views of one detector result row, so DetectorResultAdapter can rebind a
 * recycled row without calling findViewById again.
 */
package com.leo.browser.detector;

import android.widget.ImageButton;
import android.widget.TextView;

public final class ResultViewHolder {
	
    final DetectorResultAdapter adapter;
    
    public TextView infoText;
    public TextView sizeText;
    public ImageButton downloadButton;
    
    public ResultViewHolder(DetectorResultAdapter adapter) {
    	this.adapter = adapter;
    }
}
