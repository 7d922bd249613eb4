/*
 * Holds one row's title, URL, icon and select-button views. The package constructor ignores its
 * byte argument and only forwards to the private one.
 */
package com.leo.browser.addshortcut;

import android.widget.ImageView;
import android.widget.TextView;

final class BookmarkViewHolder
{

  TextView titleView;
  TextView urlView;
  ImageView icon;
  ImageView selectButton;
  final AddFromBookMarkeActivity activity;

  private BookmarkViewHolder(AddFromBookMarkeActivity activity)
  {
    this.activity = activity;
  }
  
  BookmarkViewHolder(AddFromBookMarkeActivity activity, byte b)
  {
    this(activity);
  }
}
