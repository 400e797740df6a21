package de.elronia.trailmakingview;

import android.graphics.PointF;

/**
 * A circle of the trail making view: its centre and its state, 0 unselected (the default), 1 right
 * and -1 wrong.
 */
public class Circle extends PointF {

    private int mState;

    public Circle(float x, float y) {
        super(x, y);
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
    }
}
