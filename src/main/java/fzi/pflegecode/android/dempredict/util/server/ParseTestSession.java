/*
 * Mirrors a test session as a "TestSession" object on the Parse backend: one completion flag per
 * test, an overall completed flag, a score and the user's age. The one-argument constructor starts
 * every flag at false and the score at 0, then saves a new server object; it stores that object's
 * ID in mDatabaseID only when the background save reports success. The two-argument constructor
 * instead takes a known object ID and loads the flags and score from that object via
 * ParseServer.getTestSessionById. updateTestSession fetches the object by mDatabaseID, writes one
 * flag plus the score, saves again and keeps the local fields in step. checkTestSessionCompleted
 * recomputes the overall flag only locally.
 */
package fzi.pflegecode.android.dempredict.util.server;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import fzi.pflegecode.android.dempredict.data.models.User;

public class ParseTestSession {

    /**
     * Column names on the TestSession object. The same keys are used when creating, loading and
     * updating, and the switch in updateTestSession matches on them, so renaming one changes which
     * server column is read and written.
     */
    public static final String USER_AGE_STRING = "Age";
    public static final String SESSION_SCORE_STRING = "Score";
    public static final String ORIENTATION_STRING = "Orientierung";
    public static final String TESTSESSION_COMPLETED_STRING = "TestSessionCompleted";
    public static final String TRAILMAKING_STRING = "ZahlenVerbinden";
    public static final String TRAILMAKING_ALPHABET_STRING = "ZahlenUndBuchstabenVerbinden";
    public static final String REMEMBER_PATH_STRING = "Labyrinth_Aufgabe";
    public static final String REMEMBER_PATH_RECALL_STRING = "Labyrinth_Abruf";
    public static final String COUNTDOWN_STRING = "Rechnen";
    public static final String SELECTIVE_ATTENTION_SYMBOLS_STRING = "SymboleFinden";
    public static final String SELECTIVE_ATTENTION_WORDS_STRING = "WoerterFinden";
    public static final String CONVERT_NUMBERS_L2N_STRING = "ZahlenUmwandeln_L2N";
    public static final String CONVERT_NUMBERS_N2L_STRING = "ZahlenUmwandeln_N2L";
    public static final String BODY_REGION = "Koerperstellen_finden";
    public static final String CUBE = "WuerfelZeichnen";

    // Completing status for TestSession
    private boolean orientationCompleted;
    private boolean countDownCompleted;
    private boolean rememberPathCompleted;
    private boolean rememberPathRecallCompleted;
    private boolean selectiveAttentionSymbolsCompleted;
    private boolean selectiveAttentionWordsCompleted;
    private boolean trailMakingAlphabetCompleted;
    private boolean trailMakingNumbersCompleted;
    private boolean convertNumbersL2Ncompleted;
    private boolean convertNumbersN2Lcompleted;
    private boolean bodyRegionCompleted;
    private boolean cubeCompleted;
    /**
     * Overall flag; only checkTestSessionCompleted derives it from the twelve test flags. It
     * reaches the server only through createTestSession or an updateTestSession call with
     * TESTSESSION_COMPLETED_STRING.
     */
    private boolean mTestSessionCompleted;

    /**
     * Taken from the User at construction and written only when the session object is created;
     * updates never send it.
     */
    private int userAge;
    private int mScore;

    /**
     * Server object ID. The resuming constructor sets it directly, but the first constructor sets
     * it only inside the save callback, so it is null until that save has succeeded.
     */
    private String mDatabaseID;

    private User mUser;

    /**
     * Creates a new Parse Server Object in order to keep track of the Test status
     * on the server.
     *
     * @param user the user taking the tests.
     */
    public ParseTestSession(User user) {

        mUser = user;
        userAge = user.getAge();

        // Initializing all attributes
        mScore = 0;
        mTestSessionCompleted = false;
        orientationCompleted = false;
        trailMakingNumbersCompleted = false;
        trailMakingAlphabetCompleted = false;
        rememberPathCompleted = false;
        rememberPathRecallCompleted = false;
        countDownCompleted = false;
        selectiveAttentionSymbolsCompleted = false;
        selectiveAttentionWordsCompleted = false;
        convertNumbersL2Ncompleted = false;
        convertNumbersN2Lcompleted = false;
        bodyRegionCompleted = false;
        cubeCompleted = false;

        // Runs last so the server object is built from the default values set above.
        createTestSession();
    }

