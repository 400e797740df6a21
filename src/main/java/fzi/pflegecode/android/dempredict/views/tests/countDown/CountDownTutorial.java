/*
 * Guides the user through three practice subtractions of 7 starting from 30 before the scored
 * test, keeping its own current value and list of accepted answers. Wrong answers only show a
 * hint, and correct ones become the new current value. After the third correct answer, the next
 * screen touch or the skip button calls stopTutorial, which hands control to the view's
 * finishTutorial.
 */
package fzi.pflegecode.android.dempredict.views.tests.countDown;

import fzi.pflegecode.android.dempredict.R;

import java.util.ArrayList;

/**
 * This class represents the tutorial of our counter test in the demPredict app in the view.
 */
public class CountDownTutorial {

    private static final int START_VALUE_DEFAULT = 30;
    private static final int SUBTRAHEND_DEFAULT = 7;
    private static final int MAX_INPUTS_DEFAULT = 3;

    private ArrayList<Integer> mInputs = new ArrayList<>();
    private int mCurrentValue;
    private int mSubtrahend;
    private int mMaxInputs;

    private CountDownView mView;

    public CountDownTutorial(CountDownView view) {
        mView = view;
    }

    public void startTutorial() {

        mMaxInputs = MAX_INPUTS_DEFAULT;
        mSubtrahend = SUBTRAHEND_DEFAULT;
        mCurrentValue = START_VALUE_DEFAULT;

        mView.showSkipTutorialButton();
        mView.hidePauseButton();

        mView.startNextTask(1);
    }

    public void touchScreen() {
        // Only ends the tutorial once all three answers are in; earlier touches do nothing.
        if (mInputs.size() == mMaxInputs) {
            stopTutorial();
        }
    }

    public void stopTutorial() {
        mView.hideSkipTutorialButton();
        mView.dismissMessage();
        mView.finishTutorial();
    }

    public void commitAnswer (int input) {
        // Accepted in order: 23, then 16, then 9; any other value keeps the same task.
        if (input != mCurrentValue - mSubtrahend) {
            mView.showMessage(R.string.tutorial_ZÄHLEN_4);
        } else {
            mCurrentValue = input;
            mInputs.add(input);

            if (mInputs.size() == mMaxInputs) {
                mView.showMessage(R.string.tutorial_ZÄHLEN_5);
            } else {
                mView.startNextTask(mInputs.size() + 1);
                mView.showMessage(R.string.tutorial_ZÄHLEN_3, mSubtrahend);
            }
        }
    }

}
