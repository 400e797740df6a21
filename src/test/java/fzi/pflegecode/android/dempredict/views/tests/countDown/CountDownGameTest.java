/*
 * Plays the "Rechnen" counting test through Robolectric, starting each case with a fresh session
 * whose user is kept in mUser and an activity already launched and started. Answers go in digit by
 * digit on the on-screen keypad and are then confirmed, as a player would enter them. The cases
 * check the message, instruction and header texts, the shown score, the score kept in
 * ScorePreferences, and the entries of the result saved for that user. The tutorial counts down by
 * 7 from 30 and the real task counts down from 100.
 */
package fzi.pflegecode.android.dempredict.views.tests.countDown;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fzi.pflegecode.android.dempredict.R;
import fzi.pflegecode.android.dempredict.data.models.User;
import fzi.pflegecode.android.dempredict.views.tests.GameActivity;
import fzi.pflegecode.android.dempredict.views.tests.TestResult;
import fzi.pflegecode.android.dempredict.views.tests.score.ScorePreferences;

import static fzi.pflegecode.android.dempredict.views.tests.GameTestSupport.click;
import static fzi.pflegecode.android.dempredict.views.tests.GameTestSupport.fragment;
import static fzi.pflegecode.android.dempredict.views.tests.GameTestSupport.freshSessionWithUser;
import static fzi.pflegecode.android.dempredict.views.tests.GameTestSupport.quitOnline;
import static fzi.pflegecode.android.dempredict.views.tests.GameTestSupport.lastResult;
import static fzi.pflegecode.android.dempredict.views.tests.GameTestSupport.launchAndStart;
import static fzi.pflegecode.android.dempredict.views.tests.GameTestSupport.message;
import static fzi.pflegecode.android.dempredict.views.tests.GameTestSupport.shownScore;
import static fzi.pflegecode.android.dempredict.views.tests.GameTestSupport.string;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CountDownGameTest {

    /**
     * The user created for this case, used afterwards to look up the result saved under "Rechnen".
     */
    private User mUser;
    private GameActivity mActivity;

    @Before
    public void setUp() throws Exception {
        mUser = freshSessionWithUser();
        mActivity = launchAndStart("Rechnen");
    }

    /**
     * Maps each character to its keypad button by using digit - '0' as an index into the ten
     * button ids, so "93" presses 9, then 3, then confirm. A non-digit character falls outside the
     * array and throws. An empty string presses only confirm, which is how an empty answer is
     * sent.
     */
    private void answer(String number) {
        for (char digit : number.toCharArray()) {
            click(mActivity.findViewById(new int[]{R.id.button_0, R.id.button_1, R.id.button_2, R.id.button_3,
                    R.id.button_4, R.id.button_5, R.id.button_6, R.id.button_7, R.id.button_8,
                    R.id.button_9}[digit - '0']));
        }
        click(mActivity.findViewById(R.id.button_confirm));
    }

    /**
     * Reads the current text of a TextView by id, for example "0" from the answer box once it is
     * cleared.
     */
    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    @Test
    public void tutorialThenFiveRightAnswersScoreFull() {
        assertEquals(string(R.string.tutorial_ZÄHLEN_1, 30, 7), message());
        // 30 - 7 is 23, so "22" is a wrong tutorial answer and brings up the fourth tutorial
        // message.
        answer("22");
        assertEquals(string(R.string.tutorial_ZÄHLEN_4), message());
        // a wrong answer stays in the box until deleted
        click(mActivity.findViewById(R.id.button_delete));
        click(mActivity.findViewById(R.id.button_delete));
        // After both digits are deleted, the answer box shows "0" rather than an empty string.
        assertEquals("0", text(R.id.text_box));
        // "23" is the right first step. It is followed by 16 and 9, each 7 less than the one
        // before.
        answer("23");
        assertEquals(string(R.string.tutorial_ZÄHLEN_3, 7), message());
        answer("16");
        answer("9");
        assertEquals(string(R.string.tutorial_ZÄHLEN_5), message());
        // A tap on the test fragment's view ends the tutorial and opens the real task.
        click(fragment(mActivity, "testFrag").getView());

        // the real test, with its own start value in the instruction
        assertEquals("Ziehen Sie von 100 immer wieder 7 ab.", text(R.id.topbar_instructions));
        assertEquals("Aufgabe 1", text(R.id.header));
        // Five answers of 7 less each, starting from 100: 100 - 7 = 93, then 86, 79, 72 and 65.
        for (String value : new String[]{"93", "86", "79", "72", "65"}) {
            answer(value);
        }

        assertEquals(string(R.string.test_score, 100), shownScore(mActivity));
        assertEquals(100, ScorePreferences.getLastScore(mActivity));
        TestResult result = lastResult(mUser, "Rechnen");
        assertEquals("0", result.getEntry("numberOfMistakes"));
        // The saved input joins the five answers with commas, in the order they were given.
        assertEquals("93,86,79,72,65", result.getEntry("userInput"));
        // The notFinished entry is absent after a completed run and is only set to "true" when the
        // player quits.
        assertEquals(null, result.getEntry("notFinished"));
    }

    @Test
    public void aSlipCostsOneAnswerAndAnEmptyAnswerIsRefused() {
        // Skips the tutorial so the first answer goes straight to task 1.
        click(mActivity.findViewById(R.id.skip_tutorial_button));
        answer("");
        assertEquals(string(R.string.error_ZÄHLEN_no_input), message());
        // The header still shows task 1, so a refused empty answer does not use up a step.
        assertEquals("Aufgabe 1", text(R.id.header));

        // 85 is a slip; the rest go on from it, 7 less each time
        for (String value : new String[]{"93", "85", "78", "71", "64"}) {
            answer(value);
        }

        // Four of the five answers are 7 below the previous input, and 85 is the one miss, giving
        // a shown score of 80.
        assertEquals(string(R.string.test_score, 80), shownScore(mActivity));
        assertEquals("1", lastResult(mUser, "Rechnen").getEntry("numberOfMistakes"));
    }

    @Test
    public void quittingAfterOneAnswerScoresNothingOnTheServer() throws Exception {
        click(mActivity.findViewById(R.id.skip_tutorial_button));
        answer("93");
        // quitOnline returns the score the server gets after quitting; one answer in, that score
        // is 0.
        assertEquals(0, quitOnline(mActivity, "Rechnen"));
        assertEquals("true", lastResult(mUser, "Rechnen").getEntry("notFinished"));
    }
}
