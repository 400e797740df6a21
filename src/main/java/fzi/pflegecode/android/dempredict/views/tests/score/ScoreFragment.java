package fzi.pflegecode.android.dempredict.views.tests.score;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.elronia.scoreview.widget.ScoreView;

import fzi.pflegecode.android.dempredict.R;
import fzi.pflegecode.android.dempredict.data.GameSession;
import fzi.pflegecode.android.dempredict.data.models.User;
import fzi.pflegecode.android.dempredict.util.ViewManipulator;
import fzi.pflegecode.android.dempredict.util.server.ParseServer;
import fzi.pflegecode.android.dempredict.util.server.ParseTestSession;

/**
 * Shows the score of one test run, animating the running total from its previous value up to the
 * new one. On the final run it also compares the total against the stored high score.
 */
public class ScoreFragment extends Fragment {

    public static final String TAG = "scoreFrag";
    private static final String EXTRA_SCORE = "score";
    private static final String EXTRA_IS_FINAL_SCORE = "isFinalScore";
    private static final int VIBRATION_DURATION_MS = 75;

    private Vibrator mVibrator;
    private Button mContinueButton;
    private ScoreView mScoreView;
    private TextView mTestScore;
    private TextView mTotalScore;
    private static ScoreFragment mFragment;
    private static ProgressDialog dialog;

