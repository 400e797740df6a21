/*
 * Models an axis-aligned rectangle by its four edges, used as a tappable, movable and drawable
 * area. contains tests the edges inclusively, touch turns ACTION_DOWN and ACTION_UP into a pressed
 * flag, and draw fills the area in white, or a pressed color while the flag is set, or draws a
 * bitmap at the top-left corner instead. The drawJustText flag makes every draw method return
 * without drawing. Drawing restores the caller's Paint color afterwards.
 */
package de.elronia.gameobjects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

public class Rectangle implements GameObject {

    private static final int COLOR_BUTTON_PRESSED = Color.argb(255, 255, 255, 66);
    private static final String TAG = "RECTANGLE";
    float left,top,right,bottom;

    String id;

    int textSize = 40;
    String addedText;
    String[] addedTextInLines;
    int nLines = 0;
    boolean drawJustText = false;
    boolean hasBitmap = false;
    Bitmap bitmap = null;
    boolean inputHasDifferentColor = false;
    /**
     * Own Paint, white by default through the initializer below; setInputColor replaces it.
     */
    Paint paint = new Paint();
    {
        paint.setColor(Color.WHITE);
    }
    boolean clicked = false;
    int clickedBlockID = -1;

    public Rectangle(){

    }

    public Rectangle(String id, float left, float top, float right, float bottom){
        this.id = id;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        addedText = "";
    }

    public Rectangle(String id, float left, float top, float right, float bottom, Bitmap bitmap) {
        this.id = id;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        addedText = "";
        this.bitmap = bitmap;
        this.hasBitmap = true;
    }

    /**
     * Square of side s centered on (x, y); center (100,100) with s 40 gives left 80, top 80, right
     * 120, bottom 120.
     */
    public Rectangle(String id, float x , float y, float s) {

        this.id = id;
        this.left = x - (s/2);
        this.top = y - (s/2);
        this.right = x + (s/2);
        this.bottom = y + (s/2);
        addedText = "";
    }

    @Override
    public boolean contains(float x , float y){
        // Edges are inclusive: a point exactly on a border counts as inside.
        if(x < left || x > right || y < top || y > bottom){
            return false;
        }
        return true;
    }

    public void setTextSize(int textSize){
        this.textSize = textSize;
    }

    public  void setInputColor(Paint paint){
        inputHasDifferentColor = true;
        this.paint = paint;
    }

    public void setDrawJustText(boolean drawJustText){
        this.drawJustText = drawJustText;
    }

    public float getLeft(){
        return left;
    }

    public float getTop(){
        return top;
    }

    public float getRight(){
        return right;
    }

    public float getBottom(){
        return bottom;
    }

    public String getId(){
        return id;
    }

    public void setId(String id){
        this.id = id;
    }

    public void setBitmap(Bitmap bitmap){
        this.bitmap = bitmap;
        hasBitmap = true;
    }

    public float getHeight(){
        return bottom - top;
    }

    public float getWidth(){
        return right - left;
    }

    @Override
    public void update() {

    }

    /**
     * Draws at the canvas origin instead of at left and top, for a canvas that holds only this
     * rectangle; the pressed state is ignored here.
     */
    public void drawWithoutOffset(Canvas c, Paint p){

        if(drawJustText){
            return;
        }
        int oldColor = p.getColor();
        p.setColor(0xFFFFFFFF);
        if(hasBitmap == true ){
            c.drawBitmap(bitmap,0,0,p);

        }else {
            c.drawRect(0, 0, this.getWidth(), this.getHeight(), p);
        }
        p.setColor(oldColor);

    }

    @Override
    public void draw(Canvas c, Paint p) {

        if(drawJustText){
            return;
        }
        int oldColor = p.getColor();
        if(!clicked) {
            p.setColor(0xFFFFFFFF);
        }else{
            p.setColor(COLOR_BUTTON_PRESSED);
        }
        if(hasBitmap == true ){
            // The bitmap is drawn unscaled with its top-left at the rectangle's corner.
            c.drawBitmap(bitmap,left,top,p);

        }else {
            c.drawRect(left, top, right, bottom, p);
        }
        p.setColor(oldColor);
    }

    /**
     * Same as draw but with the caller's fill color in place of white when not pressed.
     */
    public void draw(Canvas c, Paint p, int backgroundColor){

        if(drawJustText){
            return;
        }

        int oldColor = p.getColor();
        if(!clicked) {
            p.setColor(backgroundColor);
        }else{
            p.setColor(COLOR_BUTTON_PRESSED);
        }
        if(hasBitmap == true ){
            c.drawBitmap(bitmap,left,top,p);

        }else {
            c.drawRect(left, top, right, bottom, p);
        }
        p.setColor(oldColor);
    }

    /**
     * Other actions, such as ACTION_MOVE, leave the pressed flag as it is.
     */
    public void touch(int action){
        switch (action){
            case MotionEvent.ACTION_DOWN:
                setClicked(true);
                break;
            case MotionEvent.ACTION_UP:
                setClicked(false);
                break;
        }
    }

    @Override
    public boolean isClicked(float xPos, float yPos) {
        // Returns false for every point; the pressed state is read through isClicked() and hit
        // tests go through contains.
        return false;
    }

    @Override
    public void setClicked(boolean clickedStatus) {
        clicked =clickedStatus;
    }

    public boolean isClicked() {
        return clicked;
    }

    /**
     * Shifts all four edges, so width and height stay the same.
     */
    @Override
    public void move(float dX, float dY) {
        left += dX;
        top += dY;

        right += dX;
        bottom += dY;

    }



    /**
     * Multi-line listing of the id and the four edges.
     */
    @Override
    public String toString(){
        String ret = "id: "+id+"\n";
        ret += "left: "+left+"\n";
        ret += "top: "+top+"\n";
        ret += "right: "+right+"\n";
        ret += "bottom: "+bottom;
        return ret;
    }

}
