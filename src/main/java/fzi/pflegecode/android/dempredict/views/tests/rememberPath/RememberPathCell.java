package fzi.pflegecode.android.dempredict.views.tests.rememberPath;

/**
 * Helper class for the Remember Path Test, that represents a cell on the grid.
 */
public class RememberPathCell {

    // Column 0 is most left column on the grid
    private int column;

    // Row 0 represents the top row of the grid
    private int row;

    public RememberPathCell(int column, int row) {
        this.column = column;
        this.row = row;
    }



    /**
     * @return column number of the cell
     * Column 0 is the most left column on the grid
     */
    public int getColumn() {
        return column;
    }

    /**
     * @return row number of the cell
     * Row 0 is the top row on the grid
     */
    public int getRow() {
        return row;
    }

    /**
     * Helper method to check if two cells are horizontal or vertical neighbors on the grid
     */
    public boolean isNeighbor(RememberPathCell cellForTest) {
        // Only horizontal or vertical neighbours count. Diagonal cells and the cell itself give
        // false.
        return Math.abs(this.column - cellForTest.getColumn()) == 1 && this.row == cellForTest.getRow()
                || Math.abs(this.row - cellForTest.getRow()) == 1 && this.column == cellForTest.getColumn();
    }

    /**
     * Equality compares row and column only. A null or non-cell argument gives false through
     * instanceof.
     */
    @Override
    public boolean equals(Object cell) {
        if (!(cell instanceof RememberPathCell)) {
            return false;
        }
        RememberPathCell cellAsCell = (RememberPathCell) cell;
        return cellAsCell.getRow() == this.getRow() && cellAsCell.getColumn() == this.getColumn();
    }
}
