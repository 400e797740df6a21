/*
 * Tests the cube copying task: synthetic touch strokes go to the drawing view and the confirm
 * button submits them. Because the evaluation ends later, the cases wait with TestApp.await before
 * checking the score, the result entries and the one PNG file saved in the user's picture folder.
 * One case checks DrawingField on its own by drawing it onto a Canvas that only records lines.
 * Another recreates the activity during the evaluation and checks that the test is not marked as
 * played.
 */
package fzi.pflegecode.android.dempredict.views.tests.cube;

import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.elronia.gameobjects.DrawingField;

import fzi.pflegecode.android.dempredict.R;
import fzi.pflegecode.android.dempredict.TestApp;
import fzi.pflegecode.android.dempredict.data.DataManagement;
import fzi.pflegecode.android.dempredict.data.GameSession;
import fzi.pflegecode.android.dempredict.data.models.User;
import fzi.pflegecode.android.dempredict.views.tests.GameActivity;
import fzi.pflegecode.android.dempredict.views.tests.TestResult;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import static fzi.pflegecode.android.dempredict.views.tests.GameTestSupport.click;
import static fzi.pflegecode.android.dempredict.views.tests.GameTestSupport.fragment;
import static fzi.pflegecode.android.dempredict.views.tests.GameTestSupport.freshSessionWithUser;
import static fzi.pflegecode.android.dempredict.views.tests.GameTestSupport.lastResult;
import static fzi.pflegecode.android.dempredict.views.tests.GameTestSupport.launchAndStart;
import static fzi.pflegecode.android.dempredict.views.tests.GameTestSupport.message;
import static fzi.pflegecode.android.dempredict.views.tests.GameTestSupport.shownScore;
import static fzi.pflegecode.android.dempredict.views.tests.GameTestSupport.string;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class CubeGameTest {

    /** A stroke from the top left of the drawing field to 100 px right and down. */
    private static void drawStroke(View drawing) {
        // Each event goes through MotionEvent.obtain(downTime, eventTime, action, x, y, metaState)
        // with event times 0 to 30 ms. The finger goes down at (20, 20), moves in 50 px steps to
        // (120, 120) and lifts there, in the coordinates of the view it is sent to.
        drawing.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        drawing.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 70, 70, 0));
        drawing.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 120, 120, 0));
        drawing.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 120, 120, 0));
    }

    @Test
    public void anEmptyDrawingIsRefusedAndADrawingIsSavedEvaluatedAndScored() throws Exception {
        User user = freshSessionWithUser();
        final GameActivity activity = launchAndStart("Figur abzeichnen");
        View drawing = activity.findViewById(R.id.cube_drawing_view);

        // tutorial: nothing drawn is refused, a drawing ends it
        click(activity.findViewById(R.id.confirm_button));
        // A confirm with nothing drawn leaves the tutorial and shows the cube warning.
        assertEquals(string(R.string.warning_CUBE_TEST), message());
        drawStroke(drawing);
        // The first stroke followed by a confirm ends the tutorial.
        click(activity.findViewById(R.id.confirm_button));

        // The real task starts empty and needs its own stroke before it is confirmed.
        drawStroke(drawing);
        click(activity.findViewById(R.id.confirm_button));
        // The score fragment appears only when the evaluation is done, so the checks below wait
        // for it.
        TestApp.await(() -> fragment(activity, "scoreFrag") != null);

        // the stand-in evaluator gives each count its maximum for a PNG file
        assertEquals(string(R.string.test_score, 100), shownScore(activity));
        TestResult result = lastResult(user, "Figur abzeichnen");
        // 16 and 8 are the maximum counts named in the entry keys.
        assertEquals("16", result.getEntry("numberOfParallelEdgesMax16"));
        assertEquals("8", result.getEntry("numberOfThreeDimensionalVertexMax8"));

        // Pictures go to the data path "pics-" plus the user's name. The session is fresh, so the
        // submitted drawing must be the only file there.
        File pictures = new File(DataManagement.getDataPath("pics-" + user.getName(), ""));
        File[] saved = pictures.listFiles();
        assertEquals(1, saved.length);
        // Reads the first four bytes and compares them with the start of the PNG signature: 0x89
        // followed by "PNG".
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(saved[0])) {
            in.read(head);
        }
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);
        // A non-null bitmap shows that the whole file decodes, not only its header.
        assertNotNull(BitmapFactory.decodeFile(saved[0].getPath()));
    }

    @Test
    public void onAFieldAwayFromTheCornerAMoveCloserThan20PxIsDropped() {
        // The field is placed at 100, 100 with the other two values 400, 400. Touches are given in
        // screen coordinates, and the recorded line comes out relative to the field, as the
        // expected output shows.
        DrawingField field = new DrawingField(null, "field", 100, 100, 400, 400);
        // The move to (130, 130) is about 14.1 px from (120, 120), under 20, so it is dropped. The
        // move to (150, 150) is about 42 px away and is kept. Relative to the field this gives one
        // line from (20, 20) to (50, 50).
        field.onTouch(120, 120, MotionEvent.ACTION_DOWN);
        field.onTouch(130, 130, MotionEvent.ACTION_MOVE);
        field.onTouch(150, 150, MotionEvent.ACTION_MOVE);
        field.onTouch(150, 150, MotionEvent.ACTION_UP);

        final List<String> lines = new ArrayList<>();
        // This Canvas overrides only drawLine and turns each call into an "x1,y1 x2,y2" string.
        field.drawLines(new Canvas() {
            @Override
            public void drawLine(float x1, float y1, float x2, float y2, Paint paint) {
                lines.add(x1 + "," + y1 + " " + x2 + "," + y2);
            }
        }, new Paint(), 0, 0);
        // Exactly one line is recorded, so the short move added no point.
        assertEquals("[20.0,20.0 50.0,50.0]", lines.toString());
    }

    @Test
    public void turningTheTabletWhileTheDrawingIsEvaluatedLeavesTheTestUnplayed() throws Exception {
        freshSessionWithUser();
        GameActivity activity = launchAndStart("Figur abzeichnen");
        click(activity.findViewById(R.id.skip_tutorial_button));
        drawStroke(activity.findViewById(R.id.cube_drawing_view));
        // The progress bar is taken from the old activity before it is recreated, so the wait
        // below watches the screen that started the evaluation.
        final View progress = activity.findViewById(R.id.progressBar);
        // Confirm is pressed and the activity recreated at once, so the evaluation started by this
        // press is still running when the screen is rebuilt.
        activity.findViewById(R.id.confirm_button).performClick();
        activity.recreate();

        // the evaluation ends after the old screen is gone
        TestApp.await(() -> progress.getVisibility() == View.GONE);
        // The state kept for the selected test stays false, so the test counts as not played.
        assertFalse(GameSession.getStatesOfTest(GameSession.selectedGamePos));
    }
}
