/*
 * Mediates between the trail making screen and TrailMakingTest: each selected circle is evaluated
 * by the test, correct ones are kept in order and marked, and a wrong one stays marked until the
 * next selection. The run ends either when the correct path holds every circle, which saves
 * results and reports the test's score, or through stopTest, which saves it as unfinished with
 * score 0. startTest must be called before selectCircle, because it creates the circles the test
 * compares against.
 */
package fzi.pflegecode.android.dempredict.views.tests.trailMaking;

import android.graphics.PointF;

import java.util.ArrayList;

public class TrailMakingPresenter {

    private TrailMakingView mView;
    private TrailMakingTest mTest;

    /**
     * Only one wrong circle is marked at a time; it is reset to state 0 on the next selection.
     */
    private boolean mIsLastSelectedCircleWrong;
    private PointF mLastWrongCircle;

    private ArrayList<PointF> mCorrectPath = new ArrayList<>();

    public TrailMakingPresenter(TrailMakingView view, boolean withLetters) {
        this.mView = view;
        this.mTest = new TrailMakingTest(withLetters);

    }

    public void startTest() {

        mTest.startTest();

        mView.setCircles(mTest.getCircles());
        mView.showPauseButton();

        mView.showCircles();
        mView.refreshView();

    }

    public void stopTest() {

        mTest.stopTest();
        // stopTest marks the run unfinished before saveResults computes the score, which makes
        // that score 0.
        mTest.saveResults(mView.getPlayedPathLength(), mView.getPerfectPathLength());
        mView.finishTest(0);
    }

    public void selectCircle(PointF circle) {
        // The test evaluates the selection before the repeat check below, so its counters see
        // every selection, including repeats.
        boolean correctCircle = mTest.evaluateStep(circle);

        // If the selected circle was already selected correctly, break
        if (mCorrectPath.contains(circle))
            return;

        // If last selected circle was wrong, set it back to normal state
        if (mIsLastSelectedCircleWrong)
            mView.setCircleState(mLastWrongCircle, 0);

        if (correctCircle) {
            mCorrectPath.add(circle);
            mIsLastSelectedCircleWrong = false;
            mView.setCircleState(circle, 1);

            // The path is full once every circle was chosen in order, e.g. 25 of 25.
            if (mCorrectPath.size() == mTest.getCircleCount()) {

                mTest.saveResults(mView.getPlayedPathLength(), mView.getPerfectPathLength());

                //show end
                mView.finishTest(mTest.getScore());

            }
        } else {
            mIsLastSelectedCircleWrong = true;
            mView.setCircleState(circle, -1);
            mLastWrongCircle = circle;
        }

    }

    public void startPause() {

        mTest.startPause();

    }

    public void endPause() {

        mTest.endPause();

    }
}
