/*
 * Runs a trail making trial on a SurfaceView: circles given in relative coordinates are drawn in
 * insertion order with numbers or alternating numbers and letters, and the user's finger trace or
 * a tutorial animation is recorded as a polyline. A single-thread scheduled executor runs
 * mRenderer every FRAME_INTERVAL milliseconds to repaint background, trace and circles;
 * surfaceCreated and reset start it and surfaceDestroyed shuts it down. Every change to the circle
 * and point lists is made while holding the holder's monitor, which the renderer also holds while
 * drawing. Touches and tutorial frames report circles lying within the radius of the newest trace
 * point to the OnCircleSelectedListener, and states set through setCircleState choose each
 * circle's paint.
 */
package de.elronia.trailmakingview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.LinearInterpolator;

import de.elronia.trailmakingview.Circle;
import de.elronia.trailmakingview.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * SurfaceView that allows to play a trail making trial.
 */
public class TrailMakingView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * A touch closer than 20 px to the last recorded point is dropped, so small jitter neither
     * adds points nor path length.
     */
    private static final double MIN_DISTANCE = 20;
    private static final int DURATION_ANIM_MS = 200;
    /**
     * Milliseconds between renderer ticks, about 100 frames per second.
     */
    private static final int FRAME_INTERVAL = 10;

    /**
     * Preallocated so a long trace does not make the list grow and copy while points are appended.
     */
    private static final int LINE_POINTS_INITIAL_CAPACITY = 20000;

    private boolean mWithLetters = false;

    /**
     * Set false while the tutorial animation runs; onTouchEvent then ignores all input.
     */
    private boolean mIsDrawingEnabled = true;
    private ValueAnimator mTutorialAnimator;

    /**
     * Trace points in absolute pixels, in order; each consecutive pair is drawn as one segment.
     */
    private ArrayList<PointF> mLinePoints;
    /**
     * Circle centers in relative coordinates from 0 to 1; the list order is the trail order and
     * sets each circle's label.
     */
    private ArrayList<Circle> mCircles;
    /**
     * The circle most recently reported to the listener; it is not reported again until a
     * different circle has been reported, so a finger resting in it does not fire on every event.
     */
    private Circle mLastSelectedCircle;

    private Paint mLinePaint;
    private Paint mCircleUnselectedPaint;
    private Paint mCircleUnselectedPaintBorder;

    private Paint mCircleWrongPaint;
    private Paint mCircleRightPaint;
    private Paint mTextPaint;

    /**
     * Sum in pixels of the segments added by touch input; points added by the tutorial add
     * nothing.
     */
    private float mPlayedPathLength;

    /**
     * Alpha from 0 to 255 applied to the line, circle and text paints each frame;
     * startAlphaAnimation animates it.
     */
    private int mAlpha = 255;
    /**
     * Read by the renderer on every tick, so setBackgroundColor's animation shows without any
     * invalidate.
     */
    private int mBackgroundColor;

    /**
     * In pixels; used for drawing, for keeping circles inside the view and as the hit radius for
     * selection.
     */
    private int mCircleRadius;

    private Runnable mRenderer;

    private ScheduledExecutorService mExecutorService;

    private OnCircleSelectedListener mListener;

    public TrailMakingView(Context context) {
        this(context, null);
    }

    public TrailMakingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrailMakingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mLinePoints = new ArrayList<>(LINE_POINTS_INITIAL_CAPACITY);
        mCircles = new ArrayList<>();

        // Registers surfaceCreated and surfaceDestroyed, which start and stop the renderer.
        getHolder().addCallback(this);

        mLinePaint = new Paint();
        mLinePaint.setColor(ContextCompat.getColor(getContext(), R.color.color_cancel));
        mLinePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.line_width));


        float yShadow = getResources().getDimensionPixelOffset(R.dimen.shadow_offset);
        float radiusShadow = getResources().getDimensionPixelOffset(R.dimen.shadow_radius);
        mCircleUnselectedPaint = new Paint();
        mCircleUnselectedPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mCircleUnselectedPaint.setColor(ContextCompat.getColor(getContext(), R.color.circle_default));
        mCircleUnselectedPaint.setStyle(Paint.Style.FILL);
        mCircleUnselectedPaint.setShadowLayer(radiusShadow, 0, yShadow, ContextCompat.getColor(getContext(), R.color.colorDark));
        // Shadows set with setShadowLayer on shapes need the software layer type to be drawn.
        setLayerType(View.LAYER_TYPE_SOFTWARE, mCircleUnselectedPaint);

        mCircleUnselectedPaintBorder = new Paint();
        mCircleUnselectedPaintBorder.setColor(ContextCompat.getColor(getContext(), R.color.circle_default_border));
        mCircleUnselectedPaintBorder.setStrokeWidth(5);
        mCircleUnselectedPaintBorder.setStyle(Paint.Style.STROKE);
        setLayerType(View.LAYER_TYPE_SOFTWARE, mCircleUnselectedPaintBorder);

        mCircleRightPaint = new Paint();
        mCircleRightPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mCircleRightPaint.setColor(ContextCompat.getColor(getContext(), R.color.circle_ok));
        mCircleRightPaint.setStyle(Paint.Style.FILL);
        mCircleRightPaint.setShadowLayer(radiusShadow, 0, yShadow, ContextCompat.getColor(getContext(), R.color.colorDark));
        setLayerType(View.LAYER_TYPE_SOFTWARE, mCircleRightPaint);

        mCircleWrongPaint = new Paint();
        mCircleWrongPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mCircleWrongPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_cancel));
        mCircleWrongPaint.setStyle(Paint.Style.FILL);
        mCircleWrongPaint.setShadowLayer(radiusShadow, 0, yShadow, ContextCompat.getColor(getContext(), R.color.colorDark));
        setLayerType(View.LAYER_TYPE_SOFTWARE, mCircleWrongPaint);

        mTextPaint = new Paint();
        mTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size));
        mTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorLight));

        mBackgroundColor = ContextCompat.getColor(getContext(), R.color.colorPrimaryLight);

        // Runs on the executor thread and repaints the whole frame each tick, background first.
        // A tick without a valid surface gets no canvas and draws nothing. The finally block posts
        // and releases the canvas even when drawing throws.
        mRenderer = new Runnable() {
            @Override
            public void run() {
                Canvas canvas = null;
                try {
                    canvas = getHolder().lockCanvas();
                    if (canvas == null) {
                        return;
                    }
                    canvas.drawColor(mBackgroundColor);
                    synchronized (getHolder()) {
                        // draw lines connecting the circles
                        drawLines(canvas);
                        // draw circles last so they are drawn over the lines creating the desired
                        // effect when a line does not end in a circle's center
                        drawCircles(canvas);
                    }
                } finally {
                    if (canvas != null) {
                        getHolder().unlockCanvasAndPost(canvas);
                    }
                }
            }
        };

        mCircleRadius = getResources().getDimensionPixelSize(R.dimen.circle_radius);
    }

    /**
     * Add a {@link de.elronia.trailmakingview.widget.TrailMakingView.OnCircleSelectedListener} to be
     * triggered when a circle is selected.
     *
     * @param onCircleSelectedListener the listener to be triggered.
     */
    public void setOnCircleSelectedListener(OnCircleSelectedListener onCircleSelectedListener) {
        this.mListener = onCircleSelectedListener;
    }

    /**
     * @param withLetters when true, draws letters on the circles starting by 'A'.
     */
    public void setWithLetters(boolean withLetters) {
        if (withLetters != mWithLetters) {
            this.mWithLetters = withLetters;
        }
    }

    /**
     * Takes relative coordinates; a point outside 0 to 1 on either axis, such as (1.2, 0.5), is
     * skipped without notice. Each circle is added under its own lock, so a frame may show only
     * part of a batch.
     */
    public void addCircles(PointF... circlePoints) {
        for (PointF point : circlePoints) {
            if (point.x < 0 || point.x > 1 || point.y < 0 || point.y > 1) {
                continue;
            }
            synchronized (getHolder()) {
                mCircles.add(new Circle(point.x, point.y));
            }
        }
    }

    /**
     * Meant to be compared with calculatePerfectPathLength, both in pixels.
     */
    public float getPlayedPathLength() {
        return mPlayedPathLength;
    }

    /**
     * Sums the pixel distances between consecutive circle centers in list order, after clamping to
     * the view: centers (0,0), (30,40), (30,100) give 50 + 60 = 110. No circles or one circle give
     * 0. The result depends on the current view size.
     */
    public float calculatePerfectPathLength() {
        float length = 0;

        ArrayList<Circle> circles = new ArrayList<>();
        circles.addAll(mCircles);
        Iterator<Circle> iterator = circles.iterator();

        if (iterator.hasNext()) {
            Circle first = convertRelativePoint(iterator.next());
            while (iterator.hasNext()) {
                Circle next = convertRelativePoint(iterator.next());
                length += calculateDistance(first.x, first.y, next.x, next.y);
                first = next;
            }
        }

        return length;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Rendering starts only once the surface exists. surfaceDestroyed shuts the executor down,
        // so no further frames lock the released surface. An executor that reset() started while
        // the surface was gone is shut down here.
        if (mExecutorService != null) {
            mExecutorService.shutdown();
        }
        // The first frame runs 10 ms after scheduling and then one every 10 ms.
        mExecutorService = Executors.newSingleThreadScheduledExecutor();
        mExecutorService.scheduleAtFixedRate(mRenderer, FRAME_INTERVAL, FRAME_INTERVAL, TimeUnit.MILLISECONDS);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // A frame already running may finish; the wait keeps the surface until it has.
        mExecutorService.shutdown();
        try {
            // Waits at most one second for a running frame to finish.
            mExecutorService.awaitTermination(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception cleared.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Draws every circle in list order, filled by its state's paint, then draws its label on top;
     * the label counter starts at 1.
     */
    private void drawCircles(Canvas canvas) {
        ArrayList<Circle> circles = new ArrayList<>();
        circles.addAll(mCircles);

        int counter = 1;

        for (Circle circle : circles) {
            Circle point = convertRelativePoint(circle);

            // States: 0 unselected, 1 selected, -1 wrong. Any other value draws no circle, but the
            // label is still drawn.
            switch (circle.getState()) {
                case 0: // unselected
                    mCircleUnselectedPaint.setAlpha(mAlpha);
                    canvas.drawCircle(point.x, point.y, mCircleRadius, mCircleUnselectedPaint);
                    canvas.drawCircle(point.x, point.y, mCircleRadius, mCircleUnselectedPaintBorder);
                    mTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.circle_default_border));
                    mTextPaint.setAlpha(mAlpha);
                    break;
                case 1: // selected
                    mCircleRightPaint.setAlpha(mAlpha);
                    mTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.circle_default));
                    mTextPaint.setAlpha(mAlpha);
                    canvas.drawCircle(point.x, point.y, mCircleRadius, mCircleRightPaint);

                    break;

                case -1: // wrong
                    mCircleWrongPaint.setAlpha(mAlpha);
                    mTextPaint.setAlpha(mAlpha);
                    canvas.drawCircle(point.x, point.y, mCircleRadius, mCircleWrongPaint);
                    break;
            }

            Rect bounds = new Rect();

            String text = String.valueOf(counter);
            // Odd counters give numbers and even counters give letters: counters 1, 2, 3, 4 show
            // 1, A, 2, B.
            if (mWithLetters) {
                if (counter % 2 == 0) {
                    int value = 65 + (counter/2) - 1; //65 == 'A'
                    char c = (char) value;
                    text = String.valueOf(c);
                } else {
                    int value = (counter+1) / 2;
                    text = String.valueOf(value);
                }
            }

            mTextPaint.getTextBounds(text, 0, text.length(), bounds);
            float x = point.x;
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            // Align.CENTER centers the text on x, and subtracting the mean of descent and ascent
            // centers it vertically on the circle's center.
            float y = point.y - ((fm.descent + fm.ascent) / 2);
            mTextPaint.setAlpha(mAlpha);
            canvas.drawText(text, x, y, mTextPaint);
            counter++;
        }
    }

    private void drawLines(Canvas canvas) {
        // Fewer than two points make no segment.
        if (mLinePoints.size() < 2) {
            return;
        }

        // The size is read once. The renderer holds the holder's monitor, which every change of
        // the lists takes too, so no point is appended or removed while this loop runs.
        int size = mLinePoints.size();
        mLinePaint.setAlpha(mAlpha);
        for (int i = 1; i < size; i++) {
            PointF begin = mLinePoints.get(i - 1);
            PointF end = mLinePoints.get(i);
            canvas.drawLine(begin.x, begin.y, end.x, end.y, mLinePaint);
        }
    }

    /**
     * Returns a new Circle in pixels, moved so the whole circle stays inside the view: width 1000
     * and radius 40 turn relative x 0.01 (10 px) into 40 and 0.99 (990 px) into 960.
     */
    private Circle convertRelativePoint(Circle point) {
        // convert relative dimensions (ranging from 0.0 to 1.0) into absolute dimensions using the
        // actual width and height of the SurfaceView
        int frameWidth = getWidth();
        int frameHeight = getHeight();
        Circle virtualPoint = new Circle(point.x * frameWidth, point.y * frameHeight);

        if (virtualPoint.x - mCircleRadius < 0) {
            virtualPoint.x = mCircleRadius;
        } else if (virtualPoint.x + mCircleRadius > frameWidth) {
            virtualPoint.x = frameWidth - mCircleRadius;
        }

        if (virtualPoint.y - mCircleRadius < 0) {
            virtualPoint.y = mCircleRadius;
        } else if (virtualPoint.y + mCircleRadius > frameHeight) {
            virtualPoint.y = frameHeight - mCircleRadius;
        }

        return virtualPoint;
    }

    /**
     * Receives the circle from the internal list, still in relative coordinates, which is the form
     * setCircleState matches.
     */
    public interface OnCircleSelectedListener {
        void onCircleSelected(Circle point);
    }

    /**
     * Matches the relative coordinates exactly and sets the state of the first match, returning
     * true; false when none matches. The copied list holds the same Circle objects, so setState
     * changes the circle the renderer draws, while the set call changes only the copy.
     */
    public boolean setCircleState(PointF touchedPoint, int state) {
        ArrayList<Circle> circles = new ArrayList<>();
        circles.addAll(mCircles);

        ListIterator<Circle> listIterator = circles.listIterator();
        while(listIterator.hasNext()) {
            Circle circle = listIterator.next();

            if (circle.x == touchedPoint.x && circle.y == touchedPoint.y) {
                circle.setState(state);
                listIterator.set(circle);
                return true;
            }
        }

        return false;
    }

    /**
     * Animates from the current color to the new one over 200 ms with ARGB interpolation. The
     * color is applied only through the renderer's drawColor, not passed on to the View
     * background.
     */
    @Override
    public void setBackgroundColor(int color) {
        ValueAnimator backgroundAnimator =
                ValueAnimator.ofObject(new ArgbEvaluator(), mBackgroundColor, color);
        backgroundAnimator.setDuration(DURATION_ANIM_MS);
        backgroundAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                mBackgroundColor = (int) animator.getAnimatedValue();
            }
        });
        backgroundAnimator.start();
    }

    /**
     * Moves the shared alpha from its current value to the target over 200 ms: 0 fades everything
     * drawn out, 255 fully in.
     */
    public void startAlphaAnimation(int alpha) {
        ValueAnimator alphaAnimator = ValueAnimator.ofInt(mAlpha, alpha);
        alphaAnimator.setDuration(DURATION_ANIM_MS);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mAlpha = (int) valueAnimator.getAnimatedValue();
            }
        });
        alphaAnimator.start();
    }

    /**
     * Stops the renderer first, then cancels a running tutorial, whose cancel listener re-enables
     * drawing. Clears both lists under the lock and zeroes the selection and path length, then
     * starts a fresh renderer, even when no surface exists.
     */
    public void reset() {
        mExecutorService.shutdown();

        if (mTutorialAnimator != null && mTutorialAnimator.isRunning()) {
            mTutorialAnimator.cancel();
        }

        synchronized (getHolder()) {
            mCircles.clear();
            mLinePoints.clear();
        }
        mLastSelectedCircle = null;

        mPlayedPathLength = 0;

        mExecutorService = Executors.newSingleThreadScheduledExecutor();
        mExecutorService.scheduleAtFixedRate(mRenderer, FRAME_INTERVAL, FRAME_INTERVAL, TimeUnit.MILLISECONDS);
    }

    public void setDrawingEnabled(boolean isDrawingEnabled) {
        this.mIsDrawingEnabled = isDrawingEnabled;
    }

    /**
     * Returns without effect when more circles are requested than exist. Otherwise, animates a
     * float linearly from 0 to numberOfCircles - 1. The integer part is the index of the circle
     * the trace leaves, so 1.5 is halfway between the second and third circle. Touch drawing is
     * off for the run and back on at its end or cancel.
     */
    public void startTutorialAnimation(int duration, int numberOfCircles) {
        if (numberOfCircles > mCircles.size()) {
            return;
        }

        setDrawingEnabled(false);

        mTutorialAnimator = ValueAnimator.ofFloat(0, numberOfCircles - 1);
        mTutorialAnimator.setDuration(duration);
        mTutorialAnimator.setInterpolator(new LinearInterpolator());
        mTutorialAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                drawProgress((float) valueAnimator.getAnimatedValue());
            }
        });
        mTutorialAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                setDrawingEnabled(true);
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setDrawingEnabled(true);
                super.onAnimationEnd(animation);
            }
        });
        mTutorialAnimator.start();
    }

    private void drawProgress(float progressIn) {
        int floorPosition = (int) Math.floor(progressIn);
        int ceilPosition = (int) Math.ceil(progressIn);
        // Stops when the circle ahead does not exist, for example after reset cleared the list
        // mid-animation.
        if (mCircles.size() <= ceilPosition) {
            return;
        }

        Circle circleFrom = convertRelativePoint(mCircles.get(floorPosition));
        Circle circleTo = convertRelativePoint(mCircles.get(ceilPosition));


        float distance = (float) calculateDistance(circleFrom.x, circleFrom.y, circleTo.x, circleTo.y);
        float x, y;
        // Zero distance means an integer progress value or two circles at the same place; only the
        // center is appended, avoiding a division by zero.
        if (distance == 0) {
            x = circleFrom.x;
            y = circleFrom.y;

            synchronized (getHolder()) {
                mLinePoints.add(new PointF(x, y));
            }
        } else {
            // Moves along the segment in proportion to the fraction: from (0,0) to (300,400),
            // distance 500, progress 1.2 gives 100 px, so the point is (60,80).
            float progress = (progressIn - floorPosition) * distance;

            x = circleFrom.x + (progress * (circleTo.x - circleFrom.x) / distance);
            y = circleFrom.y + (progress * (circleTo.y - circleFrom.y) / distance);

            synchronized (getHolder()) {
                // state 1 == selected
                if(mCircles.get(floorPosition).getState() != 1) {
                    mLinePoints.add(circleFrom);
                }
                mLinePoints.add(new PointF(x, y));
            }
        }

        // The same hit test as for touches, applied to the newest interpolated point.
        if (mListener != null) {
            for (Circle circle : mCircles) {
                PointF targetCenter = convertRelativePoint(circle);
                if (circle.equals(mLastSelectedCircle)) {
                    continue;
                }

                if (calculateDistance(targetCenter.x, targetCenter.y, x, y) < mCircleRadius) {
                    mLastSelectedCircle = circle;
                    mListener.onCircleSelected(circle);
                }
            }
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the tutorial draws, touches are not consumed and add no points.
        if (!mIsDrawingEnabled) {
            return false;
        }

        // Lifting the finger adds no point and is reported as a click.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            return performClick();
        }

        float x = event.getX();
        float y = event.getY();

        synchronized (getHolder()) {
            if (!mLinePoints.isEmpty()) {
                PointF lastPoint = mLinePoints.get(mLinePoints.size() - 1);
                double distance = calculateDistance(x, y, lastPoint.x, lastPoint.y);

                // With last point (100,100), a touch at (110,110) is about 14.1 px away and is
                // dropped; one at (115,115) is about 21.2 px away, is appended and adds 21.2 to
                // the path length.
                if (distance > MIN_DISTANCE) {
                    mLinePoints.add(new PointF(x, y));
                    mPlayedPathLength += distance;
                }
            } else {
                // The first point starts the trace and adds no length.
                mLinePoints.add(new PointF(x, y));
            }
        }

        if (mListener != null) {


            // Every circle whose center lies within the radius of the touch is reported, except
            // the last one reported; overlapping circles can therefore be reported in one event.
            for (Circle circle : mCircles) {
                PointF targetCenter = convertRelativePoint(circle);
                if (circle.equals(mLastSelectedCircle)) {
                    continue;
                }

                if (calculateDistance(targetCenter.x, targetCenter.y, x, y) < mCircleRadius) {
                    this.mLastSelectedCircle = circle;
                    mListener.onCircleSelected(circle);
                }
            }
        }
        return true;
    }

    /**
     * Euclidean distance between the two points, in the same units as the inputs.
     */
    private double calculateDistance(float x1, float y1, float x2, float y2) {
        return Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow((y1 - y2), 2));
    }
}
