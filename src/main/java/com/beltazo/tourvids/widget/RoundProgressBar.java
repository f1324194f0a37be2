/*
 * Draws a circular progress indicator: a grey full ring, an orange arc swept clockwise from twelve
 * o'clock in proportion to a 0–100 progress, and the percent as text in the centre, all sized from
 * the smaller side of the view. setProgress may be called off the UI thread, since it stores into
 * a volatile field and redraws with postInvalidate.
 */
package com.beltazo.tourvids.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring that fills with the progress (0-100), the percent written in the middle. */
public class RoundProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private volatile int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        // Clamped to 0–100, so the arc never sweeps past a full circle or backwards.
        this.progress = Math.max(0, Math.min(100, progress));
        postInvalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is 4 dp and is recomputed on every draw.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        float size = Math.min(getWidth(), getHeight());
        // The oval is the centred square of the smaller side, inset by one full stroke so the
        // stroke, half of which lies outside the path, stays inside the view. For example, a
        // 200×100 view at density 2 gives size 100, stroke 8 and an oval from (58, 8) to (142,
        // 92).
        oval.set((getWidth() - size) / 2 + stroke, (getHeight() - size) / 2 + stroke,
                (getWidth() + size) / 2 - stroke, (getHeight() + size) / 2 - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.GRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.rgb(0xff, 0xb4, 0x00));
        // The sweep starts at -90°, the top. Progress 25 gives 90° and ends at three o'clock.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size / 4);
        // The y passed to drawText is the text baseline, so it is moved down by a tenth of the
        // size to bring the quarter-size digits roughly to the vertical centre.
        canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f + size / 10, paint);
    }
}
