/*
 * Stand-in for the chart library MPAndroidChart, which no registry reachable here serves: only the
 * members the app calls, written from its callers. The x-axis labels, the bars, and the style of
 * the values written on the bars.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class BarData {

    private List<String> mXVals;
    private BarDataSet mDataSet;
    private int mValueTextColor = Color.BLACK;
    private float mValueTextSize = 10f;

    public BarData(ArrayList<String> xVals, BarDataSet dataSet) {
        mXVals = xVals;
        mDataSet = dataSet;
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public BarDataSet getDataSet() {
        return mDataSet;
    }

    public int getValueTextColor() {
        return mValueTextColor;
    }

    public float getValueTextSize() {
        return mValueTextSize;
    }
}
