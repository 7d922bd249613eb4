/*
 * Handles taps on the more menu grid, choosing the action by position in the order set by
 * MoreMenu.show. Some entries open activities with request code 1000. Others toggle the
 * block-image or no-history preference, apply the change and update the tapped cell in place.
 * Share and collect-page do nothing while the home page is current. Most actions report a stats
 * event and dismiss the popup, which lets MoreMenuDismissListener hide the gray layer.
 */
package com.leo.browser.framework.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cool1.coolbrowser.R;
import com.leo.browser.app.AppController;
import com.leo.browser.app.LeoBrowserActivity;
import com.leo.browser.bookmarkHistory.BookmarkHistoryActivity;
import com.leo.browser.download.DownloadActivity;
import com.leo.browser.framework.Tab;
import com.leo.browser.framework.TabManager;
import com.leo.browser.sdk.StatsReporter;
import com.leo.browser.setting.AppPrefs;
import com.leo.browser.setting.SettingActivity;
import com.leo.browser.util.UrlUtils;

final class MoreMenuItemClickListener implements AdapterView.OnItemClickListener {
    final MoreMenu menu;

    MoreMenuItemClickListener(MoreMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        switch (position) {
            case 0:
                // On the home page this entry does nothing and the menu stays open. That matches
                // the cell the adapter draws disabled.
                if (!AppController.getInstance().isHomePage()) {
                    // The collection menu is created once, registered with the activity as its
                    // overlay panel and reused on later taps.
                    if (menu.collectionMenu == null) {
                        menu.collectionMenu = new CollectionMenu();
                        ((LeoBrowserActivity) menu.activity).setOverlayPanel(menu.collectionMenu);
                    }
                    // The collection menu is shown before the popup is dismissed, so the dismiss
                    // listener finds it showing and keeps the gray layer.
                    menu.collectionMenu.show(menu.activity, menu.anchorView);
                    menu.popupMenu.dismiss();
                }
                break;
            case 1:
                StatsReporter.report(menu.activity, 1, "menu_press", "bookmark");
                menu.popupMenu.dismiss();
                Intent bookmarkHistory = new Intent(menu.activity, BookmarkHistoryActivity.class);
                bookmarkHistory.putExtra("tag", 0);
                // History and bookmarks, downloads and settings all use request code 1000. The
                // extra "tag" value 0 is passed only to the history and bookmarks screen.
                menu.activity.startActivityForResult(bookmarkHistory, 1000);
                break;
            case 2:
                StatsReporter.report(menu.activity, 1, "menu_press", "download");
                menu.popupMenu.dismiss();
                Intent download = new Intent(menu.activity, DownloadActivity.class);
                menu.activity.startActivityForResult(download, 1000);
                break;
            case 3:
                if (!AppController.getInstance().isHomePage()) {
                    StatsReporter.report(menu.activity, 1, "menu_press", "share");
                    menu.popupMenu.dismiss();
                    if (!AppController.getInstance().isHomePage()) {
                        TabManager tabManager = AppController.getInstance().getTabManager();
                        String url = tabManager.getCurrentUrl();
                        // Nothing is shared when the current URL is empty or is the built-in home
                        // page asset.
                        if (!TextUtils.isEmpty(url) && !url.equals("file:///android_asset/html/sailor_home.html")) {
                            // The share text is built from the share string resource, filled with
                            // the address bar text and then the URL.
                            UrlUtils.shareText(String.format(menu.activity.getResources().getString(R.string.share_string), tabManager.getAddressText(), url), menu.activity);
                        }
                    }
                }
                break;
            case 4: {
                // The block-image preference is flipped, so a tap while images are blocked turns
                // blocking off.
                boolean blockImage = !AppPrefs.getInstance().isBlockImage();
                AppPrefs.getInstance().setBlockImage(blockImage);

                // The new setting is pushed to the WebView of every open tab, not only the current
                // one.
                int count = AppController.getInstance().getTabManager().getWindows().size();
                for (int i = 0; i < count; i++) {
                    ((Tab) AppController.getInstance().getTabManager().getWindows().get(i)).getWebView().getSettings().setBlockNetworkImage(blockImage);
                }

                // The tapped cell is restyled directly with the same icon and colour rules
                // MoreMenuAdapter uses for this position.
                ImageView imageView = (ImageView) view.findViewById(R.id.menu_icon);
                TextView textView = (TextView) view.findViewById(R.id.url_text);
                if (blockImage) {
                    StatsReporter.report(menu.activity, 1, "menu_press", "image-off on");
                    imageView.setImageResource(R.drawable.image_btn_sel);
                    textView.setTextColor(menu.activity.getResources().getColor(R.color.default_color));
                    Toast.makeText(menu.activity, R.string.block_picture_mode_open, Toast.LENGTH_SHORT).show();
                } else {
                    imageView.setImageResource(R.drawable.menubar_blockimage_selecter);
                    textView.setTextColor(menu.activity.getResources().getColorStateList(R.drawable.menubar_text_selecter));
                    Toast.makeText(menu.activity, R.string.block_picture_mode_close, Toast.LENGTH_SHORT).show();
                }
                menu.popupMenu.dismiss();
                break;
            }
            case 5: {
                // The no-history preference is flipped. Besides restyling the cell, the indicator
                // in the address bar is shown or hidden to match.
                boolean noHistory = !AppPrefs.getInstance().isNoHistory();
                AppPrefs.getInstance().setNoHistory(noHistory);
                ImageView imageView = (ImageView) view.findViewById(R.id.menu_icon);
                TextView textView = (TextView) view.findViewById(R.id.url_text);
                if (noHistory) {
                    StatsReporter.report(menu.activity, 1, "menu_press", "non-trace open");
                    imageView.setImageResource(R.drawable.private_btn_sel);
                    textView.setTextColor(menu.activity.getResources().getColor(R.color.default_color));
                    ((LeoBrowserActivity) menu.activity).getAddressBar().setNohistoryVisible(View.VISIBLE);
                    Toast.makeText(menu.activity, R.string.no_history_mode_open, Toast.LENGTH_SHORT).show();
                } else {
                    imageView.setImageResource(R.drawable.menubar_private_selecter);
                    textView.setTextColor(menu.activity.getResources().getColorStateList(R.drawable.menubar_text_selecter));
                    ((LeoBrowserActivity) menu.activity).getAddressBar().setNohistoryVisible(View.GONE);
                    Toast.makeText(menu.activity, R.string.no_history_mode_close, Toast.LENGTH_SHORT).show();
                }
                menu.popupMenu.dismiss();
                break;
            }
            case 6:
                StatsReporter.report(menu.activity, 1, "menu_press", "setting");
                menu.popupMenu.dismiss();
                Intent settings = new Intent(menu.activity, SettingActivity.class);
                menu.activity.startActivityForResult(settings, 1000);
                break;
            case 7:
                StatsReporter.report(menu.activity, 1, "menu_press", "exit");
                menu.popupMenu.dismiss();
                // Exit closes the browser activity after the popup is dismissed.
                menu.activity.finish();
                break;
            default:
                break;
        }
    }
}
