/*
 * Tests GameActivity's introduction screen, its pause overlay and quitting a test, with
 * GameTestSupport helpers to launch the activity, click views and run the looper. Each test starts
 * with a fresh session and user, and finds the pause overlay by its fragment tag "pauseFrag".
 * Quitting is checked both through the shown score and through the result stored for the user.
 */
package fzi.pflegecode.android.dempredict.views.tests;

import android.support.v4.app.Fragment;
import android.text.Html;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fzi.pflegecode.android.dempredict.R;
import fzi.pflegecode.android.dempredict.data.models.User;

import static fzi.pflegecode.android.dempredict.views.tests.GameTestSupport.click;
import static fzi.pflegecode.android.dempredict.views.tests.GameTestSupport.fragment;
import static fzi.pflegecode.android.dempredict.views.tests.GameTestSupport.freshSessionWithUser;
import static fzi.pflegecode.android.dempredict.views.tests.GameTestSupport.idle;
import static fzi.pflegecode.android.dempredict.views.tests.GameTestSupport.lastResult;
import static fzi.pflegecode.android.dempredict.views.tests.GameTestSupport.launch;
import static fzi.pflegecode.android.dempredict.views.tests.GameTestSupport.launchAndStart;
import static fzi.pflegecode.android.dempredict.views.tests.GameTestSupport.shownScore;
import static fzi.pflegecode.android.dempredict.views.tests.GameTestSupport.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * The user of the fresh session; test results are read back for this user.
     */
    private User mUser;

    @Before
    public void setUp() throws Exception {
        mUser = freshSessionWithUser();
    }

    private static String text(GameActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean pauseShown(GameActivity activity) {
        Fragment pause = fragment(activity, "pauseFrag");
        // The overlay counts as shown only while a fragment with that tag exists and is added to
        // the activity.
        return pause != null && pause.isAdded();
    }

    /** Rechnen past its tutorial, paused from the top bar. */
    private static GameActivity pausedCountDown() {
        GameActivity activity = launchAndStart("Rechnen");
        // Skipping the tutorial leads to the first task, so the pause happens during the counted
        // test.
        click(activity.findViewById(R.id.skip_tutorial_button));
        click(activity.findViewById(R.id.pause_button));
        assertTrue(pauseShown(activity));
        return activity;
    }

    @Test
    public void introductionShowsTheTestAndSkipLeaves() {
        GameActivity activity = launch("Orientierung");
        assertEquals("Orientierung", text(activity, R.id.title));
        assertEquals(Html.fromHtml(string(R.string.introduction_MMST)).toString(), text(activity, R.id.description));
        // The introduction has no test fragment yet.
        assertEquals(null, fragment(activity, "testFrag"));

        click(activity.findViewById(R.id.skip_button));
        assertTrue(activity.isFinishing());
        assertFalse(activity.findViewById(R.id.start_button).isClickable());
    }

    @Test
    public void resumeAndBackOnThePauseOverlayGoOnWithTheTest() {
        GameActivity activity = pausedCountDown();
        click(activity.findViewById(R.id.resume_button));
        assertFalse(pauseShown(activity));
        // Entering 9 and 3 and confirming answers the first task. The header moving to "Aufgabe 2"
        // shows that the test went on after resume.
        click(activity.findViewById(R.id.button_9));
        click(activity.findViewById(R.id.button_3));
        click(activity.findViewById(R.id.button_confirm));
        assertEquals("Aufgabe 2", text(activity, R.id.header));

        click(activity.findViewById(R.id.pause_button));
        // The system back press closes the overlay just as resume does, once the looper has run.
        activity.onBackPressed();
        idle(0);
        assertFalse(pauseShown(activity));

        click(activity.findViewById(R.id.pause_button));
        // The overlay's own back button also only closes the overlay; the activity does not
        // finish.
        click(activity.findViewById(R.id.back_button));
        assertFalse(pauseShown(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void quitEndsWithScoreZeroAndSavesTheRunAsNotFinished() {
        GameActivity activity = pausedCountDown();
        click(activity.findViewById(R.id.quitButton));

        assertFalse(pauseShown(activity));
        // Quitting shows score 0 and saves the run with notFinished set to "true", while the total
        // processing duration is still recorded.
        assertEquals(string(R.string.test_score, 0), shownScore(activity));
        TestResult result = lastResult(mUser, "Rechnen");
        assertEquals("true", result.getEntry("notFinished"));
        assertNotNull(result.getEntry("totalProcessingDuration"));

        // the score counts up, then the button leads back to the overview
        idle(3000);
        click(activity.findViewById(R.id.button_continue));
        assertTrue(activity.isFinishing());
    }
}
