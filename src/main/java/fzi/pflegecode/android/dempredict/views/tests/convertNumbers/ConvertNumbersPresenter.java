package fzi.pflegecode.android.dempredict.views.tests.convertNumbers;

import fzi.pflegecode.android.dempredict.R;

/**
 * Creates test and acts as listener when buttons are pressed
 * @see ConvertNumbersTest
 * @see ConvertNumbersFragment
 */
public class ConvertNumbersPresenter {
    private boolean convertNumbersToLetters;
    private ConvertNumbersView mView;
    private ConvertNumbersTest mTest;

    public ConvertNumbersPresenter(ConvertNumbersView view, boolean convertNumbersToLetters) {
        this.convertNumbersToLetters = convertNumbersToLetters;
        mView = view;
        mTest = new ConvertNumbersTest(this.convertNumbersToLetters);
    }

    /**
     * Starts first task to the View
     * @see ConvertNumbersFragment
     */
    public void startTest() {
        mTest.startTest();
        mView.showPauseButton();
        if (!convertNumbersToLetters) {
            // In the words-to-numbers variant the number is shown as text; in the other it is
            // shown as digits.
            mView.startNextTask(mTest.convertNumberToText(mTest.getNextNumber()));
        } else {
            mView.startNextTask(Integer.toString(mTest.getNextNumber()));
        }
    }

    /**
     * Stops the test and tells View to end test session
     * @see ConvertNumbersFragment
     */
    public void stopTest() {
        // An aborted test still saves its results, but always reports score 0.
        mView.dismissMessage();
        mTest.stopTest();
        mTest.saveResults();
        mView.finishTest(0);
    }

    /**
     * Called by View when user confirms answer
     * Tells test of answer and starts next task from View
     * or ends test depending on the test state
     * @see ConvertNumbersFragment
     * @see ConvertNumbersTest
     * @param answer entered by user
     */
    public void confirmAnswer(String answer) {
        // An empty answer shows an error and returns before evaluate, so no task is used up.
        if (answer.isEmpty()) {
            mView.showMessage(R.string.error_CONVERT_NUMBERS_no_input);
            return;
        }
        mView.dismissMessage();

        mTest.evaluate(answer);

        // Checked after evaluate, so the last answer is counted before the results are saved and
        // the score is read.
        if (mTest.isTestFinished()) {
            mView.dismissMessage();
            mTest.saveResults();
            // The test's own score is reported, unlike stopTest, which passes 0.
            mView.finishTest(mTest.getScore());
        } else {
            if (!convertNumbersToLetters) {
                mView.startNextTask(mTest.convertNumberToText(mTest.getNextNumber()));
            } else {
                mView.startNextTask(Integer.toString(mTest.getNextNumber()));
            }
        }
    }

    public void startPause() {
        mTest.startPause();
    }

    public void endPause() {
        mTest.endPause();
    }

}
