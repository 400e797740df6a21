/*
 * Holds the state and scoring of one trail making run: the fixed circle layout in required order,
 * the index of the next expected circle, a mistake count and pause times. startTest must come
 * first, as it resets the GameSession timer and builds the circles that evaluateStep and
 * getCircles use. saveResults stops the timer, subtracts pauses, records entries, computes the
 * score and stores the result locally, and also on the server when the user accepted the privacy
 * agreement and the server is connected.
 */
package fzi.pflegecode.android.dempredict.views.tests.trailMaking;

import android.graphics.PointF;

import fzi.pflegecode.android.dempredict.data.DataManagement;
import fzi.pflegecode.android.dempredict.data.GameSession;
import fzi.pflegecode.android.dempredict.util.server.ParseServer;
import fzi.pflegecode.android.dempredict.util.server.ParseTestResult;
import fzi.pflegecode.android.dempredict.util.server.ParseTestSession;
import fzi.pflegecode.android.dempredict.views.tests.TestResult;

public class TrailMakingTest {

    /**
     * Played time in milliseconds up to which the duration factor stays at its maximum of 2.
     */
    private final static int REFERENCE_TIME = 60000;
    private static final int MAX_SCORE = 100;

    private PointF[] mCircles;

    /**
     * mNextCorrectCircleIndex is the position in mCircles of the circle expected next; the array
     * order is the order the user must follow.
     */
    private int mNextCorrectCircleIndex, mMistakesCount = 0;

    private long mPlayedTime;
    private long mPauseTime;
    private long mStartPauseTime;

    private boolean mWithLetters;

    private TestResult mTestResult = new TestResult();
    private String mTestName;

    private int mScore;

    public TrailMakingTest(boolean withLetters) {
        mPauseTime = 0;
        mStartPauseTime = 0;

        mWithLetters = withLetters;
    }

    public void startTest() {

        if (mWithLetters) {
            // The same readable name goes into the result and into mTestName.
            mTestResult.setTest("Zahlen und Buchstaben verbinden");
            mTestName = "Zahlen und Buchstaben verbinden";
        } else {
            mTestResult.setTest("Zahlen verbinden");
            mTestName = "Zahlen verbinden";
        }

        mTestResult.setCurrentStartingTime();
        GameSession.startTimeFromZero();

        // A session ID is recorded only when a current session exists.
        if (GameSession.getCurrentSession() != null) {
            mTestResult.addEntry("sessionID", "" + GameSession.getCurrentSession().getId());
        }

        initializeCircles();
        mNextCorrectCircleIndex = 0;
    }

    public boolean evaluateStep(PointF circle) {

        // After the last circle every selection is accepted, so further taps add no mistakes.
        if (mNextCorrectCircleIndex == mCircles.length) {
            return true;
        }

        PointF correctCirclePoint = getCircleAtIndex(mNextCorrectCircleIndex);

        // Exact float comparison: the selected point must carry the same coordinates as the array
        // entry.
        if (circle.x == correctCirclePoint.x && circle.y == correctCirclePoint.y) {
            mNextCorrectCircleIndex++;
            return true;
        } else {
            mMistakesCount++;
            return false;
        }
    }

    public int getCircleCount() {
        return mCircles.length;
    }

    public PointF[] getCircles() {
        // Returns the internal array itself, not a copy.
        return mCircles;
    }

    public void stopTest() {
        // This entry makes calculateScore return 0 when saveResults follows.
        mTestResult.addEntry("notFinished", Boolean.toString(true));
    }

    public void startPause() {

        mStartPauseTime = System.currentTimeMillis();

    }

    public void endPause() {

        // Adds the length of the pause just ended; e.g. paused at 10000 and resumed at 25000 adds
        // 15000.
        mPauseTime += System.currentTimeMillis() - mStartPauseTime;
        mStartPauseTime = 0;

    }

    public void saveResults(float playedPathLength, float perfectPathLength) {

        GameSession.setStateOfTest(GameSession.selectedGamePos, true);

        GameSession.stopTime();
        // Net time excludes pauses; e.g. 95000 stopped with 20000 paused gives 75000.
        mPlayedTime = GameSession.getStoppedTime() - mPauseTime;


        mTestResult.addEntry("processingDuration", "" + mPlayedTime);
        mTestResult.addEntry("totalProcessingDuration", "" + GameSession.getStoppedTime());
        mTestResult.addEntry("playedPathLength", "" + playedPathLength);
        mTestResult.addEntry("perfectPathLength", "" + perfectPathLength);
        mTestResult.addEntry("numberOfMistakes", "" + mMistakesCount);
        mTestResult.addEntry("pauseDuration", "" + mPauseTime);
        mTestResult.setCurrentFinishTime();

        // Must follow the mPlayedTime assignment, since the duration factor depends on it.
        calculateScore();

        mTestResult.setUser(GameSession.getSelectedUser());

        DataManagement.getInstance().addResultToUserFile(mTestResult);

        //test if user accepted the privacy agreement
        if (GameSession.getSelectedUser().hasAcceptedPrivacyAgreement() && ParseServer.isConnected()) {

            //update test session
            ParseTestSession testSession = GameSession.getCurrentTestSession();

            if (mWithLetters) {
                // The server session score accumulates: this run's score is added to the score the
                // session already holds.
                testSession.updateTestSession("ZahlenUndBuchstabenVerbinden", true, testSession.getmScore() + mScore);
            } else {
                testSession.updateTestSession("ZahlenVerbinden", true, testSession.getmScore() + mScore);
            }

            //create test result to save test on server
            saveParseObject(playedPathLength, perfectPathLength);
        }

    }


