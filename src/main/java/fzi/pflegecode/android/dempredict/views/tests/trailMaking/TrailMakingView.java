package fzi.pflegecode.android.dempredict.views.tests.trailMaking;

import android.graphics.PointF;

import fzi.pflegecode.android.dempredict.views.tests.TestView;

/**
 * View for the trail making test and its tutorial. A circle is addressed by its position, so
 * setCircleState expects coordinates given to setCircles. The tutorial only uses states 0, 1 and
 * -1, and hides the circles once the path is complete.
 */
public interface TrailMakingView extends TestView {

    /**
     * Sets the circles on the view for testing.
     *
     * @param circles Position of each circle.
     */
    void setCircles(PointF... circles);

    /**
     * Sets the states of a circle by coordination.
     *
     * @param circle Position of the circle.
     * @param state  State of the circle (0 neutral, 1 correct, -1 wrong).
     */
    void setCircleState(PointF circle, int state);

    /**
     * Resets all Circles to an neutral state.
     */
    void resetCircles();

    /**
     * Returns the path length for the tested path.
     *
     * @return Path length.
     */
    float getPlayedPathLength();

    /**
     * Returns the path length for the perfect path.
     *
     * @return Path length.
     */
    float getPerfectPathLength();

    /**
     * Hides the circles from the user on the view.
     */
    void hideCircles();

    /**
     * Shows the circles to the user on the view.
     */
    void showCircles();

    /**
     * Starts the tutorial animation.
     */
    void startTutorialAnimation();

    /**
     * Removes the instruction text on the screen.
     */
    void hideInstruction();

    /**
     * Refreshes the View.
     */
    void refreshView();
}
