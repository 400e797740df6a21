package fzi.pflegecode.android.dempredict.views.tests;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import fzi.pflegecode.android.dempredict.R;
import fzi.pflegecode.android.dempredict.data.DataManagement;
import fzi.pflegecode.android.dempredict.data.GameSession;
import fzi.pflegecode.android.dempredict.data.models.User;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * One test played in GameActivity by a selected user, for the tests of Zahlen verbinden, Labyrinth,
 * Symbole/Wörter finden and Umwandeln.
 */
public final class Tests2Game {

    public final GameActivity activity;

    private Tests2Game(GameActivity activity) {
        this.activity = activity;
    }

    /**
     * Starts the app on this test's files with a selected user (no consent, so nothing goes to the
     * server), opens the test by its name and taps start.
     */
    public static Tests2Game start(String name) throws Exception {
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
        // The singletons a former test left are held by private static fields only.
        set(DataManagement.class, "dataManagement", null);
        set(GameSession.class, "sGameSession", null);
        GameSession.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        GameSession.getInstance();
        User user = new User("Tester", "01.01.1950", false);
        GameSession.addUser(user);
        GameSession.changeSelectedUser(user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("selectedGame", name);
        Tests2Game game = new Tests2Game(Robolectric.buildActivity(GameActivity.class, intent).setup().get());
        game.click(R.id.start_button);
        return game;
    }

    public <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    public void click(int id) {
        view(id).performClick();
        idle();
    }

    /** A tap on the test's screen outside its controls. */
    public void tapScreen() {
        activity.getSupportFragmentManager().findFragmentByTag("testFrag").getView().performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the test's message popup, or null when none is showing. */
    public static String message() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? ((TextView) popup.getContentView()).getText().toString() : null;
    }

    public static String text(int resId, Object... args) {
        return RuntimeEnvironment.getApplication().getString(resId, args);
    }

    /** The score the score screen shows for the test, or -1 while none is shown. */
    public int score() {
        TextView score = view(R.id.test_score);
        return score == null ? -1 : Integer.parseInt(score.getText().toString().replaceAll("\\D", ""));
    }

    /** The last result of the game saved on the device. */
    public static TestResult savedResult(String game) {
        List<TestResult> results = DataManagement.loadDataFromUser(GameSession.getSelectedUser(), game);
        return results.get(results.size() - 1);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Object owner, String field) throws Exception {
        Field f = owner.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    private static void set(Class<?> owner, String field, Object value) throws Exception {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }
}
