/*
 * Watches one directory. On file creation or deletion there, it posts a capacity refresh to the
 * activity's UI thread, because FileObserver delivers events on its own background thread.
 */
package com.leo.browser.download;

import android.os.FileObserver;

public final class TaskFileObserver extends FileObserver {
	
    final DownloadActivity activity;

    public TaskFileObserver(DownloadActivity activity, String path)
    {
        super(path);

        this.activity = activity;
    }

    @Override
    public final void onEvent(int event, String fullPath)
    {
        switch (event)
        {
        case FileObserver.CREATE:
        case FileObserver.DELETE:
            activity.runOnUiThread(new FileChangeRunnable(this));
            break;
        }

    }

}
