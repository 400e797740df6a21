package fzi.pflegecode.android.dempredict.views.tests;

/**
 * What every test's presenter and tutorial may ask of its view.
 */
public interface TestView {

    void showMessage(int resId, Object... args);

    void dismissMessage();

    void finishTest(int score);

    void finishTutorial();

    void showPauseButton();

    void hidePauseButton();

    void showSkipTutorialButton();

    void hideSkipTutorialButton();
}
