/*
 * A long press on a row switches the activity into edit mode and rebinds all rows so they show
 * delete buttons. It also swaps the title bar's option image for its text.
 */
package com.leo.browser.download;

import android.view.View;

final class TaskLongClickListener implements View.OnLongClickListener
{

    final DownloadListAdapter adapter;

    TaskLongClickListener(DownloadListAdapter downloadListAdapter)
    {
        adapter = downloadListAdapter;
    }

    @Override
    public final boolean onLongClick(View v)
    {
        // Only turns edit mode on; a long press while already in edit mode changes nothing.
        if (!adapter.activity.editMode)
        {
            adapter.activity.editMode = !adapter.activity.editMode;
            adapter.activity.listAdapter.notifyDataSetChanged();
            adapter.activity.titleBar.setOptionImageVisibility(View.GONE);
            adapter.activity.titleBar.setOptionTextVisibility(View.VISIBLE);
        }

        // Returning false leaves the long press unconsumed.
        return false;
    }

}
