package fzi.pflegecode.android.dempredict.views.tests.BodyRegion;

import android.util.Log;

import fzi.pflegecode.android.dempredict.data.DataManagement;
import fzi.pflegecode.android.dempredict.data.GameSession;
import fzi.pflegecode.android.dempredict.util.server.ParseServer;
import fzi.pflegecode.android.dempredict.util.server.ParseTestResult;
import fzi.pflegecode.android.dempredict.util.server.ParseTestSession;
import fzi.pflegecode.android.dempredict.views.tests.TestResult;

public class BodyRegionTest {

    private static final String TAG = "BodyRegionTest";

    private BodyRegionView mView;

    private int mAnsweredWrong = 0;
    private int mAnsweredRight = 0;

    private long mPauseTime = 0;
    private long mStartPauseTime = 0;
    private long mPlayedTime = 0;
    private int mScore;

    private TestResult mTestResult = new TestResult();
    private int[] mTaskIds; // Id is referenced to mCircleLabels List index
    private String[] mCircleLabels;

    /**
     * Constructor for Body Region Test
     * @param view parameter represents the corresponding view
     */
    public BodyRegionTest(BodyRegionView view) {
        // Answers are judged by exact string comparison with mCircleLabels[mTaskIds[task]], so
        // these labels must equal the view's circle labels.
        mView = view;

        // define array of circle labels
        mCircleLabels = new String[]{"das linke Knie", "den rechten Ellenbogen", "das linke Auge", "den linken Fuß",
                "die rechte Hand", "das rechte Knie", "den linken Ellenbogen", "das rechte Auge",
                "den rechten Fuß", "die linke Hand", "Nase", "Mund", "Brust", "Bauch", "Stirn", "Genitalbereich", "Hals",
                " linke Schulter", "rechte Schulter"};
        // define array of Target ID's which corresponds to CircleLabels List indexes
        mTaskIds = new int[]{0, 1, 2, 3, 4, 5};
    }

    /**
     * Starts the test
     */
    public void startTest() {
        mTestResult.setTest("Körperbereiche identifizieren");
        mTestResult.setCurrentStartingTime();
        GameSession.startTimeFromZero();

        if(GameSession.getCurrentSession() != null) {
            mTestResult.addEntry("sessionID", "" + GameSession.getCurrentSession().getId());
        }
    }

    /**
     * Stops the test
     */
    public void stopTest() {
        mTestResult.addEntry("notFinished", Boolean.toString(true));
    }

    /**
     * Starts the PAUSE view
     */
    public void startPause() {
        mStartPauseTime = System.currentTimeMillis();
    }

    /**
     * Stops the PAUSE view
     */
    public void endPause() {
        // Adds the time since startPause. Each call must follow a startPause, because
        // mStartPauseTime is reset to 0 here.
        mPauseTime += System.currentTimeMillis() - mStartPauseTime;
        mStartPauseTime = 0;
    }

    /**
     * Saves the result of the test (e.g. results into database)
     **/
    public void saveResults(int mTasksPlayed) {
        GameSession.setStateOfTest(GameSession.selectedGamePos, true);
        GameSession.stopTime();
        // Only a run that reached the last task (5 = length - 1) keeps its counts; aborted runs
        // record 0 right and 0 wrong.
        if (mTasksPlayed != (mTaskIds.length-1)) {
            mAnsweredRight = 0;
            mAnsweredWrong = 0;
        }

        // The played time excludes all pauses.
        mPlayedTime = GameSession.getStoppedTime() - mPauseTime;

        mTestResult.addEntry("totalProcessingDuration", "" + mPlayedTime);
        mTestResult.addEntry("numberOfMistakes", "" + mAnsweredWrong);
        mTestResult.addEntry("pauseDuration", "" + mPauseTime);
        mTestResult.addEntry("numberOfCorrectAnswers", "" + mAnsweredRight);
        mTestResult.setResultText("Correct: " + mAnsweredRight + "\n Incorrect: " + mAnsweredWrong);
        mTestResult.setCurrentFinishTime();

        calculateScore(mTasksPlayed);

        mTestResult.setUser(GameSession.getSelectedUser());
        DataManagement.getInstance().addResultToUserFile(mTestResult);

        // Uploads only when the privacy agreement is accepted and the server is connected; the
        // local user file is written in every case.
        if(GameSession.getSelectedUser().hasAcceptedPrivacyAgreement() && ParseServer.isConnected()){
            ParseTestSession pts = GameSession.getCurrentTestSession();
            // Adds this score to the session's running total.
            pts.updateTestSession("Koerperstellen_finden", true, pts.getmScore()+mScore);
            saveParseObject();
        }
    }

