package de.elronia.bodyregionview.widget;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import de.elronia.bodyregionview.R;
import de.elronia.gameobjects.Circle;
import de.elronia.gameobjects.MathOperations;
import de.elronia.gameobjects.Rectangle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Draws the body picture on a SurfaceView from a single-thread scheduled executor, so drawing runs
 * off the UI thread while touches and setters run on it. A touch inside the picture places the
 * target circle, and evaluateResultForTest checks which body regions that circle overlaps.
 */
public class bodyRegionView extends SurfaceView implements SurfaceHolder.Callback {
    private static final int FRAME_INTERVAL = 10; // in milliseconds - how often to draw/move objects, so 10ms = 100fps
    private static final int DURATION_ANIM_MS = 200; // in ms. Animation time for background colour change

    private int screenSizeX;
    private int screenSizeY;

    private Paint mBitmapPaint;
    private Runnable mRenderer;

    private ScheduledExecutorService mExecutorService;

    private Bitmap bitmap;
    public Rectangle bodyPic;

    private Circle targetCircle;

    /**
     * Divisor for the target circle radius. With a bodyPic width of 600, the radius is 600 / 60 =
     * 10 px.
     */
    private float relTargetR = 60;

    private int mBackgroundColor;
    private SurfaceHolder holder;
    private ValueAnimator mTutorialAnimator;
    private float regionRadius;

    private volatile boolean mHasBeenTouched = false;
    private boolean drawBlack = false;
    private volatile boolean isConfirmButton = false;

    // set to true to draw all debug circles, set to false to draw only 1 solution
    // circle
    private boolean drawAllCirclesForDebugging = false;

    public List<Circle> touchedCircles;
    public int nTouched;
    public int isInRadiusId;
    public int nearestCircleID;

    private int actualTask;

    private final String[] circleLabels = {"das linke Knie", "den rechten Ellenbogen", "das linke Auge", "den linken Fuß", //0-3
            "die rechte Hand", "das rechte Knie", "den linken Ellenbogen", "das rechte Auge", "den rechten Fuß", //4-8
            "die linke Hand", "Nase", "Mund", "Brust", "Bauch", "Stirn", "Genitalbereich", "Hals", " linke Schulter",
            "rechte Schulter"};

    // Circle coordinates in relative scale
    private final float[] circleCoordsX = {0.56f, 0.277f, 0.52f, 0.57f, 0.16f, 0.43f, // 0-5
            0.72f, 0.47f, 0.426f, 0.84f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, // 6-14
            0.5f, 0.5f, 0.6f, 0.41f}; // 15-18

    private final float[] circleCoordsY = {0.71f, 0.25f, 0.109f, 0.92f, 0.127f, 0.71f, // 0-5
            0.25f, 0.11f, 0.92f, 0.13f, 0.125f, 0.15f, 0.3f, 0.39f, 0.074f, // 6-14
            0.51f, 0.19f, 0.22f, 0.22f}; // 15-18

    /**
     * The region arrays run in parallel: index i of the labels, X, Y and radius arrays describes
     * the same region. The loop in init runs over circleCoordsX.length, so the other three arrays
     * must be at least that long (19 entries). A region's radius is bodyPic width divided by its
     * entry, so a larger entry means a smaller circle: with a width of 600, 30 gives 20 px and 60
     * gives 10 px.
     */
    private final float[] relativeRadius = {30.f, 30.f, 60.f, 30.f, 30.f, 30.f, 30.f, 60.f, 30.f, 30.f, 60.f, 60.f, 20.f,
            20.f, 40.f, 30.f, 30.f, 25.f, 25.f};

    /**
     * actualTask indexes this array, so it must stay in 0..5, and each entry is an index into
     * regions.
     */
    private final int[] taskIds = {0, 1, 2, 3, 4, 5};

    private Circle[] regions;

    public bodyRegionView(Context context) {
        this(context, null);
    }

    public bodyRegionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor
     * Create a new bodyRegionView object. Initialize class - parameters and call init() for further initialization
     */
    public bodyRegionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Layout uses the full display size, not the view's own size, so positions match the
        // screen only when the view fills it.
        screenSizeX = getContext().getResources().getDisplayMetrics().widthPixels;
        screenSizeY = getContext().getResources().getDisplayMetrics().heightPixels;
        init(context, attrs, defStyle);

    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // set initial color
        mBackgroundColor = ContextCompat.getColor(getContext(), R.color.color_tutorial);

        // instantiate objects
        mBitmapPaint = new Paint();
        mBitmapPaint.setAntiAlias(true);

        // get SurfaceHolder and add callback
        holder = getHolder();
        holder.addCallback(this);

