package fzi.pflegecode.android.dempredict.views.tests.countDown;

import fzi.pflegecode.android.dempredict.data.DataManagement;
import fzi.pflegecode.android.dempredict.data.GameSession;
import fzi.pflegecode.android.dempredict.util.server.ParseServer;
import fzi.pflegecode.android.dempredict.util.server.ParseTestResult;
import fzi.pflegecode.android.dempredict.util.server.ParseTestSession;
import fzi.pflegecode.android.dempredict.views.tests.TestResult;

import java.util.ArrayList;

/**
 * This class represents computing our counter test in the demPredict app in the view.
 */
public class CountDownTest {

    private static final int START_VALUE_DEFAULT = 100;
    private static final int SUBTRAHEND_DEFAULT = 7;
    private static final int MAX_INPUTS_DEFAULT = 5;
    private static final int MAX_SCORE = 100;

    /**
     * Answers within this time get the full time factor of 2; see calculateScore.
     */
    private static final long REFERENCE_TIME = 30000; //30 seconds

    private int mScore;

    private int mMistakesCount = 0;
    private long mPauseTime = 0;
    private long mStartPauseTime = 0;
    private long mPlayedTime = 0;

    private ArrayList<Integer> mInputs = new ArrayList<>();
    private int mCurrentValue;
    private int mSubtrahend;
    private int mMaxInputs;

    private TestResult mTestResult = new TestResult();

    /**
     * This method starts the test, sets flags and calls methods in other classes.
     */

    public void startTest() {

        initializeTask();
        mTestResult.setTest("Rechnen");
        mTestResult.setCurrentStartingTime();
        GameSession.startTimeFromZero();

        if (GameSession.getCurrentSession() != null) {
            mTestResult.addEntry("sessionID", "" + GameSession.getCurrentSession().getId());
        }
    }

    /**
     * This method stops the test and set flag notFinished to true.
     */
    public void stopTest() {
        mTestResult.addEntry("notFinished", Boolean.toString(true));
    }

    /**
     * Counts a mistake if the answer is not the current value minus the subtrahend,
     * then stores the answer as the new current value.
     *
     * @param input the answer entered by the user
     */
    public void evaluateAnswer(int input) {
        // The check is against the previous answer, not the ideal sequence, so one slip costs only
        // one mistake. For example, 100 → 92 is a mistake, then 85 is correct (92 − 7).
        if (input != mCurrentValue - mSubtrahend) {
            mMistakesCount++;
        }
        mCurrentValue = input;
        mInputs.add(input);
    }

    /**
     * Returns the current value (from get method)
     *
     * @return the current value as an integer
     */
    public int getCurrentValue() {
        return mCurrentValue;
    }

    /**
     * Returns the subtrahend (from get method)
     *
     * @return the subtrahend as an integer
     */
    public int getSubtrahend() {
        return mSubtrahend;
    }

    /**
     * Checks if the test is finished, by checking if the number of entered values has reached the maximum inputs defined.
     *
     * @return true if the test is finished
     */
    public boolean isTestFinished() {
        // With MAX_INPUTS_DEFAULT 5, the test ends after the fifth evaluated answer.
        return mInputs.size() >= mMaxInputs;
    }

    /**
     * Sets default values to the start value, subtrahend, and max inputs
     */
    private void initializeTask() {
        mCurrentValue = START_VALUE_DEFAULT;

        mSubtrahend = SUBTRAHEND_DEFAULT;

        mMaxInputs = MAX_INPUTS_DEFAULT;
    }

    /**
     * Sets start paus time to the current time in milli seconds.
     */
    public void startPause() {
        mStartPauseTime = System.currentTimeMillis();
    }

    /**
     * End paus timer.
     */
    public void endPause() {
        // Must follow startPause. Resetting the start time means each pause is added only once.
        mPauseTime += (System.currentTimeMillis() - mStartPauseTime);
        mStartPauseTime = 0;
    }

    /**
     * This method is called when the user finished the test or stop it.
     * It calculates the processing duration, number of mistakes and pause duration, and adds them to the test result,
     * which is stored in the user file. If the user accepted the privacy agreement and the server is connected,
     * the current test session is updated and the result is sent to the server.
     */
    public void saveResults() {
        GameSession.setStateOfTest(GameSession.selectedGamePos, true);
        GameSession.stopTime();
        // Pause time is subtracted so only active time counts toward the score.
        mPlayedTime = GameSession.getStoppedTime() - mPauseTime;
        mTestResult.addEntry("totalProcessingDuration", "" + mPlayedTime);
        mTestResult.addEntry("numberOfMistakes", "" + mMistakesCount);
        mTestResult.addEntry("pauseDuration", "" + mPauseTime);
        mTestResult.addEntry("userInput", "" + inputToString());
        mTestResult.setCurrentFinishTime();

        // Must run after mPlayedTime is set above, because the score depends on it.
        calculateScore();

        mTestResult.setUser(GameSession.getSelectedUser());
        DataManagement.getInstance().addResultToUserFile(mTestResult);
        if (GameSession.getSelectedUser().hasAcceptedPrivacyAgreement() && ParseServer.isConnected()) {
            ParseTestSession currentParseSession = GameSession.getCurrentTestSession();
            // Adds this score to the running total of the current test session.
            currentParseSession.updateTestSession("Rechnen", true, currentParseSession.getmScore() + mScore);
            // Push the Parse object to the Parse server
            saveParseObject();
        }
    }

    /**
     * This method returns the score for the test.
     *
     * @return the score as an integer
     */
    public int getScore() {
        return mScore;
    }

    /**
     * This method calculates the score for the test, based on a formula.
     */
    private void calculateScore() {
        // The time factor falls linearly from 2 (up to 30 s) to 1 (at 150 s and beyond). For
        // example, 90 s gives 2 − 60000/120000 = 1.5.
        float factor = Math.max(1f, 2f - ((mPlayedTime < REFERENCE_TIME ? REFERENCE_TIME : mPlayedTime) - REFERENCE_TIME) / (REFERENCE_TIME * 4f));
        // Score = share correct × time factor × 50. With 0 mistakes in 20 s: 1 × 2 × 50 = 100.
        // With 1 mistake in 90 s: 0.8 × 1.5 × 50 = 60. A test stopped early scores 0, as the view
        // shows.
        mScore = mTestResult.getEntry("notFinished") != null ? 0 : Math.round(((MAX_INPUTS_DEFAULT - mMistakesCount) / (float) MAX_INPUTS_DEFAULT) * factor * (MAX_SCORE / 2f));
    }

    /**
     * This method converts the input to a string that can be used for storage in Parse.
     */
    private String inputToString() {
        StringBuilder sb = new StringBuilder();
        // An empty list returns early because deleteCharAt below needs a comma to remove.
        if (mInputs.isEmpty()) {
            return "";
        } else {
            for (Integer i : mInputs) {
                sb.append(i);
                sb.append(',');
            }
            // Drops the trailing comma, so [92, 85] gives "92,85".
            sb.deleteCharAt(sb.lastIndexOf(","));
            return sb.toString();
        }
    }

    /**
     * This method creates a Parse test result from the local result and saves it on the server.
     */
    private void saveParseObject() {
        ParseTestResult parseResult = new ParseTestResult(mTestResult.getTest(),
                mScore,
                mPlayedTime,
                mTestResult.getCurrentStartingTime(),
                mPauseTime,
                GameSession.getCurrentTestSession().getmDatabaseID());
        parseResult.addEntry("numberOfMistakes", "" + mMistakesCount);
        parseResult.addEntry("userInput", inputToString());

        parseResult.saveTestResultOnServer();
    }
}