    /**
     * Resumes an existing session. mDatabaseID is taken from usedTestSession even when the lookup
     * returns null; in that case the flags stay false and the score stays 0 from Java field
     * defaults.
     */
    public ParseTestSession(User user, String usedTestSession) {

        mUser = user;
        mDatabaseID = usedTestSession;

        userAge = user.getAge();

        ParseObject usedSeassionOnServer = ParseServer.getTestSessionById(usedTestSession);

        if (usedSeassionOnServer != null) {

            // Each cast unboxes the stored value, so every column read here must hold a non-null
            // value of the cast type. The Age column is not read back; the age comes from the User
            // instead.
            mScore = (int) usedSeassionOnServer.get(SESSION_SCORE_STRING);
            System.out.println(mScore);
            mTestSessionCompleted = (boolean) usedSeassionOnServer.get(TESTSESSION_COMPLETED_STRING);
            orientationCompleted = (boolean) usedSeassionOnServer.get(ORIENTATION_STRING);
            trailMakingNumbersCompleted = (boolean) usedSeassionOnServer.get(TRAILMAKING_STRING);
            trailMakingAlphabetCompleted = (boolean) usedSeassionOnServer.get(TRAILMAKING_ALPHABET_STRING);
            rememberPathCompleted = (boolean) usedSeassionOnServer.get(REMEMBER_PATH_STRING);
            rememberPathRecallCompleted = (boolean) usedSeassionOnServer.get(REMEMBER_PATH_RECALL_STRING);
            countDownCompleted = (boolean) usedSeassionOnServer.get(COUNTDOWN_STRING);
            selectiveAttentionSymbolsCompleted = (boolean) usedSeassionOnServer.get(SELECTIVE_ATTENTION_SYMBOLS_STRING);
            selectiveAttentionWordsCompleted = (boolean) usedSeassionOnServer.get(SELECTIVE_ATTENTION_WORDS_STRING);
            convertNumbersL2Ncompleted = (boolean) usedSeassionOnServer.get(CONVERT_NUMBERS_L2N_STRING);
            convertNumbersN2Lcompleted = (boolean) usedSeassionOnServer.get(CONVERT_NUMBERS_N2L_STRING);
            bodyRegionCompleted = (boolean) usedSeassionOnServer.get(BODY_REGION);
            cubeCompleted = (boolean) usedSeassionOnServer.get(CUBE);
        }
    }

    /**
     * Sets the overall flag only when all twelve per-test flags are true. It changes nothing on
     * the server, so call it before updateTestSession with TESTSESSION_COMPLETED_STRING to upload
     * the new value.
     */
    public void checkTestSessionCompleted() {

        mTestSessionCompleted = orientationCompleted
                && trailMakingNumbersCompleted
                && trailMakingAlphabetCompleted
                && rememberPathCompleted
                && countDownCompleted
                && rememberPathRecallCompleted
                && selectiveAttentionSymbolsCompleted
                && selectiveAttentionWordsCompleted
                && convertNumbersN2Lcompleted
                && convertNumbersL2Ncompleted
                && bodyRegionCompleted
                && cubeCompleted;
    }

