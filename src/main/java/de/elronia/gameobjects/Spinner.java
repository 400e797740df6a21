/*
 * Keeps an index into a fixed list of options and draws the previous, current and next option in a
 * box split into five equal horizontal bands, with arrows in the top and bottom bands. Touches
 * arrive through reactToTouch. A press on an arrow band steps the index once. A press on one of
 * the three option bands turns on dragging, after which a move steps the index once whenever the
 * finger has travelled at least one band height since the last step. ACTION_UP ends dragging. With
 * spinAround set, stepping past either end wraps to the other end; otherwise the index stops at
 * the ends.
 */
package de.elronia.gameobjects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Game object showing a list of options, three at a time, that can be spun up and down.
 *
 */
public class Spinner implements GameObject {

    public static final String TAG = "Spinner";
    /**
     * Height of one of the five bands, fixed at construction from the height given to the
     * constructor; drawing and touch hit-testing both use it.
     */
    float ySize;

    List<String> options;
    String name = "whateeev";
    /**
     * Index of the shown option, or -1 while there are no options.
     */
    int actualPosition = -1;
    /**
     * Taken once from the constructor array; the range checks use it rather than options.size().
     */
    int nOptions = 0;
    Bitmap up;
    Bitmap down;
    boolean spinAround = false;
    /**
     * True only after a press landed on an option band; it gates drag spinning.
     */
    boolean touching = false;
    float startedTouchX = -1;
    float startedTouchY = -1;
    boolean bitmapSet = false;
    float left;
    float top;
    float right;
    float bottom;

    public Spinner(String name, float left, float top, float rigth, float bot, String[] options) {
        this.name = name;
        this.left = left;
        this.top = top;
        this.right = rigth;
        bottom = bot;
        if (options == null) {
            this.options = new ArrayList<>();
        } else {
            nOptions = options.length;
            this.options = Arrays.asList(options);
            // Starts on the middle option, e.g. 5 options give index 2 and 4 options also give
            // index 2.
            if (nOptions > 0)
                actualPosition = nOptions / 2;
        }
        ySize = getSize() / 5;
    }

    public void setSpinAround(boolean should) {
        spinAround = should;
    }

    public void setBitmapArrows(Bitmap up, Bitmap down) {
        this.up = up;
        this.down = down;
        bitmapSet = true;
    }

    @Override
    public void update() {

    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        paint.setColor(Color.WHITE);
        // The white fill covers only the middle band, marking the current option.
        canvas.drawRect(left, top + ySize * 2, right, bottom - ySize * 2, paint);
        String above = "---";
        String now = "---";
        String below = "---";

        if (nOptions > 0) {
            now = options.get(actualPosition);
            // Above the first option nothing is shown unless wrapping is on, in which case the
            // last option is shown.
            if (actualPosition > 0)
                above = options.get(actualPosition - 1);
            else if (spinAround) {
                above = options.get(nOptions - 1);
            }
            if (actualPosition + 1 < nOptions)
                below = options.get(actualPosition + 1);
            else if (spinAround) {
                below = options.get(0);
            }
        }
        if (bitmapSet) {
            canvas.drawBitmap(up, left + getWidth() / 2 - up.getWidth() / 2, top, paint);
            canvas.drawBitmap(down, left + getWidth() / 2 - down.getWidth() / 2, top + ySize * 4, paint);
        } else {
            // Without arrow bitmaps, circles centred in the top and bottom bands are drawn in
            // their place.
            canvas.drawCircle(left + getWidth() / 2, top + ySize / 2, ySize / 2, paint);
            canvas.drawCircle(left + getWidth() / 2, top + ySize * 5 - ySize / 2, ySize / 2, paint);
        }
        paint.setColor(Color.BLACK);
        for (int i = 1; i < 5; i++) {
            canvas.drawLine(left, top + ySize * i, right, top + ySize * i, paint);
        }
        canvas.drawLine(left, top + ySize, left, bottom - ySize, paint);
        canvas.drawLine(right, top + ySize, right, bottom - ySize, paint);

        // Each text is centred horizontally using its measured width, with its baseline on the
        // lower edge of its band.
        canvas.drawText(above, left + getWidth() / 2 - paint.measureText(above) / 2, top + ySize * 2 - 0, paint);
        canvas.drawText(now, left + getWidth() / 2 - paint.measureText(now) / 2, top + ySize * 3 - 0, paint);
        canvas.drawText(below, left + getWidth() / 2 - paint.measureText(below) / 2, top + ySize * 4 - 0, paint);
    }

