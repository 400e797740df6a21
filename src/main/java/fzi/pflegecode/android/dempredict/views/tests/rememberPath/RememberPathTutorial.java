/*
 * Drives the unscored practice version of the maze on a 4x4 grid, with a 7-cell path from 0,0 to
 * 3,3, and reports every step to a RememberPathView. selectCell passes each tap to evaluateStep,
 * which applies the same step rules as the scored test but shows a hint message instead of
 * counting errors; selectCell then recolours the cells. Once the destination is reached, the next
 * tap goes to touchScreen, which starts a second round on the same path or, after that round,
 * finishes the tutorial.
 */
package fzi.pflegecode.android.dempredict.views.tests.rememberPath;

import fzi.pflegecode.android.dempredict.R;

import java.util.ArrayList;

public class RememberPathTutorial {
	private RememberPathCell mCurrentCell;
	private RememberPathCell mDestinationCell;
	private boolean[][] mVisitedCells;
	/**
	 * False in the first round and true in the second; it decides both the arrival message and
	 * whether touchScreen finishes.
	 */
	private boolean mIsRepetition = false;
	private ArrayList<RememberPathCell> mPath;
	private RememberPathView mView;
    private static final int GRID_SIZE = 4;

	public RememberPathTutorial(RememberPathView view) {
		mPath = new ArrayList<RememberPathCell>();
		mView = view;
	}
	
	/**
	 * Must run once before any tap, since it fills the path and sets mCurrentCell and
	 * mDestinationCell.
	 */
	public void startTutorial(){
		mView.setGridSize(GRID_SIZE, GRID_SIZE);

		mPath.add(new RememberPathCell(0, 0));
		mPath.add(new RememberPathCell(1, 0));
		mPath.add(new RememberPathCell(1, 1));
		mPath.add(new RememberPathCell(2, 1));
		mPath.add(new RememberPathCell(2, 2));
		mPath.add(new RememberPathCell(2, 3));
		mPath.add(new RememberPathCell(3, 3));
		mCurrentCell = mPath.get(0);
		mDestinationCell = mPath.get(mPath.size()-1);
		mVisitedCells = new boolean[GRID_SIZE][GRID_SIZE];
		mView.showSkipTutorialButton();
		mView.setStartAndDestination(mCurrentCell.getColumn(), mCurrentCell.getRow(), mDestinationCell.getColumn(), mDestinationCell.getRow());
		// cell states: 1 = right, -1 = wrong, 0 = unset
		mView.setCellState(mCurrentCell.getColumn(), mCurrentCell.getRow(), 1);
		mView.hidePauseButton();

	}

	public void stopTutorial() {
		mView.dismissMessage();
		mView.hideSkipTutorialButton();
		mView.finishTutorial();
	}

	public void touchScreen(){
		// Taps made before the destination is reached do nothing here.
		if(mDestinationCell.equals(mCurrentCell)){
			mView.dismissMessage();
			if(mIsRepetition){
				mView.hideSkipTutorialButton();
				mView.finishTutorial();
			}
			else{
				// The second round restarts at the first cell with a fresh visited grid; the path
				// stays as startTutorial built it.
				mIsRepetition = true;
				mView.setGridSize(GRID_SIZE, GRID_SIZE);
				mVisitedCells = new boolean[GRID_SIZE][GRID_SIZE];
				mCurrentCell = mPath.get(0);
				mView.setCellState(mCurrentCell.getColumn(), mCurrentCell.getRow(), 1);
				mView.showMessage(R.string.tutorial_REMEMBER_PATH_TEST_REPETITION);
			}
		}
	}

	public void selectCell(int column, int row) {
		if(mDestinationCell.equals(mCurrentCell)){
			touchScreen();
		} else{
			mView.dismissMessage();
			RememberPathCell oldCell = mCurrentCell;
			boolean success = evaluateStep(new RememberPathCell(column, row));
			// setCellState
			if(!oldCell.equals(mCurrentCell)){
				if(success){
					mView.setCellState(column, row, 1);
				}
				else{
					mView.setCellState(column, row, -1);
				}
				mView.setCellState(oldCell.getColumn(), oldCell.getRow(), 0);
			}
		}
	}

	public boolean evaluateStep(RememberPathCell cell){
		if(mCurrentCell.equals(cell)){
			// cell clicked is same cell - wait
			mView.showMessage(R.string.tutorial_REMEMBER_PATH_TEST_SAME_CELL);
		}
		else if(mCurrentCell.isNeighbor(cell)){
			if(!mPath.contains(mCurrentCell)){
				// not in path - walk back
				if(mPath.contains(cell) && isCellVisited(cell)){
					// correctly walked back
					mView.showMessage(R.string.tutorial_REMEMBER_PATH_TEST_WALKED_BACK);
					move(cell);
					return true;
				}
				mView.showMessage(R.string.tutorial_REMEMBER_PATH_TEST_WALK_BACK);
			}
			else if(mPath.contains(cell)) {
				// is in path
				if(!isCellVisited(cell)) {
					// success
					if(cell.equals(mDestinationCell)){
						// arrived at destination!
						if(mIsRepetition){
							mView.showMessage(R.string.tutorial_REMEMBER_PATH_TEST_END);
						}
						else{
							mView.showMessage(R.string.tutorial_REMEMBER_PATH_TEST_DESTINATION);
						}
					}
					else{
						mView.showMessage(R.string.tutorial_REMEMBER_PATH_TEST_CORRECT);
					}
					move(cell);
					return true;
				} else {
					// wrong path
					mView.showMessage(R.string.tutorial_REMEMBER_PATH_TEST_WRONG_DIRECTION);
				}
			} else {
				// Both detour kinds move the player and ask them to walk back, where the scored
				// test counts the two kinds separately.
				if(isCellVisited(cell)){
					// corrected perseverative error.
					mView.showMessage(R.string.tutorial_REMEMBER_PATH_TEST_WALK_BACK);
					move(cell);
				}
				else {
					// corrected exploratory error.
					mView.showMessage(R.string.tutorial_REMEMBER_PATH_TEST_WALK_BACK);
					move(cell);
				}
			}
		} else {
			// diagonal move
			mView.showMessage(R.string.tutorial_REMEMBER_PATH_TEST_DIAGONAL);
		}
		return false;
	}
	
	private void move(RememberPathCell cell) {
		// Same visited-grid rule as the scored test: a step between two path cells clears the
		// marks first.
		if(mPath.contains(mCurrentCell) && mPath.contains(cell)){
			mVisitedCells = new boolean[GRID_SIZE][GRID_SIZE];
		}
		mVisitedCells[mCurrentCell.getColumn()][mCurrentCell.getRow()] = true;
		mVisitedCells[cell.getColumn()][cell.getRow()] = true;
		mCurrentCell = cell;
	}
	
	private boolean isCellVisited(RememberPathCell cell) {
		return mVisitedCells[cell.getColumn()][cell.getRow()];
	}
	
}
