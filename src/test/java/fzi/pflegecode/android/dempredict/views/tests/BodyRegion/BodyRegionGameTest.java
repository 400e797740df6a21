package fzi.pflegecode.android.dempredict.views.tests.BodyRegion;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import de.elronia.bodyregionview.widget.bodyRegionView;

import fzi.pflegecode.android.dempredict.R;
import fzi.pflegecode.android.dempredict.data.DataManagement;
import fzi.pflegecode.android.dempredict.data.models.User;
import fzi.pflegecode.android.dempredict.views.tests.GameActivity;
import fzi.pflegecode.android.dempredict.views.tests.TestResult;

import java.io.File;
import java.nio.file.Files;

import static fzi.pflegecode.android.dempredict.views.tests.GameTestSupport.click;
import static fzi.pflegecode.android.dempredict.views.tests.GameTestSupport.freshSessionWithUser;
import static fzi.pflegecode.android.dempredict.views.tests.GameTestSupport.idle;
import static fzi.pflegecode.android.dempredict.views.tests.GameTestSupport.lastResult;
import static fzi.pflegecode.android.dempredict.views.tests.GameTestSupport.launchAndStart;
import static fzi.pflegecode.android.dempredict.views.tests.GameTestSupport.message;
import static fzi.pflegecode.android.dempredict.views.tests.GameTestSupport.shownScore;
import static fzi.pflegecode.android.dempredict.views.tests.GameTestSupport.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BodyRegionGameTest {

    // centres of regions in bodyRegionView, relative to the picture
    private static final float[] LEFT_KNEE = {0.56f, 0.71f};
    private static final float[] RIGHT_ELBOW = {0.277f, 0.25f};
    private static final float[] RIGHT_FOOT = {0.426f, 0.92f};
    private static final float[] RIGHT_HAND = {0.16f, 0.127f};
    private static final float[] RIGHT_KNEE = {0.43f, 0.71f};
    private static final float[] LEFT_EYE = {0.52f, 0.109f};
    private static final float[] NOSE = {0.5f, 0.125f};

    private User mUser;

    @Before
    public void setUp() throws Exception {
        mUser = freshSessionWithUser();
    }

    private static float[] point(bodyRegionView view, float[] relative) {
        return new float[]{relative[0] * view.getBodyPicWidth() + view.getBodyPicLeft(),
                relative[1] * view.getBodyPicHeight() + view.getBodyPicTop()};
    }

    /**
     * The point a share of the picture's width away from the nose's centre towards the left eye's.
     * The nose and the eye are circles of 1/60 of the width, as is the tap; their centres are
     * 0.0377 of the width apart. So at 0.01 the tap is inside the nose and touches the eye, and at
     * 0.018 it is in neither but touches both, nearer to the nose.
     */
    private static float[] noseTowardsEye(bodyRegionView view, float share) {
        float[] nose = point(view, NOSE);
        float[] eye = point(view, LEFT_EYE);
        double apart = Math.hypot(eye[0] - nose[0], eye[1] - nose[1]);
        double step = share * view.getBodyPicWidth() / apart;
        return new float[]{(float) (nose[0] + (eye[0] - nose[0]) * step), (float) (nose[1] + (eye[1] - nose[1]) * step)};
    }

    private static void tap(bodyRegionView view, float[] at) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, at[0], at[1], 0));
        idle(0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tapsOnTheNamedRegionCountRightAndOthersWrong() throws Exception {
        GameActivity activity = launchAndStart("Körperbereiche identifizieren");
        bodyRegionView body = (bodyRegionView) activity.findViewById(R.id.body_region_view);
        TextView named = (TextView) activity.findViewById(R.id.textViewBodypart);

        // tutorial: the left knee, then a tap anywhere starts the test
        assertEquals("das linke Knie", named.getText().toString());
        tap(body, point(body, LEFT_KNEE));
        click(activity.findViewById(R.id.button_confirm));
        assertEquals(string(R.string.tutorial_BODY_REGION_end), message());
        tap(body, point(body, LEFT_KNEE));

        assertEquals("den rechten Ellenbogen", named.getText().toString());
        float[][] taps = {point(body, RIGHT_ELBOW), noseTowardsEye(body, 0.01f), point(body, RIGHT_FOOT),
                point(body, RIGHT_HAND), point(body, RIGHT_KNEE)};
        tap(body, taps[0]);
        click(activity.findViewById(R.id.button_confirm));
        assertEquals("das linke Auge", named.getText().toString());
        // inside the nose, touching the eye: the nose holds the tap, so it is wrong
        tap(body, taps[1]);
        click(activity.findViewById(R.id.button_confirm));
        assertEquals("den linken Fuß", named.getText().toString());
        tap(body, taps[2]);
        click(activity.findViewById(R.id.button_confirm));
        tap(body, taps[3]);
        click(activity.findViewById(R.id.button_confirm));
        assertEquals("das rechte Knie", named.getText().toString());
        tap(body, taps[4]);
        click(activity.findViewById(R.id.button_confirm));

        // 3 of 5 right, fast: 3/5 * 2 * 50
        assertEquals(string(R.string.test_score, 60), shownScore(activity));
        TestResult result = lastResult(mUser, "Körperbereiche identifizieren");
        assertEquals("3", result.getEntry("numberOfCorrectAnswers"));
        assertEquals("2", result.getEntry("numberOfMistakes"));

        // The saved picture numbers the answers 1 to 5, each at its tap.
        File[] saved = new File(DataManagement.getDataPath("pics-" + mUser.getName(), "")).listFiles();
        byte[] png = Files.readAllBytes(saved[0].toPath());
        Bitmap picture = BitmapFactory.decodeByteArray(png, 0, png.length);
        float r = body.gettargetCircle().getRadius();
        for (int i = 0; i < taps.length; i++) {
            assertTrue(showsNumber(picture, i + 1, taps[i][0] - body.getBodyPicLeft() - r / 2f,
                    taps[i][1] - body.getBodyPicTop() + r / 2f));
        }
    }

    /**
     * Whether the picture has the number written in white at (x, y): every pixel the number
     * covers is at least as light as that cover makes it on black. Another number leaves some
     * darker.
     */
    private static boolean showsNumber(Bitmap picture, int number, float x, float y) {
        Bitmap alone = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        new Canvas(alone).drawText(String.valueOf(number), x, y, white);
        for (int px = 0; px < picture.getWidth(); px++) {
            for (int py = 0; py < picture.getHeight(); py++) {
                if (Color.red(picture.getPixel(px, py)) < Color.alpha(alone.getPixel(px, py)) - 2) return false;
            }
        }
        return true;
    }

    @Test
    public void aTapTouchingTwoRegionsIsJudgedByTheOneHoldingItElseByTheNearest() {
        bodyRegionView body = new bodyRegionView(RuntimeEnvironment.getApplication());

        float[] inNose = noseTowardsEye(body, 0.01f);
        tap(body, inNose);
        body.evaluateResultForTest(inNose[0], inNose[1]);
        assertEquals(2, body.getnTouched());
        assertEquals("Nase", body.getTouchedCircleLabel(body.getIsInRadiusId()));

        float[] between = noseTowardsEye(body, 0.018f);
        tap(body, between);
        body.evaluateResultForTest(between[0], between[1]);
        assertEquals(2, body.getnTouched());
        assertEquals(-1, body.getIsInRadiusId());
        assertEquals("Nase", body.getTouchedCircleLabel(body.getNearestCircleID()));
    }
}
