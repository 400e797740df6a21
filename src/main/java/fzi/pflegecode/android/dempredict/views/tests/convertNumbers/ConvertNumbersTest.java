package fzi.pflegecode.android.dempredict.views.tests.convertNumbers;

import android.util.Log;

import fzi.pflegecode.android.dempredict.R;
import fzi.pflegecode.android.dempredict.data.DataManagement;
import fzi.pflegecode.android.dempredict.data.GameSession;
import fzi.pflegecode.android.dempredict.util.server.ParseServer;
import fzi.pflegecode.android.dempredict.util.server.ParseTestResult;
import fzi.pflegecode.android.dempredict.util.server.ParseTestSession;
import fzi.pflegecode.android.dempredict.views.tests.TestResult;

import java.util.ArrayList;
import java.util.Random;

/**
 * Class for the convert numbers test, manages the single tasks, counting
 * mistakes, evaluation and export of the results
 * English and German writing of the numbers
 */

public class ConvertNumbersTest {

    private static String SPECIAL_NUMBER_HUNDRED; //hundred
    private static String SPECIAL_NUMBER_THOUSAND; //thousand
    /**
     * Static, so shared by all instances; filled in initializeTask, so convertNumberToText needs
     * startTest to have run first.
     */
    private static String[] SPECIAL_NUMBERS_OVER10;
    private static String[] SPECIAL_NUMBERS_TO10; //array with 0 to 19 in German and/or English
    /**
     * nextInt excludes this bound, so numbers run from 0 to 19998 and the thousands part stays
     * within 0..19, the index range of SPECIAL_NUMBERS_TO10.
     */
    private final static int MAX_VALUE = 19999;
    private final static int MAX_INPUTS_DEFAULT = 4;


    /**
     * Playing time at or below this counts as the fastest possible for scoring.
     */
    private final static long REFERENCE_TIME = 90000;
    private final static int MAX_SCORE = 100;


    /**
     * Read when the object is built, so GameSession must already hold an activity. The code below
     * checks for "english" and "german".
     */
    private String LANGUAGE = GameSession.getActivity().getResources().getString(R.string.whichLanguage); //language of the test

    private boolean convertNumbersToLetters; //indicates the direction of the number conversion

    private int mMistakesCount = 0;
    private int mCount = 0;
    private int mScore = 0;
    private int[] mNumbers; //current number
    private int mMaxInputs;
    private long mPauseTime = 0; //total time of pause
    private long mStartPauseTime = 0;
    private long mPlayedTime = 0;
    private ArrayList<String> mInputs = new ArrayList<>(); //ArrayList with inputs
    private TestResult mTestResult = new TestResult();

    public ConvertNumbersTest(boolean convertNumbersToLetters) {
        this.convertNumbersToLetters = convertNumbersToLetters;
    }

    /**
     * Start the test and the time tracking. Set up Result for user.
     */
    public void startTest() {
        // Must come first: it loads the word tables and mNumbers before anything reads them.
        initializeTask();
        if (!convertNumbersToLetters) {
            mTestResult.setTest("Umwandeln von Zahlwörtern");
        } else {
            mTestResult.setTest("Umwandeln von Zahlen");
        }
        mTestResult.setCurrentStartingTime();
        GameSession.startTimeFromZero();
        //required when user wants to leave the game during a test session
        //session id of the current session is required in evaluate screen
        if (GameSession.getCurrentSession() != null) {
            // sessionID is only stored when a current session exists.
            mTestResult.addEntry("sessionID", GameSession.getCurrentSession().getId() + "");
        }

    }

    /**
     * Stops the test prematurely. Only called if user exits the test.
     */
    public void stopTest() {
        mTestResult.addEntry("notFinished", Boolean.toString(true));
    }

    /**
     * Evaluate the user's answer and save it in the current test result.
     */
    public void evaluate(String answer) {

        //test starts with numbers and users input numbers (in/out)
        if (!convertNumbersToLetters) {
            // The answer must be digits only; parseInt throws NumberFormatException on anything
            // else, including an empty string.
            if (Integer.parseInt(answer) != mNumbers[mCount]) {
                mMistakesCount++;
            }
        }
        //test starts with letters and users input letters (in/out)
        else {
            // Exact, case-sensitive match, so the answer must also reproduce the spaces that
            // convertNumberToText produces.
            if (!(answer.equals(convertNumberToText(mNumbers[mCount])))) {
                Log.d("NumbersToText", "Answered \"" + answer + " instead of \"" + convertNumberToText(mNumbers[mCount]) + "\"");
                mMistakesCount++;
            }
        }

        //add input to ArrayList
        mInputs.add(answer);
    }

    /**
     * Advances before reading, so evaluate must be called for the current number first. After the
     * last number it wraps to index 0.
     */
    public int getNextNumber() {
        mCount++;
        if (mCount < mNumbers.length) {
            return mNumbers[mCount];
        } else {
            mCount = 0;
            return mNumbers[mCount];
        }
    }

