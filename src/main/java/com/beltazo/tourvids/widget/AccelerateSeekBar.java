/*
 * Draws a track with five evenly spaced stops labelled 1x to 8x and lets a touch select the
 * nearest stop. The highlighted stop follows the finger on down and move, and only on lift is the
 * listener told the chosen index. The track is inset by the knob radius at both ends so the end
 * knobs fit inside the view.
 */
package com.beltazo.tourvids.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** Picks one of the speed steps 0..4 (1x, 2x, 4x, 6x, 8x); the listener gets the step index when let go. */
public class AccelerateSeekBar extends View {
    public interface OnAccelerateChangeListener {
        void onProgressChanged(AccelerateSeekBar bar, int progress);
    }

    private static final String[] LABELS = {"1x", "2x", "4x", "6x", "8x"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    /**
     * The knob radius is 10 dp; the inset at each end and the measured height of 5 radii both
     * derive from it.
     */
    private final float radius = 10 * density;
    private OnAccelerateChangeListener listener;
    private int step = 0;

    public AccelerateSeekBar(Context context) {
        this(context, null);
    }

    public AccelerateSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnAccelerateChangeListener(OnAccelerateChangeListener listener) {
        this.listener = listener;
    }

    private float xOf(int index) {
        // Stop i sits at radius + span*i/4; for example, width 300 and radius 20 give a span of
        // 260 and stops at 20, 85, 150, 215 and 280.
        return radius + (getWidth() - 2 * radius) * index / (LABELS.length - 1f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (radius * 5), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 3f;
        paint.setStrokeWidth(3 * density);
        paint.setColor(Color.GRAY);
        canvas.drawLine(radius, cy, getWidth() - radius, cy, paint);
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < LABELS.length; i++) {
            paint.setColor(i == step ? Color.rgb(0xff, 0xb4, 0x00) : Color.WHITE);
            canvas.drawCircle(xOf(i), cy, i == step ? radius : radius / 3, paint);
            canvas.drawText(LABELS[i], xOf(i), cy + radius + 14 * density, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float span = getWidth() - 2 * radius;
        // This is the inverse of xOf, rounded to the nearest stop and clamped to 0..4; with the
        // numbers above, x=120 gives 100*4/260 = 1.54, which rounds to 2. A view with no usable
        // width always picks stop 0.
        int index = span <= 0 ? 0 : Math.round((event.getX() - radius) * (LABELS.length - 1) / span);
        index = Math.max(0, Math.min(LABELS.length - 1, index));
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            step = index;
            invalidate();
        } else if (action == MotionEvent.ACTION_UP) {
            step = index;
            invalidate();
            if (listener != null) {
                listener.onProgressChanged(this, step);
            }
        }
        return true;
    }
}
