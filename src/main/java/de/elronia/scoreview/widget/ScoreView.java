/*
 * Draws a stroked ring with a number centered inside it and counts that number up from an initial
 * to a final score. init reads the scores, colors, ring width, text size and animation duration
 * from attributes, and the setters change them later, invalidating so onDraw repaints.
 * startAnimation builds a fresh integer animator from the current scores. Each value that animator
 * reports goes through drawProgress into the text field that onDraw paints. After init, the drawn
 * text changes only through the animation, setInitialScore and resetScoreText.
 */
package de.elronia.scoreview.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import de.elronia.scoreview.R;

public class ScoreView extends View {

    /**
     * Used when the layout gives no animation_duration attribute; it covers the whole count from
     * initial to final score.
     */
    private static final int ANIM_DURATION_DEFAULT_MS = 1500;

    private int mCircleColor;
    private Paint mCirclePaint;

    private Paint mTextPaint;
    private Rect mTextRect;
    /**
     * Kept as a string so onDraw measures and centers exactly the text it draws.
     */
    private String mTextToDraw;
    private int mTextColor;
    private float mTextSize;

    private int mCircleWidth;
    private int mInitialScore;
    private int mFinalScore;

    private ValueAnimator mAnimator;
    private Animator.AnimatorListener mAnimatorListener;
    private int mAnimationDuration;

    public ScoreView(Context context) {
        this(context, null);
    }

