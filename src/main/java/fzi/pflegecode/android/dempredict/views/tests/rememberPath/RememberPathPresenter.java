package fzi.pflegecode.android.dempredict.views.tests.rememberPath;

import fzi.pflegecode.android.dempredict.R;

/**
 * Because the design pattern MVP has the goal to decouple GUI elements from logic, the Presenter
 * class connects the RememberPathFragment with the RememberPathTest logic, which doesn't know anything
 * about the design of the RememberPathFragment.
 */
public class RememberPathPresenter {

    private RememberPathView mView;
    private RememberPathTest mTest;
    private boolean mIsRecall; // True if we do a recall, false for a normal test

    public RememberPathPresenter(RememberPathView view, boolean isRecall) {
        mView = view;
        mIsRecall = isRecall;
        mTest = new RememberPathTest(isRecall);
    }

    public void startTest() {
        mTest.startTest();
        setupGrid();

        // by hand: an addition description message to the user that the test starts for real
        if (!mIsRecall) {
            // Recall runs get no extra start message.
            mView.showMessage(R.string.description_REMEMBER_PATH_main_test_2);
        }

        // by hand: show pause button again
        mView.showPauseButton();
    }

    /**
     * An aborted test still saves the current repetition and the overall result, then finishes
     * with score 0.
     */
    public void stopTest() {
        mTest.stopTest();
        mTest.saveRepetitionResults();
        mTest.saveResults();
        mView.finishTest(0);
    }

    public void selectCell(int column, int row) {
        mView.dismissMessage();

        // remember the current cell before the selection is evaluated
        RememberPathCell oldCurrentCell = mTest.getCurrentCell();
        RememberPathCell selectedCell = new RememberPathCell(column, row);
        // send the cell to the logic for model evaluation and update test states
        boolean positive = mTest.evaluateStep(selectedCell);
        // only react on selected cell event when mTest.evaluateStep() believed that
        // the current cell has been changed
        if (!oldCurrentCell.equals(mTest.getCurrentCell())) {
            // cell states: 1 = current, -1 = error, 0 = empty
            if (positive) {
                // Reached only when the current cell moved. A rejected tap that leaves it in place
                // changes nothing on screen. A wrong step still moves it, shown as an error cell.
                mView.setCellState(column, row, 1);
            } else {
                mView.setCellState(column, row, -1);
            }
            // unselect old cell
            mView.setCellState(oldCurrentCell.getColumn(), oldCurrentCell.getRow(), 0);
            // if user reached destination
            if (mTest.getDestinationCell().equals(mTest.getCurrentCell())) {
                // The repetition is saved before the last-repetition check, so the final
                // repetition is included before the overall save.
                mTest.saveRepetitionResults();
                if (mTest.isLastRepetition()) {
                    mTest.saveResults();
                    mView.finishTest(mTest.getScore());
                } else {
                    // Start and destination are not sent again. Only the grid size and the new
                    // current cell are redrawn.
                    mView.setGridSize(mTest.getGridSize(), mTest.getGridSize());
                    mView.setCellState(mTest.getCurrentCell().getColumn(), mTest.getCurrentCell().getRow(), 1);
                    mView.showMessage(R.string.description_REMEMBER_PATH_repetition);
                }
            }
        }
    }

    // setup the grid for the start of the RememberPathTest
    private void setupGrid() {
        // tell the view how large the grid should be
        mView.setGridSize(mTest.getGridSize(), mTest.getGridSize());
        // tell the view where the start and destination cell are
        mView.setStartAndDestination(mTest.getStartCell().getColumn(), mTest.getStartCell().getRow(), mTest.getDestinationCell().getColumn(), mTest.getDestinationCell().getRow());
        // show the start cell as the current one
        mView.setCellState(mTest.getCurrentCell().getColumn(), mTest.getCurrentCell().getRow(), 1);
    }

    public void startPause() {
        mTest.startPause();
    }

    public void endPause() {
        mTest.endPause();
    }
}
