package fzi.pflegecode.android.dempredict.views.tests;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import fzi.pflegecode.android.dempredict.R;

import java.lang.reflect.Field;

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
     * Starts the app with a selected user (no consent, so nothing goes to the server), opens the
     * test by its name and taps start.
     */
    public static Tests2Game start(String name) throws Exception {
        GameTestSupport.freshSessionWithUser();
        Tests2Game game = new Tests2Game(GameTestSupport.launch(name));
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

    /** The score the score screen shows for the test, or -1 while none is shown. */
    public int score() {
        TextView score = view(R.id.test_score);
        return score == null ? -1 : Integer.parseInt(score.getText().toString().replaceAll("\\D", ""));
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Object owner, String field) throws Exception {
        Field f = owner.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return (T) f.get(owner);
    }
}
