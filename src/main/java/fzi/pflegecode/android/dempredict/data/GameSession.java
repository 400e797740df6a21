/*
 * Holds app-wide state in static fields: the selected user, the user list, the current session and
 * test, the playable test names with a finished flag for each, and a stopwatch. setActivity must
 * come before the first getInstance, because the constructor opens DatabaseHelper with that
 * activity's application context. The constructor loads the selected user and all users from the
 * user table and builds the test lists. User changes go to the database through the DAO and to the
 * users text file through DataManagement. Static methods that use mHelper or dataManagement
 * therefore need getInstance to have run first.
 */
package fzi.pflegecode.android.dempredict.data;

import android.app.Activity;
import android.provider.Settings;
import android.util.Log;

import com.j256.ormlite.dao.Dao;

import fzi.pflegecode.android.dempredict.data.models.Session;
import fzi.pflegecode.android.dempredict.data.models.Test;
import fzi.pflegecode.android.dempredict.data.models.User;
import fzi.pflegecode.android.dempredict.util.DatabaseHelper;
import fzi.pflegecode.android.dempredict.util.server.ParseTestSession;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

// Singleton-Verwaltung der Sitzungs- und Nutzerdaten
public class GameSession {

    private static String selectedGame;
    /**
     * Parallel to playableTestNames: entry i is the finished flag of test name i, and
     * definePlayableTests appends to both lists together. ArrayList get and set throw for a
     * position outside that range.
     */
    private static ArrayList<Boolean>  playedTests  = new ArrayList<>();
    public static int selectedGamePos;
    private static List<String> playableTestNames = new ArrayList<>();
    private static User selectedUser = null;
    private static List<User> userList = new ArrayList<>();
    private static DataManagement dataManagement;

    private static GameSession sGameSession;
    /**
     * Milliseconds collected over earlier start/stop segments. lastReadTime marks the start of the
     * running segment, and measuringTime tells whether one is running.
     */
    private static long stoppedTime = 0;
    private static boolean measuringTime;
    private static Activity openActivity;
    private static long lastReadTime;
    public static final String TAG = "GameSession";
    private static Session currentSession;
    public boolean finished = false;
    private static DatabaseHelper mHelper;
    public static Test currentTest;
    private static ParseTestSession currentTestSession;


