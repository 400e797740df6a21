/*
 * Drives the picture-story task "Bildergeschichte". setUp launches the activity without starting
 * it, checks its title and then presses start, so each case begins at the first tutorial message.
 * A few helpers tap a view by id, tap the test fragment's view to move past a tutorial message, or
 * pick an answer button and confirm it. The cases walk the tutorial into four scored answers, one
 * of them wrong, and quit from the pause menu to check the fade-out and the zero score.
 */
package fzi.pflegecode.android.dempredict.views.tests.logicalConclusion;

import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fzi.pflegecode.android.dempredict.R;
import fzi.pflegecode.android.dempredict.data.models.User;
import fzi.pflegecode.android.dempredict.views.tests.GameActivity;
import fzi.pflegecode.android.dempredict.views.tests.TestResult;

import static fzi.pflegecode.android.dempredict.views.tests.GameTestSupport.click;
import static fzi.pflegecode.android.dempredict.views.tests.GameTestSupport.fragment;
import static fzi.pflegecode.android.dempredict.views.tests.GameTestSupport.freshSessionWithUser;
import static fzi.pflegecode.android.dempredict.views.tests.GameTestSupport.idle;
import static fzi.pflegecode.android.dempredict.views.tests.GameTestSupport.lastResult;
import static fzi.pflegecode.android.dempredict.views.tests.GameTestSupport.launch;
import static fzi.pflegecode.android.dempredict.views.tests.GameTestSupport.message;
import static fzi.pflegecode.android.dempredict.views.tests.GameTestSupport.shownScore;
import static fzi.pflegecode.android.dempredict.views.tests.GameTestSupport.string;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LogicalConclusionGameTest {

    private User mUser;
    private GameActivity mActivity;

    @Before
    public void setUp() throws Exception {
        mUser = freshSessionWithUser();
        // launch is used instead of launchAndStart so the title on the start screen can be checked
        // before start is pressed.
        mActivity = launch("Bildergeschichte");
        assertEquals("Bildergeschichte", ((TextView) mActivity.findViewById(R.id.title)).getText().toString());
        click(mActivity.findViewById(R.id.start_button));
    }

    private void tap(int id) {
        click(mActivity.findViewById(id));
    }

    private void tapScreen() {
        click(fragment(mActivity, "testFrag").getView());
    }

    /**
     * Choosing a button alone does not submit an answer; only the confirm that follows does.
     */
    private void choose(int button) {
        tap(button);
        tap(R.id.confirm_button);
    }

    @Test
    public void tutorialThenRightAndWrongAnswersGiveTheirScore() {
        assertEquals(string(R.string.tutorial_LOGICAL_CONCLUSION_TEST_1), message());
        tapScreen();
        assertEquals(string(R.string.tutorial_LOGICAL_CONCLUSION_TEST_2), message());
        // In the tutorial the answer is first tapped on image B and then chosen with button B and
        // confirmed.
        tap(R.id.answer_image_b);
        assertEquals(string(R.string.tutorial_LOGICAL_CONCLUSION_TEST_3), message());
        tapScreen();
        tap(R.id.button_b);
        assertEquals(string(R.string.tutorial_LOGICAL_CONCLUSION_TEST_5), message());
        tap(R.id.confirm_button);
        assertEquals(string(R.string.tutorial_LOGICAL_CONCLUSION_TEST_6), message());
        tapScreen();

        // right answers: B, A, C, B; the third is answered A after a deleted choice
        choose(R.id.button_b);
        choose(R.id.button_a);
        tap(R.id.button_c);
        // Delete clears the choice of C, so the A confirmed next is the answer recorded for the
        // third story. Since the right answer there is C, this is the one mistake.
        tap(R.id.delete_button);
        choose(R.id.button_a);
        choose(R.id.button_b);

        // 3 of 4 right, fast: 100 * 3/4
        assertEquals(string(R.string.test_score, 75), shownScore(mActivity));
        TestResult result = lastResult(mUser, "Bildergeschichte");
        // The counts saved with the result agree with the score: three right answers and one
        // mistake.
        assertEquals("3", result.getEntry("numberOfCorrectAnswers"));
        assertEquals("1", result.getEntry("numberOfMistakes"));
    }

    @Test
    public void quittingHidesTheStoryWithItsDivider() {
        tap(R.id.skip_tutorial_button);
        View story = mActivity.findViewById(R.id.story_container);
        View divider = mActivity.findViewById(R.id.divider);
        // The divider is fully shown while the task runs.
        assertEquals(1f, divider.getAlpha(), 0f);

        tap(R.id.pause_button);
        tap(R.id.quitButton);
        // Waiting 1000 ms lets the fades started by quitting run to the end, so both alphas reach
        // 0.
        idle(1000);

        assertEquals(0f, story.getAlpha(), 0f);
        assertEquals(0f, divider.getAlpha(), 0f);
        // Quitting shows a score of 0.
        assertEquals(string(R.string.test_score, 0), shownScore(mActivity));
    }
}
