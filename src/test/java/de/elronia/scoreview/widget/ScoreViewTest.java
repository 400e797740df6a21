/*
 * Robolectric tests of ScoreView that read what it draws through Canvas subclasses overriding
 * drawText and drawCircle. This checks the counted score and the centring without looking at
 * pixels.
 */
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
        // A one-element array lets the anonymous listener set a flag, because captured locals must
        // be effectively final.
        final boolean[] ended = {false};
        view.setAnimationListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ended[0] = true;
            }
        });
        view.setInitialScore(3);
        view.setFinalScore(42);
        // Before the animation runs, the initial score is what gets drawn.
        assertEquals("3", drawnText(view));

        view.startAnimation(1000);
        // The main looper's clock moves only when told to; idling 1100 ms lets the animation
        // started with 1000 reach its end and call its listener.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("42", drawnText(view));
        assertTrue(ended[0]);
    }

    @Test
    public void circleAndTextAreCentredInsideThePadding() {
        ScoreView view = new ScoreView(RuntimeEnvironment.getApplication());
        view.setPadding(100, 50, 0, 0);
        view.layout(0, 0, 300, 250);
        final float[] centres = new float[3];
        view.draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                centres[0] = cx;
                centres[1] = cy;
            }

            @Override
            public void drawText(String t, float x, float y, Paint paint) {
                // Taking x as the text's left edge, its centre is x plus half its measured width.
                centres[2] = x + paint.measureText(t) / 2;
            }
        });
        // Padding of 100 on the left and 50 on top in a 300 by 250 view leaves a content area from
        // x 100 to 300 and y 50 to 250, centred at (200, 150).
        assertEquals(200, centres[0], 0.01);
        assertEquals(150, centres[1], 0.01);
        assertEquals(200, centres[2], 0.01);
    }
}
