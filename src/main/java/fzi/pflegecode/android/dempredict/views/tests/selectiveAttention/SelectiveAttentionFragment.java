/*
 * Runs the selective attention screen, first as a tutorial and then as a timed main run, in either
 * a symbol or a word variant chosen by a creation argument. The fragment only shows and hides
 * views and forwards taps. A confirm tap goes to the tutorial's or the presenter's evaluate,
 * depending on mIsTutorial. Both of those call back through SelectiveAttentionView to switch
 * items, toggle buttons and finish. finishTutorial must run before the presenter's run starts, and
 * pause requests are only accepted during that main run.
 */
package fzi.pflegecode.android.dempredict.views.tests.selectiveAttention;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import fzi.pflegecode.android.dempredict.R;
import fzi.pflegecode.android.dempredict.util.ViewManipulator;
import fzi.pflegecode.android.dempredict.views.tests.TestFragment;

public class SelectiveAttentionFragment extends TestFragment implements SelectiveAttentionView{

    private SelectiveAttentionPresenter mPresenter;
    private SelectiveAttentionTutorial mTutorial;
    private ImageView mSymbol;
    private TextView mWord;
    private TextView mTestInfo,mInstruction;
    private Button mPause;
    private Button mSkipTutorial;
    private Button mConfirm;
    private boolean mIsFinished = false;
    /**
     * True from onCreateView until finishTutorial. It decides where confirm, skip, pause and
     * background taps go.
     */
    private boolean mIsTutorial;
    private boolean mIsPaused;
    /**
     * Set by a confirm tap and cleared only when switchSymbol or switchWord shows the next item,
     * so each shown item takes at most one tap.
     */
    private boolean mButtonClicked = false;


    boolean mWithSymbols = false;
    private static final String EXTRA_WITH_SYMBOLS = "withSymbols";

