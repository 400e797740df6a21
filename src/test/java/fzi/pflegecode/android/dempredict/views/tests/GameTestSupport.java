package fzi.pflegecode.android.dempredict.views.tests;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import fzi.pflegecode.android.dempredict.R;
import fzi.pflegecode.android.dempredict.TestApp;
import fzi.pflegecode.android.dempredict.data.DataManagement;
import fzi.pflegecode.android.dempredict.data.GameSession;
import fzi.pflegecode.android.dempredict.data.models.User;
import fzi.pflegecode.android.dempredict.util.server.ParseServer;
import fzi.pflegecode.android.dempredict.util.server.ParseTestSession;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the game tests share: a fresh GameSession with a selected user, GameActivity launched as
 * the overview launches it, and reading what the screen shows.
 */
public final class GameTestSupport {

    private GameTestSupport() {
    }

    /**
     * A new app start with a selected user, offline, so nothing goes to the server.
     */
    public static User freshSessionWithUser() throws Exception {
        TestApp.restart();
        GameSession.setActivity(Robolectric.buildActivity(Activity.class).create().get());
        GameSession.getInstance();
        User user = new User("Tester", "01.02.1950", false);
        GameSession.addUser(user);
        GameSession.changeSelectedUser(user);
        return user;
    }

    /**
     * Puts the running test online as an online start-up leaves it: the selected user, with
     * consent, registered and logged in on the app's server (server/start.sh), and a server
     * session for the run. Then pauses and quits the test, and returns the score the session holds
     * once the test's column is marked played. Logs out again.
     */
    public static int quitOnline(GameActivity activity, final String column) throws Exception {
        User user = GameSession.getSelectedUser();
        user.setUserName("t" + System.nanoTime());
        user.setGender("weiblich");
        user.setPrivacy(true);
        ParseServer.parseInitialize(activity);
        ParseServer.registerUser(user);
        ParseServer.setmConnected(true);
        final ParseTestSession session = new ParseTestSession(user);
        GameSession.setCurrentTestSession(session);
        TestApp.await(() -> session.getmDatabaseID() != null);

        click(activity.findViewById(R.id.pause_button));
        click(activity.findViewById(R.id.quitButton));
        TestApp.await(() -> ParseServer.getTestSessionById(session.getmDatabaseID()).getBoolean(column));
        int score = ParseServer.getTestSessionById(session.getmDatabaseID()).getInt("Score");
        ParseServer.logOut();
        return score;
    }

    /** Starts GameActivity for the named test, as the overview does. */
    public static GameActivity launch(String game) {
        GameSession.selectedGamePos = Math.max(0, GameSession.getPlayableGames().indexOf(game));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("selectedGame", game);
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, intent);
        return controller.setup().get();
    }

    /** Launches the test and taps start on its introduction. */
    public static GameActivity launchAndStart(String game) {
        GameActivity activity = launch(game);
        click(activity.findViewById(R.id.start_button));
        return activity;
    }

    /** A tap a while after the last one (some buttons ignore taps in quick succession). */
    public static void click(View view) {
        idle(800);
        assertTrue("clickable: " + view, view.isClickable());
        view.performClick();
        idle(0);
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The text of the message the running test shows, or null when none is showing. */
    public static String message() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup == null || !popup.isShowing()) {
            return null;
        }
        return ((TextView) popup.getContentView()).getText().toString();
    }

    public static String string(int resId, Object... args) {
        return RuntimeEnvironment.getApplication().getString(resId, args);
    }

    public static Fragment fragment(GameActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The score screen's line for this test, e.g. "Punkte in diesem Test: 100". */
    public static String shownScore(GameActivity activity) {
        Fragment score = fragment(activity, "scoreFrag");
        assertTrue("score screen shown", score != null && score.getView() != null);
        return ((TextView) score.getView().findViewById(R.id.test_score)).getText().toString();
    }

    /** The last result the user's file holds for the game. */
    public static TestResult lastResult(User user, String game) {
        List<TestResult> results = DataManagement.loadDataFromUser(user, game);
        assertTrue("a result saved for " + game, !results.isEmpty());
        return results.get(results.size() - 1);
    }
}
