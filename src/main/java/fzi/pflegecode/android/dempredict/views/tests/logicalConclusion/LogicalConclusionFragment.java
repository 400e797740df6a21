/*
 * Runs a picture-sequence test: three story images, three answer images, choose buttons A/B/C, and
 * confirm and delete buttons. It starts in tutorial mode with the tutorial background colour. In
 * that mode LogicalConclusionTutorial receives the choose, confirm, delete, image and background
 * clicks. After finishTutorial those clicks go to LogicalConclusionPresenter, which drives the
 * screen back through the show/hide/update methods. mSelectedImage carries the chosen letter from
 * a choose button to updateAnswerImage and then to confirmAnswer. Every image button zooms into
 * one shared expanded view, with mCurrentAnimator tracking the zoom animation running at that
 * moment.
 */
package fzi.pflegecode.android.dempredict.views.tests.logicalConclusion;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import fzi.pflegecode.android.dempredict.R;
import fzi.pflegecode.android.dempredict.util.ViewManipulator;
import fzi.pflegecode.android.dempredict.views.tests.TestFragment;

public class LogicalConclusionFragment extends TestFragment implements LogicalConclusionView {

    //flags
    private boolean mIsFinished = false;
    /**
     * Starts true and decides where clicks go; while it is true, pauseTest and onDestroy leave the
     * presenter alone.
     */
    private boolean mIsTutorial = true;
    /**
     * Checked by zoomImageFromThumb only after any running animation has been cancelled, so
     * disabling zoom still stops a zoom in progress.
     */
    private boolean mIsZoomEnabled = true;
    /**
     * Keeps pauseTest from calling startPause twice, for example when the pause button is pressed
     * and then onPause fires; resumeTest and stopTest clear it.
     */
    private boolean mIsPaused = false;

    //presenter
    private LogicalConclusionPresenter mPresenter;

    //tutorial
    private LogicalConclusionTutorial mTutorial;

    //containers
    private ViewGroup mAnswerContainer;
    private ViewGroup mStoryContainer;

    //imageviews
    private ImageButton mStory1, mStory2, mStory3;
    /**
     * Shows the answer copied from A, B or C, and takes clicks (to zoom) only while an answer is
     * shown or the confirm buttons are up.
     */
    private ImageButton mAnswerImage;
    private ImageButton mAnswerA, mAnswerB, mAnswerC;
    /**
     * Shared by all zooms; its parent must be a FrameLayout because zoomImageFromThumb casts it to
     * one.
     */
    private ImageView mExpandedImageView;

    //buttons
    private Button mButtonA, mButtonB, mButtonC;
    private Button mConfirmButton;
    private Button mDeleteButton;
    private Button mPause;
    private Button mSkipTutorial;

    //divider
    private View mDivider;

    //helpers
    private String mSelectedImage = "";

    /**
     * Lets a new zoom or a shrink cancel the running animation; each listener sets it back to null
     * on end or cancel.
     */
    private Animator mCurrentAnimator;
    private static final int ANIM_DURATION_SHORT_MS = 200;
    private static final int ANIM_DURATION_LONG_MS = 500;

    /**
     * One timestamp is shared by the choose, confirm and delete buttons, so a tap within 700 ms of
     * a tap on any of them is dropped. For example, pressing A and then confirm 500 ms later
     * ignores the confirm.
     */
    private long mLastClickTime;
    private static final int TIME_THRESHOLD_BETWEEN_CLICKS_MS = 700;

    public static LogicalConclusionFragment newInstance() {
        return new LogicalConclusionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_logical_conclusion, container, false);

        mAnswerContainer = view.findViewById(R.id.answers_container);
        mStoryContainer = view.findViewById(R.id.story_container);
        mDivider = view.findViewById(R.id.divider);

        // Both helpers get this fragment as their view and are rebuilt each time the view is
        // created.
        mPresenter = new LogicalConclusionPresenter(this);
        mTutorial = new LogicalConclusionTutorial(this);

