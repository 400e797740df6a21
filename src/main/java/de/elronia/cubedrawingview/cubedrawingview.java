package de.elronia.cubedrawingview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import de.elronia.gameobjects.DrawingField;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Surface view that draws its DrawingField on a background thread every FRAME_INTERVAL ms while
 * the surface exists, and forwards touches to the field.
 */
public class cubedrawingview extends SurfaceView implements SurfaceHolder.Callback{

    private static final int FRAME_INTERVAL = 10;
    private SurfaceHolder holder;
    private ScheduledExecutorService mExecutorService;
    private Runnable mRenderer;
    private Paint mPaint;

    private static final int DURATION_ANIM_MS = 200;

    private ValueAnimator mTutorialAnimator;

    private DrawingField drawingField;

    public cubedrawingview(Context context) {
        this(context, null, 0);
    }

    public cubedrawingview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public cubedrawingview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {


        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        int widthPixels = metrics.widthPixels;
        double heightPixels = metrics.heightPixels;
        int startX = 0;
        int startY = 0;
        // The field starts at the top-left corner and covers half the screen width and three
        // quarters of its height; a 1080x1920 display gives a 540x1440 field.
        drawingField = new DrawingField(this,"drawSomething",startX,startY,widthPixels/2, (int)(heightPixels*(0.75)));




        holder = getHolder();
        holder.addCallback(this);

        // modify paint as needed.
        mPaint = new Paint();
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // runnable that draws the drawing field to the surface canvas;
        // it is scheduled repeatedly while the surface exists.
        mRenderer = new Runnable() {
            @Override
            public void run() {
                Canvas c = null;
                try {
                    c = getHolder().lockCanvas();
                    // No canvas while the surface is not valid; the frame is skipped.
                    if (c == null) {
                        return;
                    }

                    mPaint.setColor(Color.BLACK);

                    // The frame is drawn while holding the holder's monitor, so other code that
                    // synchronizes on the same holder cannot run in the middle of a frame.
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

    protected void myDraw(Canvas canvas){
        drawingField.draw(canvas, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {


        float x = event.getX();
        float y = event.getY();
        int action = event.getActionMasked();
        // Touches inside the field are passed on in view coordinates. A move that leaves the field
        // closes the current stroke, so later moves back inside draw nothing until a new
        // ACTION_DOWN. The field changes under the holder's monitor, so not in the middle of a
        // frame.
        synchronized (getHolder()) {
            if(drawingField.contains(x,y)){
                drawingField.onTouch(x,y,action);
            }else{
                if(action == MotionEvent.ACTION_MOVE){
                    drawingField.handleDrawStop();
                }

            }
        }
        // The event is always consumed, so the rest of the gesture (moves and up) keeps arriving
        // here.
        return true;
    }

    public void eraseLast(){
        synchronized (getHolder()) {
            drawingField.eraseLast();
        }
    }

    public void resetDrawing(){
        synchronized (getHolder()) {
            drawingField.eraseAll();
        }
    }

    /**
     * PNG is lossless, so the quality argument has no effect on the output.
     */
    public byte[] getBitmapAsByteArray(Bitmap bitmap) {

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

        return outputStream.toByteArray();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new executor is made each time, because one that was shut down in surfaceDestroyed
        // cannot be scheduled again. One that reset() started while the surface was gone is shut
        // down first.
        if (mExecutorService != null) {
            mExecutorService.shutdown();
        }
        mExecutorService = Executors.newSingleThreadScheduledExecutor();
        mExecutorService.scheduleAtFixedRate(mRenderer, FRAME_INTERVAL, FRAME_INTERVAL,
                TimeUnit.MILLISECONDS);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // shutdown lets a frame already running finish but stops further periodic runs; the wait
        // keeps the surface until that frame is done.
        mExecutorService.shutdown();
        try {
            mExecutorService.awaitTermination(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Restarts the render loop. It needs surfaceCreated to have run first, because it calls
     * shutdown on mExecutorService.
     */
    public void reset() {
        // convenience method. Stop rendering
        mExecutorService.shutdown();

        // stop any animations
        if (mTutorialAnimator != null && mTutorialAnimator.isRunning()) {
            mTutorialAnimator.cancel();
        }

        // start rendering again
        mExecutorService = Executors.newSingleThreadScheduledExecutor();
        mExecutorService.scheduleAtFixedRate(mRenderer, FRAME_INTERVAL, FRAME_INTERVAL,
                TimeUnit.MILLISECONDS);
    }


    public DrawingField getDrawingField(){
        return drawingField;
    }
}
