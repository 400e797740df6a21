/*
 * Stand-in for the chart library MPAndroidChart, which no registry reachable here serves: only the
 * members the app calls, written from its callers. One bar: its value and its place on the x axis.
 */
package com.github.mikephil.charting.data;

public class BarEntry {

    private float mVal;
    private int mXIndex;

    public BarEntry(float val, int xIndex) {
        mVal = val;
        mXIndex = xIndex;
    }

    public float getVal() {
        return mVal;
    }

    public int getXIndex() {
        return mXIndex;
    }
}