        mBitmapPaint = new Paint();
        mBitmapPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mBitmapPaint.setFilterBitmap(true);
        // load original bitmap
        bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.body);
        bitmap = Bitmap.createBitmap(bitmap);

        this.targetCircle = null;

        // Erstelle Bild, das ins bestimmte Raster passt:
        float desiredHeight = screenSizeY * 0.82f;
        float ratio = ((float) this.bitmap.getWidth() / this.bitmap.getHeight());
        // The width follows the bitmap's aspect ratio. With a 2000 px screen height, desiredHeight
        // is 1640; a 400x800 bitmap gives a ratio of 0.5 and a width of 820. The rectangle below
        // is centred horizontally and shifted up by 10% of its height: top = 1000 - 820 - 164 =
        // 16.
        float desiredWidth = (desiredHeight) * ratio;

        // set bodyPic Region
        this.bodyPic = new Rectangle("body", screenSizeX / 2 - desiredWidth / 2,
                screenSizeY / 2 - desiredHeight / 2 - desiredHeight * 0.10f, screenSizeX / 2 + desiredWidth / 2,
                screenSizeY / 2 + desiredHeight / 2 - desiredHeight * 0.10f,
                this.bitmap = Bitmap.createScaledBitmap(this.bitmap, (int) desiredWidth, (int) desiredHeight, false));

        // pixel value
        regions = new Circle[circleCoordsX.length];

        // Relative coordinates are scaled to bodyPic and offset by its corner. With left 590,
        // width 820 and x 0.5, the centre is at 1000.
        for (int i = 0; i < circleCoordsX.length; i++) {
            float xPos = circleCoordsX[i] * this.bodyPic.getWidth() + this.bodyPic.getLeft();
            float yPos = circleCoordsY[i] * this.bodyPic.getHeight() + this.bodyPic.getTop();
            // The field is overwritten on each pass, so it ends up holding the last region's
            // radius.
            regionRadius = this.bodyPic.getWidth() / this.relativeRadius[i];
            this.regions[i] = new Circle(circleLabels[i], xPos, yPos, regionRadius);
        }
        //set target circle
        this.targetCircle = new Circle(0, 0, this.bodyPic.getWidth() / relTargetR);

        mRenderer = new Runnable() {

            public void run() {
                // drawing on canvas
                Canvas c = null;
                try {
                    c = getHolder().lockCanvas();
                    // No canvas while the surface is not valid; the frame is skipped.
                    if (c == null) {
                        return;
                    }
                    c.drawColor(mBackgroundColor);

                    // reset color
                    mBitmapPaint.setColor(0xFF000000);
                    // Drawing holds the holder's monitor, so code that synchronizes on the same
                    // holder cannot run in the middle of a frame.
                    synchronized (getHolder()) {
                        myDraw(c);
                    }
                } finally {
                    // do this in a finally so that if an exception is thrown
                    // during the above, we don't leave the Surface in an
                    // inconsistent state
                    if (c != null) {
                        getHolder().unlockCanvasAndPost(c);
                    }
                }
            }
        };
    }

    @Override
    public void setBackgroundColor(int newBackgroundColor) {
        // Animates from the current colour. The render thread reads mBackgroundColor every frame,
        // so the change shows over 200 ms. The view's own background is not set.
        ValueAnimator animator =
                ValueAnimator.ofObject(new ArgbEvaluator(), mBackgroundColor, newBackgroundColor);
        animator.setDuration(DURATION_ANIM_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            public void onAnimationUpdate(ValueAnimator animator) {
                mBackgroundColor = (Integer) animator.getAnimatedValue();
            }
        });

        animator.start();
    }

    public void isConfirmButton(boolean isConfirmButton) {
        this.isConfirmButton = isConfirmButton;
    }

    /**
     * isInRadiusId and nearestCircleID only change when at least two circles are touched, and
     * nearestCircleID only when isInRadiusId is -1; otherwise they keep their earlier values.
     * Both are positions in touchedCircles, not in regions.
     */
    public void evaluateResultForTest(float x, float y) {
        // Obtain circles the target circle touched in order to evaluate the disambiguation process
        // from the target point to the current point.
        touchedCircles = getIntersectingCircles(targetCircle);
        nTouched = touchedCircles.size();

        // If the current selection point touches at least two circles, check if the target point is inside one or more
        // of these circles.
        if (nTouched >= 2) {
            isInRadiusId = MathOperations.isOriginInRadiusCircleId(touchedCircles,
                    targetCircle); // returns either -1 if the origin is not inside
            // a cirlce or the id position in
            // touchedCircles if it is inside a circle

            // check which touched circle is the nearest one to the current selection point.
            if (isInRadiusId == -1) {
                nearestCircleID = MathOperations.getNearestCircleId(touchedCircles, targetCircle);
            }
        }
    }

    protected void myDraw(Canvas c) {
        int storeColor = mBitmapPaint.getColor();
        if (drawBlack) {
            c.drawRect(0, 0, screenSizeX, screenSizeY, this.mBitmapPaint);
        } else {
            // draw body picture
            bodyPic.draw(c, mBitmapPaint);

            if (drawAllCirclesForDebugging) {
                for (Circle r : regions) {
                    r.setDifferentColor(Color.WHITE);
                    r.draw(c, this.mBitmapPaint);
                }

                // DRAW THE SOLUTION with difference colour
                this.regions[this.taskIds[this.actualTask]].setDifferentColor(Color.GREEN);
                this.regions[this.taskIds[this.actualTask]].draw(c, this.mBitmapPaint);
            }
            // The confirm flag is consumed on the render thread, so the target disappears and
            // hasBeenTouched turns false one frame later, unless a new touch has placed the target
            // first.
            if (isConfirmButton) {
                mHasBeenTouched = false;
                isConfirmButton = false;
            }

            if (mHasBeenTouched) {
                targetCircle.setDifferentColor(Color.RED);
                targetCircle.draw(c, this.mBitmapPaint);
            }
        }
        // reset color
        this.mBitmapPaint.setColor(storeColor);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();

        int action = e.getActionMasked();
        // A finger lift goes to performClick; the target stays where the last DOWN or MOVE left
        // it.
        if (e.getAction() == MotionEvent.ACTION_UP)
            return performClick();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Touches outside the picture are ignored. MOVE only follows once a DOWN inside
                // has set mHasBeenTouched. A new target drops a confirm the render thread has not
                // consumed yet. Target changes hold the holder's monitor, as a frame does.
                if ((this.bodyPic.contains(x, y))) {
                    synchronized (getHolder()) {
                        isConfirmButton = false;
                        if (!mHasBeenTouched) {
                            mHasBeenTouched = true;
                        }
                        targetCircle.setNewPosition(x, y);
                    }
                }
                break;
            // problem: labels might be differently visible according to different touch styles (if the finger is
            // hovering finger position is different from touch position)
            case MotionEvent.ACTION_MOVE:
                if ((this.bodyPic.contains(x, y)) && (this.mHasBeenTouched)) {
                    synchronized (getHolder()) {
                        targetCircle.setNewPosition(x, y);
                    }
                }
                break;
        }
        // Returning true keeps the MOVE events of this gesture coming to this view.
        return true;
    }

    /**
     * Returns a new list in region order.
     */
    public List<Circle> getIntersectingCircles(Circle c) {
        // find all circles c intersects with.
        List<Circle> tempTouchedCircles = new ArrayList<>();

        for (Circle r : regions) {
            if (MathOperations.circlesIntersect(c, r)) {
                tempTouchedCircles.add(r);
            }
        }
        return tempTouchedCircles;
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // An executor that reset() started while the surface was gone is shut down first.
        if (mExecutorService != null) {
            mExecutorService.shutdown();
        }
        // create service that executes the given runnable after an initial 10ms delay and then every 10ms
        mExecutorService = Executors.newSingleThreadScheduledExecutor();
        // Fixed rate: the first frame comes after 10 ms, then one every 10 ms.
        mExecutorService.scheduleAtFixedRate(mRenderer, FRAME_INTERVAL, FRAME_INTERVAL, TimeUnit.MILLISECONDS);

    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // A frame already running may finish; the wait keeps the surface until it has.
        mExecutorService.shutdown();
        try {
            mExecutorService.awaitTermination(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * The old executor is shut down before a new one starts, so only one render loop runs at a
     * time.
     */
    public void reset() {
        mExecutorService.shutdown();
        if (mTutorialAnimator != null && mTutorialAnimator.isRunning()) {
            mTutorialAnimator.cancel();
        }

        mExecutorService = Executors.newSingleThreadScheduledExecutor();
        mExecutorService.scheduleAtFixedRate(mRenderer, FRAME_INTERVAL, FRAME_INTERVAL, TimeUnit.MILLISECONDS);
    }

    /**
     * ID is a position in the list from the last evaluateResultForTest call, and that call must
     * have run first.
     */
    public String getTouchedCircleLabel(int ID) {
        return touchedCircles.get(ID).getLabel();
    }

    public int getnTouched() {
        return nTouched;
    }

    public int getIsInRadiusId() {
        return isInRadiusId;
    }

    public int getNearestCircleID() {
        return nearestCircleID;
    }

    public float getTargetCircleX() {
        return targetCircle.getX();
    }

    public float getTargetCircleY() {
        return targetCircle.getY();
    }

    public float getBodyPicWidth() {
        return bodyPic.getWidth();
    }

    public float getBodyPicHeight() {
        return bodyPic.getHeight();
    }

    public float getBodyPicLeft() {
        return bodyPic.getLeft();
    }

    public float getBodyPicTop() {
        return bodyPic.getTop();
    }

    public Circle gettargetCircle() {
        return targetCircle.getCopy();
    }

    public Rectangle getBodyPic() {
        return bodyPic;
    }

    public boolean hasBeenTouched() {
        return mHasBeenTouched;
    }
}
