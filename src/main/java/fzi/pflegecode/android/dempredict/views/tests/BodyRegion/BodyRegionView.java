package fzi.pflegecode.android.dempredict.views.tests.BodyRegion;

import fzi.pflegecode.android.dempredict.views.tests.TestView;

/**
 * Interface of the bodyRegion Fragment
 *
 * Builds an interface between Presenter and View which
 * has to be implemented by the fragment.
 */
public interface BodyRegionView extends TestView {

    /**
     * Shows the textView with the information of where to touch the screen
     *
     * @param actualTask Actual task to be completed
     */
    void showInstruction(int actualTask);

    /**
     * Hides the instruction view
     */
    void hideInstruction();

    /**
     * Remembers the circle placed for the given task
     */
    void rememberCircle(int actualTask);

    /**
     * Starts the new task
     *
     * @param actualTask Actual task to be completed
     */
    void startNextTask(int actualTask);

    /**
     * Saves the current picture with the circles
     */
    void saveAnswerAsPicture();

    /**
     * Null until saveAnswerAsPicture has run.
     */
    String getFilename();

    /**
     * @return X position of the target circle
     */
    float getTargetCircleX();

    /**
     * @return Y position of the target circle
     */
    float getTargetCircleY();

    /**
     * Must run before getnTouched, getIsInRadiusId, getNearestCircleID and getTouchedCircleLabel,
     * which read its results.
     */
    void executeEvaluateResult(float x, float y);

    String getTouchedCircleLabel(int ID);

    int getnTouched();

    /**
     * Index into the touched circles, or -1 if none applies; the same holds for
     * getNearestCircleID.
     */
    int getIsInRadiusId();

    int getNearestCircleID();

    /**
     * Body picture bounds in the same coordinates as the target circle, used to map the target
     * into the picture.
     */
    float getBodyPicWidth();

    float getBodyPicHeight();

    float getBodyPicLeft();

    float getBodyPicTop();

    /**
     * The result picture as PNG bytes.
     */
    byte[] getBitmapAsByteArray();
}
