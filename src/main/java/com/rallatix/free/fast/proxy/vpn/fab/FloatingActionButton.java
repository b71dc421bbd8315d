/*
 * Draws a filled circle in setColorNormal's colour, then the image over it. An orange ring shows
 * setProgress as a clockwise arc from the top or, while indeterminate, a quarter arc that spins by
 * redrawing every frame.
 */
package com.rallatix.free.fast.proxy.vpn.fab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A round button in its normal colour, its image in the middle, inside a progress ring. */
public class FloatingActionButton extends ImageView {
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;
    private boolean indeterminate;

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(8);
        ring.setColor(0xFFFF8F00);
        setPadding(16, 16, 16, 16);
    }

    public void setColorNormal(int color) {
        fill.setColor(color);
        invalidate();
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        invalidate();
    }

    /** In percent of the ring; this button does not animate it. */
    public void setProgress(int value, boolean animate) {
        progress = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a 112-pixel square the centre is 56 and r = 52, so the 8-pixel stroke spans 48 to 56
        // and stays inside, and the fill has radius 44.
        float x = getWidth() / 2f, y = getHeight() / 2f, r = Math.min(x, y) - 4;
        canvas.drawCircle(x, y, r - 8, fill);
        super.onDraw(canvas);
        // getDrawingTime()/4 turns the arc once every 1440 ms; progress 50 sweeps 180 degrees.
        float start = indeterminate ? getDrawingTime() / 4 % 360 : -90;
        canvas.drawArc(x - r, y - r, x + r, y + r, start, indeterminate ? 90 : 3.6f * progress, false, ring);
        if (indeterminate) {
            postInvalidateOnAnimation();
        }
    }
}
