/*
 * Drives the timed main run. A single-thread scheduler fires mSwitcher every 2000 ms; it scores
 * the current item as not clicked unless a confirm tap already did, then either shows the next
 * item or saves and finishes. evaluate handles a confirm tap, and the pause methods stop and
 * restart the scheduler; each restart makes a new executor because a shut-down one cannot be
 * reused. The switcher and evaluate lock this presenter, so a tap and a timer tick never score an
 * item at the same time. startTest must run first, since the other methods use mExecutorService.
 */
package fzi.pflegecode.android.dempredict.views.tests.selectiveAttention;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SelectiveAttentionPresenter {

    private static final int TIME_TO_SHOW = 2000;

    private SelectiveAttentionView mView;

    private SelectiveAttentionTest mTest;
    private ScheduledExecutorService mExecutorService;

    private Runnable mSwitcher;
    /**
     * Set by evaluate and cleared by the next tick, so an item that was tapped is not scored again
     * as overlooked.
     */
    private boolean mClicked = false;
    private boolean mWithSymbols;

    public SelectiveAttentionPresenter(SelectiveAttentionView view, boolean withSymbols) {
        this.mView = view;
        this.mWithSymbols = withSymbols;
        this.mTest = new SelectiveAttentionTest(withSymbols);

        if(mWithSymbols){

            mSwitcher = new Runnable() {
                @Override
                public void run() {
                    synchronized (SelectiveAttentionPresenter.this) {
                        // On the very first tick mCount is still -1, so the test ignores this call
                        // and only the first item gets shown.
                        if(! mClicked) {
                            mTest.evaluateSymbol(false);
                        }
                        mClicked = false;
                        if(mTest.isGameFinished(true)){
                            mTest.saveResults();
                            // The executor shutdown and the finish run on the UI thread, outside
                            // the tick that triggered them.
                            mView.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mExecutorService.shutdown();
                                    mView.finishTest(mTest.getScore());
                                }
                            });
                        }else{
                            mView.switchSymbol(mTest.getNextSymbol());
                        }
                    }
                }
            };
        }else {

            mSwitcher = new Runnable() {
                @Override
                public void run() {
                    synchronized (SelectiveAttentionPresenter.this) {
                        if(! mClicked) {
                            mTest.evaluateWord(false);
                        }
                        mClicked = false;
                        if(mTest.isGameFinished(false)){
                            mTest.saveResults();
                            mView.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mExecutorService.shutdown();
                                    mView.finishTest(mTest.getScore());
                                }
                            });
                        }else{
                            mView.switchWord(mTest.getNextWord());
                        }
                    }
                }
            };
        }
    }

    /**
     * check if the object is correct or not
     */
    public synchronized void evaluate() {
        this.mClicked = true;
        // The item disappears at once after a tap. switchSymbol or switchWord fades the next one
        // in.
        mView.hideSymbol();
        mView.hideWord();
        // Replacing the schedule gives the next item a full 2000 ms after the tap. The new
        // schedule's first tick sees mClicked and skips the overlooked scoring for the item just
        // tapped.
        mExecutorService.shutdown();

        if (mWithSymbols){
            mTest.evaluateSymbol(true);
        }else{
            mTest.evaluateWord(true);
        }

        if(mTest.isGameFinished(mWithSymbols)){
            mTest.saveResults();
            mView.finishTest(mTest.getScore());
        }else {
            // The last item's result goes straight to saving here, since no further tick will run.
            mExecutorService = Executors.newSingleThreadScheduledExecutor();
            mExecutorService.scheduleAtFixedRate(mSwitcher, TIME_TO_SHOW, TIME_TO_SHOW, TimeUnit.MILLISECONDS);
        }

    }

    // This method will be triggered from the TUTORIAL.
    public void startTest() {
        mTest.startTest();
        mExecutorService = Executors.newSingleThreadScheduledExecutor();
        mExecutorService.scheduleAtFixedRate(mSwitcher , TIME_TO_SHOW, TIME_TO_SHOW, TimeUnit.MILLISECONDS);
        mView.showPauseButton();
    }

    public void stopTest() {
        // Marks the result as not finished before saving, which makes calculateScore give 0.
        mExecutorService.shutdown();
        mTest.stopTest();
        mTest.saveResults();
        mView.finishTest(0);
    }

    public void startPause() {
        mTest.startPause();
        // shutdownNow also cancels a pending tick, so no item switches while paused.
        mExecutorService.shutdownNow();
    }

    public void endPause() {
        mTest.endPause();
        mExecutorService = Executors.newSingleThreadScheduledExecutor();
        // The first tick after resuming comes early by the value read at endPause. For example,
        // 1500 gives a 500 ms delay and later ticks every 2000 ms.
        mExecutorService.scheduleAtFixedRate(mSwitcher, TIME_TO_SHOW - mTest.getLastPauseTime(), TIME_TO_SHOW, TimeUnit.MILLISECONDS);
    }
}