    public int getScore() {
        return mScore;
    }

    private void calculateScore() {

        // The factor falls by 1 per 240000 ms beyond 60000 and never drops below 1; e.g. 120000
        // gives 2 - 60000/240000 = 1.75, so zero mistakes score round(50 * 1.75) = 88.
        float durationScore = Math.max(1, 2.0f - ((mPlayedTime < REFERENCE_TIME ? REFERENCE_TIME : mPlayedTime) - REFERENCE_TIME) / 240000.0f);
        // The mistakes term starts at 50 and reaches 0 at 43 mistakes, where log1p(43/25) first
        // exceeds 1.
        double mistakesScore = Math.max(0.0, 50.0 - Math.log1p(mMistakesCount / 25.0) * 50.0);
        // The range is 0 to 100. No mistakes within 60000 give 100, and 25 mistakes at 180000 give
        // 23. A run stopped before its end scores 0, as the view shows.
        mScore = mTestResult.getEntry("notFinished") != null ? 0 : (int) Math.round(mistakesScore * durationScore);
    }

    /**
     * Initialize circles with the positions of the points as a fraction of the screen size.
     *
     */
    private void initializeCircles() {

        // Both layouts hold 25 positions, so getCircleCount is 25 in either mode.
        if (mWithLetters) {
            mCircles = new PointF[]{
                    new PointF(0.41f, 0.74f),
                    new PointF(0.28f, 0.47f),
                    new PointF(0.22f, 0.8f),
                    new PointF(0.64f, 0.8f),
                    new PointF(0.61f, 0.41f),
                    new PointF(0.52f, 0.62f),
                    new PointF(0.42f, 0.39f),
                    new PointF(0.24f, 0.22f),
                    new PointF(0.11f, 0.27f),
                    new PointF(0.25f, 0.35f),
                    new PointF(0.08f, 0.66f),
                    new PointF(0.04f, 0.09f),
                    new PointF(0.52f, 0.2f),
                    new PointF(0.37f, 0.07f),
                    new PointF(0.94f, 0.06f),
                    new PointF(0.77f, 0.22f),
                    new PointF(0.96f, 0.55f),
                    new PointF(0.73f, 0.5f),
                    new PointF(0.85f, 0.85f),
                    new PointF(0.87f, 0.66f),
                    new PointF(0.96f, 0.94f),
                    new PointF(0.64f, 0.94f),
                    new PointF(0.05f, 0.96f),
                    new PointF(0.43f, 0.89f),
                    new PointF(0.08f, 0.84f)
            };

        } else {
            mCircles = new PointF[]{
                    new PointF(0.57f, 0.52f), // 1
                    new PointF(0.27f, 0.71f), // 2
                    new PointF(0.20f, 0.27f), // 3
                    new PointF(0.85f, 0.44f), // 4
                    new PointF(0.69f, 0.50f), // 5
                    new PointF(0.44f, 0.69f), // 6
                    new PointF(0.86f, 0.57f), // 7
                    new PointF(0.91f, 0.84f), // 8
                    new PointF(0.52f, 0.83f), // 9
                    new PointF(0.11f, 0.85f), // 10
                    new PointF(0.17f, 0.43f), // 11
                    new PointF(0.08f, 0.18f), // 12
                    new PointF(0.59f, 0.34f), // 13
                    new PointF(0.36f, 0.16f), // 14
                    new PointF(0.91f, 0.15f), // 15
                    new PointF(0.50f, 0.22f), // 16
                    new PointF(0.91f, 0.31f), // 17
                    new PointF(0.94f, 0.68f), // 18
                    new PointF(0.96f, 0.96f), // 19
                    new PointF(0.26f, 0.90f), // 20
                    new PointF(0.03f, 0.93f), // 21
                    new PointF(0.04f, 0.06f), // 22
                    new PointF(0.41f, 0.04f), // 23
                    new PointF(0.16f, 0.12f), // 24
                    new PointF(0.97f, 0.08f), // 25


            };
        }


    }

    /**
     * Get the circle at the given index of the array.
     *
     * @param index int Index to get from.
     * @return The circle at the given index.
     */
    private PointF getCircleAtIndex(int index) {
        return mCircles[index];
    }


    /**
     * Save activities data to parse server
     */
    private void saveParseObject(float playedPathLength, float perfectPathLength) {

        // Links the server result to the current test session through its database ID and reuses
        // the score, net time and pause time computed in saveResults.
        ParseTestResult result = new ParseTestResult(mTestResult.getTest(), mScore, mPlayedTime, mTestResult.getCurrentStartingTime(), mPauseTime, GameSession.getCurrentTestSession().getmDatabaseID());

        result.addEntry("numberOfMistakes" , "" + mMistakesCount);
        result.addEntry("playedPathLength" , "" + playedPathLength);
        result.addEntry("perfectPathLength" , "" + perfectPathLength);

        result.saveTestResultOnServer();
    }


}
