/*
 * Caches the child views of one inflated download row so bindView can fill them without repeated
 * lookups; newView sets every field.
 */
package com.leo.browser.download;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.leo.browser.framework.ui.RoundProgressBar;

final class TaskViewHolder
{

    final DownloadListAdapter adapter;
    View itemView;
    RoundProgressBar progressBar;
    ImageView stateIcon;
    TextView fileNameView;
    TextView fileSizeView;
    TextView speedView;
    ImageView deleteButton;

    private TaskViewHolder(DownloadListAdapter adapter)
    {
        this.adapter = adapter;
    }

    /**
     * The byte parameter is unused and only gives access to the private constructor.
     */
    TaskViewHolder(DownloadListAdapter adapter, byte b)
    {
        this(adapter);
    }

}
