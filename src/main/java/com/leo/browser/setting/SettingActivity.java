/*
 * Shows the current AppPrefs values in check boxes and a text-size radio group, and writes each
 * change straight back. Check box clicks go through onClick and text-size changes through
 * onCheckedChanged. Two more rows open FeedBackActivity and GooglePlayGuideActivity.
 */
package com.leo.browser.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import com.cool1.coolbrowser.R;

/**
 * The settings that the web views and downloads read from AppPrefs, and the ways to feedback and
 * to the store guide.
 */
public final class SettingActivity extends Activity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {
    /**
     * Radio ids in stored-size order: index 0 is small, 1 is normal and 2 is large, matching
     * AppPrefs.getTextSize.
     */
    private static final int[] TEXT_SIZE_IDS = { R.id.text_size_small, R.id.text_size_normal, R.id.text_size_large };

    private CheckBox saveForm;
    private CheckBox savePassword;
    private CheckBox saveAllow;
    private CheckBox downloadHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Called before the first AppPrefs read; the returned instance is not kept.
        AppPrefs.getInstance();
        saveForm = (CheckBox) findViewById(R.id.setting_save_form);
        savePassword = (CheckBox) findViewById(R.id.setting_save_password);
        saveAllow = (CheckBox) findViewById(R.id.setting_save_allow);
        downloadHint = (CheckBox) findViewById(R.id.setting_download_hint);
        saveForm.setChecked(AppPrefs.isSaveForm());
        savePassword.setChecked(AppPrefs.isSavePassword());
        saveAllow.setChecked(AppPrefs.isSaveAllow());
        // The hint can only be switched off: AppPrefs has no way to switch it on again.
        downloadHint.setChecked(AppPrefs.isDownloadHint());
        downloadHint.setEnabled(AppPrefs.isDownloadHint());
        RadioGroup textSize = (RadioGroup) findViewById(R.id.setting_text_size);
        // getTextSize must return 0, 1 or 2; any other value throws ArrayIndexOutOfBoundsException
        // here.
        textSize.check(TEXT_SIZE_IDS[AppPrefs.getTextSize()]);
        // The listener is attached after the initial check, so showing the stored size does not
        // write it back.
        textSize.setOnCheckedChangeListener(this);
        // The check boxes and the plain rows share this activity as their click listener and are
        // told apart by id in onClick.
        for (int id : new int[] { R.id.setting_save_form, R.id.setting_save_password, R.id.setting_save_allow,
                R.id.setting_download_hint, R.id.setting_feedback, R.id.setting_rate }) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.setting_save_form:
            // A CheckBox toggles itself before its click listener runs, so isChecked already holds
            // the new state.
            AppPrefs.setSaveForm(saveForm.isChecked());
            break;
        case R.id.setting_save_password:
            AppPrefs.setSavePassword(savePassword.isChecked());
            break;
        case R.id.setting_save_allow:
            AppPrefs.setSaveAllow(saveAllow.isChecked());
            break;
        case R.id.setting_download_hint:
            AppPrefs.disableDownloadHint(false);
            downloadHint.setEnabled(false);
            break;
        case R.id.setting_feedback:
            startActivity(new Intent(this, FeedBackActivity.class));
            break;
        case R.id.setting_rate:
            startActivity(new Intent(this, GooglePlayGuideActivity.class));
            break;
        default:
            break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < TEXT_SIZE_IDS.length; i++) {
            if (TEXT_SIZE_IDS[i] == checkedId) {
                // Example: checking text_size_large stores 2; an id that is not in the array
                // stores nothing.
                AppPrefs.setTextSize(i);
            }
        }
    }
}
