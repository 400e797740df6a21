/*
 * Stand-in for the chart library MPAndroidChart, which no registry reachable here serves: only the
 * members the app calls, written from its callers. The bars with their colours and a label.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet {

    private List<BarEntry> mEntries;
    private String mLabel;
    private int[] mColors = {Color.GRAY};

    public BarDataSet(ArrayList<BarEntry> entries, String label) {
        mEntries = entries;
        mLabel = label;
    }

    public void setColors(int[] colors) {
        mColors = colors;
    }

    public List<BarEntry> getEntries() {
        return mEntries;
    }

    public String getLabel() {
        return mLabel;
    }

    /**
     * The colours repeat when there are more bars than colours.
     */
    public int getColor(int index) {
        return mColors[index % mColors.length];
    }
}
