/*
 * Writes two results of one selected user through DataManagement. It then checks three things:
 * loading by game name returns only the matching result, with fields and entries unchanged;
 * loading without a name returns both; and the readable text file holds one line per result.
 */
package fzi.pflegecode.android.dempredict.data;

import fzi.pflegecode.android.dempredict.TestApp;
import fzi.pflegecode.android.dempredict.data.models.User;
import fzi.pflegecode.android.dempredict.views.tests.TestResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DataManagementTest {

    @Before
    public void setUp() throws Exception {
        GameSessionTest.openApp();
    }

    @After
    public void tearDown() throws Exception {
        // Restarting after the test drops the singletons this test filled, so the next test does
        // not see them.
        TestApp.restart();
    }

    @Test
    public void readsBackTheResultsOfOneGameWithTheirEntries() throws Exception {
        User user = new User("Bea", "01.01.1950", false);
        GameSession.addUser(user);
        GameSession.changeSelectedUser(user);

        TestResult result = new TestResult();
        result.setTest("Körperbereiche identifizieren");
        result.setCurrentStartingTime();
        result.addEntry("taskNumber", "1");
        // A repeated key checks that duplicate entries survive the file round trip.
        result.addEntry("taskNumber", "2");
        result.addEntry("numberOfMistakes", "2");
        // This line break must be escaped in the saved line and flattened in the readable copy.
        result.setResultText("Correct: 3\n Incorrect: 2");
        result.setCurrentFinishTime();
        result.setUser(user);
        TestResult other = new TestResult();
        other.setTest("Rechnen");
        other.addEntry("numberOfMistakes", "0");
        other.setUser(user);
        DataManagement.getInstance().addResultToUserFile(result);
        DataManagement.getInstance().addResultToUserFile(other);

        List<TestResult> read = DataManagement.loadDataFromUser(user, "Körperbereiche identifizieren");
        assertEquals(1, read.size());
        TestResult back = read.get(0);
        assertEquals("Körperbereiche identifizieren", back.getGameName());
        assertEquals("2", back.getEntry("numberOfMistakes"));
        assertNull(back.getEntry("pauseDuration"));
        // Equal savable lines mean every field and entry came back, in order.
        assertEquals(result.getSavableResult(), back.getSavableResult());
        // Without a game name, every result of the user is read.
        assertEquals(2, DataManagement.loadDataFromUser(user).size());
        // The readable copy has one line per result too.
        File texts = new File(DataManagement.getInstance().getDataFolder(), "Bea-string.txt");
        // An unflattened line break in the first result text would make three lines here.
        assertEquals(2, DataManagement.getDataFromFile(texts).split("\n").length);
    }
}
