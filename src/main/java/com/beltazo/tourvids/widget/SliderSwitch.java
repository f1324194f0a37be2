/*
 * Draws a pill-shaped track, green when on and light grey when off, with a white knob at the
 * matching end, and keeps the state in one boolean. Clicks go through performClick, which flips
 * the state, redraws and reports the new state to the listener as STATUS_ON or STATUS_OFF.
 * setStatus changes the state without any callback.
 */
package com.beltazo.tourvids.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** An on/off switch; a click flips it and the listener gets the new status (1 on, 0 off). */
public class SliderSwitch extends View {
    public interface OnSwitchChangedListener {
        void onSwitchChanged(SliderSwitch switchView, int newStatus);
    }

    public static final int STATUS_OFF = 0, STATUS_ON = 1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private OnSwitchChangedListener listener;
    private boolean on;

    public SliderSwitch(Context context) {
        this(context, null);
    }

    public SliderSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without clickable, View's touch handling would not turn a tap into performClick, and the
        // switch would never toggle.
        setClickable(true);
    }

    /**
     * Only stores the state and redraws; the listener is not told, unlike a user click.
     */
    public void setStatus(boolean on) {
        this.on = on;
        invalidate();
    }

    public boolean isOn() {
        return on;
    }

    public void setOnSwitchChangedListener(OnSwitchChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        // The state is flipped before the listener runs, so isOn() called inside the callback
        // already returns the new value.
        on = !on;
        invalidate();
        if (listener != null) {
            listener.onSwitchChanged(this, on ? STATUS_ON : STATUS_OFF);
        }
        // The super call runs any ordinary OnClickListener and sends the accessibility click
        // event.
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // Prefers 50×28 dp, for example 150×84 px at density 3, unless the parent's spec forces
        // another size.
        setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec), resolveSize((int) (28 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // r is half the height. It serves as the corner radius that rounds the track's ends and as
        // the knob's centre offset from the edge.
        float r = getHeight() / 2f;
        track.set(0, 0, getWidth(), getHeight());
        paint.setColor(on ? Color.rgb(0x4c, 0xd9, 0x64) : Color.LTGRAY);
        canvas.drawRoundRect(track, r, r, paint);
        paint.setColor(Color.WHITE);
        // The knob's radius is r - 2, so a 2 px ring of track stays visible around it. At height
        // 84 the knob has radius 40 and is centred 42 px from the left or right edge.
        canvas.drawCircle(on ? getWidth() - r : r, r, r - 2, paint);
    }
}
