package fzi.pflegecode.android.dempredict.views.tests.logicalConclusion;

import fzi.pflegecode.android.dempredict.R;
import fzi.pflegecode.android.dempredict.data.DataManagement;
import fzi.pflegecode.android.dempredict.data.GameSession;
import fzi.pflegecode.android.dempredict.util.server.ParseServer;
import fzi.pflegecode.android.dempredict.util.server.ParseTestResult;
import fzi.pflegecode.android.dempredict.views.tests.TestResult;

import java.util.ArrayList;

/**
 * Contains the logic for testing the LogicalConclusion. Keeps track of the current state of
 * the test, gets the next LogicalConclusionTask, checks the evaluation after each answered task,
 * and saves the results when finished.
 */
public class LogicalConclusionTest {

    // Constants for events
    public static final String ANSWER_A = "A";
    public static final String ANSWER_B = "B";
    public static final String ANSWER_C = "C";

    // Maximum reachable score
    private static final int MAX_SCORE = 100;

    // Given reference time to solve the task, everything over has to be subtracted from the score.
    private static final long REFERENCE_TIME = 90 * 1000;

    /**
     * -1 means no task shown yet. The first getNextTask() moves it to 0, so evaluateAnswer() needs
     * a prior non-null getNextTask().
     */
    private int mCurrentTask = -1;
    private ArrayList<LogicalConclusionTask> mTasks;
    private long mPauseTime = 0;
    private long mStartPauseTime = 0;
    private long mPlayedTime = 0;
    private int mAnsweredRight;
    private int mAnsweredWrong;
    private TestResult mTestResult;
    private int mScore;

    public LogicalConclusionTest() {
        mTasks = new ArrayList<>();
        mTestResult = new TestResult();
    }

    /**
     * Starts the LogicalConclusionTest. Creates a tasks-list and initializes a test result.
     */
    public void startTest() {
        // Starting time is recorded and the session clock reset before any task is shown, so both
        // measure the whole test.
        mTestResult.setTest("Bildergeschichte");
        mTestResult.setCurrentStartingTime();
        GameSession.startTimeFromZero();
        if (GameSession.getCurrentSession() != null) {
            mTestResult.addEntry("sessionID", "" + GameSession.getCurrentSession().getId());
        }
        // Tasks are shown in the order they are added. mTasks.size() (4 here) is the denominator
        // of the score in calculateScore().
        mTasks.add(new LogicalConclusionTask(1,
                R.drawable.set_001_story_1, R.drawable.set_001_story_2, R.drawable.set_001_story_3,
                R.drawable.set_001_answer_a, R.drawable.set_001_answer_b, R.drawable.set_001_answer_c,
                ANSWER_B));
        mTasks.add(new LogicalConclusionTask(6,
                R.drawable.set_006_story_1, R.drawable.set_006_story_2, R.drawable.set_006_story_3,
                R.drawable.set_006_answer_a, R.drawable.set_006_answer_b, R.drawable.set_006_answer_c,
                ANSWER_A));
        mTasks.add(new LogicalConclusionTask(14,
                R.drawable.set_014_story_1, R.drawable.set_014_story_2, R.drawable.set_014_story_3,
                R.drawable.set_014_answer_a, R.drawable.set_014_answer_b, R.drawable.set_014_answer_c,
                ANSWER_C));
        mTasks.add(new LogicalConclusionTask(19,
                R.drawable.set_019_story_1, R.drawable.set_019_story_2, R.drawable.set_019_story_3,
                R.drawable.set_019_answer_a, R.drawable.set_019_answer_b, R.drawable.set_019_answer_c,
                ANSWER_B));
    }

    /**
     * Only flags the result as unfinished. Saving is left to the caller.
     */
    public void stopTest(){
        mTestResult.addEntry("notFinished", Boolean.toString(true));
    }

    /**
     * Starts a pause.
     */
    public void startPause() {
        mStartPauseTime = System.currentTimeMillis();
    }

    /**
     * Ends a pause and adds the pause time to the pause time count.
     */
    public void endPause() {
        // Pauses add up, so several pauses within one test are all subtracted from the played
        // time. 0 marks that no pause is open.
        mPauseTime += System.currentTimeMillis() - mStartPauseTime;
        mStartPauseTime = 0;
    }