        mExpandedImageView = view.findViewById(R.id.expanded_image);
        mStory1 = view.findViewById(R.id.story_image_1);
        initializeImageButton(mStory1);
        mStory2 = view.findViewById(R.id.story_image_2);
        initializeImageButton(mStory2);
        mStory3 = view.findViewById(R.id.story_image_3);
        initializeImageButton(mStory3);
        mAnswerImage = view.findViewById(R.id.story_image_4);
        initializeImageButton(mAnswerImage);
        // The answer slot stays inert until updateAnswerImage or showConfirmButtons enables it.
        mAnswerImage.setFocusable(false);
        mAnswerImage.setClickable(false);
        mAnswerA = view.findViewById(R.id.answer_image_a);
        initializeImageButton(mAnswerA);
        mAnswerB = view.findViewById(R.id.answer_image_b);
        initializeImageButton(mAnswerB);
        mAnswerC = view.findViewById(R.id.answer_image_c);
        initializeImageButton(mAnswerC);

        mButtonA = view.findViewById(R.id.button_a);
        mButtonB = view.findViewById(R.id.button_b);
        mButtonC = view.findViewById(R.id.button_c);
        mConfirmButton = view.findViewById(R.id.confirm_button);
        mDeleteButton = view.findViewById(R.id.delete_button);
        mPause = view.findViewById(R.id.pause_button);
        mSkipTutorial = view.findViewById(R.id.skip_tutorial_button);

        mPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate();
                pauseTest();
            }
        });
        // Disabled until showPauseButton, so an invisible button takes no taps.
        mPause.setClickable(false);

        mSkipTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate();
                mTutorial.stopTutorial();
            }
        });
        mSkipTutorial.setClickable(false);

        mButtonA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores the tap if the last accepted click was less than 700 ms ago; only
                // accepted taps move mLastClickTime forward.
                if (SystemClock.elapsedRealtime() - mLastClickTime < TIME_THRESHOLD_BETWEEN_CLICKS_MS){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                vibrate();
                // Stored before routing, so presenter.chooseImage, which calls updateAnswerImage,
                // reads the new letter.
                mSelectedImage = "A";
                if (mIsTutorial) {
                    mTutorial.handle(v);
                } else {
                    mPresenter.chooseImage();
                }
            }
        });

        mButtonB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < TIME_THRESHOLD_BETWEEN_CLICKS_MS){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                vibrate();
                mSelectedImage = "B";
                if (mIsTutorial) {
                    mTutorial.handle(v);
                } else {
                    mPresenter.chooseImage();
                }
            }
        });

        mButtonC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < TIME_THRESHOLD_BETWEEN_CLICKS_MS){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                vibrate();
                mSelectedImage = "C";
                if (mIsTutorial) {
                    mTutorial.handle(v);
                } else {
                    mPresenter.chooseImage();
                }
            }
        });

        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < TIME_THRESHOLD_BETWEEN_CLICKS_MS){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                vibrate();
                if (mIsTutorial) {
                    mTutorial.handle(v);
                } else {
                    // Passes whatever letter was last stored; resetAnswerImage sets it to null.
                    mPresenter.confirmAnswer(mSelectedImage);
                }
            }
        });

        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < TIME_THRESHOLD_BETWEEN_CLICKS_MS){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                vibrate();
                if (mIsTutorial) {
                    mTutorial.handle(v);
                } else {
                    mPresenter.deleteAnswer();
                }
            }
        });

        // Every control starts disabled; the tutorial or presenter turns each one on through the
        // show methods.
        mButtonA.setClickable(false);
        mButtonB.setClickable(false);
        mButtonC.setClickable(false);
        mConfirmButton.setClickable(false);
        mDeleteButton.setClickable(false);

        // Background taps matter only to the tutorial; once the test runs they do nothing.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsTutorial) {
                    mTutorial.handle(v);
                }
            }
        });

        // finishTutorial later animates this colour to the main-test colour.
        int tutorialColor = ContextCompat.getColor(getContext(), R.color.color_tutorial);
        view.setBackgroundColor(tutorialColor);

        // Started last, so every field and listener is in place before the tutorial calls any show
        // or hide method.
        mTutorial.startTutorial();

        return view;
    }

    @Override
    public void onPause() {
        // pauseTest acts only while the real test runs unpaused and unfinished, so this is
        // harmless during the tutorial.
        pauseTest();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A test that was started and not finished is stopped here, which saves results and
        // reports a score of 0 through the presenter.
        if(!mIsTutorial && !mIsFinished) {
            mPresenter.stopTest();
        }
        mPresenter = null;
        mTutorial = null;
    }

    @Override
    public void updateImages(int storyImage1ResId, int storyImage2ResId, int storyImage3ResId, int answerImageAResId, int answerImageBResId, int answerImageCResId) {
        mStory1.setImageResource(storyImage1ResId);
        mStory2.setImageResource(storyImage2ResId);
        mStory3.setImageResource(storyImage3ResId);
        mAnswerA.setImageResource(answerImageAResId);
        mAnswerB.setImageResource(answerImageBResId);
        mAnswerC.setImageResource(answerImageCResId);
    }

    @Override
    public void finishTutorial() {
        // Flipped first so clicks go to the presenter from now on. The colour change runs only
        // while the fragment still has a context and a view; the test starts either way.
        mIsTutorial = false;
        if(getContext() != null) {
            int color = ContextCompat.getColor(getContext(), R.color.color_mainTest);
            if (getView() != null) {
                ViewManipulator.animateBackgroundColor(getView(), color);
            }
        }
        mPresenter.startTest();
    }

    @Override
    public void finishTest(int score) {
        // Set before finish so that a later onPause or onDestroy neither pauses nor stops the test
        // again.
        mIsFinished = true;
        finish(score);
    }

    @Override
    public void showChooseButtons() {
        // Clickability is switched together with the fade so that hidden buttons take no taps; the
        // hide methods mirror this.
        mButtonA.setClickable(true);
        ViewManipulator.fadeIn(mButtonA);
        mButtonB.setClickable(true);
        ViewManipulator.fadeIn(mButtonB);
        mButtonC.setClickable(true);
        ViewManipulator.fadeIn(mButtonC);
    }

    @Override
    public void hideChooseButtons() {
        mButtonA.setClickable(false);
        ViewManipulator.fadeOut(mButtonA);
        mButtonB.setClickable(false);
        ViewManipulator.fadeOut(mButtonB);
        mButtonC.setClickable(false);
        ViewManipulator.fadeOut(mButtonC);
    }

    @Override
    public void showAnswerImages() {
        ViewManipulator.fadeIn(mAnswerContainer);
        mAnswerA.setClickable(true);
        mAnswerB.setClickable(true);
        mAnswerC.setClickable(true);
    }

    @Override
    public void hideAnswerImages() {
        ViewManipulator.fadeOut(mAnswerContainer);
        mAnswerA.setClickable(false);
        mAnswerB.setClickable(false);
        mAnswerC.setClickable(false);
    }

    @Override
    public void showStoryImages() {
        ViewManipulator.fadeIn(mStoryContainer);
        ViewManipulator.fadeIn(mDivider);
        mStory1.setClickable(true);
        mStory2.setClickable(true);
        mStory3.setClickable(true);
    }

    @Override
    public void hideStoryImages() {
        ViewManipulator.fadeOut(mStoryContainer);
        ViewManipulator.fadeOut(mDivider);
        mStory1.setClickable(false);
        mStory2.setClickable(false);
        mStory3.setClickable(false);
    }

    @Override
    public void showConfirmButtons() {
        ViewManipulator.fadeIn(mConfirmButton);
        mConfirmButton.setClickable(true);
        ViewManipulator.fadeIn(mDeleteButton);
        mDeleteButton.setClickable(true);
        // Also enables the answer slot so that the chosen answer can be zoomed before confirming.
        mAnswerImage.setFocusable(true);
        mAnswerImage.setClickable(true);
    }

    @Override
    public void hideConfirmButtons() {
        ViewManipulator.fadeOut(mConfirmButton);
        mConfirmButton.setClickable(false);
        ViewManipulator.fadeOut(mDeleteButton);
        mDeleteButton.setClickable(false);
    }

    @Override
    public void updateAnswerImage() {
        // mSelectedImage must not be null here, because a switch on a null String throws
        // NullPointerException; the choose buttons set a letter just before the presenter calls
        // this. Any other value, such as the initial empty string, returns without enabling the
        // slot.
        switch(mSelectedImage) {
            case "A":
                // Reuses the thumbnail's Drawable object rather than reloading the resource.
                mAnswerImage.setImageDrawable(mAnswerA.getDrawable());
                break;
            case "B":
                mAnswerImage.setImageDrawable(mAnswerB.getDrawable());
                break;
            case "C":
                mAnswerImage.setImageDrawable(mAnswerC.getDrawable());
                break;
            default:
                return;
        }
        mAnswerImage.setFocusable(true);
        mAnswerImage.setClickable(true);
    }

    @Override
    public void resetAnswerImage() {
        // Null rather than the initial empty string; a choose tap sets a letter again before
        // updateAnswerImage runs.
        mSelectedImage = null;
        mAnswerImage.setImageDrawable(null);
        mAnswerImage.setFocusable(false);
        mAnswerImage.setClickable(false);
    }

    /**
     * Every image button zooms on click, and the tutorial also sees the click while it runs. The
     * button starts unclickable until a show method enables it.
     */
    private void initializeImageButton(final ImageButton view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The zoom runs before the tutorial handles the click, even in tutorial mode.
                zoomImageFromThumb(view);
                if(mIsTutorial) {
                    mTutorial.handle(view);
                }
            }
        });
        view.setClickable(false);
    }

    @Override
    protected void pauseTest() {
        // Acts only in the running, unpaused, unfinished test, so repeated calls from the pause
        // button and onPause pause just once.
        if(!mIsTutorial && !mIsPaused && !mIsFinished) {
            mIsPaused = true;
            mPresenter.startPause();
            super.pauseTest();
        }
    }

    @Override
    public void resumeTest() {
        // Clearing the flag lets a later pauseTest pause again.
        mIsPaused = false;
        mPresenter.endPause();
    }

    @Override
    public void stopTest() {
        mIsPaused = false;
        mPresenter.stopTest();
    }

    @Override
    public void enableZoom() {
        mIsZoomEnabled = true;
    }

    @Override
    public void disableZoom() {
        mIsZoomEnabled = false;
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

    // Animates the thumbnail up to the expanded image view; a click on the expanded image shrinks it back.
    private void zoomImageFromThumb(final ImageButton thumbView) {

        // Cancelling sets mCurrentAnimator to null through the listener. If a shrink is cancelled,
        // the expanded view is hidden.
        if (mCurrentAnimator != null) {
            mCurrentAnimator.cancel();
        }
        if(!mIsZoomEnabled) {
            return;
        }
        mExpandedImageView.setImageDrawable(thumbView.getDrawable());
        final Rect startBounds = new Rect();
        final Rect finalBounds = new Rect();
        final Point globalOffset = new Point();

        // Both rectangles are in screen coordinates; the parent's offset is kept for the next
        // step.
        thumbView.getGlobalVisibleRect(startBounds);
        ((FrameLayout) mExpandedImageView.getParent()).getGlobalVisibleRect(finalBounds,
                globalOffset);
        // Subtracting the parent's global offset puts both rectangles in the parent's coordinates,
        // which is what View.X and View.Y use.
        startBounds.offset(-globalOffset.x, -globalOffset.y);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);

        float startScale;
        // The start rectangle is widened or heightened to the final aspect ratio so that the
        // scaled image doesn't distort. For a 100x100 thumb and an 800x400 target, 2 > 1 gives
        // startScale 100/400 = 0.25, startWidth 200 and deltaWidth 50, so the start rectangle
        // becomes 200x100. Compound assignment to int truncates any fraction.
        if ((float) finalBounds.width() / finalBounds.height()
                > (float) startBounds.width() / startBounds.height()) {
            startScale = (float) startBounds.height() / finalBounds.height();
            float startWidth = startScale * finalBounds.width();
            float deltaWidth = (startWidth - startBounds.width()) / 2;
            startBounds.left -= deltaWidth;
            startBounds.right += deltaWidth;
        } else {
            // For a 100x100 thumb and a 400x800 target: startScale = 100/400 = 0.25, startHeight =
            // 200, deltaHeight = 50, so top and bottom each move out by 50.
            startScale = (float) startBounds.width() / finalBounds.width();
            float startHeight = startScale * finalBounds.height();
            float deltaHeight = (startHeight - startBounds.height()) / 2;
            startBounds.top -= deltaHeight;
            startBounds.bottom += deltaHeight;
        }

        mExpandedImageView.setVisibility(View.VISIBLE);

        // A top-left pivot makes scaling grow from the point that the X and Y animators move.
        mExpandedImageView.setPivotX(0f);
        mExpandedImageView.setPivotY(0f);

        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(mExpandedImageView, View.X,
                startBounds.left, finalBounds.left))
                .with(ObjectAnimator.ofFloat(mExpandedImageView, View.Y,
                        startBounds.top, finalBounds.top))
                .with(ObjectAnimator.ofFloat(mExpandedImageView, View.SCALE_X,
                        startScale, 1f))
                .with(ObjectAnimator.ofFloat(mExpandedImageView,
                        View.SCALE_Y, startScale, 1f));
        set.setDuration(ANIM_DURATION_SHORT_MS);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mCurrentAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mCurrentAnimator = null;
            }
        });
        set.start();
        // Stored after start so that the next zoom or shrink can cancel this one.
        mCurrentAnimator = set;

        // The dark backdrop lasts only while the image is expanded; the shrink removes it at once.
        mExpandedImageView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorDark));

        // A final copy, because the click listener below captures it.
        final float startScaleFinal = startScale;
        // Replaced on each zoom, so the shrink always returns to the bounds of the thumbnail last
        // zoomed.
        mExpandedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mIsTutorial) {
                    mTutorial.handle(view);
                }
                if (mCurrentAnimator != null) {
                    mCurrentAnimator.cancel();
                }

                AnimatorSet set = new AnimatorSet();
                // Only end values are given, so each animator starts from the current property
                // value and an interrupted zoom shrinks from wherever it stopped.
                set.play(ObjectAnimator
                        .ofFloat(mExpandedImageView, View.X, startBounds.left))
                        .with(ObjectAnimator
                                .ofFloat(mExpandedImageView,
                                        View.Y,startBounds.top))
                        .with(ObjectAnimator
                                .ofFloat(mExpandedImageView,
                                        View.SCALE_X, startScaleFinal))
                        .with(ObjectAnimator
                                .ofFloat(mExpandedImageView,
                                        View.SCALE_Y, startScaleFinal));
                set.setDuration(ANIM_DURATION_SHORT_MS);
                set.setInterpolator(new DecelerateInterpolator());
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // End and cancel do the same cleanup, so the expanded view is hidden even
                        // if another zoom cancels this shrink.
                        thumbView.setAlpha(1f);
                        mExpandedImageView.setVisibility(View.GONE);
                        mCurrentAnimator = null;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        thumbView.setAlpha(1f);
                        mExpandedImageView.setVisibility(View.GONE);
                        mCurrentAnimator = null;
                    }
                });
                set.start();
                mCurrentAnimator = set;

                mExpandedImageView.setBackground(null);
            }
        });
    }

}
