/*
 * Runs the body-region test screen, starting in tutorial mode and switching to the scored test
 * once the tutorial ends. It builds a presenter, tutorial and test helper, wires the buttons, and
 * sends each confirm tap to the tutorial or the presenter depending on mIsTutorial. The presenter
 * calls back into this fragment to show instructions, store each placed circle and finish the
 * test. Most queries about touched circles and the body picture are passed through to the embedded
 * bodyRegionView. At the end, the stored circles are drawn over the body picture, and the image is
 * saved to a file or returned as PNG bytes.
 */
package fzi.pflegecode.android.dempredict.views.tests.BodyRegion;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.elronia.bodyregionview.widget.bodyRegionView;
import de.elronia.gameobjects.Circle;
import de.elronia.gameobjects.Rectangle;

import fzi.pflegecode.android.dempredict.R;
import fzi.pflegecode.android.dempredict.data.DataManagement;
import fzi.pflegecode.android.dempredict.data.GameSession;
import fzi.pflegecode.android.dempredict.util.ViewManipulator;
import fzi.pflegecode.android.dempredict.views.tests.TestFragment;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * View of Body Region Identification Test
 * @see TestFragment
 * @see BodyRegionView
 */
public class BodyRegionFragment extends TestFragment implements BodyRegionView {

    private boolean mIsTutorial;
    private BodyRegionTutorial mTutorial;
    private BodyRegionTest mTest;
    private BodyRegionPresenter mPresenter;
    /**
     * mIsFinished and mIsPaused guard pauseTest and onDestroy, so a test that has ended is not
     * paused or stopped again.
     */
    private boolean mIsFinished = false;
    private boolean mIsPaused = false;
    private boolean mButtonClicked = false;
    private ConstraintLayout mMainContent;
    private Button mPause;
    private Button mSkipTutorial;
    private TextView mTestInfo;
    private TextView mInstruction;
    private TextView mBodyParty;
    private Button mButtonConfirm;
    private String instruction;
    public String filename;
    private bodyRegionView mBodyRegionView;
    private String[] circleLabels;
    /**
     * Each entry indexes circleLabels, and the array length of 6 also sizes touchCircles, with one
     * slot per task index.
     */
    private final int[] taskIds = {0, 1, 2, 3, 4, 5};
    // set Targets for Test

    private Circle[] touchCircles = new Circle[taskIds.length];

    public static BodyRegionFragment newInstance() {
        return new BodyRegionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bodyregion, container, false);
        // The presenter creates its own BodyRegionTest, so the mTest built here serves only
        // getTestName when the picture file is named.
        mPresenter = new BodyRegionPresenter(this);
        mTutorial = new BodyRegionTutorial(this);
        mTest = new BodyRegionTest(this);

        mPause = view.findViewById(R.id.pause_button);
        mSkipTutorial = view.findViewById(R.id.skip_tutorial_button);
        mButtonConfirm = view.findViewById(R.id.button_confirm);
        circleLabels = getActivity().getResources().getStringArray(R.array.BODY_REGION_circle_labels);
        mBodyRegionView = view.findViewById(R.id.body_region_view);

