/*
 * Lets the user pick a sub-range on a horizontal track by dragging either of two round thumbs, and
 * can overlay a short vertical marker at a third position. Percents become pixels through xOf,
 * with the track inset by one thumb radius at each end, and touch positions become percents again
 * through percentOf. ACTION_DOWN picks a thumb and falls through to the move handling; each move
 * updates only that thumb without letting it cross the other; ACTION_UP or ACTION_CANCEL hands
 * both percents to the listener. The marker fields are volatile and are redrawn with
 * postInvalidate, which may be called from any thread, while the drag state is used only inside
 * onTouchEvent.
 */
package com.beltazo.tourvids.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Selects a range of a video as two integer percents (0-100) with two thumbs; the listener gets the range when a
 * thumb is let go. A "tag" line shows the playback position (setTagProgress) while progress is shown.
 */
public class RangeSeekBar extends View {
    public interface OnRangeSeekBarChangeListener {
        /**
         * Both values arrive as boxed Integer percents, autoboxed from the int fields when the
         * callback is made.
         */
        void onRangeChanged(RangeSeekBar bar, Object minValue, Object maxValue);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    /**
     * Ten density-independent pixels. This one value sets the thumb size, the inset of the track
     * at each end and, times four, the preferred height.
     */
    private final float thumbRadius = 10 * density;
    private OnRangeSeekBarChangeListener listener;
    private int minPercent = 0, maxPercent = 100;
    private volatile int tagPercent = 0;
    private volatile boolean tagShown;
    /**
     * Zero means no thumb is held. UP and CANCEL call the listener only when this is non-zero, and
     * then reset it.
     */
    private int dragging = 0; // 1 min thumb, 2 max thumb

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void startProgress() {
        tagShown = true;
        postInvalidate();
    }

    public void stopProgress() {
        tagShown = false;
        postInvalidate();
    }

    public void beginTagProgress() {
        // The marker restarts at the left end of the selected range, not at 0.
        tagPercent = minPercent;
        startProgress();
    }

    public void endTagProgress() {
        stopProgress();
    }

    public void setTagProgress(int percent) {
        // Clamped so the marker never leaves the track: 130 becomes 100 and -5 becomes 0.
        tagPercent = Math.max(0, Math.min(100, percent));
        postInvalidate();
    }

    private float xOf(int percent) {
        // Example with width 420 px and density 2: thumbRadius is 20 and the usable span is 380,
        // so percent 25 maps to 20 + 95 = 115 px.
        return thumbRadius + (getWidth() - 2 * thumbRadius) * percent / 100f;
    }

    private int percentOf(float x) {
        float span = getWidth() - 2 * thumbRadius;
        // The inverse of xOf: with the numbers above, x = 115 gives round(95 * 100 / 380) = 25. A
        // span of zero or less, as before layout or in a view narrower than one thumb, yields 0
        // instead of dividing by it.
        return span <= 0 ? 0 : Math.max(0, Math.min(100, Math.round((x - thumbRadius) * 100 / span)));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width comes from the parent's spec. The height asks for four thumb radii (40 dp)
        // unless the spec forces another size.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (thumbRadius * 4), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        paint.setStrokeWidth(3 * density);
        paint.setColor(Color.GRAY);
        // The grey full track is drawn first so that the orange selected span covers it. The
        // thumbs are drawn last so they sit on top of both lines.
        canvas.drawLine(thumbRadius, cy, getWidth() - thumbRadius, cy, paint);
        paint.setColor(Color.rgb(0xff, 0xb4, 0x00));
        canvas.drawLine(xOf(minPercent), cy, xOf(maxPercent), cy, paint);
        if (tagShown) {
            paint.setColor(Color.WHITE);
            // The marker is as tall as a thumb's diameter and is drawn before the thumbs, so a
            // thumb at the same position hides it.
            canvas.drawLine(xOf(tagPercent), cy - thumbRadius, xOf(tagPercent), cy + thumbRadius, paint);
        }
        paint.setColor(Color.WHITE);
        canvas.drawCircle(xOf(minPercent), cy, thumbRadius, paint);
        canvas.drawCircle(xOf(maxPercent), cy, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int percent = percentOf(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb wins, and a tie goes to the min thumb. A touch to the right of
                // the max thumb always takes the max thumb. With min 20 and max 80, a touch at 50
                // is a tie and takes min, while a touch at 90 takes max. When both thumbs sit at
                // 50, a touch at 40 grabs min and a touch at 60 grabs max, so they can be pulled
                // apart either way.
                dragging = Math.abs(percent - minPercent) <= Math.abs(percent - maxPercent) && percent <= maxPercent ? 1 : 2;
                // Keeps a scrolling parent from stealing the rest of the gesture while a thumb is
                // dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: the thumb jumps to the touch
            case MotionEvent.ACTION_MOVE:
                if (dragging == 1) {
                    // Each thumb is clamped against the other. Dragging min to 90 while max is 80
                    // leaves min at 80, so min never exceeds max.
                    minPercent = Math.min(percent, maxPercent);
                } else if (dragging == 2) {
                    maxPercent = Math.max(percent, minPercent);
                }
                // Called on the UI thread here, so plain invalidate is enough, unlike the marker
                // setters.
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The listener fires after any grab, even when the release leaves both values
                // unchanged.
                if (dragging != 0 && listener != null) {
                    listener.onRangeChanged(this, minPercent, maxPercent);
                }
                dragging = 0;
                return true;
            default:
                return true;
        }
    }
}
