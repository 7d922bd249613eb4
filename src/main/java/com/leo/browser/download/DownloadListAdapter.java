/*
 * Binds rows of the task table to list item views. newView inflates a row and stores a
 * TaskViewHolder as its tag, and bindView reads that holder back. bindView then fills in progress,
 * file name, sizes, and a state-specific label and icon. In edit mode each row shows a delete
 * button wired to DeleteClickListener. Otherwise a tap on the row goes to TaskActionClickListener
 * with the row's state, and every row also gets a long-click listener that turns edit mode on.
 */
package com.leo.browser.download;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cool1.coolbrowser.R;
import com.leo.browser.framework.ui.RoundProgressBar;
import com.leo.browser.util.UrlUtils;

final class DownloadListAdapter extends CursorAdapter
{

    final DownloadActivity activity;

    public DownloadListAdapter(DownloadActivity downloadActivity, Context context)
    {
        // Starts with a null cursor and autoRequery off, so the list stays empty until
        // DownloadCursorObserver hands over a loaded cursor.
        super(context, null, false);
        this.activity = downloadActivity;
    }

    @Override
    public final void bindView(View view, final Context context, final Cursor cursor)
    {
        // Any missing column or null value aborts the bind and only logs it, so the reused view
        // keeps whatever it showed before.
        try
        {
            // The tag is always present because newView sets a holder on every view before
            // bindView sees it.
            TaskViewHolder holder = (TaskViewHolder) view.getTag();
            
            final int taskId = cursor.getInt(cursor.getColumnIndex("_id"));
            long downloaded = cursor.getLong(cursor.getColumnIndex("downloaded"));
            long fileSize = cursor.getLong(cursor.getColumnIndex("_size"));
            int state = cursor.getInt(cursor.getColumnIndex("state"));
            if (fileSize > 0L)
            {
                // The percent is computed in long arithmetic before narrowing. For example, 512 of
                // 2048 bytes gives 100*512/2048 = 25. Multiplying first stops integer division
                // from turning any fraction below one into 0.
                holder.progressBar.setProgress((int) (100L * downloaded / fileSize));
                // At exactly 100 percent, both the progress ring colour and the circle colour are
                // cleared.
                if (holder.progressBar.getProgress() == 100)
                {
                    holder.progressBar.setCircleProgressColor(0);
                    holder.progressBar.setCircleColor(Color.TRANSPARENT);
                }
            } else
            {
                // An unknown size (0 or negative) shows an empty ring and avoids dividing by zero
                // above.
                holder.progressBar.setProgress(0);
            }
            
            final String filePath = cursor.getString(cursor.getColumnIndex("_path"));
            // The shown name is the text after the last '/'. A path with no slash is shown whole,
            // because lastIndexOf gives -1 and substring then starts at 0.
            String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
            holder.fileNameView.setText(fileName);
            // Shows downloaded/total, with both values passed through UrlUtils.formatFileSize
            // using 1 as the second argument.
            holder.fileSizeView.setText((new StringBuilder()).append(UrlUtils.formatFileSize(downloaded, 1)).append("/").append(UrlUtils.formatFileSize(fileSize, 1)).toString());
            
            // Grey is reset on every bind because the error case turns this text red and views are
            // recycled.
            holder.speedView.setTextColor(activity.getResources().getColor(R.color.browser_text_gray));
            // A state code outside 0 to 4 matches no case, so the icon and speed text from the
            // view's previous use stay.
            switch (state)
            {
                case 0:
                    // Only a running task shows a live speed, formatted like the sizes with "/s"
                    // appended.
                    int speed = cursor.getInt(cursor.getColumnIndex("speed"));
                    holder.speedView.setText((new StringBuilder()).append(UrlUtils.formatFileSize(speed, 1)).append("/s").toString());
                    holder.stateIcon.setImageResource(R.drawable.download_list_download_icon);
                    break;
                    
                case 1:
                    holder.stateIcon.setImageResource(R.drawable.download_list_pause_icon);
                    holder.speedView.setText(R.string.vod_download_pause);
                    break;
                    
                case 2:
                    holder.speedView.setText(R.string.vod_download_pending);
                    holder.stateIcon.setImageResource(R.drawable.download_list_wait_icon);
                    break;
                    
                case 3:
                    holder.speedView.setText(R.string.vod_download_error);
                    holder.speedView.setTextColor(Color.rgb(255, 0, 0));
                    holder.stateIcon.setImageResource(R.drawable.error_icon);
                    break;
                    
                case 4:
                    holder.stateIcon.setImageResource(R.drawable.finish_icon);
                    holder.speedView.setText(R.string.vod_download_complete);
                    break;
            }

            // Only the first position shows the extra top padding. The padding must be set in both
            // directions because a view can move between positions.
            if (cursor.getPosition() == 0)
            {
                view.findViewById(R.id.fist_item_toppadding).setVisibility(View.VISIBLE);
            }
            else
            {
                view.findViewById(R.id.fist_item_toppadding).setVisibility(View.GONE);
            }
            
            // Listeners are replaced on every bind so they capture this row's task id, state and
            // path rather than those of the view's earlier row.
            if (activity.editMode)
            {
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setOnClickListener(new DeleteClickListener(this, taskId));
                // In edit mode the row loses its tap action and is disabled, leaving the delete
                // button as the only control.
                holder.itemView.setOnClickListener(null);
                holder.itemView.setEnabled(false);
            } 
            else
            {
                holder.deleteButton.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(new TaskActionClickListener(this, state, taskId, filePath));
                holder.itemView.setEnabled(true);
                
            }

            // Attached in both modes; the listener only switches edit mode on, never off.
            holder.itemView.setOnLongClickListener(new TaskLongClickListener(this));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        // Inflated with attachToRoot false so the ListView can attach the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_downloading, parent, false);
        // The byte argument only selects the package-visible constructor.
        TaskViewHolder holder = new TaskViewHolder(this, (byte) 0);
        itemView.setTag(holder);
        holder.itemView = itemView;
        holder.progressBar = (RoundProgressBar) itemView.findViewById(R.id.download_progress);
        holder.stateIcon = (ImageView) itemView.findViewById(R.id.download_state);
        holder.fileNameView = (TextView) itemView.findViewById(R.id.filename);
        holder.fileSizeView = (TextView) itemView.findViewById(R.id.filesize);
        holder.speedView = (TextView) itemView.findViewById(R.id.speed);
        holder.deleteButton = (ImageView) itemView.findViewById(R.id.delete_task);
        return itemView;
    }

}
