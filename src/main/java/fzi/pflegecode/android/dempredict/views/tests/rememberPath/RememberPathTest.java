/*
 * Runs the scored maze walk on an 8x8 grid. startTest builds a fixed 25-cell path from column 0,
 * row 2 to the corner at 7,7, evaluateStep judges each tapped cell against that path and tallies
 * error kinds, and move keeps the visited-cell grid. Each run ends with saveRepetitionResults,
 * which writes that run's counts and duration and then resets for the next run. saveResults then
 * scores the final run and stores the result locally and, when the user allows it, on the Parse
 * server. isLastRepetition reports the end after one recall run or after mNumberOfRepetitions
 * runs.
 */
package fzi.pflegecode.android.dempredict.views.tests.rememberPath;

import fzi.pflegecode.android.dempredict.data.DataManagement;
import fzi.pflegecode.android.dempredict.data.GameSession;
import fzi.pflegecode.android.dempredict.util.server.ParseServer;
import fzi.pflegecode.android.dempredict.util.server.ParseTestResult;
import fzi.pflegecode.android.dempredict.util.server.ParseTestSession;
import fzi.pflegecode.android.dempredict.views.tests.TestResult;

import java.util.ArrayList;

public class RememberPathTest {

	private RememberPathCell mCurrentCell;
	/**
	 * Indexed [column][row]. While on the path it holds only the cell just left and the current
	 * cell; during a detour off the path it keeps growing (see move).
	 */
	private boolean[][] mVisitedCells;
    /**
     * Counters for the current run. saveRepetitionResults clears them unless the run was the last,
     * so the last run's counts survive for calculateScore and the upload.
     */
    private int exploratoryError;
    private int perseverativeError;
    private int ruleBreakError1;
    private int ruleBreakError2;
    private int ruleBreakError3;
    private int ruleBreakError4;
	private int mScore;
	/**
	 * Cumulative pause-free time up to the end of the last saved run; used to split per-run
	 * durations and as the time input to the score.
	 */
	private long mProcessingDuration;
    private long mPauseTime;
    private long mStartPauseTime;
	private String mTestName;
	private boolean mIsRecall = false;
	private int mRepetitionCounter = 0;
	/**
	 * Run count for a non-recall test; a recall test ignores it (see isLastRepetition).
	 */
	private int mNumberOfRepetitions = 2;
	private ArrayList<RememberPathCell> mPath;
    private TestResult mTestResult;
    private static final String RECALL = "_recall";
    private static final int MAX_SCORE = 100;
    /**
     * Milliseconds; runs up to this long get the full time factor of 2 in calculateScore.
     */
    private static final long REFERENCE_TIME = 50000;
    private static final int GRID_SIZE = 8;

	public RememberPathTest() {
        mPauseTime = 0;
        mStartPauseTime = 0;
        mPath = new ArrayList<RememberPathCell>();
        mTestResult = new TestResult();
	}
	
	public RememberPathTest(boolean isRecallTest) {
		mPauseTime = 0;
		mStartPauseTime = 0;
		mIsRecall = isRecallTest;
		mPath = new ArrayList<RememberPathCell>();
        mTestResult = new TestResult();
	}

    public RememberPathTest(boolean isRecallTest, int repetitions) {
        mPauseTime = 0;
        mStartPauseTime = 0;
        mIsRecall = isRecallTest;
        mPath = new ArrayList<RememberPathCell>();
        mTestResult = new TestResult();
        mNumberOfRepetitions = repetitions;
    }
	
