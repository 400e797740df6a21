/*
 * Hosts the remember-path screen: it inflates the layout, creates a RememberPathPresenter, and
 * sends each grid cell tap either to the tutorial or to the presenter. Its RememberPathView
 * callbacks forward to the grid widget, the pause and skip buttons and the shared message area. In
 * a recall run the tutorial is skipped and the test starts at once. Otherwise the tutorial runs
 * first, and finishTutorial starts the presenter. The flags mIsTutorial, mIsPaused and mIsFinished
 * decide whether taps, pauses and teardown reach the tutorial or the presenter.
 */
package fzi.pflegecode.android.dempredict.views.tests.rememberPath;

import android.os.Bundle;
import android.support.constraint.Guideline;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.elronia.rememberpathgridview.widget.RememberPathGridView;

import fzi.pflegecode.android.dempredict.R;
import fzi.pflegecode.android.dempredict.util.ViewManipulator;
import fzi.pflegecode.android.dempredict.views.tests.TestFragment;

/**
 * Connects the RememberPathPresenter logic with the layout.
 */
public class RememberPathFragment extends TestFragment implements RememberPathView {

    private RememberPathPresenter mPresenter;
    private RememberPathTutorial mTutorial;

    /**
     * Argument key written by newInstance and read in onCreateView.
     */
    private static final String EXTRA_IS_RECALL = "isRecall";

    // UI elements
    private RememberPathGridView mRememberPathGridView;
    private TextView mTestInfo;
    private Button mPause;
    private Button mSkipTutorial;
    TextView mInstruction;

    private boolean mIsTablet = false;

    /**
     * True while the tutorial runs. Cell taps and root clicks then go to mTutorial, and the pause
     * button and pauseTest do nothing.
     */
    private boolean mIsTutorial = false;
    private boolean mIsPaused = false;
    /**
     * Set by finishTest so that onDestroy does not stop a completed test and pauseTest no longer
     * pauses it.
     */
    private boolean mIsFinished = false;

