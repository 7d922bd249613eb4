/*
 * Handles a tap on a row's delete button in edit mode. It first reports a "delete" press to
 * StatsReporter, then asks the activity's download manager to delete the task id captured when the
 * row was bound.
 */
package com.leo.browser.download;

import android.view.View;

import com.leo.browser.sdk.StatsReporter;

/**
 * Deletes the task whose id the adapter passed in.
 */
final class DeleteClickListener implements View.OnClickListener
{

    final DownloadListAdapter adapter;
    final int taskId;

    DeleteClickListener(DownloadListAdapter adapter, int taskId)
    {
        this.adapter = adapter;
        this.taskId = taskId;
    }

    @Override
    public final void onClick(final View v) {

        StatsReporter.report(adapter.activity, 1, "download_press", "delete");

        adapter.activity.downloadManager.deleteTask(taskId);
    }

}
