package fzi.pflegecode.android.dempredict.views.tests.countDown;

import fzi.pflegecode.android.dempredict.R;

/**
 * This class represents computing our counter test in the demPredict app in the view.
 */
public class CountDownPresenter {
    private CountDownTest mTest;

    private CountDownView mView;

    /**
     * Counts from 1 and grows after each evaluated answer, so it always numbers the next task.
     */
    private int taskNumber = 1;

    /**
     * Constructor of the counter test presenter gets the view of counter test as a parameter
     *
     * @param view gets the view of the current task
     */
    public CountDownPresenter(CountDownView view) {
        mView = view;
    }

    /**
     * Creates and starts the test, then shows the pause button, the instruction and the first task.
     */
    public void startTest() {
        mTest = new CountDownTest();
        mTest.startTest();

        mView.showPauseButton();

        mView.showInstruction(mTest.getCurrentValue(), mTest.getSubtrahend());
        mView.startNextTask(taskNumber);
    }

    /**
     * This method stops the test and calls the save result method in the CountDownTest class.
     */
    public void stopTest() {
        mView.dismissMessage();
        // stopTest must run before saveResults so the notFinished entry is stored with the result.
        mTest.stopTest();
        mTest.saveResults();
        // An aborted test always reports 0 to the view, whatever saveResults calculated.
        mView.finishTest(0);
    }

    /**
     * Checks if the user entered an answer. If so, the answer is evaluated and either the test is finished
     * with the score from the CountDownTest class or the next task is started.
     *
     * @param input the answer entered by the user, 0 if there was no input
     */
    public void confirmAnswer(int input) {
        // 0 means no input, since the empty box shows "0" and unparsable text maps to 0. An answer
        // of 0 therefore cannot be submitted.
        if (input == 0) {
            mView.showMessage(R.string.error_ZÄHLEN_no_input);
            return;
        }

        mView.dismissMessage();
        mTest.evaluateAnswer(input);
        taskNumber++;
        if (mTest.isTestFinished()) {
            mView.dismissMessage();
            mTest.saveResults();
            mView.finishTest(mTest.getScore());
        } else {
            mView.startNextTask(taskNumber);
        }
    }

    public void startPause() {
        mTest.startPause();
    }

    public void endPause() {
        mTest.endPause();
    }
}
