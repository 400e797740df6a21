package fzi.pflegecode.android.dempredict.views.tests.BodyRegion;

import fzi.pflegecode.android.dempredict.R;
import fzi.pflegecode.android.dempredict.data.GameSession;

/**
 * Body Region Identification Test
 * BodyRegionTutorial
 */
public class BodyRegionTutorial {

    private BodyRegionView mView;
    private String correctLabel;
    private float targetCircleX;
    private float targetCircleY;
    private boolean mAnswer = false;
    private boolean mTutorialEnd = false;

    /**
     * Constructor of BodyRegionTutorial
     * @param view represents the corresponding view
     */
    public BodyRegionTutorial(BodyRegionView view) {
        // The tutorial target label comes from resources, not from the test's label list, and must
        // equal a circle label in the view.
        correctLabel = GameSession.getActivity().getResources().getString(R.string.tutorial_BODY_REGION_spot);
        mView = view;
    }

    /**
     * Presents the start dialog of the tutorial
     */
    public void startTutorial() {
        mView.showSkipTutorialButton();

        mView.showInstruction(0);
        mView.startNextTask(0);
    }

    /**
     * When the screen was touched
     */
    public void touchScreen() {
        // Ends the tutorial only after an answer judged correct; mTutorialEnd then suppresses the
        // success message on the following confirm.
        if (mAnswer) {
            stopTutorial();
            mTutorialEnd = true;
        }
    }

    /**
     * When the tutorial is finished present the button fo the test
     */
    public void stopTutorial() {
        mView.hideSkipTutorialButton();
        mView.dismissMessage();
        mView.finishTutorial();
    }

    /**
     * When the confirmation button was pressed
     */
    public void confirmAnswer() {
            // With two or more touched circles and neither id set, mAnswer keeps its previous
            // value.
            targetCircleX = mView.getTargetCircleX();
            targetCircleY = mView.getTargetCircleY();
            mView.executeEvaluateResult(targetCircleX, targetCircleY);
            int nTouched = mView.getnTouched();
            if (nTouched == 0) { //circle is outside body touch area
               mAnswer = false;
            }
            //only one circle was touched, check if it's the correct one
            if (nTouched == 1) {
                if (mView.getTouchedCircleLabel(0).equals(correctLabel)) {  //circle in area with correct label
                    mAnswer = true;
                } else { //circle in area with incorrect label
                    mAnswer = false;
                }
            }
            if (nTouched >= 2){
                int isInRadiusId = mView.getIsInRadiusId();
                if (isInRadiusId != -1) { //target radius is within radius of another circle
                    mAnswer = mView.getTouchedCircleLabel(isInRadiusId).equals(correctLabel);
                } else {
                    int nearestCircleID = mView.getNearestCircleID();
                    if (nearestCircleID != -1) {
                        mAnswer = mView.getTouchedCircleLabel(nearestCircleID).equals(correctLabel);
                    }
                }
            }
            // A correct answer shows the end message and waits for a tap; a wrong one shows a hint
            // and restarts task 0 for another try.
            if (mAnswer && !mTutorialEnd) {
                mView.showMessage(R.string.tutorial_BODY_REGION_end);
            }
            if (!mAnswer) {
                mView.showMessage(R.string.tutorial_BODY_REGION_wrong);
                mView.startNextTask(0);
            }

    }
}
