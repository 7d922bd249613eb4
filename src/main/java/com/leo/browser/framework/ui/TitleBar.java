/*
 * Custom layout that inflates the title bar into itself and looks up its four child views once in
 * the constructor, so every later setter only touches those cached views. Callers set the title,
 * then opt in to the back view and to the option image or text they need. The back view gets
 * either a finish-the-activity action or the caller's own listener, and one listener is shared by
 * both option views.
 */
package com.leo.browser.framework.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cool1.coolbrowser.R;

/**
 * Title bar of the secondary screens: a back view on the left, the title, and on the right an
 * option image and an option text. The back view and both options start hidden. The option views
 * keep the ids tv_option_image and tv_option_text, so one listener can switch on them.
 */
public class TitleBar extends RelativeLayout {
    private ImageView mBackView;
    private TextView mTitleView;
    private ImageView mOptionImage;
    private TextView mOptionText;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true puts the inflated views directly under this RelativeLayout, which is
        // why findViewById on this works right after.
        LayoutInflater.from(context).inflate(R.layout.title_bar_layout, this, true);
        mBackView = (ImageView) findViewById(R.id.title_back);
        mTitleView = (TextView) findViewById(R.id.title_bar_text);
        mOptionImage = (ImageView) findViewById(R.id.tv_option_image);
        mOptionText = (TextView) findViewById(R.id.tv_option_text);
    }

    public void setTitle(int resId) {
        mTitleView.setText(resId);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    /**
     * Shows the back view; a tap finishes the activity that holds this bar.
     */
    public void openBackView() {
        mBackView.setVisibility(View.VISIBLE);
        // The listener casts getContext to Activity, so the bar must sit in an Activity's view
        // tree; each call replaces any listener set earlier, including one from
        // setBackViewListener.
        mBackView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });
    }

    /**
     * Shows the back view with the caller's own action in place of finishing the activity.
     */
    public void setBackViewListener(OnClickListener listener) {
        mBackView.setVisibility(View.VISIBLE);
        mBackView.setOnClickListener(listener);
    }

    public void setOptionImage(int resId) {
        mOptionImage.setImageResource(resId);
    }

    public void setOptionText(String text) {
        mOptionText.setText(text);
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE; the text option is untouched.
     */
    public void setOptionImageVisibility(int visibility) {
        mOptionImage.setVisibility(visibility);
    }

    public void setOptionTextVisibility(int visibility) {
        mOptionText.setVisibility(visibility);
    }

    /**
     * Only the image changes; the option text keeps its own enabled state.
     */
    public void setOptionImageEnable(boolean enabled) {
        mOptionImage.setEnabled(enabled);
    }

    /**
     * Both views get the same listener, so the listener tells them apart by the clicked view's id.
     */
    public void setOptionListener(OnClickListener listener) {
        mOptionImage.setOnClickListener(listener);
        mOptionText.setOnClickListener(listener);
    }
}
