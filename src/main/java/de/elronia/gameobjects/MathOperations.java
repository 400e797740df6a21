/*
 * Static geometry and color helpers for circles and drawing points.
 */
package de.elronia.gameobjects;

import android.graphics.Color;

import java.util.List;

public class MathOperations {

    static final String TAG = "MathOperations";

    public static double euklidianDist(float x1, float y1, float x2, float y2){
        float dx = x2-x1;
        float dy = y2-y1;
        return Math.sqrt(dx*dx + dy*dy);
    }

    public static boolean circlesIntersect(Circle c1, Circle c2){
        // Strict comparison: circles exactly touching do not count, so radii 5 and 5 with centers
        // 10 apart give false.
        return (Math.abs(euklidianDist(c1.getX(),c1.getY(),c2.getX(),c2.getY())) < c1.getRadius() + c2.getRadius());
    }

    public static boolean circlesIntersectMore(Circle c1, float points_x, float points_y){
        // True when the point lies strictly inside c1, so the rim does not count, unlike
        // Circle.isClicked.
        return (Math.abs(euklidianDist(c1.getX(),c1.getY(),points_x,points_y)) < c1.getRadius());
    }

    /**
     * Returns the index of the first listed circle whose interior holds the given circle's center,
     * or -1 when none does.
     */
    public static int isOriginInRadiusCircleId(List<Circle> otherCircles,Circle circle){

        for(int i = 0; i < otherCircles.size(); i++){
            if(circlesIntersectMore(otherCircles.get(i), circle.getX(), circle.getY())){
                return i;
            }
        }
        return -1;

    }

    /**
     * Returns -1 for an empty list; on equal distances the lower index wins, since only a strictly
     * smaller distance replaces the best.
     */
    public static int getNearestCircleId(List<Circle> otherCircles, Circle circle){


        int nearestId = -1;


        if(otherCircles.size()>0){
            nearestId = 0;
            Circle nearestCircle = otherCircles.get(0);

            double minDist = euklidianDist(nearestCircle.getX(),nearestCircle.getY(),circle.getX(),circle.getY());
            for(int i = 1 ;i <otherCircles.size(); i++){
                Circle helpCircle = otherCircles.get(i);
                double dist = euklidianDist(helpCircle.getX(),helpCircle.getY(),circle.getX(),circle.getY());

                if(dist < minDist){
                    minDist = dist;
                    nearestId = i;
                }
            }
        }



        return nearestId;





    }

    /**
     * Weighted luma with alpha kept; opaque pure red gives 0.299*255 = 76.245, truncated to grey
     * 76.
     */
    public static int getGrayScaleFromARGB(int color){

        double r = Color.red(color);
        double g = Color.green(color);
        double b = Color.blue(color);
        int grey = (int)(0.299 * r + 0.587 * g + 0.114 * b);
        return Color.argb(Color.alpha(color),grey,grey,grey);


    }

    public static double getIntensity(int color){
        // The sum is divided in int arithmetic, so channels 10, 10, 11 give 10.0.
        return (Color.red(color) + Color.green(color) + Color.blue(color))/3;
    }

}
