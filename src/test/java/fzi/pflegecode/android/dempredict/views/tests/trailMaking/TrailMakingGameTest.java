/*
 * Tests the number and letter trail tasks on a 1280x800 landscape screen. start tells the drawing
 * surface's callbacks that the surface was created, and drawnCircles reads each circle's label and
 * centre by drawing the view onto a recording Canvas. trace turns a list of labels into one finger
 * stroke through those centres. The cases cover mistakes and the final score, the tutorial's
 * animated start, starting without the pause screen, hiding the view while paused, quitting
 * locally and online, and letters alternating with numbers.
 */
package fzi.pflegecode.android.dempredict.views.tests.trailMaking;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import de.elronia.trailmakingview.widget.TrailMakingView;

import fzi.pflegecode.android.dempredict.R;
import fzi.pflegecode.android.dempredict.data.GameSession;
import fzi.pflegecode.android.dempredict.views.tests.GameTestSupport;
import fzi.pflegecode.android.dempredict.views.tests.Tests2Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class TrailMakingGameTest {

    /** Opens the test and lets the device create the drawing surface. */
    private static Tests2Game start(String name) throws Exception {
        Tests2Game game = Tests2Game.start(name);
        TrailMakingView view = game.view(R.id.trail_making_view);
        // Calls surfaceCreated on every callback registered on the shadow's fake holder, passing
        // the view's own holder, so the view acts as it would once a real surface exists.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
        }
        return game;
    }

    private static Tests2Game startPastTutorial(String name) throws Exception {
        Tests2Game game = start(name);
        game.click(R.id.skip_tutorial_button);
        return game;
    }

    /** The label of each circle the view draws, with the circle's centre on screen. */
    private static Map<String, PointF> drawnCircles(TrailMakingView view) throws Exception {
        // The map is keyed by label, so a repeated label keeps only the last centre seen.
        final Map<String, PointF> circles = new HashMap<>();
        final PointF[] centre = new PointF[1];
        // drawCircles is private, so it is looked up by name and made accessible before it is
        // invoked.
        Method drawCircles = TrailMakingView.class.getDeclaredMethod("drawCircles", Canvas.class);
        drawCircles.setAccessible(true);
        drawCircles.invoke(view, new Canvas() {
            @Override
            public void drawCircle(float x, float y, float radius, Paint paint) {
                // Each label is paired with the centre of the last circle drawn. This only works
                // if every circle is drawn before its text.
                centre[0] = new PointF(x, y);
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                circles.put(text, centre[0]);
            }
        });
        return circles;
    }

    /** One stroke of the finger through the circles with these labels. */
    private static void trace(Tests2Game game, String... labels) throws Exception {
        // The circle positions are read again for each stroke rather than kept from earlier.
        TrailMakingView view = game.view(R.id.trail_making_view);
        Map<String, PointF> circles = drawnCircles(view);
        int action = MotionEvent.ACTION_DOWN;
        for (String label : labels) {
            // A label with no drawn circle gives null here, and the next line then throws.
            PointF at = circles.get(label);
            // The first label sends ACTION_DOWN and every later one sends ACTION_MOVE. The stroke
            // ends with an ACTION_UP at (0, 0).
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at.x, at.y, 0));
            action = MotionEvent.ACTION_MOVE;
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Tests2Game.idle();
    }

    @Test
    public void numbersTouchedInOrderFinishWithAScoreAndAWrongCircleCountsAMistake() throws Exception {
        Tests2Game game = startPastTutorial("Zahlen verbinden");
        // Holds the labels "1" to "25" in order.
        String[] numbers = new String[25];
        for (int i = 0; i < 25; i++) {
            numbers[i] = String.valueOf(i + 1);
        }
        // Starting a stroke on 2 instead of 1 is the one mistake in this run.
        trace(game, "2");
        // copyOf(numbers, 24) keeps "1" to "24", so the run stays unfinished with a score of -1
        // until 25 is touched in its own stroke.
        trace(game, java.util.Arrays.copyOf(numbers, 24));
        assertEquals(-1, game.score());

        trace(game, "25");
        // One mistake within a minute: 50 - 50 ln(1 + 1/25), doubled.
        assertEquals(96, game.score());
        // The saved result counts the wrong start as exactly one mistake.
        assertEquals("1", GameTestSupport.lastResult(GameSession.getSelectedUser(), "Zahlen verbinden").getEntry("numberOfMistakes"));
    }

    @Test
    public void theTutorialDrawsTheFirstLinesAndTheRestIsTracedBeforeTheTestStarts() throws Exception {
        Tests2Game game = start("Zahlen verbinden");
        // The tutorial shows 8 circles.
        assertEquals(8, drawnCircles((TrailMakingView) game.view(R.id.trail_making_view)).size());
        // The animation connects circles 1 to 4 in four seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        // After the animation, circles 5 to 8 are traced by hand to finish the tutorial.
        trace(game, "5", "6", "7", "8");
        assertEquals(GameTestSupport.string(R.string.tutorial_TRAILMAKING_END), GameTestSupport.message());

        game.tapScreen();
        // Once the tutorial ends, the test board shows 25 circles and the pause button can be
        // used.
        assertEquals(25, drawnCircles((TrailMakingView) game.view(R.id.trail_making_view)).size());
        assertTrue(game.view(R.id.pause_button).isClickable());
    }

    @Test
    public void theTestStartsWithoutBringingUpThePauseScreen() throws Exception {
        Tests2Game game = start("Zahlen verbinden");
        final List<String> shown = new ArrayList<>();
        // Records the tag of each fragment whose view is created from here on. The false argument
        // leaves out child fragments.
        game.activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                shown.add(f.getTag());
            }
        }, false);
        game.click(R.id.skip_tutorial_button);
        // Skipping the tutorial creates no fragment view, so no pause screen appears on the way
        // into the test.
        assertEquals(List.of(), shown);
        assertEquals(25, drawnCircles((TrailMakingView) game.view(R.id.trail_making_view)).size());
    }

    @Test
    public void aPauseHidesTheCirclesAndQuittingSavesAnUnfinishedRun() throws Exception {
        Tests2Game game = startPastTutorial("Zahlen verbinden");
        trace(game, "1", "2");
        game.click(R.id.pause_button);
        // While paused, the circles are hidden with GONE, and they show again on resume.
        assertEquals(View.GONE, game.view(R.id.trail_making_view).getVisibility());
        game.click(R.id.resume_button);
        assertEquals(View.VISIBLE, game.view(R.id.trail_making_view).getVisibility());

        game.click(R.id.pause_button);
        game.click(R.id.quitButton);
        // Quitting from the pause menu shows 0 and saves the run with notFinished set to "true".
        assertEquals(0, game.score());
        assertEquals("true", GameTestSupport.lastResult(GameSession.getSelectedUser(), "Zahlen verbinden").getEntry("notFinished"));
    }

    @Test
    public void quittingOnlineAddsNothingToTheRunsScoreOnTheServer() throws Exception {
        Tests2Game game = startPastTutorial("Zahlen verbinden");
        // The server's score for a run quit right after the tutorial is 0.
        assertEquals(0, GameTestSupport.quitOnline(game.activity, "ZahlenVerbinden"));
    }

    @Test
    public void lettersAlternateWithNumbers() throws Exception {
        Tests2Game game = startPastTutorial("Zahlen und Buchstaben verbinden");
        String[] order = new String[25];
        for (int i = 0; i < 25; i++) {
            // Even positions hold numbers and odd positions hold letters: i = 0 gives "1", i = 1
            // gives "A", i = 2 gives "2", and i = 24 gives "13". That makes 13 numbers and 12
            // letters, A to L.
            order[i] = i % 2 == 0 ? String.valueOf(i / 2 + 1) : String.valueOf((char) ('A' + i / 2));
        }
        // Checks the alternating pattern at one position: order[3] is "B".
        assertEquals("B", order[3]);
        // All 25 circles are joined in one stroke, so the run ends with no mistakes and a score of
        // 100.
        trace(game, order);

        assertEquals(100, game.score());
        assertEquals("0", GameTestSupport.lastResult(GameSession.getSelectedUser(), "Zahlen und Buchstaben verbinden").getEntry("numberOfMistakes"));
    }
}