    /**
     * Evaluates the result of the current task
     * @param targetCircleX X coordinate on the screen
     * @param targetCircleY Y coordinate on the screen
     * @param actualTask Current task
     */
    public void evaluateResult(float targetCircleX, float targetCircleY, int actualTask){
        Log.d(TAG, "chosen coordinates center: " + targetCircleX + "," + targetCircleY);
        float bodyPicLeft = mView.getBodyPicLeft();
        float bodyPicTop = mView.getBodyPicTop();
        float bodyPicWidth = mView.getBodyPicWidth();
        float bodyPicHeight = mView.getBodyPicHeight();
        float xInPicture = targetCircleX - bodyPicLeft;
        float yInPicture = targetCircleY -bodyPicTop;
        Log.d(TAG, "chosen coordinates center in picture:" + xInPicture + "," + yInPicture);
        Log.d(TAG, "chosen coordinates center in picture(relative):"+ xInPicture/bodyPicWidth + ","+yInPicture/bodyPicHeight);

        String correctLabel = mCircleLabels[mTaskIds[actualTask]];
        // Each call raises at most one counter. With two or more touched circles and neither an
        // in-radius id nor a nearest id, the answer counts neither way.
        int nTouched = mView.getnTouched();
        if (nTouched == 0) { //circle is outside body touch area
            Log.d(TAG, "wrong position,interpetation none");
            mAnsweredWrong++;
        }

        //only one circle was touched, check if it's the correct one
        if (nTouched == 1) {
            if (mView.getTouchedCircleLabel(0).equals(correctLabel)) {  //circle in area with correct label
                Log.d(TAG, "correct position and correct label");
                mAnsweredRight++;
            } else { //circle in area with incorrect label
                Log.d(TAG, "wrong position and wrong label");
                mAnsweredWrong++;
            }
        }
        if (nTouched >= 2) { //more than 1 circle was touched
            int isInRadiusId = mView.getIsInRadiusId();
            // -1 means no touched circle contains the target.
            if (isInRadiusId != -1) { //target radius is within radius of another circle
                boolean equals = mView.getTouchedCircleLabel(isInRadiusId).equals(correctLabel);
                Log.d(TAG,"nearest label: "+ mView.getTouchedCircleLabel(isInRadiusId)+ "correctlabel: "+correctLabel+ "equals: "+ equals);
                if (equals) {  //inside a radius of the correct circle
                    Log.d(TAG, "right position, interpretation "+mView.getTouchedCircleLabel(isInRadiusId));
                    mAnsweredRight++;
                } else {
                    Log.d(TAG, "wrong position, interpretation "+mView.getTouchedCircleLabel(isInRadiusId));
                    mAnsweredWrong++;
                }
            } else { //target radius isn't within radius
                //versuche am besten naheliegensten Kreis
                int nearestCircleID = mView.getNearestCircleID();
                if (nearestCircleID != -1) {
                    boolean equals = mView.getTouchedCircleLabel(nearestCircleID).equals(correctLabel);
                    Log.d(TAG,"nearest label: "+ mView.getTouchedCircleLabel(nearestCircleID)+ "correctlabel: "+correctLabel+ "equals: "+ equals);
                    if (equals) {  //near the correct circle
                        Log.d(TAG, "right position, interpretation "+mView.getTouchedCircleLabel(nearestCircleID));
                        mAnsweredRight++;
                    } else {
                        Log.d(TAG, "wrong position, interpretation "+mView.getTouchedCircleLabel(nearestCircleID));
                        mAnsweredWrong++;
                    }
                }
            }
        }
    }

    /**
     * @param actualTask current task
     * @return true if it was the last task and false if not
     */
    public boolean isTestFinished(int actualTask) {
        // With 6 task ids this is true at task 5, so tasks 1 to 5 make up the 5 test targets.
        return actualTask + 1 >= mTaskIds.length;
    }

    /**
     * @return score
     */
    public int getScore() {
        return mScore;
    }

    /**
     * Private Methods
     **/
    private void calculateScore(int mTasksPlayed) {

        if (mTasksPlayed == (mTaskIds.length-1)) {
            long playtimeForFullScore = 30000; //no time penalty below 30 seconds

            long playedTimeCalculation;
            if (mPlayedTime < playtimeForFullScore) {
                playedTimeCalculation = playtimeForFullScore;
            } else {
                playedTimeCalculation = mPlayedTime;
            }

            // drops from 2 to at least 1 within 4 * playtimeForFullScore
            float performance_score = Math.max(1.0f,
                    2.0f - (playedTimeCalculation - playtimeForFullScore) / (playtimeForFullScore * 4.0f));
            // Example: 90 s played gives 2 - 60000/120000 = 1.5; with 1 mistake, 4/5 * 1.5 * 50 =
            // 60. At 30 s or less with no mistakes the score is 2 * 50 = 100; from 150 s on the
            // factor stays at 1.
            int targets = 5;
            float target_score = 100 / 2.0f;
            // targets matches the 5 test tasks, 1 to 5.
            float score = ((targets - mAnsweredWrong) / (float) targets) * performance_score * target_score;
            mScore = Math.round(score);
        } else {
            // Runs that did not reach the last task score 0.
            mScore = 0;
        }
    }

    private void saveParseObject(){
        ParseTestResult ptr = new ParseTestResult(mTestResult.getTest(), mScore, mPlayedTime,
                mTestResult.getCurrentStartingTime(), mPauseTime, GameSession.getCurrentTestSession().getmDatabaseID());
        ptr.addEntry("numberOfMistakes", "" + mAnsweredWrong);
        ptr.addEntry("numberOfCorrectAnswers", "" + mAnsweredRight);
        // Attaches the result picture as PNG bytes.
        ptr.addFile(mView.getBitmapAsByteArray(), "Bodyregions");
        ptr.saveTestResultOnServer();
    }

    // getName for ParseTestResult, which represents test
    public String getTestName(){
        // Same text as set in startTest; it is also used to build the picture file name.
        return "Körperbereiche identifizieren";
    }
}
