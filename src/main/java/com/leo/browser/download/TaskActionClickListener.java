/*
 * Handles a tap on a download row and picks the action from the state the row had when it was
 * bound. Running or pending tasks are stopped, paused or failed tasks are resumed, and a complete
 * task's file is opened. Each press is reported to StatsReporter first. On a mobile network with
 * the download hint enabled, resuming first shows a CheckBoxMessageDialog, and its confirm button
 * resumes the task through ResumeDialogListener.
 */
package com.leo.browser.download;

import android.view.View;

import com.cool1.coolbrowser.R;
import com.leo.browser.dialog.CheckBoxMessageDialog;
import com.leo.browser.setting.AppPrefs;
import com.leo.browser.sdk.StatsReporter;
import com.leo.browser.util.UrlUtils;

final class TaskActionClickListener implements View.OnClickListener
{

    final DownloadListAdapter adapter;
    /**
     * The state is captured at bind time. A later change takes effect only after the row is
     * rebound.
     */
    final int state;
    final int taskId;
    final String path;

    TaskActionClickListener(DownloadListAdapter adapter, int state, int taskId, String path)
    {
        this.adapter = adapter;
        this.state = state;
        this.taskId = taskId;
        this.path = path;
    }

    @Override
    public final void onClick(View v)
    {
        // Any failure, for example while opening the file, is only logged and the tap does
        // nothing.
        try
        {
            if (state == 0 || state == 2)
            {
                StatsReporter.report(adapter.activity, 1, "download_press", "pause");
                adapter.activity.downloadManager.stopTask(taskId);
            } 
            else if (state == 3 || state == 1)
            {
                StatsReporter.report(adapter.activity, 1, "download_press", "continue");

                // Without the hint the task resumes at once. With the hint, nothing resumes unless
                // the confirm button is pressed.
                if (UrlUtils.isMobileNetwork(adapter.activity) && AppPrefs.getInstance().isDownloadHint())
                {
                    CheckBoxMessageDialog dialog = new CheckBoxMessageDialog(adapter.activity);
                    dialog.setDialogTitle(adapter.activity.getString(R.string.tips));
                    dialog.setRightText(adapter.activity.getString(android.R.string.ok));
                    dialog.setCheckBoxText(adapter.activity.getString(R.string.dont_hint));
                    dialog.setContentText(adapter.activity.getString(R.string.download_hint));
                    dialog.setRightListener(new ResumeDialogListener(this));
                    dialog.show();
                } 
                else
                {
                    adapter.activity.downloadManager.resumeTask(taskId);
                }
            } 
            else if (state == 4)
            {
                UrlUtils.openFile(adapter.activity, this.path);
            }

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

}
