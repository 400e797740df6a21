/*
 * Runs a two-step practice round before the convert-numbers test, showing 42 and then 328 (as
 * digits or as the matching resource strings) through the view and moving on only after a correct
 * answer. The direction flag decides whether the user sees words and types digits, or sees digits
 * and types words. After both answers are right, the end message is shown, and touchScreen then
 * calls stopTutorial, which closes the message and hands control back through finishTutorial.
 */
package fzi.pflegecode.android.dempredict.views.tests.convertNumbers;

import fzi.pflegecode.android.dempredict.R;
import fzi.pflegecode.android.dempredict.data.GameSession;

import java.util.ArrayList;

public class ConvertNumbersTutorial {

    private ArrayList<String> mInputs;

    private ConvertNumbersView mView;

    private boolean convertNumbersToLetters;

    private final static int[] EXAMPLE_NUMBERS_DEFAULT = new int[] {42, 328};
    /**
     * Read with the same index as EXAMPLE_NUMBERS_DEFAULT, so entry i must be the written form of
     * number i for answers to be checked correctly.
     */
    private String[] EXAMPLE_STRING_DEFAULT;

    /**
     * Index of the current example; it moves on only after a correct answer, so wrong answers can
     * be retried without limit.
     */
    private int mCount;

    private final static int mMaxInputs = 2;

    public ConvertNumbersTutorial(ConvertNumbersView view, boolean convertNumbersToLetters) {
        mInputs = new ArrayList<>();
        mView = view;
        this.convertNumbersToLetters = convertNumbersToLetters;
        EXAMPLE_STRING_DEFAULT = GameSession.getActivity().getResources().getStringArray(R.array.CONVERT_NUMBER_L2N_example_string);
    }

    public void startTutorial() {
        mCount = 0;
        mView.showSkipTutorialButton();
        mView.hidePauseButton();
        //tutorial starts with example letters, user needs to write/select numbers
        if (!convertNumbersToLetters) {
            mView.startNextTask(EXAMPLE_STRING_DEFAULT[0]);
        }
        //tutorial starts with example numbers, user needs to write/select letters
        else {
            mView.startNextTask(Integer.toString(EXAMPLE_NUMBERS_DEFAULT[0]));
        }
    }

    public void touchScreen() {
        // A tap closes the tutorial only after both examples are answered correctly.
        if (mInputs.size() == mMaxInputs) {
            stopTutorial();
        }
    }

    public void stopTutorial() {
        mView.hideSkipTutorialButton();
        mView.dismissMessage();
        mView.finishTutorial();
    }

    public void confirmAnswer(String answer) {
        //user input numbers
        if (!convertNumbersToLetters) {
            if (!(answer.isEmpty())) {
                if (Integer.parseInt(answer) != EXAMPLE_NUMBERS_DEFAULT[mCount]) {

                    mView.showMessage(R.string.tutorial_CONVERT_NUMBERS_wrong);
                } else {
                    //right input --> next Task
                    mInputs.add(answer);
                    mCount++;
                    // After the second correct answer no new task is started; only the end message
                    // appears.
                    if (mInputs.size() == mMaxInputs) {
                        mView.showMessage(R.string.tutorial_CONVERT_NUMBERS_end);
                    } else {
                        mView.startNextTask(EXAMPLE_STRING_DEFAULT[mCount]);
                        mView.showMessage(R.string.tutorial_CONVERT_NUMBERS_L2N_1);
                    }
                }
            }
            else {
                mView.showMessage(R.string.tutorial_CONVERT_NUMBERS_wrong);
            }
        }
        //user input letters
        else {
            if (!(answer.equals(EXAMPLE_STRING_DEFAULT[mCount]))) {
                mView.showMessage(R.string.tutorial_CONVERT_NUMBERS_wrong);

            } else {
                //right input --> next Task
                mInputs.add(answer);
                mCount++;
                if (mInputs.size() == mMaxInputs) {
                    mView.showMessage(R.string.tutorial_CONVERT_NUMBERS_end);
                } else {
                    // Index 1 is fixed here because this branch is reached only when mCount has
                    // just become 1.
                    mView.startNextTask(Integer.toString(EXAMPLE_NUMBERS_DEFAULT[1]));
                    mView.showMessage(R.string.tutorial_CONVERT_NUMBERS_N2L_1);
                }
            }
        }
    }
}
