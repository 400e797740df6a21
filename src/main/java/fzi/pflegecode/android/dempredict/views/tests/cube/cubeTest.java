/*
 * Holds the state of one cube drawing test: its timing, the four counts returned by a native image
 * evaluation, and the score derived from them. The presenter calls startTest, then pairs of
 * startPause and endPause, then evaluateResult once the drawing is saved, and finally saveResults.
 * saveResults computes the score and stores the result locally. It also sends the result to the
 * Parse server when the user has accepted the privacy agreement and the server is connected. The
 * folder and file name arrive through the view, and the stored image is read back through the view
 * for upload.
 */
package fzi.pflegecode.android.dempredict.views.tests.cube;

import fzi.pflegecode.android.dempredict.data.DataManagement;
import fzi.pflegecode.android.dempredict.data.GameSession;
import fzi.pflegecode.android.dempredict.util.server.ParseServer;
import fzi.pflegecode.android.dempredict.util.server.ParseTestResult;
import fzi.pflegecode.android.dempredict.util.server.ParseTestSession;
import fzi.pflegecode.android.dempredict.views.tests.TestResult;

public class cubeTest {
    // attributes
    private cubeView mView;
    /**
     * Total paused milliseconds summed by endPause; for example, a pause from 10000 to 25000 adds
     * 15000.
     */
    private long mPauseTime = 0;
    private long mStartPauseTime = 0;
    private long mPlayedTime = 0;
    private TestResult mTestResult = new TestResult();
    private int mVertexNumber;
    private int mScore;
    private String mImagePath;

    // Test variables
    public String mFilename;
    public String mFolder;

    // Result Variables
    private int parallalScore;
    private int frontsiteScore;
    private int insideScore;
    private int threeDimensionalScore;

    public cubeTest(cubeView view) {
        mView = view;
    }

    public void startTest(){
        mTestResult.setTest(getTestName());
        mTestResult.setCurrentStartingTime();
        GameSession.startTimeFromZero();
        if(GameSession.getCurrentSession() != null)
            mTestResult.addEntry("sessionID", "" + GameSession.getCurrentSession().getId());
    }

    public void stopTest(){
        mTestResult.addEntry("notFinished", Boolean.toString(true));
    }

    public void startPause(){
        mStartPauseTime = System.currentTimeMillis();
    }

    public void endPause(){
        mPauseTime += System.currentTimeMillis()-mStartPauseTime;
        mStartPauseTime = 0;
    }

    // Saving the information that has been reported
    public void saveResults(){
        GameSession.setStateOfTest(GameSession.selectedGamePos, true);
        GameSession.stopTime();
        // Play time is the stopped session time minus all pauses.
        mPlayedTime = GameSession.getStoppedTime()-mPauseTime;
        mTestResult.addEntry("pauseDuration",""+mPauseTime);
        mTestResult.addEntry("numberOfParallelEdgesMax16", ""+parallalScore);
        mTestResult.addEntry("numberOfLinesFrontsiteMax6", ""+frontsiteScore);
        mTestResult.addEntry("numberOfLinesInsideMax10", ""+insideScore);
        mTestResult.addEntry("numberOfThreeDimensionalVertexMax8", ""+threeDimensionalScore);
        mTestResult.setCurrentFinishTime();

        // The score must be computed before the Parse update and upload below, which read mScore.
        calculateScore();

        mTestResult.setUser(GameSession.getSelectedUser());
        DataManagement.getInstance().addResultToUserFile(mTestResult);

        if(GameSession.getSelectedUser().hasAcceptedPrivacyAgreement() && ParseServer.isConnected()) {
            ParseTestSession parseTestSession = GameSession.getCurrentTestSession();
            // Adds this test's score to the running score of the test session.
            parseTestSession.updateTestSession("WuerfelZeichnen", true, parseTestSession.getmScore() + mScore);
            saveParseObject();
        }
    }

    public void evaluateResult(){
        // Loading the native evaluation library
        System.loadLibrary("CubeTestEvaluation");

        // The folder and file name come from the view, which sets them in saveAnswerAsPicture, so
        // that call must come first.
        mFolder = mView.getFoldername();
        mFilename = mView.getFilename();

        DataManagement.getInstance();
        mImagePath = DataManagement.getDataPath(mFolder,mFilename+".png");

        // Calling the native function to get the answer
        int[] result = evaluateResult(mImagePath);

        // The native array needs at least five entries, in the order given at the native
        // declaration.
        parallalScore = result[0];
        frontsiteScore = result[1];
        insideScore = result[2];
        threeDimensionalScore = result[3];
        mVertexNumber = result[4];
    }

    public int getScore(){
        return mScore;
    }

    private void calculateScore(){
        // Each count is divided by its maximum, and the four ratios are averaged as a truncated
        // percentage; for example, counts 16, 3, 5 and 8 give (1 + 0.5 + 0.5 + 1) / 4 * 100 = 75.
        // The score stays within 0 to 100 only while each count is within its maximum.
        float parallelEdges = (float)parallalScore/16;
        float frontSideEdges = (float)frontsiteScore/6;
        float insideEdges = (float)insideScore/10;
        float threeDimensionalEdges = (float) threeDimensionalScore/8;

        float nominatorScore = (parallelEdges+threeDimensionalEdges+insideEdges+frontSideEdges);
        float denominatorScore = 4;
        long playedTime = mPlayedTime;
        int timeComparison = (playedTime < 100000) ? -1 : (playedTime == 100000) ? 0 : 1;

        mScore = (int) (nominatorScore/denominatorScore * 100.0f);
    }

    private void saveParseObject(){
        ParseTestResult parseTestResult = new ParseTestResult(mTestResult.getTest(), mScore,mPlayedTime,mTestResult.getCurrentStartingTime(),mPauseTime,GameSession.getCurrentTestSession().getmDatabaseID());
        parseTestResult.addFile(mView.getBitmapAsByteArray(mImagePath),"Wuerfel_zeichnen");
        // ParseObject als key namen!
        parseTestResult.addEntry("numberOfParallelEdgesMax16", ""+parallalScore);
        parseTestResult.addEntry("numberOfLinesFrontsiteMax6", ""+frontsiteScore);
        parseTestResult.addEntry("numberOfLinesInsideMax10", ""+insideScore);
        parseTestResult.addEntry("numberOfThreeDimensionalVertexMax8", ""+threeDimensionalScore);
        parseTestResult.saveTestResultOnServer();
    }

    public String getTestName() {return "Figur abzeichnen";}

    // returns the parallel edge, front side line, inside line and three-dimensional vertex scores followed by the vertex count
    public native int[] evaluateResult(String path);
}
