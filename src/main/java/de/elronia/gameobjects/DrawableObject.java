package de.elronia.gameobjects;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Object that draws itself onto a Canvas supplied by the caller. The implementations in this
 * package restore any Paint color they change.
 */
public interface DrawableObject {

    /**
     *  This function is supposed to update the object.
     *
     */
    public void update();

    /**
     * This function is supposed to draw the object.
     *
     * The draw function gets passed a Canvas object on which
     * the object is supposed to be drawn on and a Paint that
     * can be used for drawing.
     *
     * @param c the canvas on which the object is supposed to be drawn.
     * @param p the paint that can be used for drawing.
     */
    public void draw(Canvas c, Paint p);

}
