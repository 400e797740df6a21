/*
 * Stand-in for the chart library MPAndroidChart, which no registry reachable here serves: only the
 * members the app calls, written from its callers. The text style of an axis or the legend.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class ComponentBase {

    private int mTextColor = Color.BLACK;
    private float mTextSize = 10f;

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public void setTextSize(float size) {
        mTextSize = size;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public float getTextSize() {
        return mTextSize;
    }
}
