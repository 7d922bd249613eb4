/*
 * Updates DownloadActivity's views straight from download task-state broadcasts. registerReceiver
 * without a handler delivers onReceive on the main thread, which is why the views can be changed
 * directly. Only the TASK_STATUS_CHANGE action is acted on. The state extra, 0, 3 or 4, together
 * with task_count decides whether the empty view or the list shows, and whether edit mode ends and
 * the title bar's option image is enabled.
 */
package com.leo.browser.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

/**
 * Adjusts the download screen's empty view, list and edit button when a task's state changes.
 */
public class TaskCompleteBroadcastReceiver extends BroadcastReceiver {

    /**
     * Its editMode, listAdapter, titleBar, emptyView and listView fields are read and written here
     * directly.
     */
    final DownloadActivity activity;
	/**
	 * registerAction registers on this context, not on the one onReceive is given.
	 */
	Context context = null;
	TaskCompleteBroadcastReceiver selfReceiver;

	public TaskCompleteBroadcastReceiver(DownloadActivity activity, Context ctx) {
        this.activity = activity;
		this.context = ctx;
		// Kept so registerAction can register this instance on the given context.
		selfReceiver = this;
	}
	
	/**
	 * Each call registers the receiver again on the stored context.
	 */
	public final void registerAction(String action) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(action);
        context.registerReceiver(selfReceiver, filter);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // Other actions registered through registerAction still reach onReceive but change
        // nothing.
        if (action.equals("com.leobrowser.download.receiver.TASK_STATUS_CHANGE")) {
            // A missing state reads as -1 and matches no case; a missing count reads as 0, treated
            // as an empty list.
            int taskState = intent.getIntExtra("com.leobrowser.download.intent.BROADCAST_TASK_STATE", -1);
            int taskCount = intent.getIntExtra("task_count", 0);
            intent.getStringExtra("_path");
            // States other than 0, 3 and 4 leave every view untouched.
            switch (taskState) {
                case 0: {
                    // Edit mode is left only once no tasks remain, and the edit image is disabled.
                    if (activity.editMode && taskCount <= 0) {
                        // 如果处在编辑模式,需要退出编辑模式
                        activity.editMode = !activity.editMode;
                        // The adapter is refreshed so its rows redraw for the new mode.
                        activity.listAdapter.notifyDataSetChanged();
                        activity.titleBar.setOptionTextVisibility(View.GONE);
                        activity.titleBar.setOptionImageVisibility(View.VISIBLE);
                        activity.titleBar.setOptionImageEnable(false);
                    }
                    // Case 0 only ever reveals the list; a count of 0 leaves the empty view and
                    // the list as they were.
                    if (taskCount > 0) {
                        activity.emptyView.setVisibility(View.GONE);
                        activity.listView.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case 3: {
                    // With tasks present the list shows and editing is enabled; otherwise the
                    // empty view shows.
                    if (taskCount > 0) {
                        activity.emptyView.setVisibility(View.GONE);
                        activity.listView.setVisibility(View.VISIBLE);
                        // Only case 3 re-enables the option image; cases 0 and 4 only disable it,
                        // when they leave edit mode.
                        activity.titleBar.setOptionImageEnable(true);
                    } else {
                        activity.emptyView.setVisibility(View.VISIBLE);
                        activity.listView.setVisibility(View.GONE);
                    }
                    break;
                }
                case 4: {
                    // Same edit-mode exit as case 0 when the last task disappears.
                    if (activity.editMode && taskCount <= 0) {
                        // 如果处在编辑模式,需要退出编辑模式
                        activity.editMode = !activity.editMode;
                        activity.listAdapter.notifyDataSetChanged();
                        activity.titleBar.setOptionTextVisibility(View.GONE);
                        activity.titleBar.setOptionImageVisibility(View.VISIBLE);
                        activity.titleBar.setOptionImageEnable(false);
                    }
                    // The list or empty view follows the remaining task count.
                    if (taskCount > 0) {
                        activity.emptyView.setVisibility(View.GONE);
                        activity.listView.setVisibility(View.VISIBLE);
                    } else {
                        activity.emptyView.setVisibility(View.VISIBLE);
                        activity.listView.setVisibility(View.GONE);
                    }
                    break;
                }
            }
        }
	}
}
