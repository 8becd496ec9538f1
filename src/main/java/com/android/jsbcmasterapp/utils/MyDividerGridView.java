/*
 * Grid meant to sit inside scrolling content: it measures to its full height, and after drawing
 * its children it draws a light grey line along each cell's right and bottom edges.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * GridView as tall as all its rows, with lines between its cells.
 */
public class MyDividerGridView extends GridView {
    private final Paint line = new Paint();

    public MyDividerGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        line.setColor(0xFFE5E5E5);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 fits the 30-bit size field of a MeasureSpec, and with AT_MOST the
        // GridView measures all its rows instead of a single one.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (int i = 0; i < getChildCount(); i++) {
            View cell = getChildAt(i);
            canvas.drawLine(cell.getRight(), cell.getTop(), cell.getRight(), cell.getBottom(), line);
            canvas.drawLine(cell.getLeft(), cell.getBottom(), cell.getRight(), cell.getBottom(), line);
        }
    }
}
