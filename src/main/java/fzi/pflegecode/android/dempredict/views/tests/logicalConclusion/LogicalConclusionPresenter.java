/*
 * Connects the fragment to a LogicalConclusionTest. startTest reveals the test screens and loads
 * the first task. chooseImage and deleteAnswer swap the choose buttons for the confirm buttons and
 * back. confirmAnswer scores the choice and loads the next task, and when none is left it saves
 * results and reports the score. stopTest ends early, saving and reporting 0.
 */
package fzi.pflegecode.android.dempredict.views.tests.logicalConclusion;

public class LogicalConclusionPresenter {

    private LogicalConclusionView mView;
    private LogicalConclusionTest mTest;

    public LogicalConclusionPresenter(LogicalConclusionView view) {
        mView = view;
        mTest = new LogicalConclusionTest();
    }

    public void startTest() {
        mTest.startTest();

        mView.showStoryImages();
        mView.showAnswerImages();
        mView.showChooseButtons();
        mView.showPauseButton();

        LogicalConclusionTask task = mTest.getNextTask();
        // With no tasks at all the test saves and finishes immediately with score 0.
        if(task == null) {
            mTest.saveResults();
            mView.finishTest(0);
        } else {
            // Reset before new images are loaded, so the previous choice never shows beside a new
            // task.
            mView.resetAnswerImage();
            mView.updateImages(task.getStory1ImageResId(), task.getStory2ImageResId(), task.getStory3ImageResId(), task.getAnswerAImageResId(), task.getAnswerBImageResId(), task.getAnswerCImageResId());
        }
    }

    /**
     * Called when the fragment is destroyed mid-test or stopped. It reports 0 regardless of
     * answers already evaluated.
     */
    public void stopTest() {
        mTest.stopTest();
        mTest.saveResults();
        mView.hideStoryImages();
        mView.hideConfirmButtons();
        mView.hideChooseButtons();
        mView.hideAnswerImages();
        mView.resetAnswerImage();
        mView.finishTest(0);
    }

    public void chooseImage() {
        mView.hideChooseButtons();
        mView.updateAnswerImage();
        mView.showConfirmButtons();
    }

    public void confirmAnswer(String selectedImage) {
        mView.hideConfirmButtons();
        // Evaluated before getNextTask, so the answer counts against the task currently shown.
        mTest.evaluateAnswer(selectedImage);

        LogicalConclusionTask task = mTest.getNextTask();

        if(task == null) {
            mTest.saveResults();
            mView.finishTest(mTest.getScore());
        } else {
            mView.showChooseButtons();
            mView.resetAnswerImage();
            mView.updateImages(task.getStory1ImageResId(), task.getStory2ImageResId(), task.getStory3ImageResId(), task.getAnswerAImageResId(), task.getAnswerBImageResId(), task.getAnswerCImageResId());
        }
    }

    public void deleteAnswer() {
        mView.hideConfirmButtons();
        mView.resetAnswerImage();
        mView.showChooseButtons();
    }

    public void startPause() {
        mTest.startPause();
    }

    public void endPause() {
        mTest.endPause();
    }
}
