/*
 * Runs the cube drawing test screen: first a tutorial round with a rectangle as the reference
 * image, then the main round with a cube as the reference. While mIsTutorial is true, button
 * presses go to cubeTutorial; after that they go to cubePresenter, which drives its own cubeTest
 * and calls back through the cubeView methods here. Confirming the main drawing starts an
 * AsyncTask that hides the drawing UI, saves and evaluates the picture in the background, then
 * finishes the test with the score. The flags mIsTutorial, mIsPaused and mIsFinished decide
 * whether pausing or stopping has any effect.
 */
package fzi.pflegecode.android.dempredict.views.tests.cube;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.constraint.Guideline;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.elronia.cubedrawingview.cubedrawingview;

import fzi.pflegecode.android.dempredict.R;
import fzi.pflegecode.android.dempredict.data.DataManagement;
import fzi.pflegecode.android.dempredict.data.GameSession;
import fzi.pflegecode.android.dempredict.util.ViewManipulator;
import fzi.pflegecode.android.dempredict.views.tests.TestFragment;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class cubeFragment extends TestFragment implements cubeView {

    private cubePresenter mPresenter;
    /**
     * This cubeTest is not the presenter's; it only holds the saved picture's folder and file
     * name, which the presenter's cubeTest reads back through getFoldername and getFilename.
     */
    private cubeTest mTest;
    private cubeTutorial mTutorial;

    /**
     * Set by finishTest, so pauseTest and onDestroy no longer act on a test that has ended.
     */
    private boolean mIsFinished = false;
    /**
     * True from onCreateView until finishTutorial; it sends confirm presses to the tutorial and
     * blocks pausing.
     */
    private boolean mIsTutorial;

    private Button mButtonConfirm;
    private cubedrawingview mCubeDrawing;
    private Button mButtonDelete;
    private ImageView mReferenceImage;

    private TextView mInstruction;
    private TextView mTestInfo;

    private Button mSkipTutorial;
    private Button mPause;
    private boolean mIsPaused = false;
    /**
     * Set on each confirm press and cleared by startTask when the presenter starts the main test.
     */
    private boolean mButtonClicked = false;
    
    private ProgressBar mProgressBar;
    private TextView mLoadingText;
    private View mDivider;

    private Guideline mDividerTutorialSpacer;

    public static cubeFragment newInstance() {
        return new cubeFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_cube, container, false);

        mPresenter = new cubePresenter(this);
        mTutorial = new cubeTutorial(this);
        mTest = new cubeTest(this);

        mPause = (Button) view.findViewById(R.id.pause_button);
        mSkipTutorial = (Button) view.findViewById(R.id.skip_tutorial_button);
        mButtonConfirm = (Button) view.findViewById(R.id.confirm_button);
        mButtonDelete = (Button) view.findViewById(R.id.delete_button);
        mCubeDrawing = (cubedrawingview) view.findViewById(R.id.cube_drawing_view);
        mReferenceImage = (ImageView) view.findViewById(R.id.reference_image);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mLoadingText = (TextView) view.findViewById(R.id.loading_text);
        mDivider = view.findViewById(R.id.divider);
        mDividerTutorialSpacer = (Guideline) view.findViewById(R.id.guidelineTutorialSpacer);

        mProgressBar.setVisibility(View.INVISIBLE);
        mLoadingText.setVisibility(View.INVISIBLE);

        // Non-tablet layouts move the tutorial spacer guideline to 0.99 of the parent.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            mDividerTutorialSpacer.setGuidelinePercent(0.99f);
        }

        mInstruction = (TextView) view.findViewById(R.id.topbar_instructions);
        mTestInfo = (TextView) view.findViewById(R.id.topbar_testinfo);

        mTestInfo.setText(R.string.topbar_textinfo_cube);
        mInstruction.setText(R.string.description_CUBE_TEST_main_test);

        mButtonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCubeDrawing.eraseLast();
            }
        });
        mButtonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate();
                mButtonClicked = true;
                if (mIsTutorial) {
                    // The tutorial only accepts a non-empty drawing; an empty field shows a
                    // warning and the tutorial goes on.
                    if (!mCubeDrawing.getDrawingField().isEmpty()) {
                        mTutorial.confirmAnswer(getBitmapAsByteArray(mCubeDrawing.getDrawingField().getDrawing()));
                    } else {
                        showMessage(R.string.warning_CUBE_TEST);
                    }
                } else {
                    // Starting Async task to handle the pics in the background
                    new showProgressBarAndEvaluateResult().execute();
                }
            }
        });

        mPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate();
                pauseTest();
            }
        });
        // Pause and skip start unclickable until showPauseButton and showSkipTutorialButton enable
        // them.
        mPause.setClickable(false);
        mSkipTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate();
                mTutorial.stopTutorial();
            }
        });
        mSkipTutorial.setClickable(false);

        view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_tutorial));
      
        // Posted to the view's queue so the image is set once the view is attached; it fades in
        // only if it is fully transparent.
        mReferenceImage.post(new Runnable() {
            @Override
            public void run() {
                mReferenceImage.setImageResource(R.drawable.rectangle);
                if (mReferenceImage.getAlpha() == 0)
                    ViewManipulator.fadeIn(mReferenceImage);
            }
        });

        // Tutorial mode is set before the tutorial starts, so presses and pauses from then on
        // follow the tutorial path.
        mIsTutorial = true;
        showMessage(R.string.description_CUBE_TEST_tutorial, mInstruction);
        mTutorial.startTutorial();


        return view;
    }

    /**
     * Converts a bitmap to a PNG byte array
     *
     * @param bitmap the image to bytefy
     * @return the image in bytes
     */
    private byte[] getBitmapAsByteArray(Bitmap bitmap) {
        // Compressing the image as PNG into memory
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Reads the saved drawing back from disk so that cubeTest.saveParseObject can upload it.
     */
    @Override
    public byte[] getBitmapAsByteArray(String imagePath) {
        // Getting the image from the path
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);

        // Compressing the image as PNG into memory
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Handles confirmation in the main test: onPreExecute and onPostExecute change the UI, while
     * doInBackground saves the drawing and runs the native evaluation through the presenter.
     */
    private class showProgressBarAndEvaluateResult extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            ViewManipulator.fadeOut(mCubeDrawing);
            ViewManipulator.fadeOut(mReferenceImage);
            ViewManipulator.fadeOut(mInstruction);
            ViewManipulator.fadeOut(mButtonDelete);
            ViewManipulator.fadeOut(mButtonConfirm);
            ViewManipulator.fadeOut(mPause);
            // Confirm and delete are made unclickable, so no further presses reach their listeners
            // during evaluation.
            mButtonConfirm.setClickable(false);
            mButtonDelete.setClickable(false);
            getView().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            ViewManipulator.fadeIn(mLoadingText);
            ViewManipulator.fadeIn(mProgressBar);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Saves the picture and then evaluates it; finishTest in onPostExecute relies on the
            // counts set here.
            mPresenter.confirmAnswer();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            mProgressBar.setVisibility(View.GONE);
            mLoadingText.setVisibility(View.GONE);
            // A screen left meanwhile has already stopped the test in onDestroy.
            if (mPresenter != null)
                mPresenter.finishTest();
        }
    }

    @Override
    public void onPause() {
        // Leaving the screen pauses a running main test before the fragment itself pauses.
        pauseTest();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A main test still running at destruction is recorded as not finished with score 0
        // through the presenter; the presenter and tutorial references are dropped afterwards.
        if (!mIsTutorial && !mIsFinished) {
            mPresenter.stopTest();
        }
        mPresenter = null;
        mTutorial = null;
    }

    @Override
    public void showInstruction() {
        if (mIsTutorial) {
            showMessage(R.string.description_CUBE_TEST_tutorial);
        } else {
            showMessage(R.string.description_CUBE_TEST_main_test);
        }
    }

    @Override
    public void hideInstruction() {
        dismissMessage();
    }

    @Override
    protected void pauseTest() {
        // Pausing applies only during the main test, only when not already paused, and never after
        // it finished; the presenter records when the pause started.
        if (!mIsTutorial && !mIsPaused && !mIsFinished) {
            mIsPaused = true;
            mPresenter.startPause();
            super.pauseTest();
        }
    }

    public String filename;

    @Override
    public void saveAnswerAsPicture() {
        // The file name is the test name, an underscore, then the time of day and the
        // day-month-year in parentheses; the folder is "pics-" plus the selected user's name.
        String time = new SimpleDateFormat("HH:mm:ss(dd-MM-yyyy)").format(new Date());
        filename = mTest.getTestName() + "_" + time;
        String foldername = "pics-" + GameSession.getSelectedUser().getName();
        DataManagement.getInstance().savePic(mCubeDrawing.getDrawingField().getDrawing(), foldername, filename);
        // Stored on this fragment's cubeTest, where getFoldername and getFilename read them, so
        // the presenter's cubeTest can find the file.
        mTest.mFolder = foldername;
        mTest.mFilename = filename;
    }

    @Override
    public void resumeTest() {
        // Ends a pause only in the main test; endPause adds the elapsed pause to the total that is
        // subtracted from play time.
        if (!mIsTutorial) {
            mIsPaused = false;
            mPresenter.endPause();
        }
    }

    @Override
    public void stopTest() {
        mPresenter.stopTest();
    }

    @Override
    public void startTask() {
        mButtonClicked = false;
    }

    @Override
    public void finishTest(int score) {
        // Marked finished first, so a later onDestroy or onPause does not stop or pause the ended
        // test.
        mIsFinished = true;
        finish(score);
    }

    @Override
    public void finishTutorial() {
        // Cleared before mPresenter.startTest, so showInstruction picks the main-test text and
        // pauseTest starts to act.
        mIsTutorial = false;
        // The colour change and image swap need a context and are skipped when it is missing; the
        // drawing reset and test start still run.
        if (getContext() != null) {
            int newColor = ContextCompat.getColor(getContext(), R.color.color_mainTest);
            if (getView() != null) {
                ViewManipulator.animateBackgroundColor(getView(), newColor);
            }
            // Switching the reference image to the cube and fading it in
            mReferenceImage.post(new Runnable() {
                @Override
                public void run() {
                    mReferenceImage.setImageResource(R.drawable.cube);
                    if (mReferenceImage.getAlpha() == 0)
                        ViewManipulator.fadeIn(mReferenceImage);
                }
            });
        }
        // Clears the tutorial drawing so the main test starts on an empty field.
        mCubeDrawing.resetDrawing();
        mInstruction.setText(R.string.description_CUBE_TEST_main_test);
        mPresenter.startTest();
    }

    @Override
    public void showPauseButton() {
        ViewManipulator.fadeIn(mPause);
        mPause.setClickable(true);
    }

    @Override
    public void hidePauseButton() {
        ViewManipulator.fadeOut(mPause);
        mPause.setClickable(false);
    }

    @Override
    public void showSkipTutorialButton() {
        ViewManipulator.fadeIn(mSkipTutorial);
        mSkipTutorial.setClickable(true);
    }

    @Override
    public void hideSkipTutorialButton() {
        ViewManipulator.fadeOut(mSkipTutorial);
        mSkipTutorial.setClickable(false);
    }

    @Override
    public String getFoldername() {
        return mTest.mFolder;
    }

    @Override
    public String getFilename() {
        return mTest.mFilename;
    }
}
