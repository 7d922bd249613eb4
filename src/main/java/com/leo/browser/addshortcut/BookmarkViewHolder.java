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

  private BookmarkViewHolder(AddFromBookMarkeActivity activity1)
  {
    activity = activity1;
  }
  
  BookmarkViewHolder(AddFromBookMarkeActivity activity1, byte b)
  {
    this(activity1);
  }
}