    /**
     * Stores the variant in the fragment arguments so onCreateView can read it back. Without
     * arguments, mWithSymbols keeps its default of false, the word variant.
     */
    public static SelectiveAttentionFragment newInstance(boolean withSymbols) {
        SelectiveAttentionFragment fragment = new SelectiveAttentionFragment();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_WITH_SYMBOLS, withSymbols);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_selective_attention, container, false);

        final Bundle params = getArguments();
        if (params != null) {
            mWithSymbols = params.getBoolean(EXTRA_WITH_SYMBOLS);
        }

        mTestInfo = view.findViewById(R.id.topbar_testinfo);
        mInstruction = view.findViewById(R.id.topbar_instructions);
        // The symbol variant gets the triangle instruction and the word variant the animals one;
        // finishTutorial restores the same texts after the tutorial has used mInstruction.
        if(mWithSymbols){
            mTestInfo.setText(R.string.topbar_textinfo_selctiveAttention);
            mInstruction.setText(R.string.description_selctiveAttention_triangle);
        }else {
            mTestInfo.setText(R.string.topbar_textinfo_selctiveAttention_animals);
            mInstruction.setText(R.string.description_selctiveAttention_animals);
        }

        // Both are built before the listeners below, which call into them. Each gets this fragment
        // as its view.
        mPresenter = new SelectiveAttentionPresenter(this, mWithSymbols);
        mTutorial = new SelectiveAttentionTutorial(this, mWithSymbols);

        mPause = view.findViewById(R.id.pause_button);
        mSkipTutorial = view.findViewById(R.id.skip_tutorial_button);
        mPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate();
                if (! mIsTutorial) {
                    pauseTest();
                }
            }
        });
        // The pause button stays unclickable until showPauseButton, which finishTutorial and the
        // presenter's startTest call.
        mPause.setClickable(false);

        mSkipTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate();
                if(mIsTutorial){
                    mTutorial.stopTutorial();
                }
            }
        });
        mSkipTutorial.setClickable(false);

        mConfirm = view.findViewById(R.id.confirm_button);
        mConfirm.setText(mWithSymbols ? R.string.button_SELECTIVE_ATTENTION_TEST_SYMBOLS : R.string.button_SELECTIVE_ATTENTION_TEST_WORDS);
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops repeat taps on the same item, so a double tap cannot score one item twice.
                if(mButtonClicked) return;

                mButtonClicked = true;
                vibrate();
                if (mIsTutorial) {
                    mTutorial.evaluate();
                } else {
                    mPresenter.evaluate();
                }
            }
        });

        mSymbol = view.findViewById(R.id.symbol);
        mWord = view.findViewById(R.id.word);

        // The tutorial background colour is animated to the main-test colour in finishTutorial.
        view.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.color_tutorial));
        // Taps anywhere on the screen only matter during the tutorial.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mIsTutorial) mTutorial.touchScreen();
            }
        });

        // The tutorial flag is set before the tutorial starts, so any callback from it already
        // sees tutorial mode.
        mIsTutorial = true;
        if(mWithSymbols) {
            showMessage(R.string.tutorial_SELECTIVE_ATTENTION_TEST_introduction,mInstruction);
        }else{
            showMessage(R.string.tutorial_SELECTIVE_ATTENTION_TEST_WORDS_introduction,mInstruction);
        }
        hidePauseButton();
        mTutorial.startTutorial();

        return view;
    }


    @Override
    public void onPause() {
        // Leaving the screen pauses a running main test. pauseTest ignores the tutorial, an
        // existing pause and a finished run.
        pauseTest();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // An unfinished main run is stopped here, which records it as not finished with score 0.
        // A tutorial only has its switching stopped, and a finished run has nothing to stop.
        if (!  mIsTutorial && !  mIsFinished) {
            mPresenter.stopTest();
        }
        if (mIsTutorial) {
            mTutorial.stopTest();
        }
        // Dropping both references means nothing on this fragment can call them after destruction.
        mPresenter = null;
        mTutorial = null;
    }

    /**
     * Shows the given symbol.
     */
    @Override
    public void switchSymbol(final int imageRessourceID) {
        // Called from the presenter's scheduler thread, so the image change is posted to the
        // view's thread. The fade-in runs only when the symbol was hidden (alpha 0), as after a
        // confirm tap hides it.
        mButtonClicked = false;
        mSymbol.post(new Runnable() {
            @Override
            public void run() {
                mSymbol.setImageResource(imageRessourceID);
                if(mSymbol.getAlpha() == 0){
                    ViewManipulator.fadeIn(mSymbol);
                }
            }
        });
    }

    /**
     * Shows the given word.
     */
    @Override
    public void switchWord(final String text) {
        // Same as switchSymbol for the word variant: this resets the tap guard and posts the text
        // change, fading in only a hidden word.
        mButtonClicked = false;
        mWord.post(new Runnable() {
            @Override
            public void run() {
                mWord.setText(text);
                if(mWord.getAlpha() == 0){
                    ViewManipulator.fadeIn(mWord);
                }
            }
        });
    }

    /**
     * Pause the test
     */
    @Override
    protected void pauseTest() {
        // The flag is set before the presenter shuts its scheduler down, so a second onPause or
        // tap cannot start another pause.
        if (!  mIsTutorial && !  mIsPaused && !  mIsFinished) {
            mIsPaused = true;
            mPresenter.startPause();
            super.pauseTest();
        }
    }

    /**
     * Resume (unpause) the test.
     */
    @Override
    public void resumeTest() {
        // Clears the pause flag so pauseTest can be accepted again, and lets the presenter
        // reschedule the item switching.
        if (!  mIsTutorial) {
            mIsPaused = false;
            mPresenter.endPause();
        }
    }

    @Override
    public void stopTest() {mPresenter.stopTest();}

    @Override
    public void finishTest(int score) {
        // Set before finish so onDestroy does not stop a run that has already been scored.
        mIsFinished = true;
        finish(score);
    }

    @Override
    public void runOnUiThread(Runnable r) {
        // If the fragment is detached, the runnable is dropped and the test ends with score 0.
        Activity activity = getActivity();
        if(activity != null) {
            activity.runOnUiThread(r);
        }else{
            finish(0);
        }
    }

    @Override
    public void finishTutorial() {
        // Cleared first, so taps from now on go to the presenter and pausing is allowed.
        mIsTutorial = false;

        if(getContext()!= null) {
            int animationColor = ContextCompat.getColor(getContext(),R.color.color_mainTest);
            if(getView()!= null)ViewManipulator.animateBackgroundColor(getView(),animationColor);
        }
        // The presenter shows the first item after its first 2000 ms tick.
        mPresenter.startTest();
        showPauseButton();
        if(mWithSymbols){
            mInstruction.setText(R.string.description_selctiveAttention_triangle);
        }else {
            mInstruction.setText(R.string.description_selctiveAttention_animals);
        }
        hideSkipTutorialButton();
    }

    @Override
    public void showPauseButton() {
        ViewManipulator.fadeIn(mPause);
        mPause.setClickable(true);
    }

    @Override
    public void hidePauseButton() {
        ViewManipulator.fadeOut(mPause);
        mPause.setClickable(false);
    }

    @Override
    public void showSkipTutorialButton() {
        ViewManipulator.fadeIn(mSkipTutorial);
        mSkipTutorial.setClickable(true);
    }

    @Override
    public void hideSkipTutorialButton() {
        ViewManipulator.fadeOut(mSkipTutorial);
        mSkipTutorial.setClickable(false);
    }

    @Override
    public void showSymbol(){
        ViewManipulator.fadeIn(mSymbol);
    }

    @Override
    public void hideSymbol(){
        ViewManipulator.fadeOut(mSymbol);
    }

    @Override
    public void showWord(){
        ViewManipulator.fadeIn(mWord);
    }

    @Override
    public void hideWord(){
        ViewManipulator.fadeOut(mWord);
    }
}
