/*
 * Keeps two integers, a high score and a running last score, in one private SharedPreferences file
 * under fixed keys. Each setter overwrites its key and writes with commit; each getter returns 0
 * when its key is absent. ScoreFragment adds every intermediate test score to the stored last
 * score, and compares a final score with the stored high score.
 */
package fzi.pflegecode.android.dempredict.views.tests.score;

import android.content.Context;
import android.content.SharedPreferences;

public class ScorePreferences {
    private static final String PREFS_NAME = "_scorePrefs_";
    private static final String KEY_HIGH_SCORE = "_highScore_";
    private static final String KEY_LAST_SCORE = "_currentScore_";

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Saves a given score as the high score.
     *
     * @param highScore The new high score.
     * @param context The current context, or the application context.
     */
    public static void setHighScore(final int highScore, Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_HIGH_SCORE, highScore);
        // commit writes synchronously, blocking the calling thread until the value reaches
        // storage.
        editor.commit();
    }

    /**
     * @return The current high score.
     */
    public static int getHighScore(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Defaults to 0, so before any save every positive score counts as a new high score.
        return prefs.getInt(KEY_HIGH_SCORE, 0);
    }

    public static void setLastScore(final int lastScore, Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_LAST_SCORE, lastScore);
        editor.commit();
    }

    public static int getLastScore(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Defaults to 0, so the first test's score is added to zero.
        return prefs.getInt(KEY_LAST_SCORE, 0);
    }
}
