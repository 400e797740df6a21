package fzi.pflegecode.android.dempredict;

import android.os.Environment;
import android.os.Looper;

import fzi.pflegecode.android.dempredict.data.DataManagement;
import fzi.pflegecode.android.dempredict.data.GameSession;
import fzi.pflegecode.android.dempredict.util.server.ParseServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What every test of the app needs: a new app start, and waiting for work on background threads.
 */
public final class TestApp {

    private TestApp() {
    }

    /**
     * A new app start, offline. GameSession and DataManagement are singletons held by private
     * static fields, and a new GameSession appends its tests to static lists, so a former test's
     * state is dropped there. A device has its Downloads folder, where DataManagement keeps its
     * files.
     */
    public static void restart() throws Exception {
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
        for (Field field : new Field[]{GameSession.class.getDeclaredField("sGameSession"),
                DataManagement.class.getDeclaredField("dataManagement")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
        GameSession.getPlayableGames().clear();
        GameSession.getStatesOfTests().clear();
        GameSession.setSelectedUser(null);
        GameSession.setCurrentSession(null);
        GameSession.setCurrentTestSession(null);
        ParseServer.setmConnected(false);
    }

    /**
     * Waits up to 30 s for the condition, letting the main looper run what is posted to it and its
     * clock go on.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(100);
        }
        assertTrue(condition.call());
    }
}
