/*
 * Tests the maze tasks "Labyrinth - Aufgabe" and "Labyrinth - Abruf" on a 1280x800 landscape mdpi
 * screen. Each cell is tapped with one ACTION_DOWN at its centre, on an 8x8 grid for the task or a
 * 4x4 grid in the tutorial, and Tests2Game.idle runs afterwards so the cell states and message are
 * current. The game score is -1 while a run is still going. The cases cover walking the path twice
 * to finish the learning task, the tutorial's messages, the error counts saved for the recall
 * task, and the score the server gets on quitting.
 */
package fzi.pflegecode.android.dempredict.views.tests.rememberPath;

import android.graphics.Canvas;
import android.view.MotionEvent;

import de.elronia.rememberpathgridview.widget.RememberPathGridView;

import fzi.pflegecode.android.dempredict.R;
import fzi.pflegecode.android.dempredict.data.GameSession;
import fzi.pflegecode.android.dempredict.views.tests.TestResult;
import fzi.pflegecode.android.dempredict.views.tests.GameTestSupport;
import fzi.pflegecode.android.dempredict.views.tests.Tests2Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class RememberPathGameTest {

    /** The maze's path, column and row of each cell from S to Z. */
    private static final int[][] PATH = {{0, 2}, {1, 2}, {2, 2}, {2, 1}, {2, 0}, {3, 0}, {4, 0}, {5, 0},
            {6, 0}, {6, 1}, {6, 2}, {6, 3}, {6, 4}, {5, 4}, {4, 4}, {3, 4}, {2, 4}, {2, 5}, {2, 6}, {3, 6},
            {4, 6}, {4, 7}, {5, 7}, {6, 7}, {7, 7}};

    /**
     * The tutorial path on the 4x4 grid runs from (0, 0) to (3, 3) in seven cells.
     */
    private static final int[][] TUTORIAL_PATH = {{0, 0}, {1, 0}, {1, 1}, {2, 1}, {2, 2}, {2, 3}, {3, 3}};

    private static void tapCell(RememberPathGridView grid, int column, int row) {
        // The task grid is 8 cells wide.
        tapCell(grid, column, row, 8);
    }

    private static void tapCell(RememberPathGridView grid, int column, int row, int gridSize) {
        // The cells take their places when the grid is drawn.
        grid.draw(new Canvas());
        // The cell size is the grid width divided by the cell count, and a tap lands at (column +
        // 0.5) * cell. For a grid 800 px wide, cell (2, 1) would be tapped at (250, 150).
        float cell = grid.getWidth() / (float) gridSize;
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                (column + 0.5f) * cell, (row + 0.5f) * cell, 0));
        Tests2Game.idle();
    }

    /**
     * Taps the path cells in order from fromStep to Z.
     */
    private static void walk(RememberPathGridView grid, int fromStep) {
        for (int i = fromStep; i < PATH.length; i++) {
            tapCell(grid, PATH[i][0], PATH[i][1]);
        }
    }

    @Test
    public void walkingThePathTwiceScores() throws Exception {
        Tests2Game game = Tests2Game.start("Labyrinth - Aufgabe");
        game.click(R.id.skip_tutorial_button);
        RememberPathGridView grid = game.view(R.id.remember_path_view);

        walk(grid, 1);
        // The first walk does not finish the task: the score stays -1, the repetition message
        // appears and the start cell is right again.
        assertEquals(-1, game.score());
        assertEquals(GameTestSupport.string(R.string.description_REMEMBER_PATH_repetition), GameTestSupport.message());
        assertEquals(RememberPathGridView.CELL_STATE_RIGHT, grid.getCellState(0, 2));

        walk(grid, 1);
        // The second walk ends the task with the full score of 100.
        assertEquals(100, game.score());
    }

    @Test
    public void quittingAtTheStartScoresNothingOnTheServer() throws Exception {
        Tests2Game game = Tests2Game.start("Labyrinth - Aufgabe");
        game.click(R.id.skip_tutorial_button);
        assertEquals(0, GameTestSupport.quitOnline(game.activity, "Labyrinth_Aufgabe"));
    }

    @Test
    public void theTutorialIsWalkedTwiceBeforeTheTaskStarts() throws Exception {
        Tests2Game game = Tests2Game.start("Labyrinth - Aufgabe");
        RememberPathGridView grid = game.view(R.id.remember_path_view);

        // Going from (0, 0) to (1, 1) is diagonal and only brings up the diagonal hint.
        tapCell(grid, 1, 1, 4);
        assertEquals(GameTestSupport.string(R.string.tutorial_REMEMBER_PATH_TEST_DIAGONAL), GameTestSupport.message());
        // (0, 1) is not on the tutorial path, so the player is told to walk back, and the tap on
        // (0, 0) returns to the start.
        tapCell(grid, 0, 1, 4);
        assertEquals(GameTestSupport.string(R.string.tutorial_REMEMBER_PATH_TEST_WALK_BACK), GameTestSupport.message());
        tapCell(grid, 0, 0, 4);
        assertEquals(GameTestSupport.string(R.string.tutorial_REMEMBER_PATH_TEST_WALKED_BACK), GameTestSupport.message());
        for (int i = 1; i < TUTORIAL_PATH.length; i++) {
            tapCell(grid, TUTORIAL_PATH[i][0], TUTORIAL_PATH[i][1], 4);
        }
        assertEquals(GameTestSupport.string(R.string.tutorial_REMEMBER_PATH_TEST_DESTINATION), GameTestSupport.message());

        // Tapping the screen starts the tutorial repetition, which again begins at index 1 of the
        // path.
        game.tapScreen();
        assertEquals(GameTestSupport.string(R.string.tutorial_REMEMBER_PATH_TEST_REPETITION), GameTestSupport.message());
        for (int i = 1; i < TUTORIAL_PATH.length; i++) {
            tapCell(grid, TUTORIAL_PATH[i][0], TUTORIAL_PATH[i][1], 4);
        }
        assertEquals(GameTestSupport.string(R.string.tutorial_REMEMBER_PATH_TEST_END), GameTestSupport.message());

        game.tapScreen();
        assertEquals(GameTestSupport.string(R.string.description_REMEMBER_PATH_main_test_2), GameTestSupport.message());
        // After the tutorial, the main task's start cell (0, 2) is already marked right.
        assertEquals(RememberPathGridView.CELL_STATE_RIGHT, grid.getCellState(0, 2));
    }

    @Test
    public void wrongCellsCountTheirErrors() throws Exception {
        Tests2Game game = Tests2Game.start("Labyrinth - Abruf");
        RememberPathGridView grid = game.view(R.id.remember_path_view);

        // Off the path: the step is taken, shown as wrong, and is not scored.
        tapCell(grid, 0, 1);
        // The step off the path is taken and marked wrong. The tap on (0, 2) then goes back to the
        // start.
        assertEquals(RememberPathGridView.CELL_STATE_WRONG, grid.getCellState(0, 1));
        tapCell(grid, 0, 2);
        // A diagonal step breaks a rule and is not taken.
        tapCell(grid, 1, 3);
        // Before this walk, the diagonal step from (0, 2) to (1, 3) was refused. With ln(1.04)
        // about 0.0392, the score works out as 50 - 1.96 = 48.04, doubled to about 96.
        walk(grid, 1);

        // One scored error within 50 s: 50 - 50 ln(1 + 1/25), doubled.
        assertEquals(96, game.score());
        TestResult result = GameTestSupport.lastResult(GameSession.getSelectedUser(), "Labyrinth - Abruf");
        // The recall entries count the off-path step as one exploratory error and the diagonal as
        // one error of kind 3, with none of kind 2.
        assertEquals("1", result.getEntry("numberOfExploratoryError_recall"));
        assertEquals("1", result.getEntry("numberOfRulebreakError3_recall"));
        assertEquals("0", result.getEntry("numberOfRulebreakError2_recall"));
    }

    @Test
    public void aTapBeforeTheGridIsDrawnIsTaken() throws Exception {
        Tests2Game game = Tests2Game.start("Labyrinth - Abruf");
        RememberPathGridView grid = game.view(R.id.remember_path_view);
        // No grid.draw comes first here. The tap at (0.5, 1.5) cells still lands on column 0, row
        // 1 and is marked wrong.
        float cell = grid.getWidth() / 8f;
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0.5f * cell, 1.5f * cell, 0));
        Tests2Game.idle();
        assertEquals(RememberPathGridView.CELL_STATE_WRONG, grid.getCellState(0, 1));
    }
}
