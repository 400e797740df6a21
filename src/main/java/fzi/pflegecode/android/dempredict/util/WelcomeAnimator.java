/*
 * Collects views through chained calls and, when started, makes each one visible and fades it to
 * full opacity after the same start delay.
 */
package fzi.pflegecode.android.dempredict.util;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Fades the added views in, all at once after the animation delay.
 */
public class WelcomeAnimator {

    private static final int FADE_DURATION_MS = 500;

    private List<View> mViews = new ArrayList<>();
    private int mAnimationDelay = 0;

    public WelcomeAnimator addToAnimator(View... views) {
        for (View view : views) {
            mViews.add(view);
        }
        return this;
    }

    public WelcomeAnimator setAnimationDelay(int animationDelay) {
        mAnimationDelay = animationDelay;
        return this;
    }

    public void startAnimation() {
        for (View view : mViews) {
            // The view is made visible first, since a hidden view would not show the fade; the
            // fade only shows if the view's alpha starts below 1.
            view.setVisibility(View.VISIBLE);
            view.animate().alpha(1f).setStartDelay(mAnimationDelay).setDuration(FADE_DURATION_MS);
        }
    }
}
