/*
 * Wraps the Parse SDK in static calls for user registration, login, the high score and completed
 * test sessions. parseInitialize must run before any other call, and it configures the SDK only
 * once per process. Registration and login derive the password from the user name, so loginUser
 * needs only the name. getScoresByAgeGroups pages through the server's sessions and replaces the
 * shared score lists that getmScoreList hands out.
 */
package fzi.pflegecode.android.dempredict.util.server;

import android.app.Activity;

import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import fzi.pflegecode.android.dempredict.R;
import fzi.pflegecode.android.dempredict.data.GameSession;
import fzi.pflegecode.android.dempredict.data.models.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Access to the app's Parse server, whose application id and URL are the string resources
 * parse_application_id and parse_server_url. The calls block; a failed call answers false or null.
 */
public class ParseServer {

    private static final String USER_DAY_OF_BIRTH = "DayOfBirth";
    private static final String USER_GENDER = "Gender";
    private static final String USER_AGE = "Age";
    private static final String USER_HIGHSCORE = "Highscore";
    private static final int AGE_GROUPS = 6;
    private static final int QUERY_LIMIT = 1000;

    /**
     * No method here checks this flag before calling the server; callers set it through
     * setmConnected and read it through isConnected.
     */
    private static boolean mConnected = false;
    private static boolean mInitialized = false;

    /**
     * Scores of completed test sessions by the age of their user: under 50, 50-59, 60-69, 70-79,
     * 80-89, 90 and older.
     */
    private static ArrayList<Integer>[] mScoreList = newScoreList();

    public static boolean isConnected() {
        return mConnected;
    }

    public static void setmConnected(boolean connected) {
        mConnected = connected;
    }

    public static void parseInitialize(Activity activity) {
        // The flag keeps Parse.initialize from running again when another activity calls this.
        if (!mInitialized) {
            Parse.initialize(new Parse.Configuration.Builder(activity.getApplicationContext())
                    .applicationId(activity.getString(R.string.parse_application_id))
                    .server(activity.getString(R.string.parse_server_url))
                    .build());
            mInitialized = true;
        }
    }

    public static boolean userIsRegistered(String nick) {
        ParseQuery<ParseUser> query = ParseUser.getQuery();
        query.whereEqualTo("username", nick);
        // count answers -1 when the query fails, so a failed lookup also reports the user as not
        // registered.
        return count(query) > 0;
    }

    public static boolean userIsRegistered(String nick, String dayOfBirth, String gender) {
        ParseQuery<ParseUser> query = ParseUser.getQuery();
        query.whereEqualTo("username", nick);
        query.whereEqualTo(USER_DAY_OF_BIRTH, dayOfBirth);
        query.whereEqualTo(USER_GENDER, gender);
        return count(query) > 0;
    }

    public static boolean registerUser(User user) {
        ParseUser parseUser = new ParseUser();
        parseUser.setUsername(user.getUserName());
        // The password is GameSession.hashUser of the user name, the same value loginUser
        // computes, so no password has to be stored.
        parseUser.setPassword(GameSession.hashUser(user.getUserName()));
        parseUser.put(USER_DAY_OF_BIRTH, user.getDayOfBirth());
        parseUser.put(USER_GENDER, user.getGender());
        parseUser.put(USER_AGE, user.getAge());
        parseUser.put(USER_HIGHSCORE, user.getHighscore());
        try {
            parseUser.signUp();
            return true;
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean loginUser(User user) {
        try {
            ParseUser.logIn(user.getUserName(), GameSession.hashUser(user.getUserName()));
            return true;
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void logOut() {
        ParseUser.logOut();
    }

    public static void updateUser(int highscore) {
        ParseUser user = ParseUser.getCurrentUser();
        if (user != null) {
            user.put(USER_HIGHSCORE, highscore);
            // Saved in the background, so this returns before the server has the new score, and
            // any failure goes unreported here.
            user.saveInBackground();
        }
    }

    public static ParseObject getTestSessionById(String id) {
        try {
            // Answers null both for an unknown id and for a failed connection.
            return ParseQuery.getQuery("TestSession").get(id);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Refills the score lists from the completed test sessions on the server.
     */
    public static void getScoresByAgeGroups() {
        ArrayList<Integer>[] scoreList = newScoreList();
        ParseQuery<ParseObject> query = ParseQuery.getQuery("TestSession");
        query.whereEqualTo(ParseTestSession.TESTSESSION_COMPLETED_STRING, true);
        // A fixed order keeps the pages from overlapping or skipping rows between the queries.
        query.orderByAscending("createdAt");
        query.setLimit(QUERY_LIMIT);
        try {
            List<ParseObject> sessions;
            int skip = 0;
            do {
                query.setSkip(skip);
                sessions = query.find();
                for (ParseObject session : sessions) {
                    int age = session.getInt(ParseTestSession.USER_AGE_STRING);
                    // Example: age 49 goes to group 0, 50 to 5 - 4 = 1, 75 to 7 - 4 = 3, and 95 to
                    // min(9 - 4, 5) = 5, so every age from 90 up lands in the last group.
                    int group = age < 50 ? 0 : Math.min(age / 10 - 4, AGE_GROUPS - 1);
                    scoreList[group].add(session.getInt(ParseTestSession.SESSION_SCORE_STRING));
                }
                skip += sessions.size();
            } while (sessions.size() == QUERY_LIMIT);
            // The lists are replaced only after every page has arrived, so a failure keeps the
            // previous lists and readers never see a half-filled set.
            mScoreList = scoreList;
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public static ArrayList<Integer>[] getmScoreList() {
        // The shared arrays themselves are returned, so a caller's changes affect every later
        // reader.
        return mScoreList;
    }

    private static int count(ParseQuery<ParseUser> query) {
        try {
            return query.count();
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<Integer>[] newScoreList() {
        ArrayList<Integer>[] scoreList = new ArrayList[AGE_GROUPS];
        for (int i = 0; i < AGE_GROUPS; i++) {
            scoreList[i] = new ArrayList<>();
        }
        return scoreList;
    }
}
