/*
 * Runs one test chosen by name: onCreate reads the "selectedGame" extra, picks the matching test
 * fragment with its title and HTML introduction, and waits on the intro screen until the start
 * button swaps the fragment into the container under the tag "testFrag" or skip closes the
 * activity. While the test runs, pause and finish callbacks come back here: pausing stacks a
 * PauseFragment over the test on the back stack, ending the pause pops it and resumes or stops the
 * test found by its tag, and finishing replaces the container content with a ScoreFragment. The
 * window is kept in immersive full-screen throughout.
 */
package fzi.pflegecode.android.dempredict.views.tests;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import fzi.pflegecode.android.dempredict.R;
import fzi.pflegecode.android.dempredict.data.GameSession;
import fzi.pflegecode.android.dempredict.views.tests.BodyRegion.BodyRegionFragment;
import fzi.pflegecode.android.dempredict.views.tests.MMST.MMSTFragment;
import fzi.pflegecode.android.dempredict.views.tests.convertNumbers.ConvertNumbersFragment;
import fzi.pflegecode.android.dempredict.views.tests.countDown.CountDownFragment;
import fzi.pflegecode.android.dempredict.views.tests.cube.cubeFragment;
import fzi.pflegecode.android.dempredict.views.tests.logicalConclusion.LogicalConclusionFragment;
import fzi.pflegecode.android.dempredict.views.tests.rememberPath.RememberPathFragment;
import fzi.pflegecode.android.dempredict.views.tests.score.ScoreFragment;
import fzi.pflegecode.android.dempredict.views.tests.selectiveAttention.SelectiveAttentionFragment;
import fzi.pflegecode.android.dempredict.views.tests.trailMaking.TrailMakingFragment;

public class GameActivity extends AppCompatActivity implements TestFragment.TestCallback, PauseFragment.OnPauseEndedListener{
    private static final String TAG = "GameActivity";

    /**
     * Set in onCreate and stays null when no game name is given, in which case the start button
     * commits nothing.
     */
    Fragment mFragment;
    ViewGroup container = null;
    private String nowPlayedGame;
    private static final int GAME_TIME_INTERVAL = 100;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hands this activity and then the game name to GameSession before any test fragment is
        // created.
        GameSession.setActivity(this);
        setContentView(R.layout.activity_game);

        final TextView title = (TextView) findViewById(R.id.title);