        // Button Confirm
        mButtonConfirm = view.findViewById(R.id.button_confirm);
        Guideline guideline = view.findViewById(R.id.guidelineTutorialSpacer);
        // Only on phones is the tutorial spacer guideline moved, to 0.99 of the layout; on tablets
        // the value from the layout stays.
        if (getResources().getBoolean(R.bool.isTablet)) {
            // not set
        } else {
            guideline.setGuidelinePercent(1.0f - 0.01f);
        }
        mButtonConfirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                vibrate();
                mButtonClicked = true;
                mBodyRegionView.isConfirmButton(mButtonClicked);
                // touchScreen runs before confirmAnswer, so a correct tutorial answer first only
                // shows the end message; the next confirm sees the stored mAnswer and ends the
                // tutorial through stopTutorial and finishTutorial.
                if(mIsTutorial) {
                    mTutorial.touchScreen();
                    mTutorial.confirmAnswer();
                }
                else {
                    // During the test, an answer is only evaluated after the body view reports a
                    // touch; otherwise a warning is shown and the task stays the same.
                    if (mBodyRegionView.hasBeenTouched()) {
                        mPresenter.confirmAnswer();
                    } else {
                        showMessage(R.string.warning_BODY_REGIONS_TEST);
                    }
                }
            }
        });

        // Button Pause
        mPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                vibrate();
                pauseTest();
            }
        });
        // Pause stays disabled during the tutorial and is only enabled by showPauseButton in
        // finishTutorial.
        mPause.setClickable(false);

        // Button Exit (Skip Tutorial)
        mSkipTutorial.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                vibrate();
                mTutorial.stopTutorial();
            }
        });
        mSkipTutorial.setClickable(false);

        // Topbar Info
        mTestInfo = view.findViewById(R.id.topbar_testinfo);
        mInstruction = view.findViewById(R.id.topbar_instructions);
        mTestInfo.setText(R.string.topbar_textinfo_bodyRegions);
        mInstruction.setText(R.string.description_bodyRegions);

        mBodyParty = view.findViewById(R.id.textViewBodypart);

        // ONLY FOR TUTORIAL
        // TouchListener for tutorial text
        SurfaceView mSurfaceView = view.findViewById(R.id.body_region_view);

        // Taps on the drawing surface or the background move the tutorial on once an answer was
        // correct, and they always dismiss the current message.
        mSurfaceView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mIsTutorial) {
                    mTutorial.touchScreen();
                }
                dismissMessage();
            }
        });

        view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_tutorial));
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mIsTutorial) {
                    mTutorial.touchScreen();
                }
                dismissMessage();
            }
        });

        // The fragment always opens in tutorial mode and shows the skip button while the pause
        // button stays hidden.
        mIsTutorial = true;
        hidePauseButton();
        showMessage(R.string.tutorial_BODY_REGION, mInstruction);
        mTutorial.startTutorial();

        return view;
    }

    @Override
    public void onPause() {
        // Test muss anhalten, sobald die App pausiert wird
        // wird nur ausgefuehrt, wenn der Test laeuft
        this.pauseTest();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a started, unfinished test is stopped here, so its partial result is still saved;
        // the presenter then saves actualTask - 1 as tasks played, which yields a score of 0.
        if (!mIsTutorial && !mIsFinished) {
            mPresenter.stopTest();
        }


        mPresenter = null;
        mTutorial = null;
    }

    /**
     * set the instruction text view
     ****/
    public void showInstruction(int actualTask) {
        // actualTask is mapped through taskIds to a label; for example, task 2 gives
        // circleLabels[2].
        mBodyParty.setText(circleLabels[taskIds[actualTask]]);
        instruction = getString(R.string.description_BODY_REGIONS_TEST_BEGIN) + " " + circleLabels[taskIds[actualTask]] + " " + getString(R.string.description_BODY_REGIONS_TEST_END);
        mInstruction.setText(instruction);
        ViewManipulator.fadeIn(mInstruction);
    }

    public void hideInstruction() {
        ViewManipulator.fadeOut(mInstruction);
    }

    @Override
    protected void pauseTest() {
        // Pausing only takes effect once, during the real test and before it has finished; a
        // second onPause call while already paused does nothing.
        if (!mIsTutorial && (!mIsPaused && !mIsFinished)) {
            mIsPaused = true;
            mPresenter.startPause();
            super.pauseTest();
        }
    }

    public Bitmap createResultPicture() {
        Rectangle  bodyPic = mBodyRegionView.getBodyPic();
        // The bitmap matches the body picture size, with float sizes truncated to whole pixels.
        Bitmap bitmap = Bitmap.createBitmap((int)bodyPic.getWidth(),(int) bodyPic.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(bitmap);
        Paint mPaint = new Paint();
        //Color: Canvas
        mPaint.setColor(Color.BLUE);
        mCanvas.drawColor(ContextCompat.getColor(getContext(), R.color.design_default_color_primary));
        //BodyPic
        mPaint.setColor(Color.BLACK);

        bodyPic.drawWithoutOffset(mCanvas, mPaint);
        // The picture's left and top offsets turn the circles' screen coordinates into bitmap
        // coordinates.
        float marginX = bodyPic.getLeft();
        float marginY = bodyPic.getTop();

        //if last circle in TouchCircles exsists -> all circles are set and will be painted
        if(touchCircles[touchCircles.length -1] != null) {
            for (int i = 1; i < touchCircles.length; i++) {
                if (touchCircles[i] != null) {
                    Circle mCircle = touchCircles[i].getCopy();
                    mPaint.setColor(Color.BLACK);
                    mCircle.drawWithoutOffset(mCanvas, mPaint, marginX, marginY);
                    mPaint.setColor(Color.WHITE);
                    // The number is moved left and down by half the radius to sit near the centre;
                    // a circle at (300,500) with radius 20 on a picture at left 100, top 50 gets
                    // its number at (190,460).
                    mCanvas.drawText(i + "", mCircle.getX() - marginX - mCircle.getRadius() / 2f, mCircle.getY() - marginY + mCircle.getRadius() / 2f, mPaint);
                } else {
                    return bitmap;
                }
            }
        }
        return bitmap;
    }

    @Override
    public void saveAnswerAsPicture(){
        // The timestamp includes seconds, so pictures saved in different seconds get different
        // names within the per-user folder "pics-" plus the user name.
        String timeDate = new SimpleDateFormat("HH:mm:ss(dd-MM-yyyy)").format(new Date());
        filename = mTest.getTestName() +"_"+ timeDate;
        DataManagement.getInstance().savePic(createResultPicture(), "pics-" + GameSession.getSelectedUser().getName(),filename);
    }

    @Override
    public byte[] getBitmapAsByteArray(){ //after finishing the test
        Bitmap result = createResultPicture();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        result.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    public void resumeTest() {
        if (!mIsTutorial) {
            mIsPaused = false;
            // The presenter adds the time since startPause to the test's total pause duration.
            mPresenter.endPause();
        }
    }

    /**
     * Stops the test which is displayed in this fragment
     * to let the result still be saved.
     */
    public void stopTest() {
        mPresenter.stopTest();
    }

    public void rememberCircle(int actualTask){
        // This stores the circle returned by getCopy for the slot of the given task, and it is
        // later drawn into the result picture.
        touchCircles[actualTask] = mBodyRegionView.gettargetCircle().getCopy();
    }

    public void startNextTask(int actualTask) {
        mButtonClicked = false;
        showInstruction(actualTask);
    }

    public void finishTest(int score) {
        // The flag is set before finish so that onDestroy no longer treats the test as running.
        mIsFinished = true;
        finish(score);
    }

    public void finishTutorial() {
        // Clearing the flag first sends later confirm taps and pause requests to the presenter
        // instead of the tutorial.
        mIsTutorial = false;

        // These null checks cover a fragment that is no longer attached, where there is no context
        // or root view to recolor.
        if (getContext() != null) {
            int color = ContextCompat.getColor(getContext(), R.color.color_mainTest);

            if (getView() != null) {
                ViewManipulator.animateBackgroundColor(getView(), color);
            }

            mBodyRegionView.setBackgroundColor(color);
        }

        mPresenter.startTest();
        mInstruction.setText(R.string.description_bodyRegions);
        hideSkipTutorialButton();
        showPauseButton();
    }

    public void showPauseButton() {
        ViewManipulator.fadeIn(mPause);
        mPause.setClickable(true);
    }

    public void hidePauseButton() {
        ViewManipulator.fadeOut(mPause);
        mPause.setClickable(false);
    }

    public void showSkipTutorialButton() {
        ViewManipulator.fadeIn(mSkipTutorial);
        mSkipTutorial.setClickable(true);
    }

    public void hideSkipTutorialButton() {
        ViewManipulator.fadeOut(mSkipTutorial);
        mSkipTutorial.setClickable(false);
    }

    @Override
    public String getFilename(){
        return filename;
    }

    @Override
    public float getTargetCircleX(){
        return mBodyRegionView.getTargetCircleX();
    }

    @Override
    public float getTargetCircleY(){
        return mBodyRegionView.getTargetCircleY();
    }

    @Override
    public void executeEvaluateResult(float x, float y){
        mBodyRegionView.evaluateResultForTest(x, y);
    }

    /**
     * The ID indexes touchedCircles; callers pass 0, isInRadiusId or nearestCircleID, and check
     * the last two for -1 before calling.
     */
    @Override
    public String getTouchedCircleLabel(int ID){
        return mBodyRegionView.touchedCircles.get(ID).getLabel();
    }

    @Override
    public int getnTouched(){
        // These values are only meaningful after executeEvaluateResult has run for the current
        // target position, which is why the presenter and tutorial call it first.
        return mBodyRegionView.nTouched;
    }

    @Override
    public int getIsInRadiusId(){
        return mBodyRegionView.isInRadiusId;
    }

    @Override
    public int getNearestCircleID(){
        return mBodyRegionView.nearestCircleID;
    }

    public float getBodyPicWidth(){
        return mBodyRegionView.bodyPic.getWidth();
    }

    public float getBodyPicHeight(){
        return mBodyRegionView.bodyPic.getHeight();
    }

    public float getBodyPicLeft(){
        return mBodyRegionView.bodyPic.getLeft();
    }

    public float getBodyPicTop(){
        return mBodyRegionView.bodyPic.getTop();
    }
}