    /**
     * Creates a backend database entry with default values for all tests.
     */
    private void createTestSession() {
        // The owner comes from the logged-in Parse user, not from mUser.
        ParseUser user = ParseUser.getCurrentUser();
        final ParseObject testSession = new ParseObject("TestSession");

        testSession.put("User", user);
        testSession.put(ORIENTATION_STRING, orientationCompleted);
        testSession.put(TRAILMAKING_STRING, trailMakingNumbersCompleted);
        testSession.put(TRAILMAKING_ALPHABET_STRING, trailMakingAlphabetCompleted);
        testSession.put(REMEMBER_PATH_STRING, rememberPathCompleted);
        testSession.put(REMEMBER_PATH_RECALL_STRING, rememberPathRecallCompleted);
        testSession.put(COUNTDOWN_STRING, countDownCompleted);
        testSession.put(SELECTIVE_ATTENTION_SYMBOLS_STRING, selectiveAttentionSymbolsCompleted);
        testSession.put(SELECTIVE_ATTENTION_WORDS_STRING, selectiveAttentionWordsCompleted);
        testSession.put(CONVERT_NUMBERS_L2N_STRING, convertNumbersL2Ncompleted);
        testSession.put(CONVERT_NUMBERS_N2L_STRING, convertNumbersN2Lcompleted);
        testSession.put(TESTSESSION_COMPLETED_STRING, mTestSessionCompleted);
        testSession.put(BODY_REGION, bodyRegionCompleted);
        testSession.put(CUBE, cubeCompleted);
        testSession.put(SESSION_SCORE_STRING, mScore);
        testSession.put(USER_AGE_STRING, userAge);

        // The save runs asynchronously, and the callback fires later. Only on success does it
        // record the new object ID that updateTestSession needs.
        testSession.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    mDatabaseID = testSession.getObjectId();
                } else {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Stores the completion state of one test column and the new score on the server.
     */
    public void updateTestSession(String columnName, boolean completed, int score) {

        ParseQuery<ParseObject> query
                = new ParseQuery<>("TestSession");

        ParseObject testSession = null;

        try {
            // query.get fetches synchronously, so the calling thread waits for the network. On
            // failure testSession stays null and the whole update, score included, is skipped.
            testSession = query.get(mDatabaseID);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (testSession != null) {

            // For a test column, both the server value and the matching local flag are set. An
            // unknown name matches no case, so only the score is written.
            switch (columnName) {
                // Here the completed argument is ignored and the current local overall flag is
                // written, for example after checkTestSessionCompleted has turned it true.
                case TESTSESSION_COMPLETED_STRING:
                    testSession.put(columnName, mTestSessionCompleted);
                    break;

                case ORIENTATION_STRING:
                    testSession.put(columnName, completed);
                    setOrientationCompleted(completed);
                    break;

                case REMEMBER_PATH_STRING:
                    testSession.put(columnName, completed);
                    setRememberPathCompleted(completed);
                    break;

                case REMEMBER_PATH_RECALL_STRING:
                    testSession.put(columnName, completed);
                    setRememberPathRecallCompleted(completed);
                    break;

                case SELECTIVE_ATTENTION_SYMBOLS_STRING:
                    testSession.put(columnName, completed);
                    setSelectiveAttentionSymbolsCompleted(completed);
                    break;

                case COUNTDOWN_STRING:
                    testSession.put(columnName, completed);
                    setCountDownCompleted(completed);
                    break;

                case TRAILMAKING_STRING:
                    testSession.put(columnName, completed);
                    setTrailMakingNumbersCompleted(completed);
                    break;

                case CONVERT_NUMBERS_L2N_STRING:
                    testSession.put(columnName, completed);
                    setConvertNumbersL2Ncompleted(completed);
                    break;

                case CONVERT_NUMBERS_N2L_STRING:
                    testSession.put(columnName, completed);
                    setConvertNumbersN2Lcompleted(completed);
                    break;

                case BODY_REGION:
                    testSession.put(columnName, completed);
                    setBodyRegionCompleted(completed);
                    break;

                case CUBE:
                    testSession.put(columnName, completed);
                    setCubeCompleted(completed);
                    break;

                case TRAILMAKING_ALPHABET_STRING:
                    testSession.put(columnName, completed);
                    setTrailMakingAlphabetCompleted(completed);
                    break;

                case SELECTIVE_ATTENTION_WORDS_STRING:
                    testSession.put(columnName, completed);
                    setSelectiveAttentionWordsCompleted(completed);
                    break;
            }

            // The score replaces the stored one rather than adding to it: passing 7 after a stored
            // 10 leaves 7.
            setmScore(score);
            testSession.put(SESSION_SCORE_STRING, mScore);

            // Saved in the background; the local fields are already updated even if this save
            // later fails.
            testSession.saveInBackground();
        }
    }

    /**
     * Reflects the last checkTestSessionCompleted result or loaded value, not the server's current
     * one.
     */
    public boolean isTestSessionCompleted() {
        return mTestSessionCompleted;
    }

    public String getmDatabaseID() {
        return mDatabaseID;
    }

    /**
     * Setters change only local state. updateTestSession calls them after putting the same value
     * on the server object, and checkTestSessionCompleted reads these flags.
     */
    public void setOrientationCompleted(boolean orientationCompleted) {
        this.orientationCompleted = orientationCompleted;
    }

    public void setCountDownCompleted(boolean countDownCompleted) {
        this.countDownCompleted = countDownCompleted;
    }

    public void setRememberPathCompleted(boolean rememberPathCompleted) {
        this.rememberPathCompleted = rememberPathCompleted;
    }

    public void setRememberPathRecallCompleted(boolean rememberPathRecallCompleted) {
        this.rememberPathRecallCompleted = rememberPathRecallCompleted;
    }

    public void setSelectiveAttentionSymbolsCompleted(boolean selectiveAttentionSymbolsCompleted) {
        this.selectiveAttentionSymbolsCompleted = selectiveAttentionSymbolsCompleted;
    }

    public void setSelectiveAttentionWordsCompleted(boolean selectiveAttentionWordsCompleted) {
        this.selectiveAttentionWordsCompleted = selectiveAttentionWordsCompleted;
    }

    public void setTrailMakingAlphabetCompleted(boolean trailMakingAlphabetCompleted) {
        this.trailMakingAlphabetCompleted = trailMakingAlphabetCompleted;
    }

    public void setTrailMakingNumbersCompleted(boolean trailMakingNumbersCompleted) {
        this.trailMakingNumbersCompleted = trailMakingNumbersCompleted;
    }

    public void setConvertNumbersL2Ncompleted(boolean convertNumbersL2Ncompleted) {
        this.convertNumbersL2Ncompleted = convertNumbersL2Ncompleted;
    }

    public void setConvertNumbersN2Lcompleted(boolean convertNumbersN2Lcompleted) {
        this.convertNumbersN2Lcompleted = convertNumbersN2Lcompleted;
    }

    public void setBodyRegionCompleted(boolean bodyRegionCompleted) {
        this.bodyRegionCompleted = bodyRegionCompleted;
    }

    public void setCubeCompleted(boolean cubeCompleted) {
        this.cubeCompleted = cubeCompleted;
    }

    /**
     * Local only; the server score changes through updateTestSession.
     */
    public void setmScore(int mScore) {
        this.mScore = mScore;
    }

    public int getmScore() {
        return mScore;
    }

}