    /**
     * Factory method to get a new RememberPathFragment object with all necessary settings
     *
     * @param isRecall indicates if the new fragment should be a recall test or a normal test
     * @return a new instance of this fragment
     */
    public static RememberPathFragment newInstance(boolean isRecall) {
        // The recall flag goes into the fragment arguments rather than a constructor, so it is
        // restored when the framework recreates the fragment.
        RememberPathFragment fragment = new RememberPathFragment();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_IS_RECALL, isRecall);
        fragment.setArguments(args);
        return fragment;
    }

    @Override @SuppressWarnings("PMD")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_remember_path, container, false);

        // check the boolean if the test is a recall or a normal test
        boolean isRecall = false;
        Bundle bundle = this.getArguments();
        // Without arguments isRecall stays false, so the fragment runs the normal test with its
        // tutorial.
        if (bundle != null)
            isRecall = bundle.getBoolean(EXTRA_IS_RECALL);

        // check if the view this fragment runs in is a tablet or not
        mIsTablet = getResources().getBoolean(R.bool.isTablet);

        // Created before any listener is attached, because the cell listener and the recall branch
        // below both call the presenter.
        mPresenter = new RememberPathPresenter(this, isRecall);

        // get the inflated interaction view
        mRememberPathGridView = rootView.findViewById(R.id.remember_path_view);
        mRememberPathGridView.setOnCellSelectedListener(new RememberPathGridView.OnCellSelectedListener() {
            @Override
            public void onCellSelected(int column, int row) {
                vibrate();
                // mTutorial is only assigned in the non-recall branch, and mIsTutorial is only
                // true there, so a recall run never reaches a null tutorial.
                if (mIsTutorial) {
                    mTutorial.selectCell(column, row);
                } else {
                    mPresenter.selectCell(column, row);
                }
            }
        });

        // Get views for dynamic Text representation
        mTestInfo = rootView.findViewById(R.id.topbar_testinfo);
        mInstruction = rootView.findViewById(R.id.topbar_instructions);

        // set summary texts
        if (!isRecall) {
            mTestInfo.setText(R.string.topbar_textinfo_rememberPath);
        } else {
            mTestInfo.setText(R.string.topbar_textinfo_rememberPath_repetition);
        }
        mInstruction.setText(R.string.description_rememberPath);

        // position pause button
        Guideline guideline = rootView.findViewById(R.id.guidelineTutorialSpacer);
        if (!getResources().getBoolean(R.bool.isTablet)) {
            // On non-tablet screens the spacer guideline moves to 99% of the parent.
            guideline.setGuidelinePercent(0.99f);
        }

        // set button click action
        mPause = rootView.findViewById(R.id.pause_button);
        mSkipTutorial = rootView.findViewById(R.id.skip_tutorial_button);
        mPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate();
                if (!mIsTutorial) {
                    dismissMessage();
                    pauseTest();
                }
            }
        });
        // Stays unclickable until showPauseButton, which runs when the presenter starts the test.
        mPause.setClickable(false); // disable by hand


        mSkipTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate();
                if (mIsTutorial) {
                    mTutorial.stopTutorial();
                }
            }
        });
        // Only clickable after the tutorial calls showSkipTutorialButton.
        mSkipTutorial.setClickable(false);

        if (isRecall) {
            mIsTutorial = false;
            mInstruction.setText(R.string.description_rememberPath_repetition);
            hideSkipTutorialButton();
            // use the background color of the main test
            rootView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_mainTest));
            // A recall run has no tutorial, so the presenter starts right away; its startTest also
            // shows the pause button.
            mPresenter.startTest();
        } else {
            // show tutorial
            mTutorial = new RememberPathTutorial(this);
            mTutorial.startTutorial();
            showMessage(R.string.tutorial_REMEMBER_PATH_TEST_INTRODUCTION, mInstruction);
            mIsTutorial = true;
            // use the background color of the tutorial
            rootView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_tutorial));
            // Taps on empty screen area advance the tutorial through touchScreen; once the
            // tutorial ends they are ignored.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mIsTutorial) {
                        mTutorial.touchScreen();
                    }
                }
            });
        }
        return rootView;
    }

    @Override
    public void onPause() {
        // pauseTest checks the flags itself, so leaving the app during the tutorial or after the
        // finish starts no pause.
        pauseTest();
        // run on pause method of super class
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only an unfinished main test is stopped. The presenter then saves results and calls
        // finishTest with score 0. Both references are cleared afterwards, so no callback may
        // reach them after this.
        if (!mIsTutorial && !mIsFinished) {
            mPresenter.stopTest();
        }
        mPresenter = null;
        mTutorial = null;
    }

    @Override
    public void resumeTest() {
        // Cleared before ending the pause so that the next onPause or pause-button press can pause
        // again.
        mIsPaused = false;
        mPresenter.endPause();
    }

    @Override
    public void stopTest() {
        mIsPaused = false;
        mPresenter.stopTest();
    }

    @Override
    public void setCellState(int column, int row, int state) {
        // The state values come from the presenter: 1 marks the current cell, -1 an error and 0 an
        // empty cell.
        mRememberPathGridView.setCellState(column, row, state);
    }

    @Override
    public void setStartAndDestination(int startColumn, int startRow, int destinationColumn, int destinationRow) {
        mRememberPathGridView.setStartAndDestination(startColumn, startRow, destinationColumn, destinationRow);
    }

    @Override
    public void setGridSize(int columns, int rows) {
        mRememberPathGridView.setGridSize(columns, rows);
    }

    @Override
    protected void pauseTest() {
        // check if pause should actually happen (not in tutorial/pause menu)
        if ( !mIsTutorial && !mIsPaused && !mIsFinished) {
            mIsPaused = true;
            mPresenter.startPause();
            super.pauseTest();
        }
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
    public void finishTest(int score) {
        // Set before finish so that a later onPause or onDestroy neither pauses nor stops the
        // completed test.
        mIsFinished = true;
        finish(score);
    }

    @Override
    public void finishTutorial() {
        // Cleared first so that later cell taps and button presses go to the presenter instead of
        // the tutorial.
        mIsTutorial = false;
        // The fragment may already be detached, so the background is animated only when a context
        // and view exist.
        if (getContext() != null) {
            int currentBackground = ContextCompat.getColor(getContext(), R.color.color_mainTest);
            if (getView() != null)
                ViewManipulator.animateBackgroundColor(getView(), currentBackground);
        }
        // update ui for main test
        mInstruction.setText(R.string.description_rememberPath);
        // Starting the presenter sets up the grid and shows the start message. The skip button is
        // then hidden for the rest of the test.
        mPresenter.startTest();
        hideSkipTutorialButton();
        showPauseButton();
    }

    @Override
    public void hideGrid() {
        // Grid visibility is only faded, so the widget keeps its cell states while hidden.
        ViewManipulator.fadeOut(mRememberPathGridView);
    }

    @Override
    public void showGrid() {
        ViewManipulator.fadeIn(mRememberPathGridView);
    }

}
