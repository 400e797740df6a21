/*
 * Declares the screen operations that LogicalConclusionTutorial calls, in its step order, to load
 * the story and answer images, show or hide images and buttons, and switch zoom. The message,
 * skip-button and finish-tutorial calls it also makes are inherited from TestView.
 */
package fzi.pflegecode.android.dempredict.views.tests.logicalConclusion;

import fzi.pflegecode.android.dempredict.views.tests.TestView;

/**
 * Interface to communicate with LogicalConclusionFragment
 */
public interface LogicalConclusionView extends TestView {
    void disableZoom();

    void enableZoom();

    void hideAnswerImages();

    void hideChooseButtons();

    void hideConfirmButtons();

    void hideStoryImages();

    void resetAnswerImage();

    void showAnswerImages();

    void showChooseButtons();

    void showConfirmButtons();

    void showStoryImages();

    void updateAnswerImage();

    void updateImages(int storyImage1, int storyImage2, int storyImage3,
                      int answerImageA, int answerImageB, int answerImageC);
}