    /**
     * checks the answer that the user inserted for the last shown task.
     *
     * @param eventAnswer (A | B | C): Answer option that was selected in the current task.
     */
    public void evaluateAnswer(String eventAnswer) {
        // Throws IndexOutOfBoundsException if mCurrentTask is still -1 or already past the last
        // task.
        LogicalConclusionTask currentTask = mTasks.get(mCurrentTask);
        boolean answeredRight = currentTask.getRightAnswer().equals(eventAnswer);
        if (answeredRight) {
            mAnsweredRight++;
        } else {
            mAnsweredWrong++;
        }
        // taskNumber is the zero-based position in mTasks, while taskID is the set number given to
        // the task (1, 6, 14 or 19).
        mTestResult.addEntry("taskNumber", "" + mCurrentTask);
        mTestResult.addEntry("taskID", "" + currentTask.getId());
        mTestResult.addEntry("rightAnswer", "" + currentTask.getRightAnswer());
        mTestResult.addEntry("userInput", "" + eventAnswer);
        mTestResult.addEntry("AnswerIsCorrect", "" + answeredRight);
    }

    /**
     * Gets the next task and return it to test view.
     *
     * @return LogicalConclusionTask, the next task in the series, returns null if there is no more task
     */
    public LogicalConclusionTask getNextTask() {
        // Increments even past the end, so every later call also returns null.
        mCurrentTask++;
        if (mCurrentTask >= mTasks.size()) {
            return null;
        } else {
            return mTasks.get(mCurrentTask);
        }
    }

    /**
     * Finishes the test and save ParseTestResult.
     */
    public void saveResults() {
        // set that the test is finished
        GameSession.setStateOfTest(GameSession.selectedGamePos, true);

        // finish playedTime, so performedTime and and pauseTime can be read correctly
        GameSession.stopTime();

        // read playedTime
        mPlayedTime = GameSession.getStoppedTime() - mPauseTime;
        mTestResult.addEntry("pauseDuration", "" + mPauseTime);
        mTestResult.addEntry("processingDuration", "" + mPlayedTime);
        mTestResult.addEntry("totalProcessingDuration", "" + GameSession.getStoppedTime());

        // evaluation
        mTestResult.setCurrentFinishTime();
        mTestResult.addEntry("numberOfMistakes", ""+mAnsweredWrong);
        mTestResult.addEntry("numberOfCorrectAnswers", ""+mAnsweredRight);
        mTestResult.setResultText("Correct: " + mAnsweredRight + "\n Incorrect: " + mAnsweredWrong);

        // Must run after mPlayedTime and the answer counts are final. saveParseObject() reads
        // mScore, so this comes before it.
        calculateScore();

        // add to local list of results
        mTestResult.setUser(GameSession.getSelectedUser());
        // The local copy is always stored. The server copy also depends on privacy consent and
        // connectivity.
        DataManagement.getInstance().addResultToUserFile(mTestResult);

        // if the user agreed to privacy information and the internet connection is available
        if (GameSession.getSelectedUser().hasAcceptedPrivacyAgreement() && ParseServer.isConnected()) {
            // create a parseObject and store the data at Parse servers
            saveParseObject();
        }
    }

    /**
     * @return int, the score for test result
     */
    public int getScore() {
        return mScore;
    }

    /**
     * Analyzes user "success" and calculates an absolute score for him.
     */
    private void calculateScore() {
        long processingTime;

        //determine if user is faster or slower than the given reference time.
        if (mPlayedTime < REFERENCE_TIME) {
            processingTime = REFERENCE_TIME;
        } else {
            processingTime = mPlayedTime;
        }

        //Default multiplier is 2
        float fMultiplier;
        //-1 for each 360 seconds difference between played and reference time (linear), at least 1
        fMultiplier = 2f - ((processingTime - REFERENCE_TIME) / (float) (REFERENCE_TIME * 4));
        fMultiplier = Math.max(1f, fMultiplier);


        //normalize success
        float fRelSuccess = mAnsweredRight / (float) mTasks.size();

        // Ranges 0 to 100. Example: 3 of 4 right in 270 s gives 100 * 0.75 * (1.5 / 2) = 56.25,
        // rounded to 56.
        mScore = Math.round(MAX_SCORE * fRelSuccess * (fMultiplier / 2));
    }

    private void saveParseObject() {
        // Relies on saveResults() having set mPlayedTime and mScore first.
        ParseTestResult parseResult = new ParseTestResult(mTestResult.getTest(), mScore,
                mPlayedTime, mTestResult.getCurrentStartingTime(), mPauseTime,
                GameSession.getCurrentTestSession().getmDatabaseID());

        parseResult.addEntry("numberOfMistakes", ""+mAnsweredWrong);
        parseResult.addEntry("numberOfCorrectAnswers", ""+mAnsweredRight);

        parseResult.saveTestResultOnServer();
    }
}
