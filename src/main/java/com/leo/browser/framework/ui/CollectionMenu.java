/*
 * Bottom popup for saving the current tab's page in one of three ways: as a bookmark, as a home
 * item posted on the event bus, or as a launcher shortcut. show inflates the layout, sends the
 * done button and the three rows to onClick, and fades in the activity's gray layer. Any dismissal
 * fades that layer out again through PopupDismissAnimListener. show must run first, because
 * onClick and CollectionCallback read the activity it stores.
 */
package com.leo.browser.framework.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cool1.coolbrowser.R;
import com.leo.browser.app.AppController;
import com.leo.browser.app.LeoApplication;
import com.leo.browser.app.LeoBrowserActivity;
import com.leo.browser.bookmarkHistory.BookmarkDao;
import com.leo.browser.bookmarkHistory.HistoryEntry;
import com.leo.browser.framework.TabManager;
import com.leo.browser.home.model.HomeItem;
import com.leo.browser.model.ItemPair;
import com.leo.browser.util.UrlUtils;

import de.greenrobot.event.EventBus;

public final class CollectionMenu implements  android.view.View.OnClickListener {
    /**
     * The current popup; null before the first show and after dismiss.
     */
    private MenuPopupWindow popup;

    /**
     * Set by every show call and used by onClick and CollectionCallback for toasts, intents and
     * the broadcast.
     */
    Activity activity;

