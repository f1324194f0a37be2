/*
 * Stacks a ClipZoomImageView under a FrameView overlay, both filling the layout, and forwards the
 * bitmap, listener and clip calls to the zoom view. The overlay draws a square whose side is the
 * width minus twice a 20 dp padding, and the same padding value is handed to the zoom view.
 */
package com.beltazo.tourvids.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.beltazo.tourvids.self.activity.ClipZoomImageView;

/** A zoomable image under a square crop frame; clip() crops what the frame shows and hands it to the listener. */
public class ClipImageLayout extends RelativeLayout {
    private final ClipZoomImageView zoomView;
    private final int horizontalPadding;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        horizontalPadding = (int) (20 * getResources().getDisplayMetrics().density);
        zoomView = new ClipZoomImageView(context);
        // The padding passed to the zoom view is the same value FrameView uses for its square, so
        // the two must be changed together.
        zoomView.setHorizontalPadding(horizontalPadding);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(zoomView, lp);
        // The overlay is added second so it draws on top of the image; because it is not
        // clickable, it leaves touches to the zoom view.
        addView(new FrameView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setClipCompleteListener(ClipZoomImageView.ClipCompleteListener listener) {
        zoomView.setClipCompleteListener(listener);
    }

    public void setZoomImageBitmap(Bitmap bitmap) {
        zoomView.setImageBitmap(bitmap);
    }

    public void clip() {
        zoomView.clipImage();
    }

    /** Darkens everything outside the centred square and outlines the square. */
    private class FrameView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        FrameView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The square is centred vertically. For example, a 400x700 view with a 40 px padding
            // (20 dp at density 2) gives side 320 and top 190, with four dark bands around the
            // square.
            int side = getWidth() - 2 * horizontalPadding;
            int top = (getHeight() - side) / 2;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xaa000000);
            canvas.drawRect(0, 0, getWidth(), top, paint);
            canvas.drawRect(0, top + side, getWidth(), getHeight(), paint);
            canvas.drawRect(0, top, horizontalPadding, top + side, paint);
            canvas.drawRect(getWidth() - horizontalPadding, top, getWidth(), top + side, paint);
            paint.setStyle(Paint.Style.STROKE);
            // The outline is a 1 dp stroke.
            paint.setStrokeWidth(getResources().getDisplayMetrics().density);
            paint.setColor(Color.WHITE);
            canvas.drawRect(horizontalPadding, top, horizontalPadding + side, top + side, paint);
        }
    }
}
