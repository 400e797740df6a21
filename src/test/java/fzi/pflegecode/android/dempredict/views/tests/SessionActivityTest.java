/*
 * Drives SessionActivity, the run through all the tests, under Robolectric. It checks the tabs and
 * the overview list, the final score screen offline, and, online, the stored run and the age-group
 * chart. setUp gives each test a new app start with a selected user who is 72 years old.
 * playAllTests stores a total, marks every test as played, then pauses and resumes the activity so
 * it reacts. drawn replaces the Canvas to record the texts and rectangles a view draws. tearDown
 * needs mController, so each test must call startSession first.
 */
package fzi.pflegecode.android.dempredict.views.tests;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import fzi.pflegecode.android.dempredict.R;
import fzi.pflegecode.android.dempredict.TestApp;
import fzi.pflegecode.android.dempredict.data.GameSession;
import fzi.pflegecode.android.dempredict.data.models.User;
import fzi.pflegecode.android.dempredict.util.server.ParseServer;
import fzi.pflegecode.android.dempredict.util.server.ParseTestSession;
import fzi.pflegecode.android.dempredict.views.main.MainViews;
import fzi.pflegecode.android.dempredict.views.settings.SendResultsActivity;
import fzi.pflegecode.android.dempredict.views.tests.score.ScoreFragment;
import fzi.pflegecode.android.dempredict.views.tests.score.ScorePreferences;
import fzi.pflegecode.android.dempredict.views.tests.score.StatisticsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SessionActivityTest {

    /**
     * Kept so the tests can pause, resume, recreate and save the activity's state; tearDown also
     * uses it.
     */
    private ActivityController<SessionActivity> mController;
    private SessionActivity mActivity;
    private User mUser;

    /** A fresh app start with a selected user, offline. */
    @Before
    public void setUp() throws Exception {
        // A plain, set-up activity serves both the server initialisation and GameSession as their
        // activity.
        Activity startUp = Robolectric.buildActivity(Activity.class).setup().get();
        ParseServer.parseInitialize(startUp);
        TestApp.restart();
        GameSession.setActivity(startUp);
        GameSession.getInstance();
        // nanoTime makes the user name new on every run, so registering it on the server in the
        // online test uses a fresh name. The birth date is 1 January, 72 years back, so the user
        // is 72 and falls in the 70-79 age group.
        mUser = new User("t" + System.nanoTime(), "01.01." + (Calendar.getInstance().get(Calendar.YEAR) - 72), true);
        mUser.setGender("weiblich");
        GameSession.addUser(mUser);
        GameSession.setSelectedUser(mUser);
    }

    @After
    public void tearDown() throws Exception {
        // Finishes the activity's lifecycle, resets the app and logs out after every test, offline
        // ones too.
        mController.pause().stop().destroy();
        TestApp.restart();
        ParseServer.logOut();
    }

    private void startSession() {
        // setup runs create, start and resume; idling the main looper then runs the work they
        // posted.
        mController = Robolectric.buildActivity(SessionActivity.class).setup();
        mActivity = mController.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every test of the run played with the given total, then back on the main screen. */
    private void playAllTests(int total) {
        // Stores the run's total where the activity reads it as the last score.
        ScorePreferences.setLastScore(total, mActivity);
        for (int i = 0; i < GameSession.getStatesOfTests().size(); i++) {
            // Marks each test as played by its position.
            GameSession.setStateOfTest(i, true);
        }
        // Pausing and resuming lets the activity see the new states; idling for 10 s runs the
        // delayed steps that follow.
        mController.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    /**
     * Lays the view out exactly 800 by 4000 pixels, so that a list can create a row for every
     * item; the count of 12 rows below relies on this.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 4000);
    }

    /**
     * The texts a view draws, in order; the colour of each text goes in textColors, that of each
     * rectangle in colors.
     */
    private static List<String> drawn(View view, final List<Integer> colors, final List<Integer> textColors) {
        final List<String> texts = new ArrayList<>();
        // The anonymous Canvas records only drawText and drawRect calls; the texts and textColors
        // lists grow in step, one entry per text.
        view.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
                textColors.add(paint.getColor());
            }

            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                // One colour per rectangle, in drawing order.
                colors.add(paint.getColor());
            }
        });
        return texts;
    }

    @Test
    public void showsTheTabsAndTheOverviewPlaysATestAndMarksIt() {
        startSession();
        TabLayout tabs = (TabLayout) mActivity.findViewById(R.id.tab_layout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        // The four tabs, in this order.
        assertEquals(List.of("Allgemein", "Übersicht", "Info", "Kontakt"), titles);
        assertEquals("intro_video", mActivity.getResources().getResourceEntryName(0x7f100000));

        ((ViewPager) mActivity.findViewById(R.id.view_pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) MainViews.OVERVIEW.getFragment().getView().findViewById(R.id.test_list);
        layOut(list);
        // One row per test, 12 in all.
        assertEquals(12, list.getChildCount());
        assertEquals("Orientierung", ((TextView) list.getChildAt(0).findViewById(R.id.test_name)).getText());
        // Row 3 has not been played yet, so its done mark is hidden.
        assertEquals(View.INVISIBLE, list.getChildAt(3).findViewById(R.id.test_done).getVisibility());

        // Tapping row 3 starts GameActivity with that test's name and sets selectedGamePos to 3.
        list.performItemClick(list.getChildAt(3), 3, 3);
        Intent started = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Labyrinth - Aufgabe", started.getStringExtra("selectedGame"));
        assertEquals(3, GameSession.selectedGamePos);

        // The test marks itself played at its position when it ends; then the main screen returns.
        GameSession.setStateOfTest(GameSession.selectedGamePos, true);
        // Returning to the activity makes the list show the new state.
        mController.pause().resume();
        layOut(list);
        assertEquals(View.VISIBLE, list.getChildAt(3).findViewById(R.id.test_done).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(4).findViewById(R.id.test_done).getVisibility());
        // No score screen appears while some tests are still unplayed.
        assertTrue(mActivity.getSupportFragmentManager().findFragmentByTag(ScoreFragment.TAG) == null);
        // The played state is kept in GameSession across recreation; the old activity is replaced,
        // so mActivity is fetched again.
        mController.recreate();
        assertTrue(GameSession.getStatesOfTest(3));
        mActivity = mController.get();

        // The send-results menu item opens SendResultsActivity.
        shadowOf(mActivity).clickMenuItem(R.id.action_send_results);
        assertEquals(SendResultsActivity.class.getName(),
                shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineTheFinalScoreShowsTheTotalSetsTheHighScoreAndEndsTheRun() {
        // The earlier high score, 30, is below the total of 42 played below.
        ScorePreferences.setHighScore(30, GameSession.getActivity());
        startSession();
        playAllTests(42);

        ScoreFragment score = (ScoreFragment) mActivity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertNotNull(score);
        View view = score.getView();
        // After the whole run, the score line shows the finished text instead of a per-test score.
        assertEquals(mActivity.getString(R.string.test_finished),
                ((TextView) view.findViewById(R.id.test_score)).getText().toString());
        // The score view draws only the total, as the single text "42".
        assertEquals(List.of("42"), drawn(view.findViewById(R.id.score_view), new ArrayList<Integer>(), new ArrayList<Integer>()));
        // A total above the stored high score replaces it both in the preferences and on the user.
        assertEquals(42, ScorePreferences.getHighScore(mActivity));
        assertEquals(42, mUser.getHighscore());
        assertEquals(View.VISIBLE, view.findViewById(R.id.high_score_indicator).getVisibility());

        // Continue ends the run by finishing the activity.
        view.findViewById(R.id.button_continue).performClick();
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void onlineTheRunIsStoredCompletedAndTheChartShowsTheAgeGroupsAndTheUserAlsoInANewProcess() throws Exception {
        // Registers and logs in the user and marks the app connected, so the session is kept on
        // the server.
        ParseServer.registerUser(mUser);
        ParseServer.loginUser(mUser);
        ParseServer.setmConnected(true);
        startSession();
        final ParseTestSession session = GameSession.getCurrentTestSession();
        // Waits until the server has given the session its id, before any column is updated.
        TestApp.await(() -> session.getmDatabaseID() != null);
        // One column per test, 12 in all, each marked played with a score of 0.
        for (String column : new String[]{"Orientierung", "ZahlenVerbinden", "ZahlenUndBuchstabenVerbinden",
                "Labyrinth_Aufgabe", "Labyrinth_Abruf", "Rechnen", "SymboleFinden", "WoerterFinden",
                "ZahlenUmwandeln_L2N", "ZahlenUmwandeln_N2L", "Koerperstellen_finden", "WuerfelZeichnen"}) {
            session.updateTestSession(column, true, 0);
        }

        playAllTests(42);
        // Polls until the server row is marked completed and holds the total of 42.
        TestApp.await(() -> {
            ParseObject row = ParseServer.getTestSessionById(session.getmDatabaseID());
            return row.getBoolean("TestSessionCompleted") && row.getInt("Score") == 42;
        });

        // Loads the scores by age group. groups[3] is the 70-79 group, which holds the 72-year-old
        // user's 42.
        ParseServer.getScoresByAgeGroups();
        ArrayList<Integer>[] groups = ParseServer.getmScoreList();
        assertTrue(groups[3].contains(42));
        // Continue leads on to the statistics screen; idling lets it appear.
        mActivity.getSupportFragmentManager().findFragmentById(R.id.container).getView()
                .findViewById(R.id.button_continue).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        StatisticsFragment statistics = (StatisticsFragment) mActivity.getSupportFragmentManager()
                .findFragmentByTag(StatisticsFragment.TAG);
        View chart = statistics.getView().findViewById(R.id.bar_chart);
        layOut(chart);
        List<Integer> colors = new ArrayList<>();
        List<Integer> textColors = new ArrayList<>();
        List<String> texts = drawn(chart, colors, textColors);
        // The legend first, then each bar's value and label.
        List<String> labels = new ArrayList<>();
        List<String> values = new ArrayList<>();
        int user = -1;
        // Seven bars: six age groups plus the user's bar, labelled "Sie". Text 0 is the legend;
        // after it, bar b has its value at 1 + 2b and its label at 2 + 2b, so bar 0 uses texts 1
        // and 2.
        for (int bar = 0; bar < 7; bar++) {
            if (texts.get(2 + 2 * bar).equals("Sie")) {
                user = bar;
                assertEquals("42.0", texts.get(1 + 2 * bar));
                // Rectangles are taken to come one per bar in bar order, and the user's bar must
                // be yellow.
                assertEquals(Color.YELLOW, (int) colors.get(bar));
            } else {
                labels.add(texts.get(2 + 2 * bar));
                values.add(texts.get(1 + 2 * bar));
            }
        }
        assertTrue(user >= 0);
        // The values are drawn in the text colour, not in the number of its resource id.
        assertEquals(mActivity.getResources().getColor(R.color.textColorDark), (int) textColors.get(1));
        assertEquals(List.of("<50", "50-59", "60-69", "70-79", "80-89", "90+"), labels);
        // Each group's value must equal the mean of its scores as a float, or 0.0 when the group
        // is empty. For example, scores 40 and 44 must show "42.0".
        for (int group = 0; group < 6; group++) {
            double sum = 0;
            for (int s : groups[group]) {
                sum += s;
            }
            assertEquals(String.valueOf(groups[group].isEmpty() ? 0f : (float) (sum / groups[group].size())),
                    values.get(group));
        }

        // A new process rebuilds the chart from the saved state, without newInstance's lists.
        Bundle saved = new Bundle();
        // The state is saved before the activity is destroyed, as happens before a process ends.
        mController.saveInstanceState(saved).pause().stop().destroy();
        // Clears these two static fields, so the rebuilt fragment cannot reuse the lists it held.
        for (String field : new String[]{"mScoreLists", "meanScores"}) {
            Field f = StatisticsFragment.class.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        }
        // Setting up with the saved bundle restores the activity as a new process would.
        mController = Robolectric.buildActivity(SessionActivity.class).setup(saved);
        assertNotNull(mController.get().getSupportFragmentManager().findFragmentByTag(StatisticsFragment.TAG)
                .getView().findViewById(R.id.bar_chart));
    }
}
