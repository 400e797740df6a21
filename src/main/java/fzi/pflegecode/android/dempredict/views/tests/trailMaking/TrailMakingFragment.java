/*
 * Hosts the trail making screen: it inflates the layout, reads the withLetters argument, builds a
 * tutorial and a presenter, wires the buttons and the trail view, and starts the tutorial at once.
 * The mIsTutorial flag routes circle taps, screen taps and button clicks either to the tutorial or
 * to the presenter; finishTutorial clears it and starts the presenter's main test. mIsPaused and
 * mIsFinished guard pausing and the early stop in onDestroy. The TrailMakingView methods let the
 * presenter and tutorial drive the screen without touching widgets directly.
 */
package fzi.pflegecode.android.dempredict.views.tests.trailMaking;

import android.graphics.PointF;
import android.os.Bundle;
import android.support.constraint.Guideline;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.elronia.trailmakingview.Circle;

import fzi.pflegecode.android.dempredict.R;
import fzi.pflegecode.android.dempredict.util.ViewManipulator;
import fzi.pflegecode.android.dempredict.views.tests.TestFragment;

/**
 * Fragment to perform the trailmaking of the selected test.
 */
public class TrailMakingFragment extends TestFragment implements TrailMakingView {
    /**
     * Bundle key for the mode flag; written by newInstance and read back in onCreateView.
     */
    private static final String EXTRA_WITH_LETTERS =
            "withLetters";

    private Button mPause, mSkipTutorial;
    private TextView mTestInfo;
    private TextView mInstruction;
    private TrailMakingPresenter mPresenter;
    private TrailMakingTutorial mTutorial;
    private de.elronia.trailmakingview.widget.TrailMakingView mTrailMakingView;

    /**
     * Looked up in the activity's layout rather than in this fragment's inflated view.
     */
    ViewGroup mContainer;


    private boolean misTablet;

    private boolean mIsTutorial;
    private boolean mIsFinished, mIsPaused;


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param withLetters will be set in arguments
     * @return A new instance of fragment TrailMakingFragment.
     */
    public static TrailMakingFragment newInstance(boolean withLetters) {
        TrailMakingFragment fragment = new TrailMakingFragment();
        Bundle args = new Bundle();

        args.putBoolean(EXTRA_WITH_LETTERS, withLetters);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Required empty public constructor
     */
    public TrailMakingFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trail_making, container, false);

        // Without arguments the fragment falls back to the numbers-only mode.
        boolean withLetters = false;

        Bundle args = getArguments();

        if (args != null)
            withLetters = args.getBoolean(EXTRA_WITH_LETTERS);

        // A fresh tutorial and presenter are made on each view creation, and the presenter creates
        // its own test, so no progress survives a recreated view.
        mTutorial = new TrailMakingTutorial(this);
        mPresenter = new TrailMakingPresenter(this, withLetters);

        mPause = view.findViewById(R.id.pause_button);
        mSkipTutorial = view.findViewById(R.id.skip_tutorial_button);


        mPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                vibrate();
                // Pausing is ignored during the tutorial; pauseTest applies further guards.
                if (!mIsTutorial)
                    pauseTest();
            }
        });


        // Both buttons start unclickable; the show methods below make them clickable again, the
        // pause button when the presenter starts the main test.
        mPause.setClickable(false);

        mSkipTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate();

                if (mIsTutorial) {
                    mTutorial.stopTutorial();
                }
            }
        });

        mSkipTutorial.setClickable(false);

        mContainer = getActivity().findViewById(R.id.container);

        mTrailMakingView = view.findViewById(R.id.trail_making_view);
        mTrailMakingView.setVisibility(View.VISIBLE);
        mTrailMakingView.setWithLetters(withLetters);
        mTrailMakingView.setOnCircleSelectedListener(new de.elronia.trailmakingview.widget.TrailMakingView.OnCircleSelectedListener() {
            @Override
            public void onCircleSelected(Circle circle) {

                // No vibration when a circle that is already correct is selected
                if (circle.getState() != 1)
                    vibrate();

                // The same circle callback feeds the tutorial or the scored test depending on the
                // current phase.
                if (mIsTutorial)
                    mTutorial.selectCircle(circle);
                else
                    mPresenter.selectCircle(circle);
            }
        });


        mTestInfo = view.findViewById(R.id.topbar_testinfo);
        mInstruction = view.findViewById(R.id.topbar_instructions);


        mInstruction.setText(R.string.description_trailmaking);
        // Top bar label distinguishes the numbers-only variant (A) from the letters variant (B).
        if (!withLetters) {
            mTestInfo.setText(R.string.topbar_textinfo_trailmaking_A);
        } else {
            mTestInfo.setText(R.string.topbar_textinfo_trailmaking_B);
        }

        misTablet = getResources().getBoolean(R.bool.isTablet);

        Guideline guideline = view.findViewById(R.id.guidelineTutorialSpacer);
        // On non-tablets the spacer guideline is pushed to 99 percent of its parent.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            guideline.setGuidelinePercent(0.99f);
        }


        mTrailMakingView.setZOrderOnTop(true);
        mTrailMakingView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_tutorial));

        // Start message for the tutorial and create circles
        mIsTutorial = true;
        // mIsTutorial is set before startTutorial, so any callbacks the tutorial triggers are
        // routed to it.
        showMessage(R.string.tutorial_TRAILMAKING_INTRODUCTION, mInstruction);
        refreshView();

        mTutorial.startTutorial();

        view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_tutorial));

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsTutorial) {
                    mTutorial.touchScreen();
                }
            }
        });

        return view;
    }

    @Override
    public void onPause() {
        // Leaving the screen pauses a running main test; pauseTest does nothing during the
        // tutorial or after the end.
        pauseTest();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only a main test still in progress is stopped, which saves it as unfinished with score
        // 0; a tutorial or a completed run is left alone.
        if(!mIsTutorial && !mIsFinished) {
            mPresenter.stopTest();
        }

        mPresenter = null;
        mTutorial = null;

    }

    @Override
    protected void pauseTest(){

        // The guard keeps a second pause from restarting the pause clock and keeps a finished run
        // from being paused.
        if (!mIsTutorial && !mIsPaused && !mIsFinished) {
            mIsPaused = true;
            mTrailMakingView.setVisibility(View.GONE);
            mPresenter.startPause();
            super.pauseTest();
        }
    }

    @Override
    public void resumeTest(){
        // Only valid after a pauseTest that took effect, since endPause measures from the time
        // startPause recorded.
        mIsPaused = false;
        mPresenter.endPause();
        mTrailMakingView.setVisibility(View.VISIBLE);

    }

    @Override
    public void stopTest(){
        mPresenter.stopTest();
    }

    @Override
    public void finishTest(int score) {
        // Set before finish so a later onDestroy does not stop and save the run a second time.
        mIsFinished = true;
        finish(score);
    }

    @Override
    public void finishTutorial() {

        // From here on, taps and clicks go to the presenter instead of the tutorial.
        mIsTutorial = false;

        // getContext is null once the fragment is detached, so the colour change is skipped then.
        if (getContext() != null) {
            int colorTo = ContextCompat.getColor(getContext(), R.color.color_mainTest);

            if (getView() != null)
                ViewManipulator.animateBackgroundColor(getView(), colorTo);

            mTrailMakingView.setBackgroundColor(colorTo);
        }

        mInstruction.setText(R.string.description_trailmaking);

        // Starting the presenter's test creates the circles and shows the pause button.
        mPresenter.startTest();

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
    public void setCircles(PointF... circles) {
        mTrailMakingView.addCircles(circles);
    }

    @Override
    public void setCircleState(PointF circle, int state) {
        mTrailMakingView.setCircleState(circle, state);
    }

    @Override
    public float getPlayedPathLength() {
        return mTrailMakingView.getPlayedPathLength();
    }

    @Override
    public float getPerfectPathLength() {
        return mTrailMakingView.calculatePerfectPathLength();
    }

    @Override
    public void hideCircles() {
        mTrailMakingView.setDrawingEnabled(false);
        // Drawing is turned off so the circles cannot be selected while they fade out.
        mTrailMakingView.startAlphaAnimation(0);
    }

    @Override
    public void showCircles() {

        mTrailMakingView.setDrawingEnabled(true);
        mTrailMakingView.startAlphaAnimation(255);
    }

    @Override
    public void resetCircles() {

        mTrailMakingView.reset();
    }

    @Override
    public void startTutorialAnimation() {

        // Posting defers the work to the view's UI message queue.
        mTrailMakingView.post(new Runnable() {
            @Override
            public void run() {

                refreshView();

                mTrailMakingView.startTutorialAnimation(4000, 4);
            }
        });
    }

    @Override
    public void hideInstruction() {
        ViewManipulator.fadeOut(mInstruction);
    }

    @Override
    public void refreshView(){
        // Requests a redraw of the trail view.
        mTrailMakingView.invalidate();
    }

}