    /**
     * Closes the popup and drops it; with no popup this does nothing.
     */
    public final void dismiss() {
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    /**
     * activity is replaced even when the call then returns because the popup is still showing. A
     * popup that was dismissed another way is dropped and rebuilt.
     */
    public final void show(Activity activity, View anchor) {
        this.activity = activity;
        if (popup != null) {
            if (popup.isShowing()) return;
            else {
                popup = null;
            }
        }

        final LinearLayout layout = (LinearLayout) LayoutInflater.from(LeoApplication.getInstance()).inflate(R.layout.collection_menu_layout, null);
        TextView title_text = (TextView) layout.findViewById(R.id.title_text);
        // The title shows the address text as it is when the popup opens.
        title_text.setText(AppController.getInstance().getTabManager().getAddressText());

        Button done_button = (Button) layout.findViewById(R.id.done_button);
        done_button.setOnClickListener(this);
        RelativeLayout bookmark_colection = (RelativeLayout) layout.findViewById(R.id.bookmark_colection);
        bookmark_colection.setOnClickListener(this);
        RelativeLayout home_colection= (RelativeLayout) layout.findViewById(R.id.home_colection);
        home_colection.setOnClickListener(this);
        RelativeLayout launcher_colection = (RelativeLayout) layout.findViewById(R.id.launcher_colection);
        launcher_colection.setOnClickListener(this);

        // Full width and content height, created focusable.
        popup = new MenuPopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popup.setBackgroundStyle(0);

        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.update();
        popup.setAnimationStyle(R.style.PopupListAnimUpDown1);

        // Placed at the bottom-left of the anchor's window with no offset.
        popup.showAtLocation(anchor, Gravity.LEFT|Gravity.BOTTOM, 0, 0);
        final  View grayLayer = ((LeoBrowserActivity)this.activity).getGrayLayer();
        // Fades in over 200 ms only when the layer is not already visible, so a repeated show does
        // not restart the fade.
        if(grayLayer.getVisibility() != View.VISIBLE)
        {
            grayLayer.setVisibility(View.VISIBLE);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(200);
            grayLayer.startAnimation(alphaAnimation);
        }
        // Runs on every dismissal, whether it comes from dismiss() or from a touch outside.
        popup.setOnDismissListener(new PopupDismissAnimListener(this, grayLayer));
    }

    /**
     * False when no popup exists.
     */
    public final boolean isShowing() {
        return popup == null ? false : popup.isShowing();
    }


    @Override
    public void onClick(View v) {
        // The done button closes the popup. Each save row leaves it open and shows a check mark on
        // that row.
        switch(v.getId()){
            case R.id.done_button:
                dismiss();
                break;
            case R.id.bookmark_colection:
                TabManager tabManager = AppController.getInstance().getTabManager();
                String mUrlString = tabManager.getCurrentUrl();
                // The built-in home page is replaced by the last page
                if (mUrlString.equals("file:///android_asset/html/sailor_home.html")) {
                    mUrlString = tabManager.getLastPageUrl();
                }
                HistoryEntry item  = new HistoryEntry(tabManager.getAddressText(), mUrlString);
                // An empty resolved URL stops here, with nothing saved and no check mark shown.
                if (TextUtils.isEmpty(item.getUrl())) return;
                // Any existing bookmark with exactly this URL means nothing is inserted.
                Cursor cursor = BookmarkDao.getInstance().query("url= ?", new String[]{item.getUrl()});
                if (cursor != null && cursor.getCount() > 0) {
                    // From 1 to 99 matches shows the book_mark_exit toast; 100 or more shows
                    // book_mark_too_many instead.
                    if (cursor.getCount() < 100) {
                        Toast.makeText(activity, R.string.book_mark_exit,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, R.string.book_mark_too_many,
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Only a successful insert shows a toast; a failed insert is silent.
                    boolean success = BookmarkDao.getInstance().insert(item);
                    if (success) {
                        Toast.makeText(activity, R.string.add_bookmark_success,
                                Toast.LENGTH_SHORT).show();
                    }

                }
                // The cursor is closed on both branches after the count checks.
                if (cursor != null) {
                    cursor.close();
                }
                // The check mark shows even when the bookmark already existed.
                v.findViewById(R.id.bookmark_colection_check).setVisibility(View.VISIBLE);
                break;
            case R.id.home_colection:
                TabManager tabManager1 = AppController.getInstance().getTabManager();
                final HomeItem item1 = new HomeItem();
                item1.url = tabManager1.getCurrentUrl();
                // The built-in home page is replaced by the last page
                if (item1.url.equals("file:///android_asset/html/sailor_home.html")) {
                    item1.url = tabManager1.getLastPageUrl();
                }
                item1.title = tabManager1.getAddressText();
                item1.type = 1;
                // Posted as a sticky event, so a subscriber that registers later still receives
                // the item. CollectionCallback reports the outcome.
                EventBus.getDefault().postSticky(new ItemPair(item1, new CollectionCallback(this)));
                v.findViewById(R.id.home_colection_check).setVisibility(View.VISIBLE);
                break;
            case R.id.launcher_colection:
                TabManager tabManager2 = AppController.getInstance().getTabManager();

                final HomeItem item2 = new HomeItem();
                item2.url = tabManager2.getCurrentUrl();
                // The built-in home page is replaced by the last page
                if (item2.url.equals("file:///android_asset/html/sailor_home.html")) {
                    item2.url = tabManager2.getLastPageUrl();
                }
                item2.title = tabManager2.getAddressText();
                item2.type = 1;
                // Makes a launcher MAIN intent that reopens LeoBrowserActivity in a new task, with
                // the page URL as its data.
                Intent shortcutIntent = new Intent(activity,
                        LeoBrowserActivity.class);
                shortcutIntent.setAction("android.intent.action.MAIN");
                shortcutIntent.setData(Uri.parse(item2.url));
                shortcutIntent
                        .addCategory("android.intent.category.LAUNCHER");
                shortcutIntent
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                // Launcher broadcast that installs a home-screen shortcut named with the address
                // text and using the app icon.
                Intent addIntent = new Intent(
                        "com.android.launcher.action.INSTALL_SHORTCUT");
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                        tabManager2.getAddressText());
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
                        shortcutIntent);
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                        Intent.ShortcutIconResource.fromContext(
                                activity,
                                R.drawable.ic_launcher_a));
                // duplicate set to false asks the launcher not to add a second shortcut with the
                // same name.
                addIntent.putExtra("duplicate", false);
                addIntent.putExtra("from_shortcut", true);
                activity.sendBroadcast(addIntent);
                // The success toast shows only when UrlUtils.getApiLevel() is above 20; otherwise
                // no message appears here.
                if (UrlUtils.getApiLevel() > 20) {
                    UrlUtils.showToast(
                            activity,
                            activity.getString(R.string.table_addsuccess));
                }
                v.findViewById(R.id.launcher_colection_check).setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