    /**
     * Description: This method creates a new ScoreFragment instance.
     * An integer and a boolean are given as (optional) results of the test specified by the following parameters:
     * score → The score the user achieved in the corresponding test run.
     * isFinalScore → Whether this is the final score of the whole testing process.
     */
    public static ScoreFragment newInstance(int score, boolean isFinalScore) {
        ScoreFragment fragment = new ScoreFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_SCORE, score);
        args.putBoolean(EXTRA_IS_FINAL_SCORE, isFinalScore);
        fragment.setArguments(args);
        // Keeps the most recently created instance for getInstance(), which returns null until
        // newInstance() has been called.
        mFragment = fragment;
        return fragment;
    }

    public static ScoreFragment getInstance() {
        return mFragment;
    }

    /**
     * Description: This method initially creates the fragment view.
     * First the saved last score is retrieved from the shared preferences. Next, if the supplied arguments cannot be retrieved, the activity is finished.
     * Then there is a distinction between whether the score of an intermediate test was supplied or the final score:
     * Intermediate score: Add the score to the last score and save it to the shared preferences.
     * Final score: Call the updateUserHighscore(...) method to update the highscore of the current user and take the last score as the score.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_score, container, false);
        mVibrator = (Vibrator) GameSession.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // The "last score" preference holds the running total of the test runs so far, or 0 if
        // none was saved.
        int lastScoreValue = ScorePreferences.getLastScore(getContext());
        int score = 0;
        final boolean isFinalScore;
        int previousHighScore = 0;
        final Bundle arguments = getArguments();
        if (arguments != null) {
            isFinalScore = arguments.getBoolean(EXTRA_IS_FINAL_SCORE);
            if (!isFinalScore) {
                score = arguments.getInt(EXTRA_SCORE);
                // An intermediate run adds its score to the running total, so the next
                // ScoreFragment starts its animation from there.
                ScorePreferences.setLastScore(score + lastScoreValue, getContext());
            } else {
                // On the final run the stored total becomes the score. Setting lastScoreValue to 0
                // makes the animation count up from 0 to the whole total, e.g. a stored 42
                // animates 0 → 42.
                updateUserHighscore(lastScoreValue);
                score = lastScoreValue;
                lastScoreValue = 0;
            }
        } else {
            // isFinalScore is final and must be assigned on every path, so it is set even though
            // the activity is closing.
            getActivity().finish();
            isFinalScore = false;
        }

        mContinueButton = (Button) view.findViewById(R.id.button_continue);
        mContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVibrator.vibrate(VIBRATION_DURATION_MS);
                if (!isFinalScore) {
                    getActivity().finish();
                } else {
                    onTestRunFinished();
                }
            }
        });
        // Stays unclickable until the score animation ends, when the animation listener enables
        // it.
        mContinueButton.setClickable(false);

        mTestScore = (TextView) view.findViewById(R.id.test_score);
        mTotalScore = (TextView) view.findViewById(R.id.total_score);

        // send scores to parse server only if user has already accepted privacy agreement
        ParseTestSession parseTestSession = GameSession.getCurrentTestSession();

        if (isFinalScore) {
            // Read before setHighScore below, so finalPreviousHighScore still holds the previous
            // high score and the indicator only shows when that was beaten.
            previousHighScore = ScorePreferences.getHighScore(getContext());
            if (GameSession.getSelectedUser().hasAcceptedPrivacyAgreement() && ParseServer.isConnected()) {
                parseTestSession.checkTestSessionCompleted();
                parseTestSession.updateTestSession("TestSessionCompleted", parseTestSession.isTestSessionCompleted(),score);
            }

            // Strictly greater, so equalling the high score neither saves it nor shows the
            // indicator.
            if (score > previousHighScore) {
                ScorePreferences.setHighScore(score, getContext());
            }
            mTestScore.setText(R.string.test_finished);
        } else {
            if (GameSession.getSelectedUser().hasAcceptedPrivacyAgreement() && ParseServer.isConnected()) {
                parseTestSession.setmScore(score);
            }
            mTestScore.setText(getString(R.string.test_score, score));
        }

        final TextView highScoreIndicator = (TextView) view.findViewById(R.id.high_score_indicator);

        mScoreView = (ScoreView) view.findViewById(R.id.score_view);
        // The animation runs from lastScoreValue to lastScoreValue + score; for an intermediate
        // run with a total of 30 and a score of 12 that is 30 → 42.
        mScoreView.setInitialScore(lastScoreValue);
        mScoreView.setFinalScore(lastScoreValue + score);
        final int finalScore = score;
        final int finalPreviousHighScore = previousHighScore;
        mScoreView.setAnimationListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ViewManipulator.fadeIn(mContinueButton);
                mContinueButton.setClickable(true);

                if (isFinalScore && finalScore > finalPreviousHighScore) {
                    ViewManipulator.fadeIn(highScoreIndicator);
                }
            }
        });
        ViewManipulator.fadeIn(mScoreView);
        ViewManipulator.fadeIn(mTotalScore);

        // Starts the count-up one second after the view is created, while the fade-ins run.
        mScoreView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mScoreView.startAnimation();
            }
        }, 1000);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        hideDeviceUI();
    }

    /**
     * Description: This method updates/saves the highscore of the current user.
     *
     * @param newHighScore the score to save if it is higher than the user's current highscore
     */
    private void updateUserHighscore(final int newHighScore) {
        User user = GameSession.getSelectedUser();
        // Only a strictly higher score replaces the user's highscore. The server copy is updated
        // only when the privacy agreement is accepted and a connection exists.
        if (newHighScore > user.getHighscore()) {
            user.setHighscore(newHighScore);
            GameSession.updateUser(user);
            if(user.hasAcceptedPrivacyAgreement() && ParseServer.isConnected()) {
                ParseServer.updateUser(newHighScore);
            }
        }
    }

    /**
     * Description: Shows the statistics if there is a connection to the server,
     * otherwise finishes the activity.
     */
    private void onTestRunFinished() {
        // Without a connection no statistics are shown, and the test run ends here instead.
        if (ParseServer.isConnected()) {
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .addToBackStack(StatisticsFragment.TAG)
                    .replace(R.id.container, StatisticsFragment.newInstance(), StatisticsFragment.TAG)
                    .commit();
        }
        else { // finish test run if no connection to the server can be established
            getActivity().finish();
        }
    }

    /**
     * Description: Hides the device UI.
     */
    public void hideDeviceUI() {
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // Sticky immersive mode. It is called from onResume so the system bars are hidden again
        // each time the fragment returns to the foreground.
        getActivity().getWindow().getDecorView().setSystemUiVisibility(flags);
    }
}