    public boolean isTestFinished() {
        // Counts every answer, right or wrong, so the test ends after four inputs.
        if (mInputs.size() >= mMaxInputs) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Setup of the game
     */
    private void initializeTask() {
        //set up strings for test depending on language
        SPECIAL_NUMBERS_TO10 = GameSession.getActivity().getResources().getStringArray(R.array.CONVERT_NUMBER_L2N_special_numbers_to10);
        SPECIAL_NUMBERS_OVER10 = GameSession.getActivity().getResources().getStringArray(R.array.CONVERT_NUMBER_L2N_special_numbers_over10);
        SPECIAL_NUMBER_HUNDRED = GameSession.getActivity().getResources().getString(R.string.special_number_hundred);
        SPECIAL_NUMBER_THOUSAND = GameSession.getActivity().getResources().getString(R.string.special_number_thousand);

        // Both are 4, so the four answers map to indices 0..3 of mNumbers.
        mMaxInputs = MAX_INPUTS_DEFAULT;
        mNumbers = initRandomTasks(MAX_INPUTS_DEFAULT);
        mCount = 0;
    }

    /**
     * Starts the pause.
     * Saves the current system time when pause is started
     */
    public void startPause() {
        this.mStartPauseTime = System.currentTimeMillis();

    }

    /**
     * Ends the pause.
     * Gets current system time and subtracts it from time of start pause
     */
    public void endPause() {
        // Only valid after startPause. With mStartPauseTime at 0, the whole current clock value
        // would be added.
        mPauseTime += System.currentTimeMillis() - mStartPauseTime;
        mStartPauseTime = 0;
    }

    /**
     * Stops the time tracking of the test and saves the results
     */
    public void saveResults() {

        GameSession.setStateOfTest(GameSession.selectedGamePos, true);
        GameSession.stopTime();
        // Must come before calculateScore, which reads mPlayedTime.
        mPlayedTime = GameSession.getStoppedTime() - mPauseTime;

        // Save results in TestResult Class
        mTestResult.addEntry("totalProcessingDuration", mPlayedTime + "");
        mTestResult.addEntry("numberOfMistakes", mMistakesCount + "");
        mTestResult.addEntry("pauseDuration", mPauseTime + "");
        mTestResult.addEntry("userInput", inputToString());
        mTestResult.setCurrentFinishTime();
        calculateScore();

        mTestResult.setUser(GameSession.getSelectedUser());

        // The local save always happens. The server upload needs both the privacy agreement and a
        // connection.
        DataManagement.getInstance().addResultToUserFile(mTestResult);

        if (GameSession.getSelectedUser().hasAcceptedPrivacyAgreement() && ParseServer.isConnected()) {
            ParseTestSession pts = GameSession.getCurrentTestSession();
            //depending on test direction update te current test session on server
            if (!convertNumbersToLetters) {
                // Adds this test's score to the session's running total.
                pts.updateTestSession("ZahlenUmwandeln_L2N", true, pts.getmScore() + mScore);
            } else {
                pts.updateTestSession("ZahlenUmwandeln_N2L", true, pts.getmScore() + mScore);
            }

            saveParseObject();
        }
    }

    public int getScore() {
        return mScore;
    }

    /**
     * Calculates score for this test
     * Based on number of mistakes and elapsed time
     */
    private void calculateScore() {

        float factor = 1f;
        long time = mPlayedTime;

        //checks if the elapsed time is smaller than the reference time
        if (mPlayedTime < REFERENCE_TIME)
            time = REFERENCE_TIME;

        //the factor starts at 2 and drops by 1 for every four reference times above the reference time, but not below 1
        factor = Math.max(1.f, 2 - ((time - REFERENCE_TIME) / (4f * REFERENCE_TIME)));

        // MAX_SCORE / 2 is integer division, 50. Example: one mistake in 270000 gives factor 2 -
        // 180000/360000 = 1.5 and ratio 0.75, so the score is round(0.75*1.5*50) = 56. No mistakes
        // within 90000 gives 100. A test stopped early scores 0, as the view shows.
        float ratio = (float) (MAX_INPUTS_DEFAULT - mMistakesCount) / MAX_INPUTS_DEFAULT;
        mScore = mTestResult.getEntry("notFinished") != null ? 0 : Math.round(ratio * factor * (MAX_SCORE / 2));
    }

    /**
     * Convert ArrayList with user inputs to String
     *
     * @return String with user inputs
     */
    private String inputToString() {
        StringBuilder builder = new StringBuilder();
        if (mInputs.isEmpty()) {
            return "";
        }
        for (String input : mInputs) {
            builder.append(input);
            builder.append(',');
        }
        // The empty case returned above, so a trailing comma is always present to remove.
        builder.deleteCharAt(builder.lastIndexOf(","));

        return builder.toString();
    }

    /**
     * Convert array with current numbers to String
     *
     * @return String with current numbers
     */
    private String numbersToString() {
        StringBuilder builder = new StringBuilder();
        if (mNumbers.length == 0) {
            return "";
        }
        for (int i : mNumbers) {
            builder.append(i);
            builder.append(',');
        }
        builder.deleteCharAt(builder.lastIndexOf(","));

        return builder.toString();
    }

    /**
     *  Converts the given digit to letter version
     */
    public String convertNumberToText(int number) {
        StringBuilder builder = new StringBuilder();
        int integerDivisionResult;

        //Umwandlung in das Buchstabenarray
        integerDivisionResult = number / 1000;
        // A thousands part of 0..19 indexes the table directly, e.g. 12000 uses entry 12. English
        // inserts a space, German concatenates.
        if (integerDivisionResult != 0) { //1000er
            number = number - integerDivisionResult * 1000;
            if (LANGUAGE.equals("english"))
                builder.append(SPECIAL_NUMBERS_TO10[integerDivisionResult] + " " + SPECIAL_NUMBER_THOUSAND);
            else
                builder.append(SPECIAL_NUMBERS_TO10[integerDivisionResult] + SPECIAL_NUMBER_THOUSAND);
        }
        integerDivisionResult = number / 100;
        if (integerDivisionResult != 0) { //100er
            number = number - integerDivisionResult * 100;

            // English prefixes a space here and below, so results without a thousands part begin
            // with a space.
            if (LANGUAGE.equals("english"))
                builder.append(" " + SPECIAL_NUMBERS_TO10[integerDivisionResult] + " " + SPECIAL_NUMBER_HUNDRED);
            else
                builder.append(SPECIAL_NUMBERS_TO10[integerDivisionResult] + SPECIAL_NUMBER_HUNDRED);
        }
        // A remaining 1 uses fixed words instead of the table.
        if (number == 1) { //1
            if (LANGUAGE.equals("english"))
                builder.append(builder.length() == 0 ? " ONE" : " AND ONE");
            else
                builder.append("EINS");
        } else if (number < 20) {
            if (LANGUAGE.equals("english"))
                builder.append(' ');
            builder.append(SPECIAL_NUMBERS_TO10[number]);
        }

        else { //20-99
            // OVER10 is indexed by the tens digit 2..9. German puts ones first, e.g. 45 gives
            // TO10[5] + "UND" + OVER10[4]. English puts tens first.
            int remainder = number % 10;
            integerDivisionResult = number / 10;

            //construct string for German numbers (combination of the number names)
            if (LANGUAGE.equals("german")) {
                if (remainder == 0) { // full tens
                    builder.append(SPECIAL_NUMBERS_OVER10[integerDivisionResult]);
                } else { // tens with ones
                    builder.append(SPECIAL_NUMBERS_TO10[remainder] + "UND" + SPECIAL_NUMBERS_OVER10[integerDivisionResult]);
                }
            }

            //construct string for English numbers (combination of the number names)
            else {
                if (remainder == 0) { // full tens
                    builder.append(" " + SPECIAL_NUMBERS_OVER10[integerDivisionResult]);
                } else { // tens with ones
                    builder.append(" " + SPECIAL_NUMBERS_OVER10[integerDivisionResult] + " " + SPECIAL_NUMBERS_TO10[remainder]);
                }
            }
        }
        return builder.toString();
    }

    /**
     * Called only from saveResults after the privacy and connection checks, and needs a current
     * test session.
     */
    private void saveParseObject() {
        ParseTestResult ptr = new ParseTestResult(
                mTestResult.getTest(),
                mScore, mPlayedTime,
                mTestResult.getCurrentStartingTime(),
                mPauseTime,
                GameSession.getCurrentTestSession().getmDatabaseID());

        ptr.addEntry("numberOfMistakes", mMistakesCount + "");
        // The presented numbers, in order and comma-joined.
        ptr.addEntry("output", numbersToString());
        ptr.addEntry("userInput", inputToString());

        //save results on server
        ptr.saveTestResultOnServer();
    }

    private int[] initRandomTasks(int numTasks) {
        Random rand = new Random();
        int next;
        int[] numbers = new int[numTasks];
        for (int i = 0; i < numTasks; i++) {
            do {
                // Redraws until the number is not excluded. Duplicates among the tasks are still
                // possible.
                next = rand.nextInt(MAX_VALUE);
            } while (isHardGermanWriting(Integer.toString(next)));

            numbers[i] = next;
        }
        return numbers;
    }

    private boolean isHardGermanWriting(String s) {
        boolean exclude = false;

        // Excludes a tens digit of 6 or 3, a hundreds digit of 1, any digit 5, and numbers
        // starting or ending with 12. Single digits pass the tens checks. E.g. 460 is rejected and
        // 2748 is kept.
        if (s.matches(".*6.$") || s.matches(".*1..$"))
            exclude = true;

        if (s.contains("5") || s.endsWith("12") || s.matches(".*3.$") || s.startsWith("12")) {
            exclude = true;
        }

        return exclude;
    }
}
