/*
 * Draws a translucent white track over the whole view, then a white fill from the left edge. The
 * corner radius is half the height, so both ends are round.
 */
package com.branoro.air.ui.activity.net.ble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** Horizontal rounded bar filled to progress percent (0..100). */
public class ProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress;

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        // Clamped to 0..100: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        rect.set(0, 0, getWidth(), h);
        paint.setColor(Color.argb(80, 255, 255, 255));
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        // The fill width scales with progress: a 300-pixel view at 40 gives right = 120.
        rect.right = getWidth() * progress / 100f;
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
    }
}
