package com.leo.browser.download;

import android.view.View;

import com.leo.browser.sdk.StatsReporter;

/**
 * The "position" field holds the task id that the adapter passes in, not a list position.
 */
final class DeleteClickListener implements View.OnClickListener
{

    final DownloadListAdapter adapter;
    final int position;

    DeleteClickListener(DownloadListAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(final View v) {

        StatsReporter.report(adapter.activity, 1, "download_press", "delete");

        adapter.activity.downloadManager.deleteTask(position);
    }

}
