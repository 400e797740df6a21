package fzi.pflegecode.android.dempredict.views.tests.selectiveAttention;

import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import fzi.pflegecode.android.dempredict.R;
import fzi.pflegecode.android.dempredict.data.GameSession;
import fzi.pflegecode.android.dempredict.views.tests.GameTestSupport;
import fzi.pflegecode.android.dempredict.views.tests.TestResult;
import fzi.pflegecode.android.dempredict.views.tests.Tests2Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The test clocks (GameSession's and the pause's) run on the device clock Robolectric keeps, so
 * their packages are instrumented; the presenter's two-second timer is stopped and its steps are
 * run by hand.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi", instrumentedPackages = {"fzi.pflegecode.android.dempredict.data",
        "fzi.pflegecode.android.dempredict.views.tests.selectiveAttention"})
public class SelectiveAttentionGameTest {

    private static final List<String> ANIMALS = Arrays.asList("Hund", "Katze", "Pferd", "Maus", "Vogel",
            "Kuh", "Fisch", "Schaf", "Hase", "Ente", "Ziege", "Bär");

    private Tests2Game mGame;
    private Object mPresenter;

    private void start(String name) throws Exception {
        mGame = Tests2Game.start(name);
        mGame.view(R.id.skip_tutorial_button).performClick();
        mPresenter = Tests2Game.get(testFragment(), "mPresenter");
        stopTimer();
    }

    private Object testFragment() {
        return mGame.activity.getSupportFragmentManager().findFragmentByTag("testFrag");
    }

    private void stopTimer() throws Exception {
        stopTimer(mPresenter);
    }

    private static void stopTimer(Object owner) throws Exception {
        ((ScheduledExecutorService) Tests2Game.get(owner, "mExecutorService")).shutdownNow();
        Tests2Game.idle();
    }

    private static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Plays the run to its end: taps the items the rule picks after tapMillis and lets the others
     * pass when the timer shows the next one two seconds later; returns the score shown.
     */
    private int play(long tapMillis, Rule tap) throws Exception {
        Runnable timer = Tests2Game.get(mPresenter, "mSwitcher");
        for (int item = 0; mGame.score() < 0; item++) {
            timer.run();
            Tests2Game.idle();
            if (mGame.score() < 0 && tap.picks(item)) {
                pass(tapMillis);
                mGame.view(R.id.confirm_button).performClick();
                stopTimer();
            }
            pass(2000);
        }
        return mGame.score();
    }

    private boolean triangleShown() {
        ImageView symbol = mGame.view(R.id.symbol);
        return shadowOf(symbol.getDrawable()).getCreatedFromResId() == R.drawable.ic_triangle;
    }

    private interface Rule {
        boolean picks(int item) throws Exception;
    }

    @Test
    public void tappingTheTrianglesScoresByTheTimeTaken() throws Exception {
        Rule triangles = new Rule() {
            @Override
            public boolean picks(int item) {
                return triangleShown();
            }
        };
        start("Symbole finden");
        // 24 items pass at 2 s, 12 are tapped at 0.3 s: under a minute, the full factor 2.
        assertEquals(100, play(300, triangles));

        start("Symbole finden");
        int slow = play(1900, triangles);
        // Over a minute (24 x 2 s + 12 x 1.9 s and the fades): the factor falls by 1 per 4 minutes.
        long taken = Long.parseLong(GameTestSupport.lastResult(GameSession.getSelectedUser(), "Symbole finden").getEntry("processingDuration"));
        assertTrue(taken > 70000);
        assertEquals(Math.round(50 * (2 - (taken - 60000) / 240000f)), slow);

        // The same run with a 30 s pause at item 9: the played time and the score stay.
        start("Symbole finden");
        assertEquals(slow, play(1900, new Rule() {
            @Override
            public boolean picks(int item) throws Exception {
                if (item == 9) {
                    mGame.click(R.id.pause_button);
                    pass(30000);
                    mGame.click(R.id.resume_button);
                    stopTimer();
                }
                return triangles.picks(item);
            }
        }));
        TestResult paused = GameTestSupport.lastResult(GameSession.getSelectedUser(), "Symbole finden");
        long played = Long.parseLong(paused.getEntry("processingDuration"));
        long pause = Long.parseLong(paused.getEntry("pauseDuration"));
        // Only the fades around the pause screen may add a little.
        assertTrue(played >= taken && played < taken + 1000);
        assertTrue(pause >= 30000 && pause < 31000);
        assertEquals(played + pause + "", paused.getEntry("totalProcessingDuration"));
    }

    @Test
    public void quittingAtTheStartScoresNothingOnTheServer() throws Exception {
        start("Symbole finden");
        assertEquals(0, GameTestSupport.quitOnline(mGame.activity, "SymboleFinden"));
    }

    @Test
    public void theTutorialEndsAfterTwoRightTaps() throws Exception {
        mGame = Tests2Game.start("Symbole finden");
        Object tutorial = Tests2Game.get(testFragment(), "mTutorial");
        stopTimer(tutorial);
        Runnable timer = Tests2Game.get(tutorial, "mSwitcher");
        // An X first: a wrong tap. Then a tap on each of the next two triangles.
        timer.run();
        mGame.click(R.id.confirm_button);
        stopTimer(tutorial);
        assertEquals(GameTestSupport.string(R.string.tutorial_SELECTIVE_ATTENTION_TEST_wrong), GameTestSupport.message());
        for (int triangles = 0; triangles < 2; triangles++) {
            do {
                timer.run();
                Tests2Game.idle();
            } while (!triangleShown());
            mGame.click(R.id.confirm_button);
            stopTimer(tutorial);
        }
        assertEquals(GameTestSupport.string(R.string.tutorial_SELECTIVE_ATTENTION_TEST_end), GameTestSupport.message());

        mGame.tapScreen();
        mPresenter = Tests2Game.get(testFragment(), "mPresenter");
        stopTimer();
        assertTrue(mGame.view(R.id.pause_button).isClickable());
    }

    @Test
    public void tappingAWordThatIsNoAnimalCountsAMistake() throws Exception {
        start("Wörter finden");
        int score = play(300, new Rule() {
            @Override
            public boolean picks(int item) {
                return item == 0 || ANIMALS.contains(((TextView) mGame.view(R.id.word)).getText().toString());
            }
        });

        // One mistake within a minute: 50 - 50 ln(1 + 1/25), doubled.
        assertEquals(96, score);
        assertEquals("clicked_incorrect", GameTestSupport.lastResult(GameSession.getSelectedUser(), "Wörter finden").getEntry("word_00_message"));
    }
}