	/**
	 * Call once per object: the path is appended rather than replaced, so a second call would
	 * duplicate it. The sessionID entry is written only when a session exists.
	 */
	public void startTest(){
		// get test name
        if(!mIsRecall) {
            mTestResult.setTest("Labyrinth - Aufgabe");
        } else {
            mTestResult.setTest("Labyrinth - Abruf");
        }

        // get starting time
        mTestResult.setCurrentStartingTime();
		GameSession.startTimeFromZero();

		if(GameSession.getCurrentSession() != null){
            mTestResult.addEntry("sessionID", "" + GameSession.getCurrentSession().getId());
		}
		
		// initialize path
		
		mPath.add(new RememberPathCell(0, 2));
		mPath.add(new RememberPathCell(1, 2));
		mPath.add(new RememberPathCell(2, 2));
		mPath.add(new RememberPathCell(2, 1));
		mPath.add(new RememberPathCell(2, 0));
		mPath.add(new RememberPathCell(3, 0));
		mPath.add(new RememberPathCell(4, 0));
		mPath.add(new RememberPathCell(5, 0));
		mPath.add(new RememberPathCell(6, 0));
		mPath.add(new RememberPathCell(6, 1));
		mPath.add(new RememberPathCell(6, 2));
		mPath.add(new RememberPathCell(6, 3));
		mPath.add(new RememberPathCell(6, 4));
		mPath.add(new RememberPathCell(5, 4));
		mPath.add(new RememberPathCell(4, 4));
		mPath.add(new RememberPathCell(3, 4));
		mPath.add(new RememberPathCell(2, 4));
		mPath.add(new RememberPathCell(2, 5));
        mPath.add(new RememberPathCell(2, 6));
        mPath.add(new RememberPathCell(3, 6));
        mPath.add(new RememberPathCell(4, 6));
        mPath.add(new RememberPathCell(4, 7));
        mPath.add(new RememberPathCell(5, 7));
        mPath.add(new RememberPathCell(6, 7));
        mPath.add(new RememberPathCell(7, 7));
		// Each run starts at the first path cell with an all-false visited grid;
		// saveRepetitionResults repeats these two steps for later runs.
		mCurrentCell = mPath.get(0);
		mVisitedCells = new boolean[getGridSize()][getGridSize()];
	}


	
	/**
	 * 
	 * @param cell
	 * @return boolean TRUE if SUCCESSFUL step, else FALSE
	 */
	public boolean evaluateStep(RememberPathCell cell) {
		// Returns true only for a forward step onto an unvisited path cell, or for a step back
		// from a detour onto a visited path cell. Off-path steps still move the player but return
		// false; every other case counts an error and leaves the position unchanged.
		if(mCurrentCell.equals(cell)){
			//err1
			ruleBreakError1++;
		}
		else if(mCurrentCell.isNeighbor(cell)){
			// While off the path, the only accepted move is back onto a visited path cell. For
			// example, after a detour from 2,2 to 3,2, tapping 2,2 succeeds, while tapping 3,1
			// counts rule break 2 and the player stays put.
			if(!mPath.contains(mCurrentCell)) {
				if(mPath.contains(cell) && isCellVisited(cell)) {
					move(cell);
					return true;
				}
				//err2
				ruleBreakError2++;
			}
			else if(mPath.contains(cell)) {
				// move clears the grid on every path-to-path step, so the only visited path cell
				// here is the one just left; stepping backwards along the path therefore counts
				// rule break 4.
				if(!isCellVisited(cell)) {
					// success
					move(cell);
					return true;
				} else {
					//err4
					ruleBreakError4++;
				}
			} else {
				// Returning to the path from a detour does not clear the grid, so an earlier
				// detour cell stays marked. Entering it again counts as perseverative; entering a
				// fresh off-path cell counts as exploratory.
				if(isCellVisited(cell)) {
					// perseverative error
					perseverativeError++;
					move(cell);
				} else {
					// exploratory error
					exploratoryError++;
					move(cell);
				}
			}
		} else {
			// err3
			ruleBreakError3++;
		}
		return false;
	}

	public RememberPathCell getCurrentCell(){
		return mCurrentCell;
	}

	public RememberPathCell getStartCell(){
		return mPath.get(0);
	}

	public RememberPathCell getDestinationCell(){
		return mPath.get(mPath.size() - 1);
	}

	public void stopTest() {
		// The key uses the counter before saveRepetitionResults advances it, e.g. notFinished0 for
		// the first run.
		mTestResult.addEntry("notFinished" + mRepetitionCounter, Boolean.toString(true));
	}

    public void startPause() {
        mStartPauseTime = System.currentTimeMillis();
    }

    /**
     * Must follow startPause. Pauses add up over the whole test, across all runs.
     */
    public void endPause() {
        long stopPause = System.currentTimeMillis();
        mPauseTime = mPauseTime + (stopPause - mStartPauseTime);
        mStartPauseTime = 0;
    }

    /**
     * Writes the run's error counts and duration under keys suffixed with the run number (0, 1 and
     * so on) or with _recall, then advances the counter.
     */
    public void saveRepetitionResults() {
        // add processing duration
        long totalProcessingDuration = GameSession.getStoppedTime() - mPauseTime;

        String recallOrRepetition = "";
        // key suffix
        if(mIsRecall){
            recallOrRepetition = RECALL;
        }
        else{
            recallOrRepetition = mRepetitionCounter +"";
        }

        // errors
        mTestResult.addEntry("numberOfExploratoryError" + recallOrRepetition, "" + exploratoryError);
        mTestResult.addEntry("numberOfPerserverativeError" + recallOrRepetition, "" + perseverativeError);
        mTestResult.addEntry("numberOfRulebreakError1" + recallOrRepetition, "" + ruleBreakError1);
        mTestResult.addEntry("numberOfRulebreakError2" + recallOrRepetition, "" + ruleBreakError2);
        mTestResult.addEntry("numberOfRulebreakError3" + recallOrRepetition, "" + ruleBreakError3);
        mTestResult.addEntry("numberOfRulebreakError4" + recallOrRepetition, "" + ruleBreakError4);

        // processing duration
        mTestResult.addEntry("processingDuration" + recallOrRepetition, "" + (totalProcessingDuration - mProcessingDuration));
        mProcessingDuration = totalProcessingDuration;

        mRepetitionCounter++;
        // Nothing is reset after the last run, because calculateScore and saveParseObject read
        // these values.
        if(!isLastRepetition()) {
            // reset values
            // errors
            exploratoryError = 0;
            perseverativeError = 0;
            ruleBreakError1 = 0;
            ruleBreakError2 = 0;
            ruleBreakError3 = 0;
            ruleBreakError4 = 0;

            mVisitedCells = new boolean[getGridSize()][getGridSize()];
            mCurrentCell = mPath.get(0);
        }
    }