    public ScoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScoreView, defStyleAttr, 0);

        mInitialScore = a.getInt(R.styleable.ScoreView_initial_score, 0);

        mFinalScore = a.getInt(R.styleable.ScoreView_final_score, 100);
        // Keeps the attribute values from making the count run backwards: initial 50 with final 30
        // becomes final 50, and the animation then stays at 50.
        if (mFinalScore < mInitialScore) {
            mFinalScore = mInitialScore;
        }

        mTextToDraw = String.valueOf(mInitialScore);

        mCircleColor =
                a.getColor(R.styleable.ScoreView_circle_color, ContextCompat.getColor(getContext(), R.color.circle_color));
        mTextColor = a.getColor(R.styleable.ScoreView_text_color, ContextCompat.getColor(getContext(), R.color.text_color));

        mCircleWidth = a.getDimensionPixelSize(R.styleable.ScoreView_circle_width, getResources().getDimensionPixelSize(R.dimen.circle_width));
        mTextSize = a.getDimension(R.styleable.ScoreView_text_size, getResources().getDimension(R.dimen.text_size));

        mAnimationDuration = a.getInt(R.styleable.ScoreView_animation_duration, ANIM_DURATION_DEFAULT_MS);
        // The TypedArray must not be read after recycle, so every attribute is read above this
        // line.
        a.recycle();

        // startAnimation replaces this animator with a new one on every call.
        mAnimator = ValueAnimator.ofInt(mInitialScore, mFinalScore);

        mCirclePaint = new Paint();
        // Stroke style paints only the ring outline, mCircleWidth pixels wide and centered on the
        // circle's path.
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setColor(mCircleColor);
        mCirclePaint.setStrokeWidth(mCircleWidth);
        mCirclePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        mTextRect = new Rect();
        mTextPaint = new Paint();
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float topPadding = getPaddingTop();
        final float bottomPadding = getHeight() - getPaddingBottom();
        final float leftPadding = getPaddingLeft();
        final float rightPadding = getWidth() - getPaddingRight();

        float viewContentWidth = rightPadding - leftPadding;
        float viewContentHeight = bottomPadding - topPadding;

        float verticalCenter = topPadding + viewContentHeight / 2;
        float horizontalCenter = leftPadding + viewContentWidth / 2;

        // if there is more horizontal space than vertical draw circle by the vertical dimension
        final float circleRadius;
        // The smaller content dimension limits the ring so it fits both ways: 300 x 200 content
        // gives a radius of 100.
        if (viewContentWidth > viewContentHeight){
            circleRadius =  (viewContentHeight / 2);
        } else {
            circleRadius =  (viewContentWidth / 2);
        }

        // trick for not having paint outside the canvas
        float radius = circleRadius - mCircleWidth / 2;

        // The stroke straddles the path, so the radius was reduced by half the stroke width:
        // radius 100 with width 20 gives 90, and the stroke then spans 80 to 100. The halving is
        // integer division, so a width of 21 also subtracts 10.
        canvas.drawCircle(horizontalCenter, verticalCenter, radius, mCirclePaint);

        mTextPaint.getTextBounds(mTextToDraw, 0, mTextToDraw.length(), mTextRect);
        // Centers by the text's advance width: 200 px of content and text 60 px wide put x at the
        // left padding plus 70.
        float x = leftPadding + (viewContentWidth - mTextPaint.measureText(mTextToDraw)) / 2;
        // Ascent is negative and descent positive, so subtracting their mean centers the glyphs on
        // verticalCenter: ascent -30 and descent 10 put the baseline 10 px below the center.
        float y = verticalCenter - ((mTextPaint.descent() + mTextPaint.ascent()) / 2);
        canvas.drawText(mTextToDraw, x, y, mTextPaint);
    }

    /**
     * Start increment score animation using animation time defined with ANIM_DURATION_DEFAULT_MS
     * or customized by the 'animation_duration' attribute.
     */
    public void startAnimation() {
        startAnimation(mAnimationDuration);
    }

    /**
     * Start increment score animation using a given animation time.
     *
     * @param animationDuration the animation time in millis.
     */
    public void startAnimation(int animationDuration) {
        // A running animator is cancelled so two animators never write the text at the same time.
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
        }

        // A new animator per call picks up the current scores, so setInitialScore and
        // setFinalScore take effect on the next start.
        mAnimator = ValueAnimator.ofInt(mInitialScore, mFinalScore);
        mAnimator.setDuration(animationDuration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                drawProgress((int) valueAnimator.getAnimatedValue());
            }
        });

        // Only a listener set before this call is attached to this run.
        if (mAnimatorListener != null) {
            mAnimator.addListener(mAnimatorListener);
        }

        mAnimator.start();
    }

    /**
     * Set the animation listener.
     *
     * @param animatorListener a AnimatorListener.
     */
    public void setAnimationListener(Animator.AnimatorListener animatorListener) {
        mAnimatorListener = animatorListener;
    }

    /**
     * Set the initial score value.
     *
     * @param initialScore the initial score.
     */
    public void setInitialScore(int initialScore) {
        // The new value is the start of the next animation; the shown text changes at once.
        mInitialScore = initialScore;
        mTextToDraw = String.valueOf(initialScore);
        invalidate();
    }

    /**
     * Set the text color.
     *
     * @param color the text color as a {@link ColorInt}
     */
    public void setTextColor(@ColorInt int color) {
        mTextColor = color;
        mTextPaint.setColor(color);
        invalidate();
    }

    /**
     * Set the text size.
     *
     * @param size the text size in pixels.
     */
    public void setTextSize(float size) {
        mTextSize = size;
        mTextPaint.setTextSize(size);
        invalidate();
    }

    /**
     * Set the circle color.
     *
     * @param color the circle color as a {@link ColorInt}
     */
    public void setCircleColor(@ColorInt int color) {
        mCircleColor = color;
        mCirclePaint.setColor(color);
        invalidate();
    }

    /**
     * Set the circle width.
     *
     * @param circleWidth the circle width in pixels.
     */
    public void setCircleWidth(int circleWidth) {
        mCircleWidth = circleWidth;
        mCirclePaint.setStrokeWidth(circleWidth);
        invalidate();
    }

    /**
     * Reset the score text to the initial score value.
     */
    public void resetScoreText() {
        // Shows the initial score again, for example after an animation has ended on the final
        // score.
        mTextToDraw = String.valueOf(mInitialScore);
        invalidate();
    }

    /**
     * Set the final score value.
     */
    public void setFinalScore(int finalScore) {
        // No invalidate, because the final score is not drawn; it is read when the next
        // startAnimation builds its animator.
        mFinalScore = finalScore;
    }

    /**
     * Receives each integer the animator reports; invalidate schedules onDraw to paint the new
     * text.
     */
    private void drawProgress(int animatedValue) {
        mTextToDraw = String.valueOf(animatedValue);
        invalidate();
    }
}
