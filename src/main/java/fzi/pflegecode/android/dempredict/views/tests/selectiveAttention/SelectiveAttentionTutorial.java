/*
 * Runs the practice round of the selective attention test: a scheduled task cycles through eight
 * symbols or eight words every two seconds, and each press (evaluate) is checked against a
 * parallel table of which elements count as correct. After each press the cycling stops, a right
 * or wrong message is shown and cycling restarts on a fresh executor, until two correct presses
 * end the round; a following touch (touchScreen) then hands control back to the view.
 * startTutorial must run first, since it fills the arrays and creates the executor that evaluate,
 * stopTutorial and stopTest shut down. The switcher task and evaluate lock the same object around
 * mCount.
 */
package fzi.pflegecode.android.dempredict.views.tests.selectiveAttention;

import android.content.Context;

import fzi.pflegecode.android.dempredict.R;
import fzi.pflegecode.android.dempredict.data.GameSession;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Tutorial for the selective attention test.
 */
public class SelectiveAttentionTutorial {
    /**
     * Delay in milliseconds before the first switch and between later switches.
     */
    private final static int TIME_TO_SHOW = 2000;
    /**
     * Correct presses needed to end the tutorial; wrong presses neither count toward it nor reset
     * it.
     */
    private static final int MAX_CORRECT_INPUTS = 2;

    private SelectiveAttentionView mView;
    private boolean mWithSymbols;

    private ScheduledExecutorService mExecutorService;

    private Runnable mSwitcher;
    private int[] mSymbols;
    private boolean[] mSymbolsCorrect;
    private String[] mWords;
    private boolean[] mWordsCorrect;

    /**
     * Index of the element currently shown, advanced by mSwitcher on the executor thread and read
     * by evaluate under the same lock.
     */
    private int mCount = 0;
    private int mCorrectInputsCount = 0;

    private boolean mIsTutorialFinished = false;

    public SelectiveAttentionTutorial(SelectiveAttentionView view, boolean withSymbols) {
        this.mView = view;
        this.mWithSymbols = withSymbols;

        // Only one cycle is built per instance, so the mode is fixed at construction. Each tick
        // advances mCount and wraps it: with eight symbols, a tick at index 7 gives 8, which
        // resets to 0 and shows the first symbol again.
        if (withSymbols)
            mSwitcher = new Runnable() {
                @Override
                public void run() {
                    synchronized (SelectiveAttentionTutorial.this) {

                        mCount++;

                        if (mCount >= mSymbols.length) {

                            mCount = 0;

                            mView.switchSymbol(mSymbols[mCount]);
                        } else {

                            mView.switchSymbol(mSymbols[mCount]);
                        }
                    }
                }
            };
        else
            mSwitcher = new Runnable() {
                @Override
                public void run() {
                    synchronized (SelectiveAttentionTutorial.this) {
                        mCount++;

                        if (mCount >= mWords.length) {
                            mCount = 0;

                            mView.switchWord(mWords[mCount]);

                        } else {

                            mView.switchWord(mWords[mCount]);
                        }
                    }


                }
            };
    }

    /**
     * Finishes the tutorial on a touch once enough correct inputs were made.
     */
    public void touchScreen() {

        if (mIsTutorialFinished) {

            mView.dismissMessage();
            mView.hideSkipTutorialButton();
            mView.finishTutorial();
        }
    }

    /**
     * Evaluates the input for the currently shown element.
     */
    public synchronized void evaluate() {

        // Captures the index shown at the moment of the press; holding the lock keeps the switcher
        // from advancing it while this method runs.
        int pressedIndex = mCount;

        mView.hideSymbol();
        mView.hideWord();

        // A shut-down executor accepts no new tasks, which is why a new one is created below
        // before cycling resumes.
        mExecutorService.shutdown();

        if ((mWithSymbols && mSymbolsCorrect[pressedIndex]) || (!mWithSymbols && mWordsCorrect[pressedIndex])) {

            mCorrectInputsCount++;

            if (mCorrectInputsCount >= MAX_CORRECT_INPUTS) {
                mIsTutorialFinished = true;
                mView.showMessage(R.string.tutorial_SELECTIVE_ATTENTION_TEST_end);

                // Returns without rescheduling, so nothing switches while the end message waits
                // for touchScreen.
                return;
            } else {
                mView.showMessage(R.string.tutorial_SELECTIVE_ATTENTION_TEST_right);
            }

        } else {
            mView.showMessage(R.string.tutorial_SELECTIVE_ATTENTION_TEST_wrong);
        }

        // mCount is not reset, so the first switch after the delay shows the element after the one
        // that was pressed.
        mExecutorService = Executors.newSingleThreadScheduledExecutor();
        mExecutorService.scheduleAtFixedRate(mSwitcher, TIME_TO_SHOW, TIME_TO_SHOW, TimeUnit.MILLISECONDS);
    }

    /**
     * Method to start the tutorial, checking if the user is ready for the main test.
     */
    public void startTutorial() {
        initializeTutorial();
        mExecutorService = Executors.newSingleThreadScheduledExecutor();
        mView.showSymbol();
        mView.showWord();
        mExecutorService.scheduleAtFixedRate(mSwitcher, TIME_TO_SHOW, TIME_TO_SHOW, TimeUnit.MILLISECONDS);

        mView.showSkipTutorialButton();
    }

    /**
     * Method to stop the tutorial, skipping the last elements.
     */
    public void stopTutorial() {
        mExecutorService.shutdown();

        mView.hideWord();
        mView.hideSymbol();
        mView.dismissMessage();
        mView.hideSkipTutorialButton();

        // Unlike stopTest, this also tells the view that the tutorial is over.
        mView.finishTutorial();
    }

    /**
     * Stops the element switching and hides the tutorial views.
     */
    public void stopTest() {

        mExecutorService.shutdown();

        mView.hideWord();
        mView.hideSymbol();

        mView.dismissMessage();
        mView.hideSkipTutorialButton();
    }

    /**
     * Sets up the symbols and words shown in the tutorial.
     */
    private void initializeTutorial() {

        // Initialize symbols and their state (correct or wrong)
        mSymbols = new int[]{
                R.drawable.ic_cross,
                R.drawable.ic_x,
                R.drawable.ic_circle,
                R.drawable.ic_triangle,

                R.drawable.ic_cross,
                R.drawable.ic_circle,
                R.drawable.ic_star,
                R.drawable.ic_triangle
        };
        // Parallel to mSymbols: entry i says whether a press while mSymbols[i] is shown counts as
        // correct, here indices 0, 3 and 7.
        mSymbolsCorrect = new boolean[]{
                true,
                false,
                false,
                true,

                false,
                false,
                false,
                true
        };

        // Initialize words and their state (correct or wrong)
        Context context = GameSession.getActivity();

        // The resource array must hold as many words as mWordsCorrect has entries (eight), because
        // evaluate indexes mWordsCorrect with an mCount that runs over mWords.length.
        mWords = context.getResources().getStringArray(R.array.selectiveAttention_tutorial_words);
        mWordsCorrect = new boolean[]{
                false,
                false,
                true,
                false,

                false,
                true,
                false,
                true
        };
    }

}