    /**
     * Called after the last saveRepetitionResults. Stops the session timer and stores the pause
     * and total times with no suffix, or with _recall for a recall test.
     */
    public void saveResults() {
        GameSession.setStateOfTest(GameSession.selectedGamePos, true);

        GameSession.stopTime();
        String recallOrRepetition = "";
        // key suffix
        if(mIsRecall){
            recallOrRepetition = RECALL;
        }


        mTestResult.addEntry("pauseDuration" + recallOrRepetition, "" + mPauseTime);
        mTestResult.addEntry("totalProcessingDuration" + recallOrRepetition, "" + GameSession.getStoppedTime());

        mTestResult.setCurrentFinishTime();

        calculateScore();

        mTestResult.setUser(GameSession.getSelectedUser());
        DataManagement.getInstance().addResultToUserFile(mTestResult);

        if(GameSession.getSelectedUser().hasAcceptedPrivacyAgreement() && ParseServer.isConnected()) {
            ParseTestSession mParseTestSession = GameSession.getCurrentTestSession();
            if(mIsRecall){
                // The test session's score accumulates over tests, so this test's score is added
                // to it before updating.
                int newScore = mParseTestSession.getmScore() + mScore;
                mParseTestSession.updateTestSession("Labyrinth_Abruf", true, newScore);
            }
            else{
                int newScore = mParseTestSession.getmScore() + mScore;
                mParseTestSession.updateTestSession("Labyrinth_Aufgabe", true, newScore);
            }
            saveParseObject();
        }
    }

    public int getScore() {
        return mScore;
    }

	private void calculateScore() {
        // calculate processingDurationFactor.
        float processingDurationFactor;
        if(mProcessingDuration >= REFERENCE_TIME){
            // The factor falls linearly from 2 at 50000 ms to 1 at 250000 ms. For example, 90000
            // ms gives 2 - 40000/200000 = 1.8. The max below holds the factor at 1 for longer
            // runs.
            processingDurationFactor = 2 - ((mProcessingDuration -  REFERENCE_TIME) / (float)(4L * REFERENCE_TIME));
        }
        else{
            processingDurationFactor = 2 ;

        }
        //set lower bound of processing duration Factor
        processingDurationFactor = Math.max(1, processingDurationFactor);

        // calculate Errors.
        float numberOfErrors = perseverativeError + ruleBreakError1 + ruleBreakError2 + ruleBreakError3 + ruleBreakError4;
        double errorFactor = Math.max(0, MAX_SCORE/2 - (Math.log1p(numberOfErrors / 25.0) * (MAX_SCORE / 2)));

        // A run stopped early scores 0, as the view shows; stopTest marked the repetition that
        // saveRepetitionResults then counted.
        mScore = mTestResult.getEntry("notFinished" + (mRepetitionCounter - 1)) != null ? 0 : (int) Math.round(errorFactor *processingDurationFactor);
	}

	private boolean isCellVisited(RememberPathCell cell) {
		// Column and row must lie in 0..7, or the array access throws.
		return mVisitedCells[cell.getColumn()][cell.getRow()];
	}
	
	private void move(RememberPathCell cell) {
		// A step between two path cells clears the grid first, so only the old and new path cells
		// stay marked; detour steps add marks without clearing.
		if(mPath.contains(mCurrentCell) && mPath.contains(cell)){
			mVisitedCells = new boolean[getGridSize()][getGridSize()];
		}
		// mark cells as visited
		mVisitedCells[mCurrentCell.getColumn()][mCurrentCell.getRow()] = true;
		mVisitedCells[cell.getColumn()][cell.getRow()] = true;
		mCurrentCell = cell;
	}

	public boolean isLastRepetition() {
		// The counter is advanced by saveRepetitionResults, so this turns true right after the
		// final run is saved.
		if(mRepetitionCounter == mNumberOfRepetitions || mIsRecall){
			return true;
		}
		return false;
	}

    private void saveParseObject() {
        // save results on parse
        ParseTestResult parseTestResult = new ParseTestResult(mTestResult.getTest(), mScore, mProcessingDuration, mTestResult.getCurrentStartingTime(), mPauseTime, GameSession.getCurrentTestSession().getmDatabaseID());
        parseTestResult.addEntry("numberOfExploratoryError", "" + exploratoryError);
        parseTestResult.addEntry("numberOfPerserverativeError", "" + perseverativeError);
        parseTestResult.addEntry("numberOfRulebreakError1", "" + ruleBreakError1);
        parseTestResult.addEntry("numberOfRulebreakError2", "" + ruleBreakError2);
        parseTestResult.addEntry("numberOfRulebreakError3", "" + ruleBreakError3);
        parseTestResult.addEntry("numberOfRulebreakError4", "" + ruleBreakError4);
        parseTestResult.saveTestResultOnServer();
    }

	public int getGridSize() {
		return GRID_SIZE;
	}


}
