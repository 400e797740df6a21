/*
 * Stand-in for the chart library MPAndroidChart, which no registry reachable here serves: only the
 * members the app calls, written from its callers. A view that draws the bars of its data from a
 * zero line, each with its value above and its x-axis label below, and the data set's label as
 * legend; animateY grows the bars.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class BarChart extends View {

    private BarData mData;
    private String mDescription = "Beschreibung";
    private float mPhaseY = 1f;
    private final ComponentBase mAxisLeft = new ComponentBase();
    /**
     * Settings made on the right axis are kept but never drawn in this stub, whereas
     * MPAndroidChart draws a right y axis with its own labels.
     */
    private final ComponentBase mAxisRight = new ComponentBase();
    private final ComponentBase mXAxis = new ComponentBase();
    private final ComponentBase mLegend = new ComponentBase();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        mData = data;
        invalidate();
    }

    public void setDescription(String description) {
        mDescription = description;
        invalidate();
    }

    public ComponentBase getAxisLeft() {
        return mAxisLeft;
    }

    public ComponentBase getAxisRight() {
        return mAxisRight;
    }

    public ComponentBase getXAxis() {
        return mXAxis;
    }

    public ComponentBase getLegend() {
        return mLegend;
    }

    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseY = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null) {
            return;
        }
        List<BarEntry> entries = mData.getDataSet().getEntries();
        float max = 0f;
        for (BarEntry entry : entries) {
            max = Math.max(max, entry.getVal());
        }
        float top = mLegend.getTextSize() + mData.getValueTextSize() * 2;
        float bottom = getHeight() - mXAxis.getTextSize() * 2;
        float slot = (float) getWidth() / Math.max(entries.size(), 1);

        mPaint.setColor(mLegend.getTextColor());
        mPaint.setTextSize(mLegend.getTextSize());
        canvas.drawText(mData.getDataSet().getLabel(), 0, mLegend.getTextSize(), mPaint);
        if (!mDescription.isEmpty()) {
            canvas.drawText(mDescription, 0, getHeight(), mPaint);
        }
        // Only the left axis colour is used here, for the zero line; unlike MPAndroidChart, this
        // stub draws no y-axis value labels or grid lines.
        mPaint.setColor(mAxisLeft.getTextColor());
        canvas.drawLine(0, bottom, getWidth(), bottom, mPaint);

        for (BarEntry entry : entries) {
            int x = entry.getXIndex();
            float left = x * slot + slot / 4;
            float height = max > 0 ? (bottom - top) * entry.getVal() / max * mPhaseY : 0;
            mPaint.setColor(mData.getDataSet().getColor(x));
            canvas.drawRect(left, bottom - height, left + slot / 2, bottom, mPaint);

            mPaint.setColor(mData.getValueTextColor());
            mPaint.setTextSize(mData.getValueTextSize());
            canvas.drawText(String.valueOf(entry.getVal()), left, bottom - height - mData.getValueTextSize() / 2, mPaint);
            if (x < mData.getXVals().size()) {
                mPaint.setColor(mXAxis.getTextColor());
                mPaint.setTextSize(mXAxis.getTextSize());
                canvas.drawText(mData.getXVals().get(x), left, bottom + mXAxis.getTextSize() * 1.5f, mPaint);
            }
        }
    }
}
