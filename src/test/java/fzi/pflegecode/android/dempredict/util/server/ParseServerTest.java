/*
 * Robolectric tests that talk to a running Parse Server through ParseServer, ParseTestSession and
 * ParseTestResult. Each test initialises Parse with a new activity and logs out afterwards. Users
 * get nick names from the nano clock and birth dates set a given number of years back. Writes
 * whose effect shows up later are awaited by polling with TestApp.await until the row holds the
 * expected value. Scores drawn from a random block keep one run's rows apart from those of earlier
 * runs.
 */
package fzi.pflegecode.android.dempredict.util.server;

import fzi.pflegecode.android.dempredict.TestApp;
import android.app.Activity;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import fzi.pflegecode.android.dempredict.data.GameSession;
import fzi.pflegecode.android.dempredict.data.models.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import static fzi.pflegecode.android.dempredict.util.server.ParseTestSession.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Runs against the app's Parse Server (server/start.sh). Nick names are new on every run, as the
 * server keeps its rows.
 */
@RunWith(RobolectricTestRunner.class)
public class ParseServerTest {

    /**
     * A few fixed bytes sent as the result image; the test checks only that they come back
     * unchanged.
     */
    private static final byte[] PICTURE = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3};
    /**
     * The columns the age-group test sets to true on each session before calling
     * checkTestSessionCompleted.
     */
    private static final String[] TEST_COLUMNS = {ORIENTATION_STRING, TRAILMAKING_STRING,
            TRAILMAKING_ALPHABET_STRING, REMEMBER_PATH_STRING, REMEMBER_PATH_RECALL_STRING, COUNTDOWN_STRING,
            SELECTIVE_ATTENTION_SYMBOLS_STRING, SELECTIVE_ATTENTION_WORDS_STRING, CONVERT_NUMBERS_L2N_STRING,
            CONVERT_NUMBERS_N2L_STRING, BODY_REGION, CUBE};

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameSession.setActivity(activity);
        ParseServer.parseInitialize(activity);
    }

    @After
    public void tearDown() {
        ParseServer.logOut();
    }

    private static User newUser(int age) {
        // The birth date is the first day of the year that lies age years back, so the birthday
        // has passed and the age is exact.
        User user = new User("t" + System.nanoTime(), "01.01." + (Calendar.getInstance().get(Calendar.YEAR) - age), true);
        user.setGender("weiblich");
        return user;
    }

    private static ParseTestSession loggedInSession(User user) throws Exception {
        ParseServer.registerUser(user);
        ParseServer.loginUser(user);
        final ParseTestSession session = new ParseTestSession(user);
        // The session gets its database id later, so this waits for it.
        TestApp.await(() -> session.getmDatabaseID() != null);
        return session;
    }

    /** The age group whose list holds the score, -1 for none; a score in two groups fails. */
    private static int groupOf(int score) {
        ArrayList<Integer>[] groups = ParseServer.getmScoreList();
        assertEquals(6, groups.length);
        int found = -1;
        for (int i = 0; i < groups.length; i++) {
            // Reaching here a second time for the same score fails on the -1 check.
            if (groups[i].contains(score)) {
                assertEquals(-1, found);
                found = i;
            }
        }
        return found;
    }

    @Test
    public void registersLogsInStoresTheHighScoreAndLogsOut() throws Exception {
        User user = newUser(70);
        String nick = user.getUserName();
        assertFalse(ParseServer.userIsRegistered(nick));
        assertTrue(ParseServer.registerUser(user));
        assertTrue(ParseServer.userIsRegistered(nick));
        // A registration is matched on nick, birth date and gender; a different birth date or
        // gender does not match.
        assertTrue(ParseServer.userIsRegistered(nick, user.getDayOfBirth(), "weiblich"));
        assertFalse(ParseServer.userIsRegistered(nick, "02.01.1950", "weiblich"));
        assertFalse(ParseServer.userIsRegistered(nick, user.getDayOfBirth(), "männlich"));
        assertFalse(ParseServer.registerUser(user));
        // Registering the same user twice fails, and so does logging in as an unregistered user.
        assertFalse(ParseServer.loginUser(newUser(70)));

        ParseServer.logOut();
        assertNull(ParseUser.getCurrentUser());
        assertTrue(ParseServer.loginUser(user));
        assertEquals(nick, ParseUser.getCurrentUser().getUsername());
        ParseServer.updateUser(77);
        final ParseQuery<ParseUser> query = ParseUser.getQuery().whereEqualTo("username", nick);
        // The high score reaches the server later, so the query repeats until it reads 77.
        TestApp.await(() -> query.getFirst().getInt("Highscore") == 77);
        assertEquals(70, query.getFirst().getInt("Age"));
    }

    @Test
    public void keepsTheSessionRowAndItsResultRowsAsTheTestsWriteThem() throws Exception {
        final ParseTestSession session = loggedInSession(newUser(70));
        final String id = session.getmDatabaseID();
        session.updateTestSession(COUNTDOWN_STRING, true, 42);
        TestApp.await(() -> ParseServer.getTestSessionById(id).getBoolean(COUNTDOWN_STRING));
        ParseObject row = ParseServer.getTestSessionById(id);
        assertEquals(42, row.getInt(SESSION_SCORE_STRING));
        assertEquals(70, row.getInt(USER_AGE_STRING));
        // Columns of tests not yet reported read false.
        assertFalse(row.getBoolean(ORIENTATION_STRING));
        assertEquals(ParseUser.getCurrentUser().getObjectId(), row.getParseUser("User").getObjectId());

        ParseTestResult result = new ParseTestResult("Rechnen", 42, 1000, "17.12.2026 13:00:00", 5, id);
        result.addEntry("numberOfMistakes", "2");
        result.addFile(PICTURE, "Rechnen");
        assertTrue(result.saveTestResultOnServer());
        final ParseQuery<ParseObject> results = ParseQuery.getQuery("TestResult").whereEqualTo("TestSession", row);
        TestApp.await(() -> results.count() == 1);
        ParseObject saved = results.getFirst();
        assertEquals("2", saved.getString("numberOfMistakes"));
        assertEquals(1000, saved.getLong("ProcessingDuration"));
        assertArrayEquals(PICTURE, saved.getParseFile("ResultImage").getData());

        // An unknown id gives null.
        assertNull(ParseServer.getTestSessionById("unknown"));
        ParseServer.logOut();
        // Without a logged-in user, saving a result fails.
        assertFalse(new ParseTestResult("Rechnen", 1, 1, "", 0, id).saveTestResultOnServer());
    }

    @Test
    public void sortsScoresOfCompletedSessionsIntoSixAgeGroups() throws Exception {
        // Each run takes a block of ten starting at a random multiple of ten above a million. With
        // 7 drawn, base is 1000070, and the scores 1000070 to 1000076 stay inside that block.
        final int base = 1000000 + new Random().nextInt(100000) * 10;
        // Ages on both sides of 50, 70 and 90 are expected in groups 0 to 5, in this order.
        final int[] ages = {49, 50, 69, 70, 89, 90};
        for (int i = 0; i < ages.length; i++) {
            ParseTestSession session = loggedInSession(newUser(ages[i]));
            for (String column : TEST_COLUMNS) {
                session.updateTestSession(column, true, base + i);
            }
            session.checkTestSessionCompleted();
            session.updateTestSession(TESTSESSION_COMPLETED_STRING, true, base + i);
        }
        // A seventh user's session gets one test only, so its score, base + 6, must land in no
        // group.
        final ParseTestSession open = loggedInSession(newUser(60));
        open.updateTestSession(COUNTDOWN_STRING, true, base + 6);
        // Waiting for its score to reach the row means its absence from the groups below is not
        // just a late write.
        TestApp.await(() -> ParseServer.getTestSessionById(open.getmDatabaseID()).getInt(SESSION_SCORE_STRING) == base + 6);

        TestApp.await(() -> {
            // Scores are fetched again on each poll until all six completed scores sit in some
            // group.
            ParseServer.getScoresByAgeGroups();
            for (int i = 0; i < ages.length; i++) {
                if (groupOf(base + i) == -1) return false;
            }
            return true;
        });
        for (int i = 0; i < ages.length; i++) {
            assertEquals(i, groupOf(base + i));
        }
        assertEquals(-1, groupOf(base + 6));
    }
}
