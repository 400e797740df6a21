/*
 * Models a circle by center and radius that can be moved, hit-tested and drawn onto a canvas with
 * a shared Paint. Hit tests through contains and isClicked count points on the rim as inside.
 * Drawing borrows the caller's Paint, sets its own fill color and puts the previous color back
 * before returning, so one Paint can be shared across objects.
 */
package de.elronia.gameobjects;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

public class Circle implements GameObject {

    private static final String TAG = "Cirlce";
    private float coordX;
    private float coordY;
    private float r;
    /**
     * Fill color, opaque white until setDifferentColor replaces it.
     */
    private int color = 0xFFFFFFFF;
    private boolean differentColor = false;
    /**
     * Public and also changed through setActive; getCopy carries it over to the copy.
     */
    public boolean activated;
    private boolean touched;
    private int textColor = 0xFF000000;
    private float textSize = r;
    private String label = "";
    private String drawingText = "";
    private float xOffset, yOffset;


    public Circle(float coordX, float coordY, float r){
        this.coordX = coordX;
        this.coordY = coordY;
        this.r = r;
        this.activated = false;
    }

    public Circle(String label, float coordX, float coordY, float r) {
        this.coordX = coordX;
        this.coordY = coordY;
        this.r = r;
        this.activated = false;
        this.label = label;
    }


    public void setLabel(String label){
        this.label = label;
    }

    public String getLabel(){
        return label;
    }

    public float getX(){
        return coordX;
    }

    public float getY(){
        return coordY;
    }

    public float getRadius(){
        return r;
    }

    /**
     * Integer overload of the float move below; both shift the center and leave the radius
     * unchanged.
     */
    public void move(int dX, int dY) {
        this.coordX += dX;
        this.coordY += dY;
    }


    public void setActive(boolean active){
        activated = active;
    }

    public boolean isActive(){
        return activated;
    }

    public void setTouched(boolean touched){
        this.touched=touched;
    }

    /**
     * True only while the circle is touched and not yet activated; activating a touched circle
     * makes this false.
     */
    public boolean isTouchedButNotActive(){
        if(touched && !activated){
            return true;
        }else{
            return false;
        }
    }

    @Override
    public void update() {
        Log.i(TAG, "update in Circle");
    }

    @Override
    public boolean contains(float x, float y) {
        return isClicked(x,y);
    }

    @Override
    public void move(float dX, float dY) {
        coordX += dX;
        coordY += dY;
    }


    public void setNewPosition(float newX, float newY){
        this.coordX = newX;
        this.coordY = newY;
    }

    public void setDifferentColor(int color){
        this.color = color;
        this.differentColor = true;
    }

    @Override
    public void draw(Canvas c, Paint p) {

        int oldColor = p.getColor();
        p.setColor(this.color);
        c.drawCircle(coordX, coordY, r, p);
        p.setColor(textColor);
        drawText(c,p);
        p.setColor(oldColor);


    }


    /**
     * Shifts the center by the offsets toward the left and up, e.g. center (100,50) with offsets
     * (20,10) is drawn at (80,40); no text is drawn here.
     */
    public void drawWithoutOffset(Canvas c, Paint p, float xOffset, float yOffset) {
        Log.d(TAG, "drawWithoutOffset: "+(coordX-xOffset)+" "+ (coordY-yOffset));
        int oldColor = p.getColor();
        p.setColor(this.color);
        c.drawCircle(coordX - xOffset , coordY-yOffset, r, p);
        p.setColor(oldColor);
    }

    private void drawText(Canvas c, Paint p) {

        if(drawingText != ""){
            int oldColor = p.getColor();
            float oldTextSize = p.getTextSize();
            p.setColor(textColor);
            p.setTextSize(textSize);
            c.drawText(drawingText,coordX-xOffset,coordY+yOffset,p);
            p.setColor(oldColor);
            p.setTextSize(oldTextSize);
        }

    }

    /**
     * The copy gets label, center, radius and active flag, but its color and touched flag start at
     * their defaults.
     */
    public Circle getCopy() {
       Circle newCircle =  new Circle(label, coordX, coordY, r);
       newCircle.setActive(isActive());
       return newCircle;
    }

    @Override
    public boolean isClicked(float xPos, float yPos) {
        // Uses <= so a point exactly at distance r counts as clicked; for radius 10 a touch 10 to
        // the right of the center is a hit.
        return euklidianDist(xPos,yPos,this.coordX,this.coordY) <= r;
    }

    @Override
    public void setClicked(boolean clickedStatus) {

    }

    public void changeRadius(float r){
        this.r = r;
    }

    /**
     * Straight-line distance between two points, e.g. (0,0) to (3,4) gives 5.0.
     */
    public double euklidianDist(float x1, float y1, float x2, float y2){
        float dx = x2-x1;
        float dy = y2-y1;
        return Math.sqrt(dx*dx + dy*dy);

    }
}
