package de.elronia.scoreview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScoreViewTest {

    /** The text the view draws, read through a canvas that records it. */
    private static String drawnText(ScoreView view) {
        final StringBuilder text = new StringBuilder();
        view.draw(new Canvas() {
            @Override
            public void drawText(String t, float x, float y, Paint paint) {
                text.append(t);
            }
        });
        return text.toString();
    }

    @Test
    public void countsFromInitialToFinalScoreAndTellsItsListener() {
        ScoreView view = new ScoreView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 200, 200);
        final boolean[] ended = {false};
        view.setAnimationListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ended[0] = true;
            }
        });
        view.setInitialScore(3);
        view.setFinalScore(42);
        assertEquals("3", drawnText(view));

        view.startAnimation(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("42", drawnText(view));
        assertTrue(ended[0]);
    }
}
