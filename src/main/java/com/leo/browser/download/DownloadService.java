/*
 * Runs downloads in the background. On creation it loads every row of the task table into
 * DownloadTask objects, then acts on intents that create, start, stop or delete tasks or change
 * the concurrency limit. The provider's table holds the persisted copy of each task's state.
 * updateTask writes task changes back, and notifyChange makes observers such as the download list
 * requery. dispatchTasks starts pending tasks while fewer than maxDownloadingTasks are counted as
 * running. It also turns task events into TASK_STATUS_CHANGE broadcasts and completion
 * notifications.
 */
package com.leo.browser.download;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.cool1.coolbrowser.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Background service that owns the in-memory task list. A task's getStateCode() holds the same
 * code as the "state" column: 0 downloading, 1 paused, 2 pending, 3 error, 4 complete.
 */
public class DownloadService extends Service
{

    private String userAgent;

    /**
     * The in-memory raw list of DownloadTask objects. onCreate and CREATE_TASK fill it, and
     * DELETE_TASK removes from it.
     */
    ArrayList tasks;

    /**
     * Upper bound on tasks in state 0. It is read from the "task_count" preference in onCreate and
     * replaced by SET_MAX_TASK, with a default of 2 in both places.
     */
    private int maxDownloadingTasks = 2;

    /**
     * dispatchTasks uses this count to gate starts. updateTask(null) recounts it from the task
     * states.
     */
    private int downloadingCount = 0;

    /**
     * Set to true by START_CELL_TASKS and never cleared in this class.
     */
    boolean batchStart = false;

    /**
     * Connection type taken once in onCreate; -1 when no network is active.
     */
    int networkType;

    /**
     * Registered for connectivity changes in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver networkReceiver = new NetworkChangeReceiver(DownloadService.this);

    /**
     * Created when the service object is constructed, which happens on the main thread, so posted
     * callbacks run there.
     */
    Handler handler = new Handler();

    /**
     * Counts every task not in state 4, so paused, pending and failed tasks all count. The result
     * is sent as downloading_task_count.
     */
    private int countUnfinishedTasks()
    {
        int count = 0;

        Iterator iterator = tasks.iterator();

        while (iterator.hasNext())
        {
            DownloadTask task = (DownloadTask) iterator.next();
            if (task.getStateCode() != 4)
                count++;
        }
        return count;
    }

    /**
     * Returns ConnectivityManager's type constant for the active network, or -1 when there is
     * none.
     */
    public static int getNetworkType(Context ctx)
    {
        ConnectivityManager cm;
        NetworkInfo networkInfo;

        cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

        networkInfo = cm.getActiveNetworkInfo();

        if (networkInfo != null)
            return networkInfo.getType();

        return -1;
    }

    @Override
    public IBinder onBind(Intent intent)
    {

        // Returning null means the service can only be driven by started intents, not bound.
        return null;
    }

    /**
     * The "referer" extra carries the task's referer, which onCreate fills from the "referer"
     * column.
     */
    private void sendTaskStateBroadcast(int state, DownloadTask task)
    {
        Intent intent = new Intent("com.leobrowser.download.receiver.TASK_STATUS_CHANGE");
        // The event codes passed in by this class are 0 completed, 1 failed, 2 size known, 3 added
        // or re-announced, and 4 deleted. These differ from the task state codes.
        intent.putExtra("com.leobrowser.download.intent.BROADCAST_TASK_STATE", state);
        intent.putExtra(android.provider.BaseColumns._ID, task.getTaskId());
        intent.putExtra("url", task.getUrl());
        intent.putExtra("referer", task.getReferer());
        intent.putExtra("_path", task.getPath());
        intent.putExtra("_size", task.getFileSize());
        intent.putExtra("elapsed", task.getElapsed());
        intent.putExtra("task_count", tasks.size());
        // task_count includes completed tasks; downloading_task_count leaves out only those.
        intent.putExtra("downloading_task_count", countUnfinishedTasks());
        sendBroadcast(intent);
    }

    /**
     * Pauses the in-memory task if one is found. State 1 is written to the table row either way.
     */
    private void stopTask(long taskId)
    {
        DownloadTask task = findTask(taskId);
        if (task != null)
            task.pause();
        ContentValues values = new ContentValues();
        values.put("state", Integer.valueOf(1));
        getContentResolver().update(DownloadTaskProvider.CONTENT_URI, values, (new StringBuilder()).append("_id=").append(taskId).toString(), null);
        // The provider's update sends no change notification itself, so observers of CONTENT_URI
        // only requery because of this call.
        getContentResolver().notifyChange(DownloadTaskProvider.CONTENT_URI, null);
    }

