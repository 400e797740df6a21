/*
 * Holds the item sequence, the per-item results and the scoring for the test in its symbol or word
 * variant. getNextSymbol or getNextWord advances mCount and restarts the GameSession clock.
 * evaluateSymbol or evaluateWord then reads that clock and records whether the tap or non-tap
 * matched the target flag at the same index. startTest has to run first, since it fills the item
 * and flag arrays. saveResults sums the reaction times and computes the score, then writes the
 * result to the user file and, when the privacy agreement is accepted and the server is connected,
 * also uploads it.
 */
package fzi.pflegecode.android.dempredict.views.tests.selectiveAttention;

import fzi.pflegecode.android.dempredict.R;
import fzi.pflegecode.android.dempredict.data.DataManagement;
import fzi.pflegecode.android.dempredict.data.GameSession;
import fzi.pflegecode.android.dempredict.util.server.ParseServer;
import fzi.pflegecode.android.dempredict.util.server.ParseTestResult;
import fzi.pflegecode.android.dempredict.util.server.ParseTestSession;
import fzi.pflegecode.android.dempredict.views.tests.TestResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class SelectiveAttentionTest {

    private static final long REFERENCE_TIME = 60000; // 1 min
    private static final int MAX_SCORE = 100;

    private int mScore;
    private long mPauseTime = 0;
    private long mStartPauseTime = 0;
    private long mLastPauseTime = 0;
    private long mPlayedTime = 0;
    /**
     * -1 means no item has been shown yet; both evaluate methods return early in that state.
     */
    private int mCount = -1;
    private int mMistakesCount = 0;

    /**
     * Maps keys such as "symbol_07_reaction_time" and "symbol_07_message" to their string values
     * until saveResults copies them into the result.
     */
    private HashMap<String, String> mKeyStore;
    private TestResult mTestResult;
    private boolean mWithSymbols;

    //List of the images
    private int[] mSymbols;
    //List of all words
    private String[] mWords;
    //Checker-List for the Symbols
    private boolean[] mSymbolsCorrect;
    //Checker-List for the words
    private boolean[] mWordsCorrect;

    public SelectiveAttentionTest(boolean withSymbols){
        mKeyStore = new HashMap<>();
        mTestResult = new TestResult();
        mWithSymbols = withSymbols;
    }

    public void startTest() {
        if(mWithSymbols){
            mTestResult.setTest("Symbole finden");
        }else {
            mTestResult.setTest("Wörter finden");
        }
        mTestResult.setCurrentStartingTime();

        if (GameSession.getCurrentSession() != null) {
            mTestResult.addEntry("sessionID", GameSession.getCurrentSession().getId() + "");
        }

        initializeTask();
    }

    public void stopTest() {
        mTestResult.addEntry("notFinished", Boolean.toString(true));
    }

    public void saveResults() {
        GameSession.setStateOfTest(GameSession.selectedGamePos,true);
        GameSession.stopTime();
        ArrayList<String> keyList = new ArrayList<>(mKeyStore.keySet());
        // Sorting puts the entries in item order, because the two-digit index in each key makes
        // text order match number order.
        Collections.sort(keyList);
        long processingTime = 0;
        for (String k: keyList) {
            if(k.contains("reaction")) {
                // Only keys containing "reaction" count toward processing time, and negative
                // values are skipped.
                if(Integer.valueOf(mKeyStore.get(k)) >= 0) {
                    processingTime += Integer.valueOf(mKeyStore.get(k));
                }
            }
        }
        // The clock stops while paused, so the summed reaction times leave pauses out; the total
        // adds them, e.g. 65000 ms of reactions with 5000 ms paused gives 70000.
        mPlayedTime = processingTime;
        mTestResult.addEntry("processingDuration", mPlayedTime+"");
        mTestResult.addEntry("pauseDuration", mPauseTime+"");
        mTestResult.addEntry("totalProcessingDuration", processingTime + mPauseTime + "");
        mTestResult.setCurrentFinishTime();
        for (String k: keyList) {
            mTestResult.addEntry(k, mKeyStore.get(k));
        }
        calculateScore();
        mTestResult.setUser(GameSession.getSelectedUser());
        DataManagement.getInstance().addResultToUserFile(mTestResult);
        // The score is added to the running session total under the variant's name before the
        // detailed upload.
        if( GameSession.getSelectedUser().hasAcceptedPrivacyAgreement()) {
            if (ParseServer.isConnected()){

                ParseTestSession mTestSession = GameSession.getCurrentTestSession();
                    if (mWithSymbols) {
                        mTestSession.updateTestSession("SymboleFinden", true, mTestSession.getmScore() + mScore);
                    } else {
                        mTestSession.updateTestSession("WoerterFinden", true, mTestSession.getmScore() + mScore);
                    }
                    saveParseObject(keyList);
                }
        }
    }

    private void calculateScore() {
        long playedTime = mPlayedTime;
        // Runs shorter than one minute are treated as exactly one minute, so speed cannot raise
        // the factor above 2.
        if (playedTime < REFERENCE_TIME) {
            playedTime = REFERENCE_TIME;
        }

        // The factor falls from 2 at 60000 ms by 1 per extra 240000 ms and is floored at 1. For
        // example, 120000 ms gives 2 - 60000/240000 = 1.75, and 300000 ms or more gives 1.
        float mIncrease = 2.0f - (playedTime - REFERENCE_TIME) / (REFERENCE_TIME * 4.0f);
        mIncrease = Math.max(1, mIncrease);

        // Each mistake lowers the points logarithmically. 0 mistakes gives 50, 5 gives 50 -
        // 50·ln(1.2) ≈ 40.88, and from 43 mistakes on it is 0.
        double mPointsCalculated = 50 - 50 * Math.log1p((double) mMistakesCount / 25);
        mPointsCalculated = Math.max(0, mPointsCalculated);

        // Example: 5 mistakes in 120000 ms gives 40.88 · 1.75 ≈ 71.55, rounded to 72; 0 mistakes
        // within a minute gives 100.
        mPointsCalculated = mPointsCalculated * mIncrease;

        // A test stopped early scores 0, as the view shows.
        mScore = mTestResult.getEntry("notFinished") != null ? 0 : (int) Math.round(mPointsCalculated);
    }

    public int getScore() {
        return mScore;
    }

    public void startPause() {
        mStartPauseTime = System.currentTimeMillis();
        GameSession.stopTime();
    }

    public void endPause() {
        // Read before the clock restarts, so it holds the value the clock had when the pause
        // began. The presenter uses it to shorten the first delay after resuming.
        mLastPauseTime = GameSession.getStoppedTime();
        // Wall-clock pause lengths add up over all pauses, and the total is saved as
        // pauseDuration.
        mPauseTime += System.currentTimeMillis() - mStartPauseTime;
        GameSession.startTime();
        mStartPauseTime = 0;
    }

    public long getLastPauseTime() {
        // Returns the value once and then resets it, so only the first reschedule after a pause is
        // shortened.
        long res = mLastPauseTime;
        mLastPauseTime = 0;
        return res;
    }

    /**
     * Checks if symbol is correct or not.
     */
    public void evaluateSymbol(boolean isCorrect) {
        if (mCount < 0) {
            return;
        }
        GameSession.stopTime();
        long reaction_time = GameSession.getStoppedTime();

        boolean correct;

        // The response is correct when the tap state equals the item's target flag. A tap on a
        // target and no tap on a non-target both count as correct.
        if((mSymbolsCorrect[mCount]&&isCorrect) ||(!mSymbolsCorrect[mCount]&&!isCorrect)){
            correct = true;
        }else{
            correct = false;
        }

        String symbolCount = "";
        // Indices below 10 get a leading "0", e.g. item 7 becomes "symbol_07", which keeps the
        // sorted keys in item order.
        if(mCount<10){
            symbolCount = "0";
        }

        String message = (isCorrect ? "clicked_" : "overlooked_")
                +(correct ? "correct" : "incorrect");

        if(!correct){
            mMistakesCount++;
        }

        mKeyStore.put("symbol_" + symbolCount + mCount + "_reaction_time", reaction_time + "");
        mKeyStore.put("symbol_" + symbolCount + mCount + "_message", message);
    }

    public void evaluateWord(boolean isCorrect) {
        if (mCount < 0) {
            return;
        }
        GameSession.stopTime();
        long reaction_time = GameSession.getStoppedTime();

        boolean correct;

        // Same rule as for symbols, checked against the word target flags.
        if((mWordsCorrect[mCount]&&isCorrect) ||(!mWordsCorrect[mCount]&&!isCorrect)){
            correct = true;
        }else{
            correct = false;
        }

        String wordCount = "";
        if(mCount<10){
            wordCount = "0";
        }

        String message = (isCorrect ? "clicked_" : "overlooked_")
                +(correct? "correct" : "incorrect");

        if(!correct){
            mMistakesCount++;
        }

        mKeyStore.put("word_" + wordCount + mCount + "_reaction_time", reaction_time + "");
        mKeyStore.put("word_" + wordCount + mCount + "_message", message);
    }

    /**
     * load next symbol if correct or incorrect.
     */
    public int getNextSymbol() {
        GameSession.startTimeFromZero();
        this.mCount++;

        // Past the end, the count wraps to 0 and the first item is shown again.
        if (mCount >= mSymbols.length) {
            mCount = 0;
            return mSymbols[0];
        }

        return mSymbols[mCount];
    }

    /**
     * load next word if correct or incorrect.
     */
    public String getNextWord() {
        GameSession.startTimeFromZero();
        this.mCount++;
        if (mCount >= mWords.length) {
            mCount = 0;
            return mWords[0];
        }
        return mWords[mCount];
    }

    /**
     * checks if the test is finish, based on the test mode.
     * @param withSymbol true, if it is a symbol test, or false ,when it is a word test.
     * @return true, if test is finish.
     */
    public boolean isGameFinished(boolean withSymbol) {
        // True once the last index has been reached. For the 36 symbols that is mCount 35, so the
        // run ends after that item is scored.
        if(withSymbol)return mCount >= mSymbols.length - 1;
        else return mCount >= mWords.length - 1;
    }

    private void initializeTask() {
        // Item order is fixed, and each position pairs with the flag at the same index in
        // mSymbolsCorrect.
        mSymbols = new int[]{
                R.drawable.ic_cross, R.drawable.ic_circle, R.drawable.ic_triangle, R.drawable.ic_x,
                R.drawable.ic_circle, R.drawable.ic_star, R.drawable.ic_triangle, R.drawable.ic_cross,
                R.drawable.ic_triangle, R.drawable.ic_x, R.drawable.ic_quadrat, R.drawable.ic_triangle,
                R.drawable.ic_circle, R.drawable.ic_triangle, R.drawable.ic_star, R.drawable.ic_circle,
                R.drawable.ic_triangle, R.drawable.ic_circle, R.drawable.ic_quadrat, R.drawable.ic_cross,
                R.drawable.ic_circle, R.drawable.ic_triangle, R.drawable.ic_quadrat, R.drawable.ic_cross,
                R.drawable.ic_triangle, R.drawable.ic_star, R.drawable.ic_triangle, R.drawable.ic_circle,
                R.drawable.ic_star, R.drawable.ic_triangle, R.drawable.ic_quadrat,R.drawable.ic_star,
                R.drawable.ic_triangle, R.drawable.ic_circle, R.drawable.ic_triangle, R.drawable.ic_cross
        };
        mSymbolsCorrect = new boolean[]{
                false, false, true, false,
                false, false, true, false,
                true, false, false, true,
                false, true, false, false,
                true, false, false, false,
                false, true, false, false,
                true, false, true, false,
                false, true, false, false,
                true, false, true, false
        };

        // Words come from a resource array and are matched by index to the flags in mWordsCorrect.
        mWords = GameSession.getActivity().getResources().getStringArray(R.array.selectiveAttention_words);

        mWordsCorrect = new boolean[]{
                false, false, false, true,
                false, true, false, false,
                true, false, true, false,
                false, false, false, true,
                true, false, true, false,
                true, false, false, true,
                false, true, false, true,
                false, true, false, false,
                false, false, false, false
        };
    }

    private void saveParseObject(ArrayList<String> keyList) {
        ParseTestResult mParseTestResult = new ParseTestResult(
                mTestResult.getTest(),
                mScore,
                mPlayedTime,
                mTestResult.getCurrentStartingTime(),
                mPauseTime,
                GameSession.getCurrentTestSession().getmDatabaseID()
        );

        String resultString = "";

        mParseTestResult.addEntry("numberOfMistakes", mMistakesCount + "");

        for (String k : keyList) {
            // The sorted entries are joined into one "key: value; " string for the server record.
            resultString += k + ": " + mKeyStore.get(k) + "; ";
        }
        mParseTestResult.addEntry("resultString", resultString);
        mParseTestResult.saveTestResultOnServer();
    }
}
