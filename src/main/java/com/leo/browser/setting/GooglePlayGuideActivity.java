/*
 * Shows the guide layout and starts a 300 ms fade from transparent to opaque on its root.
 * GooglePlayGuideAnimator, given the activity and the guide view, carries on from the fade's
 * callbacks.
 */
package com.leo.browser.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.cool1.coolbrowser.R;

/**
 * The store guide: the backdrop fades in, then the guide grows in (GooglePlayGuideAnimator) and
 * the activity closes itself.
 */
public final class GooglePlayGuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_play_guide);
        LinearLayout guide = (LinearLayout) findViewById(R.id.guide_layout);
        Animation fade = new AlphaAnimation(0.0F, 1.0F);
        fade.setDuration(300L);
        fade.setAnimationListener(new GooglePlayGuideAnimator(this, guide));
        // The fade runs on the root, not on the guide itself, which the animator handles next.
        findViewById(R.id.guide_root).startAnimation(fade);
    }
}
