package fzi.pflegecode.android.dempredict.util;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Small view animations shared by the screens.
 */
public class ViewManipulator {

    private static final int ANIMATION_DURATION_MS = 300;

    /**
     * Shows a view that is hidden or faded out, fading its alpha up to 1.
     */
    public static void fadeIn(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
        }
        view.animate().alpha(1f).setDuration(ANIMATION_DURATION_MS);
    }

    /**
     * Fades a view's alpha down to 0; the view keeps its place in the layout.
     */
    public static void fadeOut(View view) {
        view.animate().alpha(0f).setDuration(ANIMATION_DURATION_MS);
    }

    /**
     * Changes the background from its current colour to the given one.
     */
    public static void animateBackgroundColor(final View view, int toColor) {
        Drawable background = view.getBackground();
        int fromColor = background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : Color.TRANSPARENT;
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
        animator.setDuration(ANIMATION_DURATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setBackgroundColor((int) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