    /**
     * The selected user is set only when exactly one row is flagged selected. With zero or several
     * such rows it stays null.
     */
    private GameSession() {
        mHelper = new DatabaseHelper(openActivity.getApplicationContext());
        Dao<User, Integer> userDao = null;
        try {
            userDao = mHelper.getUserDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        List<User> me = null;
        try {
            me = userDao.queryForEq(User.FIELD_NAME_SELECTED, true);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if(me != null)
        {
            if(me.size()==1)
            {//da immer nur ein ich Element sein darf
                setSelectedUser(me.get(0));
            }
        }
        // Both test lists are only appended to and never cleared, so this must run just once,
        // which the getInstance guard ensures.
        definePlayableTests();
        dataManagement = DataManagement.getInstance();
        try {
            userList = userDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static GameSession getInstance() {
        if (sGameSession == null) {
            sGameSession = new GameSession();
            measuringTime = false; // Zeitmessung für Spiel noch nicht begonnen.
        }
        return sGameSession;
    }

    public static void setStateOfTest(int pos, boolean state){ playedTests.set(pos,state);}
    public static boolean getStatesOfTest(int pos){
        return playedTests.get(pos);
    }
    public static ArrayList<Boolean> getStatesOfTests(){
        return playedTests;
    }



    public static String getSelectedGame() {
        return selectedGame;
    }

    public static void setSelectedGame(String name) {
        selectedGame = name;
    }

    public static void setActivity(Activity activity) {
        openActivity = activity;
    }

    public static Activity getActivity() {
        return openActivity;
    }

    public static List<String> getPlayableGames() {
        return playableTestNames;
    }
    /**
     * With a current session, it loads that session's tests by session_id and keeps the names it
     * knows, in query order, each with its finished flag. Names it doesn't know are skipped.
     * Without a session, or if the query fails, it fills in a fixed list of twelve tests, all
     * unfinished. Bildergeschichte, Zahlenfolgen merken and Gedächtnisaufgabe appear only through
     * a session.
     */
    private void definePlayableTests() {
        List<Test> testList = null;
        if(currentSession!=null){
            try {
                testList = mHelper.getTestDao().queryForEq("session_id", currentSession.getId());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        if(testList!=null)
        {
            for(Test t : testList){
                String val = t.getTestName();
                switch(val){
                    case "Orientierung": playableTestNames.add("Orientierung");
                        playedTests.add(t.isFinished());
                         break;
                    case "Zahlen verbinden": playableTestNames.add("Zahlen verbinden");
                        playedTests.add(t.isFinished());
                        break;
                    case "Zahlen und Buchstaben verbinden": playableTestNames.add("Zahlen und Buchstaben verbinden");
                        playedTests.add(t.isFinished());
                        break;
                    case "Labyrinth - Aufgabe": playableTestNames.add("Labyrinth - Aufgabe");
                        playedTests.add(t.isFinished());
                        break;
                    case "Rechnen": playableTestNames.add("Rechnen");
                        playedTests.add(t.isFinished());
                        break;
                    case "Figur abzeichnen": playableTestNames.add("Figur abzeichnen");
                        playedTests.add(t.isFinished());
                        break;
                    case "Labyrinth - Abruf": playableTestNames.add("Labyrinth - Abruf");
                        playedTests.add(t.isFinished());
                        break;
                    case "Symbole finden": playableTestNames.add("Symbole finden");
                        playedTests.add(t.isFinished());
                        break;
                    case "Wörter finden": playableTestNames.add("Wörter finden");
                        playedTests.add(t.isFinished());
                        break;
                    case "Bildergeschichte": playableTestNames.add("Bildergeschichte");
                        playedTests.add(t.isFinished());
                        break;
                    case "Umwandeln von Zahlwörtern": playableTestNames.add("Umwandeln von Zahlwörtern");
                        playedTests.add(t.isFinished());
                        break;
                    case "Umwandeln von Zahlen": playableTestNames.add("Umwandeln von Zahlen");
                        playedTests.add(t.isFinished());
                        break;
                    case "Körperbereiche identifizieren": playableTestNames.add("Körperbereiche identifizieren");
                        playedTests.add(t.isFinished());
                        break;
                    case "Zahlenfolgen merken": playableTestNames.add("Zahlenfolgen merken");
                        playedTests.add(t.isFinished());
                        break;
                    case "Gedächtnisaufgabe": playableTestNames.add("Gedächtnisaufgabe");
                        playedTests.add(t.isFinished());
                        break;
                }
            }
        }
        else {
            playableTestNames.add("Orientierung");
            playedTests.add(false);
            playableTestNames.add("Zahlen verbinden");
            playedTests.add(false);
            playableTestNames.add("Zahlen und Buchstaben verbinden");
            playedTests.add(false);
            playableTestNames.add("Labyrinth - Aufgabe");
            playedTests.add(false);
            playableTestNames.add("Rechnen");
            playedTests.add(false);
            playableTestNames.add("Figur abzeichnen");
            playedTests.add(false);
            playableTestNames.add("Labyrinth - Abruf");
            playedTests.add(false);
            playableTestNames.add("Symbole finden");
            playedTests.add(false);
            playableTestNames.add("Wörter finden");
            playedTests.add(false);
            playableTestNames.add("Umwandeln von Zahlwörtern");
            playedTests.add(false);
            playableTestNames.add("Umwandeln von Zahlen");
            playedTests.add(false);
            playableTestNames.add("Körperbereiche identifizieren");
            playedTests.add(false);
        }
    }
    public void startPlayableTest(int test) {
    }
    /**
     * Resumes without clearing stoppedTime. Called while already measuring, it restarts the
     * current segment, so the time since the previous start is not added.
     */
    public static void startTime(){
        Log.d(TAG, "startTime");
        lastReadTime = System.currentTimeMillis();
        measuringTime = true;
    }

    public static void startTimeFromZero(){
        Log.d(TAG, "startTimeFromZero");
        stoppedTime = 0;
        lastReadTime = System.currentTimeMillis();
        measuringTime = true;
    }

    /**
     * Adds the running segment; for example, a start at 1000 ms and a stop at 4500 ms add 3500. A
     * second stop without a new start changes nothing.
     */
    public static void stopTime(){
        Log.d(TAG, "stopTime");
        if (measuringTime) {
            stoppedTime += (System.currentTimeMillis() - lastReadTime);
            lastReadTime = System.currentTimeMillis();
            measuringTime = false;
            Log.d(TAG, "stoppedTime: "+stoppedTime + " ms");
        }
    }

    /**
     * Counts the running segment without stopping it; for example, 3500 stored plus a resume at
     * 10000 and a read at 12000 gives 5500.
     */
    public static long getStoppedTime(){
        long time;
        if (measuringTime) {
            time = stoppedTime + (System.currentTimeMillis() - lastReadTime);
        }
        else time = stoppedTime;
        Log.d(TAG, "getStoppedTime with: "+time + " ms");

        return time;
    }

    /**
     * Changes only the in-memory field. changeSelectedUser also persists the choice.
     */
    public static void setSelectedUser(User nutzer) {
        selectedUser = nutzer;
    }

    /**
     * Marks in the database the row whose id matches nutzer's id as selected and clears the flag
     * on every other row. The users file is then rewritten from the static userList, not from the
     * local list queried here, which hides that field's name.
     */
    public static void changeSelectedUser(User nutzer){
        selectedUser = nutzer;
        Dao<User, Integer> userDao = null;
        try {
            userDao = mHelper.getUserDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        List<User> userList = null;
        try {
            userList = userDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (userList != null) {
            for (User nut : userList) {
                if (nut.getId()==nutzer.getId()) {
                    nut.setSelected(true);
                } else {
                    nut.setSelected(false);
                }
                try {
                    userDao.createOrUpdate(nut);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.d(TAG, "setSelectedUser: " + selectedUser.getName()+" "+selectedUser.getDayOfBirth()+" "+selectedUser.isAdmin());
        dataManagement.savesUsersToFile(GameSession.userList);
    }

    public static User getSelectedUser() {
        return selectedUser;
    }

    /**
     * Makes the name unique by adding a counter to the base name; if "X" exists, it tries "X(0)",
     * then "X(1)", and so on, never "X(0)(1)". The users file is written before the database
     * insert, and a failed insert is only logged.
     */
    public static void addUser(User newUser) {
        String basisName = newUser.getName();
        int i = 0;
        while (userExists(newUser)) {
            String name = basisName + "(" + (i++) + ")";
            newUser.setUserName(name);
        }
        userList.add(newUser);
        dataManagement.savesUsersToFile(userList);
        Dao<User, Integer> userDao = null;
        try {
            userDao = mHelper.getUserDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            userDao.create(newUser);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Exact, case-sensitive name comparison against the in-memory list.
     */
    private static boolean userExists(User neu) {
        boolean found = false;
        for (int i = 0; i < userList.size() && !found; i++) {
            if (userList.get(i).getName().equals(neu.getName())) {
                found = true;
            }
        }
        return found;
    }


    /**
     * Returns the first user with exactly this name, or null if there is none.
     */
    public static User getUser(String name)  {
        User gefunden = null;
        boolean found = false;
        for (int i = 0; i < userList.size() && !found; i++) {
            if (userList.get(i).getName().equals(name)) {
                found = true;
                gefunden = userList.get(i);
            }
        }
        return gefunden;
    }

    /**
     * A new list holding the same User objects, so adding or removing entries leaves userList
     * alone, but edits to a user are shared.
     */
    public static List<User> getCopyOfUserList() {
        for(int i=0; i<userList.size();i++) {
            User t = userList.get(i);
            Log.i(TAG, t.getName() + " " + t.getDayOfBirth() +" "+t.isAdmin());
        }
        List<User> copyList = new ArrayList<>();
        for (int i = 0; i < userList.size(); i++) {
            copyList.add(userList.get(i));
        }
        return copyList;
    }

    /**
     * Refuses to delete when only one user is left. A failed database delete is only logged, and
     * the user is still removed from memory and from the file. The selection is cleared if the
     * deleted name was selected.
     */
    public static void deleteUser(User toDelete) {
        if (userList.size() > 1) {
            for (int i = 0; i < userList.size(); i++) {
                if (toDelete.getName().equals(userList.get(i).getName())) {
                    try {
                        Dao<User, Integer> userDao = mHelper.getUserDao();
                        userDao.delete(userList.get(i));
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    userList.remove(i);
                    if (selectedUser != null && toDelete.getName().equals(selectedUser.getName())) {
                        selectedUser = null;
                    }
                }
            }
            dataManagement.savesUsersToFile(userList);
        } else {
            Log.e(TAG, " Can not delete last User");
        }
    }

    /**
     * Replaces userList with a fresh query result, so a list obtained earlier from getUsers no
     * longer reflects later changes.
     */
    public static void updateUser(User nutzer){
        try {
            mHelper.getUserDao().update(nutzer);
            userList=mHelper.getUserDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    public static boolean hasSelectedUser() {
        return selectedUser != null;
    }

    public static List<String> getUserNames() {
        List<String> names = new ArrayList<>();
        for(User u:userList){
            names.add(u.getName());
        }
        return names;
    }

    public static Session getCurrentSession() {
        return currentSession;
    }

    public static void setCurrentSession(Session session) {
        currentSession = session;
    }

    public static Test getCurrentTest() {
        return currentTest;
    }

    public static void setCurrentTest(Test currentTest) {
        GameSession.currentTest = currentTest;
    }

    public static boolean userExists(String userName){
        boolean found = false;
        for (int i = 0; i < userList.size() && !found; i++) {
            if (userList.get(i).getName().equals(userName)) {
                found = true;
            }
        }
        return found;
    }

/**
 * Returns the live list, unlike getCopyOfUserList.
 */
public static List<User> getUsers(){
return userList;
}

    public static void setCurrentTestSession(ParseTestSession tSession) {
        currentTestSession = tSession;
    }
    public static ParseTestSession getCurrentTestSession(){
        return currentTestSession;
    }
    /**
     * MD5 over the device ID followed by the user name, printed as hex. toHexString does not pad,
     * so a byte below 0x10 gives one digit and the result is 16 to 32 characters long. It returns
     * "" if MD5 is unavailable.
     */
    public static String hashUser(String userName){
        String input = getDeviceID()+userName;
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");

            messageDigest.update(input.getBytes());
            byte[] resultByte = messageDigest.digest();


            StringBuffer result = new StringBuffer();

            for (int i = 0; i < resultByte.length; i++) {
                result.append(Integer.toHexString(0xFF & resultByte[i]));
            }
            return result.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads ANDROID_ID through the stored activity's content resolver, so setActivity must have
     * been called first.
     */
    private static String getDeviceID() {
        return Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
