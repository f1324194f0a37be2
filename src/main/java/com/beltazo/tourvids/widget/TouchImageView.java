/*
 * Shows a drawable through an image matrix that starts as a centred fit and can then be zoomed up
 * to four times that fit and panned. Touches feed a ScaleGestureDetector for pinches and a
 * GestureDetector for taps and drags. Each change is made to the shared matrix with
 * post-operations and then passed through apply, which re-centres or pins the image so that no gap
 * opens inside the view on a side where the image is larger than the view. zoom tracks the factor
 * relative to the fit and decides whether drags pan and whether the parent may intercept touches.
 * resetZoom rebuilds the fit when the drawable or the view size changes.
 */
package com.beltazo.tourvids.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/** An image fitted to the view that zooms (pinch, double tap) and pans when zoomed; resetZoom fits it again. */
public class TouchImageView extends ImageView {
    /**
     * This limit is relative to the fitted scale, not to the image's pixel size.
     */
    private static final float MAX_ZOOM = 4f;
    private final Matrix matrix = new Matrix();
    private final RectF bounds = new RectF();
    /**
     * 1 means exactly the fitted size. zoomBy keeps the value within 1–MAX_ZOOM, so the image can
     * never be shrunk below the fit.
     */
    private float zoom = 1f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX scale type is required for setImageMatrix to take effect; the other scale types
        // replace the matrix in layout.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Pinch steps arrive as small relative factors, such as 1.03, around the fingers'
                // focus point.
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down is what lets GestureDetector go on to report scrolls,
                // taps and double taps for this gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Single taps are only confirmed once no second tap follows, so a double tap does
                // not also fire the view's click.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap toggles: any zoom above the fit goes straight back to the fit,
                // otherwise the image doubles around the tapped point.
                if (zoom > 1f) {
                    resetZoom();
                } else {
                    zoomBy(2f, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (zoom > 1f) {
                    // onScroll distances are the previous position minus the current one, so they
                    // are negated to move the image with the finger. At zoom 1 drags are ignored.
                    matrix.postTranslate(-dx, -dy);
                    apply();
                }
                return true;
            }
        });
    }

    public void resetZoom() {
        Drawable d = getDrawable();
        matrix.reset();
        zoom = 1f;
        // With no drawable, a zero-sized view or a drawable without intrinsic size, only the
        // identity matrix is applied.
        if (d != null && getWidth() > 0 && getHeight() > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            // The smaller of the two ratios fits the whole image. For a 1080×1920 view and a
            // 2000×1000 image, s = min(0.54, 1.92) = 0.54, giving a 1080×540 image.
            float s = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
            matrix.setScale(s, s);
            // Centres the fitted image; in the example above it moves down by (1920 - 540) / 2 =
            // 690.
            matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * s) / 2, (getHeight() - d.getIntrinsicHeight() * s) / 2);
        }
        setImageMatrix(matrix);
    }

    private void zoomBy(float factor, float x, float y) {
        // The requested zoom is clamped first and the factor is recomputed from it. At zoom 3.5
        // with factor 1.5, the target is 4 and the applied factor is 4 / 3.5 ≈ 1.143. At zoom 1,
        // pinching in by 0.8 gives factor 1, so nothing changes.
        float target = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
        factor = target / zoom;
        zoom = target;
        // Scaling about the focus point keeps the spot under the fingers or the tap in place
        // before apply corrects the edges.
        matrix.postScale(factor, factor, x, y);
        apply();
    }

    /** Keeps the image on screen: centred where it is smaller than the view, edge to edge otherwise. */
    private void apply() {
        Drawable d = getDrawable();
        if (d != null) {
            bounds.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(bounds);
            // If the mapped image is no wider than the view, it is centred. Otherwise a gap on the
            // left or right is closed by pinning that edge. For a 1080 px view and a 2160 px image
            // with left at 100, dx is -100. For an 800 px image, dx is 140 minus the current left.
            float dx = bounds.width() <= getWidth() ? (getWidth() - bounds.width()) / 2 - bounds.left
                    : bounds.left > 0 ? -bounds.left : bounds.right < getWidth() ? getWidth() - bounds.right : 0;
            // Same rule vertically, using top, bottom and height.
            float dy = bounds.height() <= getHeight() ? (getHeight() - bounds.height()) / 2 - bounds.top
                    : bounds.top > 0 ? -bounds.top : bounds.bottom < getHeight() ? getHeight() - bounds.bottom : 0;
            matrix.postTranslate(dx, dy);
        }
        setImageMatrix(matrix);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor can call setImageDrawable, for example for a src attribute,
        // before this class's field initializers have run. At that point matrix is still null and
        // resetZoom must be skipped.
        if (matrix != null) {
            resetZoom();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size invalidates the fitted scale, so any zoom and pan are dropped.
        resetZoom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // The parent, such as a pager, may intercept touches only while the image is at the fit.
        // Once zoomed, drags stay here for panning.
        getParent().requestDisallowInterceptTouchEvent(zoom > 1f);
        // All events are consumed, so a click listener is reached only through
        // onSingleTapConfirmed.
        return true;
    }
}