    /**
     * With a task, writes that task's row. With null, recounts running tasks, suspends any beyond
     * the limit, and writes back every task that is running or marked dirty.
     */
    void updateTask(DownloadTask task)
    {
        if (task != null)
        {
            ContentValues values = new ContentValues();
            values.put("state", Integer.valueOf(task.getStateCode()));
            // Downloaded bytes and size are written only when positive, so a task that has not yet
            // reported them keeps the stored values.
            if (task.getDownloaded() > 0L)
                values.put("downloaded", Long.valueOf(task.getDownloaded()));
            if (task.getFileSize() > 0L)
                values.put("_size", Long.valueOf(task.getFileSize()));
            values.put("elapsed", Long.valueOf(task.getElapsed()));
            values.put("speed", Long.valueOf(task.getSpeed()));
            getContentResolver().update(DownloadTaskProvider.CONTENT_URI, values, (new StringBuilder()).append("_id=").append(task.getTaskId()).toString(), null);
            getContentResolver().notifyChange(DownloadTaskProvider.CONTENT_URI, null);

            return;

        } else
        {
            // The count is rebuilt from scratch. For example, with a limit of 2 and three tasks in
            // state 0, the third raises the count to 3, is suspended, and the count drops back to
            // 2.
            downloadingCount = 0;
            Iterator iterator = tasks.iterator();
            while (iterator.hasNext())
            {
                DownloadTask t = (DownloadTask) iterator.next();
                if (t.getStateCode() == 0)
                {
                    downloadingCount++;
                    if (downloadingCount > maxDownloadingTasks)
                    {
                        downloadingCount--;
                        t.suspend();
                    }
                }
                // The state is read again after the possible suspend, and running tasks are always
                // written so their speed and progress reach the table.
                if (t.getStateCode() == 0)
                    t.dirty = true;
                // The flag is cleared before the write so each change is saved once. updateTask(t)
                // with a non-null task takes the first branch, so the recursion is only one level
                // deep.
                boolean d = t.dirty;
                if (t.dirty)
                    t.dirty = false;
                if (d)
                    updateTask(t);
            }
        }
    }

    // ids of the tasks that are downloading or waiting
    ArrayList getActiveTaskIds()
    {
        ArrayList ids = new ArrayList();
        Iterator iterator = tasks.iterator();
        while (iterator.hasNext())
        {
            DownloadTask task = (DownloadTask) iterator.next();
            if (task.getStateCode() == 0 || task.getStateCode() == 2)
                ids.add(Long.valueOf(task.getTaskId()));
        }
        return ids;
    }