    public float getRight() {
        return right;
    }

    public float getTop() {
        return top;
    }

    public float getLeft() {
        return left;
    }

    public float getBottom() {
        return bottom;
    }

    public float getSize() {
        return bottom - top;
    }

    public float getWidth() {
        return right - left;
    }

    @Override
    public void move(float dx, float dy) {

    }

    @Override
    public boolean isClicked(float xPos, float yPos) {
        return false;
    }

    @Override
    public void setClicked(boolean clicked) {

    }

    @Override
    public boolean contains(float xPos, float yPos) {
        return !(xPos < left || xPos > right || yPos < top || yPos > bottom);
    }

    /**
     * event is a MotionEvent action code; codes other than down, up and move are ignored.
     */
    public void reactToTouch(float x, float y, int event) {
        switch (event) {
            case MotionEvent.ACTION_DOWN:
                startedTouchX = x;
                startedTouchY = y;
                startedTouchDown();
                break;
            case MotionEvent.ACTION_UP:
                stopTouching();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are ignored unless the press started on an option band.
                if (touching)
                    spin(x, y);
                break;
        }
    }

    public void stopTouching() {
        startedTouchX = -1;
        startedTouchY = -1;
        touching = false;
    }

    /**
     * A value not in the list selects index 0, even when the list is empty.
     */
    public void setActiveValue(String value) {
        actualPosition = options.indexOf(value);
        if (actualPosition == -1)
            actualPosition = 0;
        Log.d(TAG, "setActiveValue: " + actualPosition);
    }

    public boolean isMoving() {
        return touching;
    }

    public void spin(float x, float y) {
        // Positive ds means the finger moved up. Example with ySize 40: start 200, move to 155
        // gives ds 45, so the next option is selected and the start becomes 155, and another 40 of
        // travel is needed for the next step.
        float ds = startedTouchY - y;
        if (ds >= ySize) {
            startedTouchY = y;
            touchDown();
        } else if (ds <= -ySize) {
            startedTouchY = y;
            touchUp();
        }
    }

    public String getValue() {
        // A spinner without options has no value.
        return nOptions > 0 ? options.get(actualPosition) : null;
    }

    /**
     * Returns -1 for a spinner built without options unless setActiveValue was called.
     */
    public int getValueId() {
        return actualPosition;
    }

    public String getName() {
        return name;
    }

    private void startedTouchDown() {
        // Band index from the press height, e.g. with top 0 and ySize 40 a press at y 130 gives
        // band 3, the lower option band.
        int band = (int) ((startedTouchY - top) / ySize);
        switch (band) {
            case 0:
                touchUp();
                break;
            case 1:
                touchUpperOption();
                break;
            case 2:
                touchMiddleOption();
                break;
            case 3:
                touchBelowOption();
                break;
            case 4:
                touchDown();
                break;
        }
    }

    private void touchUp() {
        if (actualPosition > 0) {
            actualPosition--;
        } else if (spinAround && nOptions > 0) {
            actualPosition--;
            actualPosition = (actualPosition + nOptions) % nOptions;
        }
    }

    private void touchUpperOption() {
        touching = true;
    }

    private void touchMiddleOption() {
        touching = true;
    }

    private void touchBelowOption() {
        touching = true;
    }

    private void touchDown() {
        if (actualPosition + 1 < nOptions) {
            actualPosition++;
        } else if (spinAround && nOptions > 0) {
            actualPosition++;
            actualPosition %= nOptions;
        }
    }
}
