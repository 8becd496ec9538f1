/* Stand-in for the design library's CollapsingToolbarLayout: a frame whose scrim colour covers it. */
package android.support.design.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CollapsingToolbarLayout extends FrameLayout {
    private int scrim;

    public CollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setContentScrimColor(int color) {
        scrim = color;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The library shows the scrim only once collapsed; here any nonzero colour is always
        // painted.
        if (scrim != 0) {
            canvas.drawColor(scrim);
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof android.support.v7.widget.Toolbar) {
                    drawChild(canvas, getChildAt(i), getDrawingTime());
                }
            }
        }
    }
}
