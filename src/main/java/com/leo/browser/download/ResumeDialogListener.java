/*
 * Handles the confirm button of the mobile-network hint dialog. It dismisses the dialog and passes
 * false to AppPrefs.disableDownloadHint when the checkbox is ticked, then resumes the task.
 */
package com.leo.browser.download;

import android.content.DialogInterface;

import com.leo.browser.dialog.CheckBoxMessageDialog;
import com.leo.browser.setting.AppPrefs;

final class ResumeDialogListener implements DialogInterface.OnClickListener
{

    final TaskActionClickListener listener;

    ResumeDialogListener(TaskActionClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id)
    {
        dialog.dismiss();
        // The cast relies on this listener being registered only on the CheckBoxMessageDialog
        // built by TaskActionClickListener.
        if (((CheckBoxMessageDialog) dialog).isCheckBoxChecked())
        {
            AppPrefs.getInstance().disableDownloadHint(false);
        }
        listener.adapter.activity.downloadManager.resumeTask(listener.taskId);
    }

}
