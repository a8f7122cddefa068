/*
 * Draws a horizontal dashed line through the vertical middle of the view, with dashes repeating
 * from the left edge across the full width. The paint color, stroke thickness, dash length and gap
 * can be changed at runtime; each setter invalidates so onDraw repaints with the new values. The
 * default gap of 5 and dash of 2 are raw pixels until setOffset or setDashWidth replaces them with
 * dp-converted values.
 */
package com.jaltero.procedure.module.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.jaltero.procedure.R;

public class DashLine extends View {

    private int offset = 5;
    private int dashWidth = 2;
    private Paint paintLine;

    public DashLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        paintLine = new Paint();
        paintLine.setColor(ContextCompat.getColor(context, R.color.dash_color));
        paintLine.setStrokeWidth(2f);
    }

    /**
     * 设置颜色
     *
     * @param color
     */
    public void setColor(int color) {
        this.paintLine.setColor(color);
        invalidate();
    }

    /**
     * Truncates rather than rounds, e.g. 3 dp at density 2.75 gives 8.25, which becomes 8 px.
     */
    private int dp2px(int value) {
        float v = getContext().getResources().getDisplayMetrics().density;
        return (int) (v * value);

    }

    /**
     * 设置线的粗细
     *
     * @param height
     */
    public void setHeight(int height) {
        this.paintLine.setStrokeWidth(dp2px(height));
        invalidate();
    }

    /**
     * 设置虚线段间的间距
     *
     * @param offset
     */
    public void setOffset(int offset) {
        this.offset = dp2px(offset);
        invalidate();
    }

    /**
     * 设置短线的长度
     *
     * @param dashWidth
     */
    public void setDashWidth(int dashWidth) {
        this.dashWidth = dp2px(dashWidth);
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        int offsetWidth = offset + dashWidth;
        // Each step covers one dash plus one gap, e.g. gap 5 and dash 2 give dashes at x 0–2, 7–9,
        // 14–16; the last dash may extend beyond the width.
        for (int i = 0; i < width; i += offsetWidth) {
            canvas.drawLine(i, height / 2, i + dashWidth, height / 2, paintLine);
        }
    }
}
