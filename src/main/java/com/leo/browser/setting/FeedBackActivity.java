/*
 * Collects an email and feedback text, keeping the submit button enabled only while both fields
 * hold non-blank text. On submit it hands the trimmed pair to FeedbackSender and shows a thank-you
 * dialog. Each field gets its own FeedBackTextWatcher, which holds this activity.
 */
package com.leo.browser.setting;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cool1.coolbrowser.R;
import com.leo.browser.dialog.MessageDialog;

/**
 * Feedback form: submit is enabled only while both the email and the content are filled in.
 */
public final class FeedBackActivity extends Activity implements View.OnClickListener {
    private EditText emailView;
    private EditText contentView;
    private View submitButton;

    /**
     * Takes the activity as a parameter rather than using this; trimming means a field of only
     * spaces still disables the button.
     */
    static void updateSubmitState(FeedBackActivity activity) {
        activity.submitButton.setEnabled(!TextUtils.isEmpty(activity.emailView.getText().toString().trim())
                && !TextUtils.isEmpty(activity.contentView.getText().toString().trim()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        emailView = (EditText) findViewById(R.id.feedback_email);
        contentView = (EditText) findViewById(R.id.feedback_content);
        submitButton = findViewById(R.id.feedback_submit);
        submitButton.setOnClickListener(this);
        emailView.addTextChangedListener(new FeedBackTextWatcher(this));
        contentView.addTextChangedListener(new FeedBackTextWatcher(this));
        // Run once here because the watchers fire only on later edits; with both fields empty, the
        // button starts disabled.
        updateSubmitState(this);
    }

    @Override
    public void onClick(View v) {
        FeedbackSender.getInstance().submit(emailView.getText().toString().trim(),
                contentView.getText().toString().trim());
        MessageDialog dialog = new MessageDialog(this);
        // The dialog shows no title, only the thank-you text.
        dialog.setDialogTitle(null);
        dialog.setContentText(getString(R.string.feedback_thanks));
        dialog.setOnDismissListener(new FeedBackDismissListener(this));
        dialog.show();
    }
}
