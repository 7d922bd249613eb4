/*
 * Reads and writes the browser's user settings in the app's default SharedPreferences, with one
 * static getter and setter pair per key. Getters return a default when a key was never written,
 * for example true for form and password saving and 1 for text size. Every setter calls commit,
 * which writes the value before returning. The static methods use the prefs handle that
 * getInstance fills in, so getInstance must run once before any of them.
 */
package com.leo.browser.setting;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.leo.browser.app.LeoApplication;

public final class AppPrefs {
    private static AppPrefs instance;
    /**
     * Assigned only inside getInstance; until then it is null and every static accessor below
     * would throw a NullPointerException.
     */
    private static SharedPreferences prefs;
    private final String guestItemFlag = "is_have_guest_item";
    private final String saveFormFlag = "save_form_tag";
    private final String savePasswordFlag = "save_password_tag";
    private final String saveAllowFlag = "save_allow_tag";
    private final String searchUrlIndexKey = "save_search_url_index";
    private final String downloadHintFlag = "download_hint_tag";
    private final String firstStartFlag = "app_first_start";
    private final String textSizeKey = "web_text_size";
    private final String blockImageFlag = "web_block_image";
    private final String noHistoryFlag = "web_no_history";
    private final String firstDownloadFlag = "first_download";
    private final String runParjeatSdkFlag = "run_parjeat_sdk";

    /**
     * Synchronized so that two threads racing on first use still create a single instance and a
     * single preferences handle.
     */
    public static synchronized AppPrefs getInstance() {
        if (instance == null) {
            instance = new AppPrefs();
            prefs = PreferenceManager.getDefaultSharedPreferences(LeoApplication.getInstance());
        }
        return instance;
    }

    public static void setSearchUrlIndex(int index) {
        prefs.edit().putInt("save_search_url_index", index).commit();
    }

    public static int getSearchUrlIndex() {
        return prefs.getInt("save_search_url_index", 0);
    }

    public static void setSaveForm(boolean value) {
        prefs.edit().putBoolean("save_form_tag", value).commit();
    }

    public static boolean isSaveForm() {
        return prefs.getBoolean("save_form_tag", true);
    }

    public static void setSavePassword(boolean value) {
        prefs.edit().putBoolean("save_password_tag", value).commit();
    }

    public static boolean isSavePassword() {
        return prefs.getBoolean("save_password_tag", true);
    }

    public static void setSaveAllow(boolean value) {
        prefs.edit().putBoolean("save_allow_tag", value).commit();
    }

    public static boolean isSaveAllow() {
        return prefs.getBoolean("save_allow_tag", true);
    }

    public static void setHaveGuestItem(boolean value) {
        prefs.edit().putBoolean("is_have_guest_item", value).commit();
    }

    /**
     * Writes false whatever the argument is, so after one call isDownloadHint returns false until
     * the key is written some other way.
     */
    public static void disableDownloadHint(boolean value) {
        prefs.edit().putBoolean("download_hint_tag", false).commit();
    }

    public static boolean isDownloadHint() {
        return prefs.getBoolean("download_hint_tag", true);
    }

    /**
     * Like disableDownloadHint, this ignores its argument; after one call isFirstStart reports
     * false.
     */
    public static void disableFirstStart(boolean value) {
        prefs.edit().putBoolean("app_first_start", false).commit();
    }

    public static boolean isFirstStart() {
        return prefs.getBoolean("app_first_start", true);
    }

    public static void setTextSize(int index) {
        prefs.edit().putInt("web_text_size", index).commit();
    }

    /**
     * Returns a size index, 1 when nothing has been stored; callers decide what each index means.
     */
    public static int getTextSize() {
        return prefs.getInt("web_text_size", 1);
    }

    public static void setBlockImage(boolean value) {
        prefs.edit().putBoolean("web_block_image", value).commit();
    }

    public static boolean isBlockImage() {
        return prefs.getBoolean("web_block_image", false);
    }

    public static void setNoHistory(boolean value) {
        prefs.edit().putBoolean("web_no_history", value).commit();
    }

    public static boolean isNoHistory() {
        return prefs.getBoolean("web_no_history", false);
    }

    /**
     * Ignores its argument and stores false, so isFirstDownload returns true only until the first
     * call.
     */
    public static void disableFirstDownload(boolean value) {
        prefs.edit().putBoolean("first_download", false).commit();
    }

    public static boolean isFirstDownload() {
        return prefs.getBoolean("first_download", true);
    }

    /**
     * Where feedback is sent; the key lets a run point it at another server.
     */
    public static String getFeedbackUrl() {
        // When no string is stored under feedback_url, the built-in address is returned.
        return prefs.getString("feedback_url", "http://api.feedback.example/browser/feedback");
    }

    /**
     * This class has no setter for the key, so the default true holds unless other code writes it.
     */
    public static boolean isRunParjeatSdk() {
        return prefs.getBoolean("run_parjeat_sdk", true);
    }
}
