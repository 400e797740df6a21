/*
 * Runs a guided Trail Making practice round on a TrailMakingView, where eight fixed circles must
 * be picked in array order. startTutorial loads the circles, and each selectCircle call asks
 * evaluateStep whether the pick is the next expected circle. A correct pick is marked with state 1
 * and added to mCorrectPath, while a wrong pick is marked -1 until the next pick resets it to 0.
 * Once every circle is found, the end message shows, and the next touchScreen call runs
 * stopTutorial.
 */
package fzi.pflegecode.android.dempredict.views.tests.trailMaking;

import android.graphics.PointF;

import fzi.pflegecode.android.dempredict.R;

import java.util.ArrayList;

public class TrailMakingTutorial {

    private TrailMakingView mView;
    private PointF[] mCircles;
    private ArrayList<PointF> mCorrectPath = new ArrayList<>();
    /**
     * Index into mCircles of the circle expected next; it equals mCircles.length once all are
     * found.
     */
    private int mNextCorrectCircleIndex;
    private boolean mIsLastSelectedCircleWrong;
    /**
     * Remembered so the next selection can return this circle to state 0.
     */
    private PointF mLastWrongCircle;


    public TrailMakingTutorial(TrailMakingView view) {
        mView = view;
    }


    /**
     * Must run before selectCircle or touchScreen, because mCircles stays null until
     * initializeCircles.
     */
    public void startTutorial() {
        mView.showSkipTutorialButton();
        initializeCircles();
        mView.setCircles(mCircles);
        mNextCorrectCircleIndex = 0;
        mView.startTutorialAnimation();
        mView.hidePauseButton();
    }


    public void stopTutorial() {
        mView.hideSkipTutorialButton();
        mView.hideCircles();
        mView.resetCircles();
        mView.finishTutorial();
        mView.showPauseButton();
        mView.dismissMessage();
    }


    public void touchScreen() {
        // Touches before all eight circles are found do nothing.
        if (mCorrectPath.size() >= mCircles.length) {
            stopTutorial();
        }
    }


    public void selectCircle(PointF circle) {
        boolean correctCircle = evaluateStep(circle);

        // Re-picking a circle already on the path leaves any wrong mark unchanged.
        if (mCorrectPath.contains(circle)) {
            return;
        }

        //reset color of last selected wrong circle
        if (mIsLastSelectedCircleWrong) {
            mView.setCircleState(mLastWrongCircle, 0);
        }

        if (correctCircle) {
            mCorrectPath.add(circle);
            mIsLastSelectedCircleWrong = false;
            mView.setCircleState(circle, 1);
            if (mCorrectPath.size() == mCircles.length) {
                mView.showMessage(R.string.tutorial_TRAILMAKING_END);
                mView.hideCircles();
            }
        } else {
            mIsLastSelectedCircleWrong = true;
            mView.setCircleState(circle, -1);
            mLastWrongCircle = circle;
        }
    }


    private boolean evaluateStep(PointF circle) {
        if (mNextCorrectCircleIndex == mCircles.length) {
            return true;
        }

        PointF nextCircle = mCircles[mNextCorrectCircleIndex];
        // Matches by exact coordinates, not by nearness.
        if (circle.x == nextCircle.x && circle.y == nextCircle.y) {
            ++mNextCorrectCircleIndex;
            return true;
        }
        return false;
    }


    private void initializeCircles() {
        //order of circle positions for the tutorial
        mCircles = new PointF[]{
                new PointF(0.15f, 0.5f),
                new PointF(0.4f, 0.2f),
                new PointF(0.3f, 0.8f),
                new PointF(0.8f, 0.9f),
                new PointF(0.5f, 0.6f),
                new PointF(0.9f, 0.5f),
                new PointF(0.85f, 0.1f),
                new PointF(0.8f, 0.4f)
        };
    }
}
