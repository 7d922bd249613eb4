package com.leo.browser.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.leo.browser.util.UrlUtils;

final class DatabaseHelper extends SQLiteOpenHelper {
   final DownloadTaskProvider provider;

   public DatabaseHelper(DownloadTaskProvider provider, Context context) {
      // The data path is joined to the file name without a separator, so getDataDir must end with
      // one. Schema version is 1.
      super(context, UrlUtils.getDataDir() + "downloadtask.db", null, 1);
      this.provider = provider;
   }

   @Override
   public final void onCreate(SQLiteDatabase database) {
      try {
    	  // url is UNIQUE, so a second row for the same URL fails on insert; startTask checks for
    	  // it first. state defaults to 2.
    	  database.execSQL("CREATE TABLE IF NOT EXISTS task(_id INTEGER PRIMARY KEY,url TEXT UNIQUE NOT NULL,_path TEXT NOT NULL,_size BIGINT,downloaded BIGINT,speed INTEGER,referer TEXT,elapsed INTEGER,state TINYINT DEFAULT 2);");
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   @Override
   public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
	   
   }
}
