/*
 * Download manager screen: lists download tasks from DownloadTaskProvider through
 * DownloadListAdapter and keeps the list, storage figures and title current. onCreate sets up a
 * content observer on the provider URI, a file observer on the SD card and a receiver for task
 * status broadcasts, and onDestroy releases them. An edit mode flag can be switched by the title
 * bar's option image, its option text or the back key. Each switch redraws the list through
 * notifyDataSetChanged and swaps the option image and text, so only one of them shows.
 */
package com.leo.browser.download;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cool1.coolbrowser.R;
import com.leo.browser.framework.ui.CapacityView;
import com.leo.browser.framework.ui.TitleBar;
import com.leo.browser.sdk.StatsReporter;
import com.leo.browser.util.ProgressRange;
import com.leo.browser.util.UrlUtils;

public class DownloadActivity extends Activity implements View.OnClickListener {

    TitleBar titleBar;
    ListView listView;
    DownloadListAdapter listAdapter;
    private DownloadCursorObserver taskObserver; // 下载任务列表改变Observer
    private TaskFileObserver sdCardWatcher; // SD卡的观察者
    DownloadManager downloadManager;
    RelativeLayout emptyView;
    /**
     * True while the list is in edit mode; it starts false and is flipped by each option click or
     * back press that handles it.
     */
    boolean editMode = false;

    private TextView availableCapacityView;
    /**
     * Created on the first low-space warning and reused afterwards, so repeated warnings don't
     * stack new toasts.
     */
    private Toast notEnoughSpaceToast;

    private TaskCompleteBroadcastReceiver taskCompleteReceiver;

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            // 编辑
            case R.id.tv_option_image: {
                // Edit mode can only be entered when at least one task exists; with none, the
                // click is ignored and the title bar stays as it is.
                if (DownloadManager.getInstance(this).getTaskCount() > 0) {
                    StatsReporter.report(this, 1, "download_press", "edit");
                    // Toggles rather than sets; notifyDataSetChanged makes the list redraw its
                    // rows for the new mode.
                    editMode = !editMode;
                    listAdapter.notifyDataSetChanged();
                    titleBar.setOptionImageVisibility(View.GONE);
                    titleBar.setOptionTextVisibility(View.VISIBLE);
                }
                break;
            }
            // 完成
            case R.id.tv_option_text: {
                // Leaving edit mode reverses the swap above, so the edit image shows again.
                editMode = !editMode;
                listAdapter.notifyDataSetChanged();
                titleBar.setOptionTextVisibility(View.GONE);
                titleBar.setOptionImageVisibility(View.VISIBLE);
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_manager);

        titleBar = (TitleBar)findViewById(R.id.layout_title_bar);
        titleBar.setTitle(R.string.vod_download_title);
        titleBar.openBackView();
        
        titleBar.setOptionImage(R.drawable.downloadlist_edit_selector);
        titleBar.setOptionText(getString(R.string.vod_download_edit_done));
        titleBar.setOptionImageVisibility(View.VISIBLE);
        titleBar.setOptionListener(this);

        // The watcher and the capacity display exist only when an SD card is available; otherwise
        // sdCardWatcher stays null, which onDestroy checks.
        if (UrlUtils.isSdCardAvailable()) {
            sdCardWatcher = new TaskFileObserver(this, UrlUtils.getSdCardPath());
            sdCardWatcher.startWatching();
            refreshCapacity();
        }
        
        listView = (ListView) findViewById(R.id.list);
        listAdapter = new DownloadListAdapter(this, this);
        listView.setAdapter(listAdapter);
        downloadManager = DownloadManager.getInstance(this);

        // Create a new observer and view the data
        taskObserver = new DownloadCursorObserver(this);
        // Passing true also reports changes to URIs below CONTENT_URI. onChange is then called
        // directly, so the list loads once without waiting for a first change.
        getContentResolver().registerContentObserver(DownloadTaskProvider.CONTENT_URI, true, taskObserver);
        taskObserver.onChange(true);
        
        taskCompleteReceiver = new TaskCompleteBroadcastReceiver(this, this);
        taskCompleteReceiver.registerAction("com.leobrowser.download.receiver.TASK_STATUS_CHANGE");
   
        emptyView = (RelativeLayout)findViewById(R.id.list_empty_icon);
        // With no tasks, the empty icon replaces the list and the edit image is disabled.
        if (DownloadManager.getInstance(this).getTaskCount() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            titleBar.setOptionImageEnable(false);
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null detaches the adapter's cursor before the observer is unregistered.
        if (listAdapter != null) listAdapter.changeCursor(null);
        getContentResolver().unregisterContentObserver(taskObserver);
        // Null when no SD card was available at creation.
        if (sdCardWatcher != null) sdCardWatcher.stopWatching();
        unregisterReceiver(taskCompleteReceiver);
    }
    
    @Override
    public void onBackPressed() {
        // In edit mode, back only leaves edit mode and restores the title bar; the activity
        // finishes on the next back press.
        if (editMode) {
            editMode = !editMode;
            listAdapter.notifyDataSetChanged();
            titleBar.setOptionTextVisibility(View.GONE);
            titleBar.setOptionImageVisibility(View.VISIBLE);
            return;
        }
        super.onBackPressed();
    }

    // Shows the current download speed in the title, or the plain title when idle
    static void updateDownloadSpeedTitle(DownloadActivity activity, int speed) {
        // Any positive speed is appended to the title in parentheses, formatted by
        // UrlUtils.formatFileSize and followed by "/s"; zero or negative speed restores the plain
        // title.
        if (speed > 0) {
            activity.titleBar.setTitle(activity.getString(R.string.vod_download_title) + "(" + UrlUtils.formatFileSize(speed, 1)
                    + "/s)");
        } else {
            activity.titleBar.setTitle(R.string.vod_download_title);
        }
    }

    final void refreshCapacity() {
        // Looks the views up again on each call and does nothing when the SD card is unavailable.
        if (UrlUtils.isSdCardAvailable()) {
            availableCapacityView = (TextView)findViewById(R.id.available_capacity);
            ProgressRange storage = UrlUtils.getStorageInfo();
            // storage.start is used as the free amount and storage.end as the total. The used
            // share is (end - start) / end in float: 2 free of 8 gives 0.75. The cast comes before
            // the division, since long division would give 0.
            availableCapacityView.setText(String.format(getString(R.string.vod_download_available_capacity), UrlUtils.formatFileSize(storage.start, 1), UrlUtils.formatFileSize(storage.end, 1)));
            ((CapacityView)findViewById(R.id.capacity)).setCapacityPercent((float) (storage.end - storage.start) / storage.end);
            // At or below 0x200000 free, the not-enough-space toast is shown on every refresh.
            if (storage.start <= 0x200000L) {
                // The first warning creates the toast; later warnings reset its text and show the
                // same toast again.
                if (notEnoughSpaceToast == null) {
                    notEnoughSpaceToast = Toast.makeText(this, R.string.vod_download_not_enough_space, Toast.LENGTH_SHORT);
                    notEnoughSpaceToast.show();
                } else {
                    notEnoughSpaceToast.setText(R.string.vod_download_not_enough_space);
                }
                notEnoughSpaceToast.show();
            }
        }
    }
}