    final void dispatchTasks()
    {
        // Tasks are walked in list order, so earlier pending tasks take free slots first.
        for (int i = 0; i < tasks.size(); i++)
        {
            DownloadTask task = (DownloadTask) tasks.get(i);
            if (task.getStateCode() == 2)
            {
                // A pending task starts only if a slot is free. For example, with a limit of 2 and
                // downloadingCount at 1, one task starts and the next pending one waits for a
                // later call.
                if (downloadingCount < maxDownloadingTasks)
                {
                    task.start();
                    downloadingCount++;
                }
            } else if (task.getStateCode() == 0)
            {
                // Event 2 is broadcast each time takeFileSize returns a positive value.
                if (task.takeFileSize() > 0L)
                    sendTaskStateBroadcast(2, task);
            } else if (task.getStateCode() == 4)
            {
                // The notification is shown only once per completed task. onCreate sets
                // completionReported for tasks loaded as complete.
                if (!task.completionReported)
                {
                    // The final state is written to the table before the completion broadcast and
                    // notification.
                    updateTask(task);
                    task.completionReported = true;
                    sendTaskStateBroadcast(0, task);

                    String fileName = task.getPath();

                    // The notification carries only the file name, the part of the path after the
                    // last '/'.
                    NotificationHelper.getInstance(this).showCompleteNotification(task.getTaskId(), 0, fileName.substring(fileName.lastIndexOf("/") + 1));
                }
            } else if (task.getStateCode() == 3)
            {
                // Event 1 is broadcast only when takeFailed returns true.
                if (task.takeFailed())
                    sendTaskStateBroadcast(1, task);
                // A space error shows one toast and is then reset to NO_ERROR so later passes do
                // not repeat it. The task stays in state 3.
                if (task.getError().equals(DownloadError.NOT_ENOUGH_SPACE))
                {
                    task.setError(DownloadError.NO_ERROR);
                    Toast.makeText(this, R.string.vod_download_not_enough_space, Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    private void startTask(long taskId)
    {
        // Ids not found in the list are ignored, and the table is not touched for them.
        DownloadTask task = findTask(taskId);
        if (task != null)
        {
            // A running task keeps state 0; any other task becomes pending so dispatchTasks can
            // start it when a slot is free.
            if (task.getStateCode() != 0)
                task.setStateCode(2);
            ContentValues values = new ContentValues();
            // The row is first written as 2, even for a running task. updateTask below then
            // overwrites it with whatever state the task has after dispatching.
            values.put("state", Integer.valueOf(2));
            getContentResolver().update(DownloadTaskProvider.CONTENT_URI, values, (new StringBuilder()).append("_id=").append(taskId).toString(), null);
            // dispatchTasks runs before updateTask so the stored state shows whether the task
            // actually started.
            dispatchTasks();
            updateTask(task);
            getContentResolver().notifyChange(DownloadTaskProvider.CONTENT_URI, null);
        }
    }

    /**
     * Linear search by id; returns null when no task matches.
     */
    private DownloadTask findTask(long taskId)
    {
        DownloadTask destTask = null;
        Iterator iterator = tasks.iterator();

        while (iterator.hasNext())
        {
            DownloadTask task = (DownloadTask) iterator.next();
            if (taskId == task.getTaskId())
            {
                destTask = task;
                break;
            }
        }
        return destTask;
    }

    /**
     * Pauses running and pending tasks. updateTask(null) then recounts running tasks and writes
     * back the dirty ones.
     */
    final void stopAllTasks()
    {
        Iterator iterator = tasks.iterator();
        DownloadTask task;
        do
        {
            if (!iterator.hasNext())
                break;
            task = (DownloadTask) iterator.next();
            if (task.getStateCode() == 0 || task.getStateCode() == 2)
                task.pause();
        } while (true);
        updateTask(null);
    }

    /**
     * Posted with no delay at the end of onCreate and removed in onDestroy.
     */
    private Runnable refreshRunnable = new StopServiceTask(this);

    @Override
    public void onCreate()
    {
        super.onCreate();
        Cursor cursor;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        maxDownloadingTasks = sharedPreferences.getInt("task_count", 2);

        networkType = getNetworkType(this);

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);

        // A temporary WebView supplies the default user agent, which is handed to every task
        // through setUserAgent.
        userAgent = (new WebView(this)).getSettings().getUserAgentString();
        tasks = new ArrayList();
        cursor = getContentResolver().query(DownloadTaskProvider.CONTENT_URI, null, null, null, null);
        if (cursor != null)
        {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
            {
                DownloadTask task = new DownloadTask(cursor.getInt(cursor.getColumnIndex("_id")), cursor.getString(cursor.getColumnIndex("url")), cursor.getString(cursor.getColumnIndex("_path")));
                task.setUserAgent(userAgent);
                task.setReferer(cursor.getString(cursor.getColumnIndex("referer")));
                int state = cursor.getInt(cursor.getColumnIndex("state"));
                // Tasks stored as running or pending are reloaded as paused and written back, so
                // nothing resumes by itself when the service is created again.
                if (state == 0 || state == 2)
                {
                    task.setStateCode(1);
                    updateTask(task);
                } else
                {
                    task.setStateCode(state);
                    if (state == 4)
                        task.completionReported = true;
                }
                tasks.add(task);
            }

            cursor.close();
        }

        handler.postDelayed(refreshRunnable, 0);

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The posted runnable is removed first, then active tasks are paused and saved, then the
        // network receiver is released.
        handler.removeCallbacks(refreshRunnable);
        stopAllTasks();
        unregisterReceiver(networkReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {

        // Every path returns 1 (START_STICKY), so the system may restart the service with a null
        // intent, which this method skips.
        super.onStartCommand(intent, flags, startId);
        if (intent != null)
        {
            String action = intent.getAction();
            if (action != null)
            {
                if (action.equals("com.leobrowser.download.CREATE_TASK"))
                {
                    String url = intent.getStringExtra("url");
                    String fileName = intent.getStringExtra("_path");
                    String referer = intent.getStringExtra("referer");

                    // append "(1)" to the name until no file or task uses the path
                    while (true)
                    {

                        Cursor cursor = getContentResolver().query(DownloadTaskProvider.CONTENT_URI, new String[]
                                {
                                    "_id"
                                }, "_path=?", new String[]
                                {
                                    fileName
                                }, null);
                        boolean listed = cursor != null && cursor.getCount() != 0;
                        if (cursor != null)
                            cursor.close();

                        if ((new File(fileName)).exists() || listed)
                        {
                            // For example, "/sd/a.apk" becomes "/sd/a(1).apk" and then
                            // "/sd/a(1)(1).apk". If the last dot is in a directory name, as in
                            // "/sd/v1.0/file", "(1)" is appended to the end instead.
                            int index = fileName.lastIndexOf(".");
                            if (index != -1)
                            {
                                String extension = fileName.substring(index);
                                if (-1 == extension.lastIndexOf("/"))
                                {
                                    fileName = fileName.replace(extension, (new StringBuilder()).append("(1)").append(extension).toString());
                                } else
                                {
                                    fileName += "(1)";
                                }
                            } else
                            {
                                fileName += "(1)";
                            }
                        } else
                        {
                            ContentValues values = new ContentValues();
                            values.put("url", url);
                            values.put("_path", fileName);
                            values.put("referer", referer);
                            // The provider's insert also returns null for a path already in the
                            // table. A null uri adds no task, but the method still returns.
                            Uri uri = getContentResolver().insert(DownloadTaskProvider.CONTENT_URI, values);
                            if (uri != null)
                            {
                                long taskId = ContentUris.parseId(uri);
                                DownloadTask task = new DownloadTask(taskId, url, fileName);
                                task.setUserAgent(userAgent);
                                task.setReferer(referer);
                                tasks.add(task);
                                // Event 3 announces the new task. Nothing here starts it.
                                sendTaskStateBroadcast(3, task);
                            }
                            return 1;

                        }
                    }

                } else if (action.equals("com.leobrowser.download.START_TASK"))
                {
                    // -1 is the value used when the extra is missing, and such intents are
                    // ignored.
                    long taskId = intent.getLongExtra("_id", -1L);
                    if (taskId != -1L)
                        startTask(taskId);
                } else if (action.equals("com.leobrowser.download.START_CELL_TASKS"))
                {
                    batchStart = true;
                    // Each id goes through startTask, so each one runs dispatchTasks, and later
                    // ids only start while slots remain.
                    long ids[] = intent.getLongArrayExtra("_id");
                    int length = ids.length;
                    for (int index = 0; index < length; index++)
                    {
                        long id = ids[index];
                        startTask(id);
                    }
                } else if (action.equals("com.leobrowser.download.STOP_TASK"))
                {
                    long taskId = intent.getLongExtra("_id", -1L);
                    if (taskId != -1L)
                        stopTask(taskId);
                } else if (action.equals("com.leobrowser.download.DELETE_TASK"))
                {
                    long taskId = intent.getLongExtra("_id", -1L);
                    if (taskId != -1L)
                    {
                        DownloadTask task = findTask(taskId);
                        if (task != null)
                        {
                            // The task is cancelled and removed from the list before the
                            // broadcast, so the event's task_count already excludes it.
                            task.cancel();
                            tasks.remove(task);
                            sendTaskStateBroadcast(4, task);
                            NotificationHelper.getInstance(this).removeTask(task.getTaskId());
                        }
                        // The row is deleted even when the id was not in memory. The provider's
                        // delete notifies observers.
                        getContentResolver().delete(DownloadTaskProvider.CONTENT_URI, (new StringBuilder()).append("_id=").append(taskId).toString(), null);
                        // DownloadManager's count is refreshed from the list after the removal.
                        DownloadManager.getInstance(this).setTaskCount(tasks.size());
                    }
                } else if (action.equals("com.leobrowser.download.SET_MAX_TASK"))
                    maxDownloadingTasks = intent.getIntExtra("max_downloading_task_count", 2);
            }
            else if (!tasks.isEmpty())
                sendTaskStateBroadcast(3, (DownloadTask) tasks.get(0));
        }
        return 1;
    }

}
