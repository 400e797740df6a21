package fzi.pflegecode.android.dempredict.data;

import android.app.Activity;

import fzi.pflegecode.android.dempredict.TestApp;
import fzi.pflegecode.android.dempredict.data.models.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class GameSessionTest {

    /**
     * Opens the app on this test's database and files, as an app start does. A device has its
     * Downloads folder; DataManagement creates its folders inside it.
     */
    static void openApp() throws Exception {
        GameSession.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        restartApp();
    }

    /** A later app start on the same database. */
    private static void restartApp() throws Exception {
        TestApp.restart();
        GameSession.getInstance();
    }

    @Before
    public void setUp() throws Exception {
        openApp();
    }

    @After
    public void tearDown() throws Exception {
        TestApp.restart();
    }

    @Test
    public void countsUpTakenNamesAndKeepsTheLastUser() throws Exception {
        User anna = new User("Anna", "01.01.1950", false);
        User second = new User("Anna", "02.01.1950", false);
        User third = new User("Anna", "03.01.1950", false);
        GameSession.addUser(anna);
        GameSession.addUser(second);
        GameSession.addUser(third);
        assertEquals(Arrays.asList("Anna", "Anna(0)", "Anna(1)"), GameSession.getUserNames());

        GameSession.deleteUser(anna);
        GameSession.deleteUser(third);
        GameSession.deleteUser(second);
        restartApp();
        assertEquals(Collections.singletonList("Anna(0)"), GameSession.getUserNames());
    }

    @Test
    public void restoresTheSelectedUserAsTheListsObject() throws Exception {
        User anna = new User("Anna", "01.01.1950", false);
        User bert = new User("Bert", "01.01.1940", false);
        GameSession.addUser(anna);
        GameSession.addUser(bert);
        GameSession.changeSelectedUser(bert);
        GameSession.changeSelectedUser(anna);

        restartApp();
        assertEquals("Anna", GameSession.getSelectedUser().getName());
        // What the start-up sets on the listed user is what the selected user shows.
        assertSame(GameSession.getUser("Anna"), GameSession.getSelectedUser());
    }
}
