/*
 * Records finger strokes inside a rectangular area and draws them, optionally over a background
 * image scaled to the area. onTouch collects the current stroke as points relative to the area's
 * top-left corner; handleDrawStop turns it into a stored element with the line color then current
 * and clears the buffer. draw paints the background, the image, the stored strokes and the stroke
 * still in progress. The getDrawing methods render the same strokes into new bitmaps of the area's
 * size, with the origin at the area's corner.
 */
package de.elronia.gameobjects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class DrawingField extends Rectangle {

    /**
     * Minimum distance in pixels between kept points; nearer moves are dropped by paint.
     */
    private static final int DISTANCE_TO_DRAW_MIN = 20;
    private static final int DISTANCE_TO_DRAW_MAX = 100;
    private static final int POINTS_TO_PAINT_MAX = 20000;
    public static final String TAG = "DrawingField";
    boolean startedOnCanvas = false;
    int lineColor = 0xFF000000;
    /**
     * These two hide the Rectangle fields of the same names, so Rectangle.draw keeps filling a
     * plain rectangle and the scaled image is drawn over it by draw here.
     */
    boolean hasBitmap = false;
    Bitmap bitmap = null;
    private View mParentView;


    /**
     * Point buffers of the stroke in progress, each POINTS_TO_PAINT_MAX long; linePointsIndex is
     * the number of points stored in them.
     */
    private float linePointsX[];
    private float linePointsY[];
    private int linePointsIndex;
    List<PaintElement> paintElementList;
    /**
     * One finished stroke: its own copy of the points and the color it was drawn with.
     */
    private class PaintElement{
        private float[] linePointsX;
        private float[] linePointsY;
        private int color;
        private int size;
        private int tempColor;

        public PaintElement(float[] linePointsX, float[] linePointsY, int size, int color){
            this.linePointsX = new float[size];
            this.linePointsY = new float[size];
            this.color = color;
            for(int i = 0 ; i<size ; i ++){

                this.linePointsX[i] = linePointsX[i];

                this.linePointsY[i] = linePointsY[i];
            }

            // both arrays should have equal length

            if(this.linePointsX.length != this.linePointsY.length){
                this.size = 0;
            }else {
                this.size = this.linePointsX.length;
            }

        }

       /**
        * Joins consecutive points with size-1 line segments, so a one-point stroke draws nothing;
        * offsets shift the stored field-relative points onto the target canvas.
        */
       public void draw(Canvas c, Paint p, float xOffset, float yOffset) {
            tempColor = p.getColor();
            p.setColor(this.color);
            for (int i = 1; i < size; i++) {
                c.drawLine(
                        linePointsX[i - 1] + xOffset, linePointsY[i - 1] + yOffset,
                       linePointsX[i] + xOffset ,linePointsY[i] + yOffset, p
                );

            }
            p.setColor(tempColor);
        }

        public void draw(Canvas c, Paint p, float xOffset, float yOffset, int color) {
            tempColor = p.getColor();
            p.setColor(color);
            for (int i = 1; i < size; i++) {
                c.drawLine(
                        linePointsX[i - 1] + xOffset, linePointsY[i - 1] + yOffset,
                        linePointsX[i] + xOffset ,linePointsY[i] + yOffset, p
                );

            }
            p.setColor(tempColor);
        }
    }

    public DrawingField(View parentView,String id, float left, float top, float right, float bottom) {
        super(id,left,top,right,bottom);
        mParentView = parentView;
        resetPaintElements();
        paintElementList = new ArrayList<PaintElement>();
    }

    @Override
    public void setBitmap(Bitmap image){
        resetPaintElements();
        deletePainting();
        // Scaled to the field's width and height, truncated to whole pixels; earlier strokes and
        // the stroke in progress are dropped first.
        bitmap = Bitmap.createScaledBitmap(image, (int)this.getWidth(), (int)this.getHeight(), false);
        hasBitmap = true;
    }

    public boolean hasBitmap(){
        return hasBitmap;
    }

    public void deletePainting(){
        paintElementList.clear();
    }

    public void setLineColor(int newColor){
        this.lineColor = newColor;
    }

    @Override
    public void draw(Canvas c, Paint p){
        super.draw(c,p);
        if(hasBitmap) {
            c.drawBitmap(bitmap, left, top, p);
        }


        drawLines(c,p,left,top);



    }

    public void onTouch(float x, float y, int action) {

        switch (action){
            // Starts a stroke with its first point; moves are only recorded after this.
            case MotionEvent.ACTION_DOWN:
                Log.d(TAG, "ACTION DOWN: "+linePointsIndex);
                linePointsX[linePointsIndex] = x - this.left;
                linePointsY[linePointsIndex] = y - this.top;
                linePointsIndex ++;
                startedOnCanvas = true;
                break;
            case MotionEvent.ACTION_MOVE:
                Log.d(TAG,"ACTION MOVE "+linePointsIndex);
                // paint either stores the point at the current index or steps the index back, so
                // with the increment here a dropped point leaves the count unchanged.
                if(startedOnCanvas) {
                    paint(x, y);
                    linePointsIndex++;
                }
                break;
            case MotionEvent.ACTION_UP:
                Log.d(TAG, "ACTION UP "+linePointsIndex);

                handleDrawStop();
                break;
        }

    }

    public int getDrawingElements(){
        return paintElementList.size();
    }

    public void handleDrawStop(){
        if(startedOnCanvas){
            // The point count at this moment becomes the element's size, then the buffers are
            // replaced by fresh ones; without a preceding ACTION_DOWN nothing is stored.
            paintElementList.add(new PaintElement(linePointsX,linePointsY,(linePointsIndex--),lineColor));
            resetPaintElements();

        }
    }

    private void resetPaintElements(){
        linePointsIndex = 0;
        linePointsX = new float[POINTS_TO_PAINT_MAX];
        startedOnCanvas = false;
        linePointsY = new float[POINTS_TO_PAINT_MAX];
    }

    private void paint(float x, float y) {

        // With the field at left 0 and top 0: after a point at (50,60), a move to (55,60) is 5
        // away, below 20, and is dropped; a move to (80,60) is 30 away and is stored at the next
        // index.
        if(MathOperations.euklidianDist(x - this.left,y - this.top,linePointsX[linePointsIndex-1],linePointsY[linePointsIndex-1]) < DISTANCE_TO_DRAW_MIN) {
            linePointsIndex--;
        }else{
            linePointsX[linePointsIndex] = x - this.left;
            linePointsY[linePointsIndex] = y - this.top;
        }



    }

    public void drawLines(Canvas c, Paint p, float xOffset, float yOffset){


        for(int cnt = 0 ; cnt < paintElementList.size() ; cnt ++){
            paintElementList.get(cnt).draw(c,p,xOffset,yOffset);
        }

        int tempColor = p.getColor();
        // The stroke still being drawn is shown in red; stored strokes use their own colors.
        p.setColor(0xFFFF0000);
        for (int i = 1; i < linePointsIndex; i++) {
            c.drawLine(linePointsX[i-1]+xOffset,linePointsY[i-1]+yOffset,linePointsX[i]+xOffset,linePointsY[i]+yOffset,p);

        }


        p.setColor(tempColor);

    }

    /**
     * Renders only the strokes onto white, without the background image, in a new ARGB_8888 bitmap
     * of the field's size.
     */
    public Bitmap getDrawing(){
        Bitmap drawing = Bitmap.createBitmap((int)this.getWidth(),(int) this.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas drawingCanvas = new Canvas(drawing);
        Paint p = new Paint();
        p.setColor(0xFFFFFFFF);
        drawingCanvas.drawRect(0,0,(int)this.getWidth(),(int)this.getHeight(),p);
        p.setColor(lineColor);
        drawLines(drawingCanvas,p,0,0);

        return drawing;
    }

    public Bitmap getDrawingWithoutAlpha(int backgroundColor){
        Bitmap drawing = Bitmap.createBitmap((int)this.getWidth(),(int)this.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas drawingCanvas = new Canvas(drawing);
        Paint p = new Paint();
        p.setColor(backgroundColor);
        drawingCanvas.drawRect(0,0,(int)this.getWidth(),(int)this.getHeight(),p);
        p.setColor(lineColor);
        drawLines(drawingCanvas,p,0,0);
        return drawing;
    }

    /**
     * Like getDrawingWithoutAlpha but draws the scaled background image, if set, between the fill
     * and the strokes.
     */
    public Bitmap getBitmapWithoutAlpha(int backgroundColor){
        Bitmap drawing = Bitmap.createBitmap((int)this.getWidth(),(int)this.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas drawingCanvas = new Canvas(drawing);
        Paint p = new Paint();
        p.setColor(backgroundColor);
        drawingCanvas.drawRect(0,0,(int)this.getWidth(),(int)this.getHeight(),p);
        p.setColor(0xFF000000);

        if(hasBitmap) {
            drawingCanvas.drawBitmap(bitmap, 0, 0, p);
        }

        p.setColor(lineColor);
        drawLines(drawingCanvas,p,0,0);
        return drawing;
    }

    /**
     * Removes the most recently finished stroke; the stroke in progress and an empty list are left
     * as they are.
     */
    public void eraseLast() {
        if(paintElementList.size()>0){
            paintElementList.remove(paintElementList.size()-1);
        }

    }

    public void eraseAll(){

        while(paintElementList.size()>0){
            paintElementList.remove(paintElementList.size()-1);
        }

    }
    public boolean isEmpty(){
        return (paintElementList.size() == 0 );
    }

    public void drawFieldToBitmap(Bitmap bm){

    }
}
