/*
 * Flow layout of labels: setTextViews inflates one label per index, lets the caller fill it, and
 * wires its tap to the item click listener with that index. onMeasure and onLayout walk the
 * children with the same wrapping rule, so the height reported in measure matches the rows placed
 * in layout.
 */
package com.android.jsbcmasterapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;

/**
 * Labels laid out left to right, wrapping to new lines; a tap on one reports its position.
 */
public class MultipleTextView extends ViewGroup {
    public interface OnSetTextValueListener {
        void onSetTextValue(int position, TextView textview);
    }

    public interface OnMultipleTVItemClickListener {
        void onMultipleTVItemClick(View view, int position);
    }

    private OnMultipleTVItemClickListener itemClickListener;

    public MultipleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextViews(int size, OnSetTextValueListener listener) {
        // Old labels are removed first, so each call replaces the whole set.
        removeAllViews();
        for (int i = 0; i < size; i++) {
            TextView label = (TextView) inflate(getContext(), Res.getLayoutID("item_topic_label"), null);
            listener.onSetTextValue(i, label);
            // Each label keeps its own index; the click listener is read at tap time, so it may be
            // set before or after this call.
            final int position = i;
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onMultipleTVItemClick(v, position);
                    }
                }
            });
            addView(label);
        }
    }

    public void setOnMultipleTVItemClickListener(OnMultipleTVItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int x = 0, y = 0, lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // Wraps when the child would overflow the row, but never on an empty row, so a child
            // wider than the row gets a line of its own. With width 300 and children 120, 120 and
            // 100, the first row reaches 240, then 240 + 100 = 340 > 300 moves the third child to
            // the second row.
            if (x + child.getMeasuredWidth() > width && x > 0) {
                x = 0;
                y += lineHeight;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth();
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(y + lineHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int x = 0, y = 0, lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Must keep the same rule as onMeasure, or children would land outside the measured
            // height.
            if (x + child.getMeasuredWidth() > width && x > 0) {
                x = 0;
                y += lineHeight;
                lineHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
