package fzi.pflegecode.android.dempredict.views.tests.logicalConclusion;

import android.view.View;

import fzi.pflegecode.android.dempredict.R;

/**
 * Controls all elements in the LogicalConclusionView except for screen choosing. Updates the
 * elements that are used in the tutorial, enables the zoom and shows the tutorial texts step by step.
 */
public class LogicalConclusionTutorial {
    private LogicalConclusionView mView;
    /**
     * Each step performs its screen changes and then installs the next step, so a step's actions
     * run on the tap after the previous step.
     */
    private TutorialState mCurrentState;

    public LogicalConclusionTutorial(LogicalConclusionView view) {
        mView = view;
    }

    /**
     * Initializes variables and starts the tutorial.
     */
    public void startTutorial() {
        mCurrentState = new StepOne();
        // StepOne ignores its source, so null is acceptable here. StepThree, StepFive and StepSix
        // call source.getId() and need a real view.
        handle(null);
    }

    /**
     * Stops the tutorial. Updates view to end the tutorial.
     */
    public void stopTutorial() {
        // Hides every tutorial element whatever the current step, so it can be called from any
        // step. Zoom is re-enabled because StepOne disabled it.
        mView.dismissMessage();
        mView.enableZoom();
        mView.hideStoryImages();
        mView.hideConfirmButtons();
        mView.hideChooseButtons();
        mView.hideAnswerImages();
        mView.resetAnswerImage();
        mView.hideSkipTutorialButton();
        mView.finishTutorial();
    }

    /**
     * Switches by the current state of programm and starts the following state method.
     *
     * @param source View that has been pushed by the user.
     */
    public void handle(View source) {
        // startTutorial() must have run first, otherwise mCurrentState is null.
        mCurrentState.handle(source);
    }

    /**
     * sets the state to the given state. Called by the determined methods for each state.
     *
     * @param state The current state in the switch case.
     */
    private void setState(TutorialState state) {
        mCurrentState = state;
    }

    // Describes the interface that is used for the tutorial steps.
    private interface TutorialState {
        void handle(View source);
    }

    // - sets the example images and shows the story images.
    // - shows a button to skip the tutorial. is used through the whole tutorial.
    // - disables the zoom.
    // - shows the first tutorial message.
    private class StepOne implements TutorialState {
        @Override
        public void handle(View source) {
            mView.updateImages(
                    R.drawable.set_001_story_1, R.drawable.set_001_story_2, R.drawable.set_001_story_3,
                    R.drawable.set_001_answer_a, R.drawable.set_001_answer_b, R.drawable.set_001_answer_c);
            mView.showStoryImages();
            mView.showSkipTutorialButton();
            mView.disableZoom();
            mView.showMessage(R.string.tutorial_LOGICAL_CONCLUSION_TEST_1);
            // StepTwo runs on the next tap, whatever view was tapped.
            setState(new StepTwo());
        }
    }

    // - shows the answer images.
    // - enables the zoom of the images.
    // - shows the second tutorial message.
    private class StepTwo implements TutorialState {

        @Override
        public void handle(View source) {
            mView.dismissMessage();
            mView.showAnswerImages();
            mView.enableZoom();
            mView.showMessage(R.string.tutorial_LOGICAL_CONCLUSION_TEST_2);
            setState(new StepThree());
        }
    }

    // - waits until one of the images has been tapped.
    // - then shows the third tutorial message.
    private class StepThree implements TutorialState {

        @Override
        public void handle(View source) {
            // Taps on any other view leave the state unchanged. The user must tap an image to
            // advance.
            switch (source.getId()) {
                // if true -> click was on one of the images -> next step
                case R.id.answer_image_a:
                case R.id.answer_image_b:
                case R.id.answer_image_c:
                case R.id.story_image_1:
                case R.id.story_image_2:
                case R.id.story_image_3:
                    mView.dismissMessage();
                    mView.showMessage(R.string.tutorial_LOGICAL_CONCLUSION_TEST_3);
                    setState(new StepFour());
                    break;
                default:
                    break;
            }
        }
    }

    // - shows the fourth tutorial message.
    // - Shows the answer option buttons.
    private class StepFour implements TutorialState {

        @Override
        public void handle(View source) {
            mView.dismissMessage();
            mView.showMessage(R.string.tutorial_LOGICAL_CONCLUSION_TEST_4);
            mView.showChooseButtons();
            setState(new StepFive());
        }
    }

    // - Removes message and choose buttons.
    // - Updates the answer image.
    // - Shows buttons to confirm or delete the answer.
    private class StepFive implements TutorialState {

        @Override
        public void handle(View source) {
            // Only the three answer buttons advance. Other taps keep the tutorial waiting here.
            switch (source.getId()) {
                // if true -> button click was one of the answer buttons -> next step
                case R.id.button_a:
                case R.id.button_b:
                case R.id.button_c:
                    mView.dismissMessage();
                    mView.showMessage(R.string.tutorial_LOGICAL_CONCLUSION_TEST_5);
                    mView.hideChooseButtons();
                    mView.updateAnswerImage();
                    mView.showConfirmButtons();
                    setState(new StepSix());
                    break;
                default:
                    break;
            }
        }
    }

    // - on confirm: shows the last tutorial message.
    // - on delete: resets the answer and goes back to choosing an answer.
    private class StepSix implements TutorialState {

        @Override
        public void handle(View source) {
            switch (source.getId()) {
                case R.id.confirm_button:
                    mView.dismissMessage();
                    mView.showMessage(R.string.tutorial_LOGICAL_CONCLUSION_TEST_6);
                    setState(new StepSeven());
                    break;
                // Returns to the same screen StepFour produced and to StepFive, so the user can
                // choose again any number of times.
                case R.id.delete_button:
                    mView.dismissMessage();
                    mView.showMessage(R.string.tutorial_LOGICAL_CONCLUSION_TEST_4);
                    mView.hideConfirmButtons();
                    mView.resetAnswerImage();
                    mView.showChooseButtons();
                    setState(new StepFive());
                    break;
                default:
                    break;
            }
        }
    }

    // - hides all tutorial elements.
    // - switches to main test.
    private class StepSeven implements TutorialState {

        @Override
        public void handle(View source) {
            // No next state is set. Any later handle() call would run these steps and
            // finishTutorial() again.
            mView.dismissMessage();
            mView.hideConfirmButtons();
            mView.resetAnswerImage();
            mView.hideAnswerImages();
            mView.hideStoryImages();
            mView.hideSkipTutorialButton();
            mView.finishTutorial();
        }
    }
}
