/*
 * Runs on the UI thread after a file is created or deleted in the watched directory, and refreshes
 * the activity's storage capacity display.
 */
package com.leo.browser.download;

final class FileChangeRunnable implements Runnable
{
    final TaskFileObserver observer;

    FileChangeRunnable(TaskFileObserver taskFileObserver)
    {
        observer = taskFileObserver;
    }

    @Override
    public final void run() {
    	observer.activity.refreshCapacity();
    }

}
