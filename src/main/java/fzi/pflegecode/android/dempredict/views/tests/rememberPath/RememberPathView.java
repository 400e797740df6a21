/*
 * Grid operations that a maze-walk screen offers its test and tutorial logic, on top of the
 * general TestView calls.
 */
package fzi.pflegecode.android.dempredict.views.tests.rememberPath;

import fzi.pflegecode.android.dempredict.views.tests.TestView;

public interface RememberPathView extends TestView {
	public void setGridSize(int x, int y);
	public void setStartAndDestination(int startColumn, int startRow, int destinationColumn, int destinationRow);
	public void setCellState(int column, int row, int state);
    public void showGrid();
    public void hideGrid();
}