        hideDeviceUI();
        // A cleared SYSTEM_UI_FLAG_FULLSCREEN bit means the system bars are showing again, so the
        // immersive flags are reapplied; changes that keep the bit set are ignored.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    hideDeviceUI();
                }
            }
        });

        container = (ViewGroup) findViewById(R.id.container);
        Intent listActivityIntent = getIntent();
        Log.i(TAG, "in GameActivity und selectable game="+listActivityIntent.getStringExtra("selectedGame"));

        nowPlayedGame=listActivityIntent.getStringExtra("selectedGame");
        GameSession.setSelectedGame(nowPlayedGame);
        final TextView description = (TextView) findViewById(R.id.description);

        // Each case matches the exact name passed as the extra; several names share one fragment
        // class and are told apart only by the boolean given to newInstance, e.g.
        // TrailMakingFragment with false or true.
        if (nowPlayedGame!=null)
        {
            switch (nowPlayedGame){
                case "Symbole finden":
                    mFragment=SelectiveAttentionFragment.newInstance(true);
                    title.setText(R.string.Selective_attention);
                    description.setText(Html.fromHtml(getString(R.string.introduction_SELECTIVE_ATTENTION_TEST)));
                    break;

                case "Zahlen verbinden":
                    mFragment=TrailMakingFragment.newInstance(false);
                    title.setText(R.string.Trailmaking_A);
                    description.setText(Html.fromHtml(getString(R.string.introduction_TRAILMAKING_A)));
                    break;

                case "Zahlen und Buchstaben verbinden":
                    mFragment=TrailMakingFragment.newInstance(true);
                    title.setText(R.string.Trailmaking_B);
                    description.setText(Html.fromHtml(getString(R.string.introduction_TRAILMAKING_B)));
                    break;

                case "Figur abzeichnen":
                    mFragment=cubeFragment.newInstance();
                    title.setText(R.string.Cube);
                    description.setText(Html.fromHtml(getString(R.string.introduction_CUBE_TEST)));
                    break;

                case "Umwandeln von Zahlen":
                    mFragment=ConvertNumbersFragment.newInstance(true);
                    title.setText(R.string.Convert_numbers_n2l);
                    description.setText(Html.fromHtml(getString(R.string.introduction_CONVERT_NUMBERS_N2L)));
                    break;

                case "Umwandeln von Zahlwörtern":
                    mFragment=ConvertNumbersFragment.newInstance(false);
                    title.setText(R.string.Convert_numbers_l2n);
                    description.setText(Html.fromHtml(getString(R.string.introduction_CONVERT_NUMBERS_L2N)));
                    break;

                case "Rechnen":
                    mFragment=CountDownFragment.newInstance();
                    title.setText(R.string.Zaehlen);
                    description.setText(Html.fromHtml(getString(R.string.introduction_ZÄHLEN)));
                    break;

                case "Wörter finden":
                    mFragment=SelectiveAttentionFragment.newInstance(false);
                    title.setText(R.string.Selective_attention_words);
                    description.setText(Html.fromHtml(getString(R.string.introduction_SELECTIVE_ATTENTION_TEST_WORDS)));
                    break;

                case "Labyrinth - Aufgabe":
                    mFragment=RememberPathFragment.newInstance(false);
                    title.setText(R.string.Remember_path);
                    description.setText(Html.fromHtml(getString(R.string.introduction_REMEMBER_PATH)));
                    break;

                case "Labyrinth - Abruf":
                    mFragment=RememberPathFragment.newInstance(true);
                    title.setText(R.string.Remember_path_recall);
                    description.setText(Html.fromHtml(getString(R.string.introduction_REMEMBER_PATH_RECALL)));
                    break;

                case "Körperbereiche identifizieren":
                    mFragment=BodyRegionFragment.newInstance();
                    title.setText(R.string.Body_regions);
                    description.setText(Html.fromHtml(getString(R.string.introduction_BODY_REGIONS_TEST)));
                    break;

                case "Orientierung":
                    mFragment=MMSTFragment.newInstance();
                    title.setText(R.string.MMST);
                    description.setText(Html.fromHtml(getString(R.string.introduction_MMST)));
                    break;

                case "Bildergeschichte":
                    mFragment=LogicalConclusionFragment.newInstance();
                    title.setText(R.string.Logical_conclusion);
                    description.setText(Html.fromHtml(getString(R.string.introduction_LOGICAL_CONCLUSION_TEST)));
                    break;

                // An unknown name closes the activity; finish() returns at once, so the button
                // wiring below still runs.
                default:
                    finish();
                    break;
            }

        }
        final Button start_button=(Button) findViewById(R.id.start_button);
        final Button skip_button=(Button) findViewById(R.id.skip_button);

        start_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons are disabled first so repeated taps cannot start the test again or
                // skip it once it is starting.
                start_button.setClickable(false);
                skip_button.setClickable(false);
                if (mFragment!=null){
                    // The tag "testFrag" is how onPauseEnded later finds the running test.
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container, mFragment,"testFrag")
                            .commit();
                }
            }
        });

        skip_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start_button.setClickable(false);
                skip_button.setClickable(false);

                finish();
            }
        });

    }

    /**
     * commitAllowingStateLoss keeps the switch to the score screen from throwing when the test
     * ends after the activity's state was saved, e.g. while in the background; the transaction may
     * then be lost on restore.
     */
    @Override
    public void onTestFinished(int score) {
        ScoreFragment scoreFragment=ScoreFragment.newInstance(score,false);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, scoreFragment,"scoreFrag")
                .commitAllowingStateLoss();
    }

    @Override
    public void onTestPaused() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Enter and exit animations for showing the pause screen, plus the reverse pair played
        // when its back-stack entry is popped.
        fragmentTransaction.setCustomAnimations(
                R.anim.translate_in_from_right,
                R.anim.translate_out_to_left,
                R.anim.translate_in_from_left,
                R.anim.translate_out_to_right
        );
        // Reuses a pause fragment already registered under its tag and returns when it is already
        // added, so a second pause request does not stack another copy.
        PauseFragment fragment = (PauseFragment) fragmentManager.findFragmentByTag("pauseFrag");

        if (fragment == null) {
            fragment = PauseFragment.newInstance();
        }


        if (fragment.isAdded()) {
            return;
        }
        // Adding instead of replacing keeps the test fragment alive beneath the pause screen, and
        // the back-stack entry lets onPauseEnded remove it with popBackStack and lets
        // onBackPressed tell that a pause is showing.
        fragmentTransaction.addToBackStack("pauseFrag");
        fragmentTransaction.add(R.id.container, fragment, "pauseFrag")
                .commit();
    }
    @Override
    public void onPauseEnded(boolean resumeTest) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        TestFragment fragment = (TestFragment) fragmentManager.findFragmentByTag("testFrag");
        // Without a test fragment there is nothing to resume or stop, so the activity closes.
        if (fragment == null) {
            // test fragment was destroyed
            finish();
        } else {
            // Schedules the pause entry to be popped, which runs asynchronously with the reverse
            // animation, then tells the test to resume or stop.
            fragmentManager.popBackStack();
            if (resumeTest) {
                //resumes test
                fragment.resumeTest();
            } else {
                fragment.stopTest();
            }
        }
    }

    public void test() {
        Log.i(TAG, "test");
    }


    /**
     * Reapplies immersive mode because the flags can be cleared while the activity is in the
     * background.
     */
    @Override
    protected void onResume() {
        super.onResume();
        hideDeviceUI();
    }

    @Override
    public void onBackPressed() {
        // closes the pause screen and resumes the test; otherwise back is ignored
        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            onPauseEnded(true);
        }
    }

    /**
     * Called on create, on resume and whenever the system bars reappear.
     */
    public void hideDeviceUI()
    {
        View decorView = getWindow().getDecorView();
        // Set the content to appear under the system bars so that the
        // content doesn't resize when the system bars hide and show.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                // Hide navigation bar
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                // Hide status bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                // bars reappear only temporarily when swiped in
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
}
