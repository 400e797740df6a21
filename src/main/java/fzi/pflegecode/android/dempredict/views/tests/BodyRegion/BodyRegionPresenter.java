package fzi.pflegecode.android.dempredict.views.tests.BodyRegion;

/**
 * Body Region Identification Test
 * BodyRegionPresenter
 */
public class BodyRegionPresenter {

    private BodyRegionView mView;
    private BodyRegionTest mTest;
    /**
     * Starts at 1 because task 0 is used by the tutorial; the test runs tasks 1 to 5.
     */
    private int actualTask = 1;

    private float targetCircleX;
    private float targetCircleY;

    /**
     * Constructor of BodyRegionPresenter
     * @param mView represents the corresponding view
     */
    public BodyRegionPresenter(BodyRegionView mView) {
        this.mView = mView;
        mTest = new BodyRegionTest(mView);
    }

    /**
     * Starts the test
     */
    public void startTest() {
        mView.dismissMessage();
        mTest.startTest();
        mView.showPauseButton();
        mView.showInstruction(actualTask);
        mView.startNextTask(actualTask);
    }

    /**
     * Stops the test
     */
    public void stopTest() {
        mTest.stopTest();
        // Passes the number of tasks completed so far; any value below 5 makes saveResults zero
        // the counts and the score.
        mTest.saveResults(actualTask - 1);
        mView.finishTest(0);
    }

    /**
     * When the confirm button was pressed
     */
    public void confirmAnswer() {

        targetCircleX = mView.getTargetCircleX();
        targetCircleY = mView.getTargetCircleY();
        // The view must evaluate first, because mTest.evaluateResult reads the touch count and ids
        // that this call sets.
        mView.executeEvaluateResult(targetCircleX, targetCircleY);

        mTest.evaluateResult(targetCircleX, targetCircleY, actualTask); //adds to mAnsweredRight or mAsweredWrong

        // Stored before the finish check so that the result picture includes the last circle.
        mView.rememberCircle(actualTask);

        if (mTest.isTestFinished(actualTask)) {
            mView.dismissMessage();
            mView.hideInstruction();
            mView.saveAnswerAsPicture();
            mTest.saveResults(actualTask);
            mView.finishTest(mTest.getScore());
        } else {
            actualTask++;
            mView.dismissMessage();
            mView.startNextTask(actualTask);
        }
    }

    /**
     * Starts the PAUSE view
     */
    public void startPause() {
        mTest.startPause();
    }

    /**
     * Stops the PAUSE view
     */
    public void endPause() {
        mTest.endPause();
    }
}
