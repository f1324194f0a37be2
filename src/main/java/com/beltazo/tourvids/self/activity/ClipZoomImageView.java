/*
 * Shows one image inside a view and lets the user pinch, double-tap and drag it behind a square
 * clip box of width minus twice horizontalPadding, centered vertically. The first global layout
 * with a drawable computes verticalPadding, fits the image to the box and fixes the min, mid and
 * max scales. Every later change goes through imageMatrix, then restrictToBounds, then
 * setImageMatrix. ZoomAnimator runs that same cycle once per 16 ms frame. clipImage renders the
 * view into a bitmap and hands it to a ClipCropRunnable on a new thread.
 */
package com.beltazo.tourvids.self.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.beltazo.tourvids.util.Logger;

public class ClipZoomImageView extends ImageView
implements ScaleGestureDetector.OnScaleGestureListener,
View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

	private static final String logTag = ClipZoomImageView.class.getSimpleName();
	private int touchSlop;
	private float lastFocusX;
	private float lastFocusY;
	private boolean dragging;
	private int lastPointerCount;
	/**
	 * Static, so all instances share whatever onGlobalLayout last wrote; onScale reads it through
	 * the class name.
	 */
	public static float maxScale = 4.0f;
	static float midScale = 2.0f;
	float minScale = 1.0f;
	private boolean initialLayout = true;

	private final float[] matrixValues = new float[9];

	private ScaleGestureDetector scaleDetector = null;
	private final Matrix imageMatrix = new Matrix();

	Handler handler = new Handler();
	boolean animating;

	public ClipZoomImageView(Context context) {
		this(context, null);
	}

	public ClipZoomImageView (Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		gestureDetector = new GestureDetector(context, new ClipDoubleTapListener(this));

		scaleDetector = new ScaleGestureDetector(context, this);
		setOnTouchListener(this);

	}

	private boolean exceedsTouchSlop(float dx, float dy) {
		double distance = Math.sqrt(dx*dx + dy*dy);
		return distance >= touchSlop;
	}

	public void setClipCompleteListener(ClipCompleteListener listener) {
		this.clipListener = listener;
	}

	ClipCompleteListener clipListener;

	public interface ClipCompleteListener{
		void onClipComplete(Bitmap bitmap);
	}

	/**
	 * Moves the scale toward targetScale by a constant ratio per frame, then snaps it exactly to
	 * the target. Example from 1 to 2: 1.07^10 ≈ 1.967 is still below, 1.07^11 ≈ 2.105 overshoots,
	 * so the last step scales by 2/2.105 ≈ 0.95.
	 */
	class ZoomAnimator implements Runnable {

		private float targetScale;
		private float focusX;
		private float focusY;
		private float scaleStep;

		public ZoomAnimator(float targetScale, float focusX, float focusY) {
			this.targetScale = targetScale;
			this.focusX = focusX;
			this.focusY = focusY;
			if (getScale() < targetScale) {
				scaleStep = 1.07f;
			} else {
				scaleStep = 0.93f;
			}
		}

		@Override
		public void run() {
			imageMatrix.postScale(scaleStep, scaleStep, focusX, focusY);
			restrictToBounds();
			setImageMatrix(imageMatrix);
			float scale = getScale();
			// Keeps going while the step still moves toward the target. Overshooting ends the loop
			// and lets the else branch correct the scale by division.
			if ((scaleStep > 1f && scale < targetScale)
					|| (scaleStep < 1f && targetScale < scale)) {
				postDelayed(this, 16);
			} else {
				float scaleBy = targetScale / scale;
				imageMatrix.postScale(scaleBy, scaleBy, focusX, focusY);
				restrictToBounds();
				setImageMatrix(imageMatrix);
				animating = false;
			}
		}
	}

	/**
	 * Pans the image so the clip box has no empty strip on either axis. It acts on an axis only
	 * when the image spans the box; the 0.01 allows for float rounding. Example: box 40..1040,
	 * image 100..1200, so deltaX = 40 - 100 = -60.
	 */
	private void restrictToBounds() {
		RectF rect = getMatrixRectF();
		float deltaX = 0;
		float deltaY = 0;

		int viewHeight = getHeight();
		int viewWidth = getWidth();

		Logger.log(logTag, "rect.width() =  " + rect.width() + " , width - 2 * mHorizontalPadding =" + (viewWidth - 2 * horizontalPadding));
		if (rect.width() + 0.01 >= viewWidth - 2 * horizontalPadding) { // width
			if (rect.left > horizontalPadding) {
				deltaX = -rect.left + horizontalPadding;
			} else {
				deltaX = 0;
			}
			// Runs after the left check and overwrites deltaX if the right edge is also inside the
			// box.
			if (rect.right < viewWidth - horizontalPadding) {
				deltaX = viewWidth - horizontalPadding - rect.right;
			}
		}
		if (rect.height() + 0.01 >= viewHeight - 2 * verticalPadding) { // 高度
			if (rect.top > verticalPadding) {
				deltaY = -rect.top + verticalPadding;
			}
			if (rect.bottom < viewHeight - verticalPadding) {
				deltaY = viewHeight - verticalPadding - rect.bottom;
			}
		}
		imageMatrix.postTranslate(deltaX, deltaY);
	}

	/**
	 * Maps the drawable's intrinsic bounds through imageMatrix to get its on-screen rectangle. It
	 * returns an empty rect when there is no drawable.
	 */
	private RectF getMatrixRectF() {
		Matrix matrix = imageMatrix;
		RectF rect = new RectF();
		Drawable d = getDrawable();
		if (d != null) {
			rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			matrix.mapRect(rect);
		}
		return rect;
	}

	/**
	 * Captures everything drawn, image and any overlay, at full view size. The crop itself runs
	 * off the UI thread.
	 */
	public void clipImage() {
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		draw(canvas);
		new Thread(new ClipCropRunnable(this, bitmap)).start();
	}

	/**
	 * Reads only the X scale. Every postScale here passes the same factor for both axes, so the X
	 * scale stands for both.
	 */
	public final float getScale() {
		imageMatrix.getValues(matrixValues);
		return matrixValues[Matrix.MSCALE_X];
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		this.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}

	@Override
	public void onGlobalLayout() {
		// The fit runs only once, on the first layout that has a drawable. Layouts without a
		// drawable return early and leave the flag set so a later layout can try again.
		if (initialLayout) {
			Drawable d = getDrawable();
			if (d == null) {
				return;
			}
			// Makes the box square. For a 1080x1920 view with horizontalPadding 40, the box is
			// 1000 wide and verticalPadding = (1920 - 1000)/2 = 460, leaving 1000 tall.
			// horizontalPadding must therefore be set before this layout.
			verticalPadding = (getHeight() - (getWidth() - 2 * horizontalPadding))/2;
			int viewHeight = getHeight();
			int viewWidth = getWidth();
			int drawableWidth = d.getIntrinsicWidth();
			int drawableHeight = d.getIntrinsicHeight();
			float scale = 1.0f;

			/**
			 * 如果宽度小于控件宽度，高度大于控件高度
			 * 那么方式以宽度为标准
			 */
			if(drawableWidth < getWidth() - 2 * horizontalPadding && drawableHeight > getHeight() - 2 * verticalPadding){
				scale = 1.0f * (getWidth() - 2 * horizontalPadding) / drawableWidth;
			}
			/**
			 * 如果宽度大于控件宽度，高度小于控件高度
			 * 那么方式以高度为标准
			 */
			if(drawableHeight < getHeight() - 2 * verticalPadding && drawableWidth > getWidth() - 2 * horizontalPadding){
				scale = 1.0f * (getHeight() - 2 * verticalPadding) / drawableHeight;
			}
			/**
			 * 如果宽度和高度都小于控件的宽度和高度
			 * 那么就按照缩放比例大的来说
			 */
			if(drawableWidth < getWidth() - 2 * horizontalPadding && drawableHeight < getHeight() - 2 * verticalPadding){
				scale = Math.max(1.0f * (getWidth() - 2 * horizontalPadding) / drawableWidth, 1.0f * (getHeight() - 2 * verticalPadding) / drawableHeight);
			}
			/**
			 * 如果宽度和高度都大于控件的宽度和高度
			 * 那么就按照缩放比例大的来说
			 */
			if (drawableWidth > getWidth() - 2 * horizontalPadding && drawableHeight > getHeight() - 2 * verticalPadding){
				scale = Math.max(1.0f * (getWidth() - 2 * horizontalPadding) / drawableWidth,
						1.0f * (getHeight() - 2 * verticalPadding) / drawableHeight);
			}

			// For a 500x2000 drawable in that 1000x1000 box, the first case gives scale 2, so the
			// limits become 2, 4 and 8. A side exactly equal to the box matches no case and keeps
			// scale 1.
			minScale = scale;
			midScale = scale * 2;
			maxScale = scale * 4;

			// Centers the drawable at its natural size first. Scaling about the view center then
			// keeps it centered.
			int dx = (viewWidth - drawableWidth) / 2;
			int dy = (viewHeight - drawableHeight) / 2;

			imageMatrix.postTranslate(dx, dy);
			imageMatrix.postScale(scale, scale, getWidth() / 2, getHeight() / 2);
			setImageMatrix(imageMatrix);
			initialLayout = false;
		}
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float scale = getScale();
		float scaleFactor = detector.getScaleFactor();

		// Only scale if there is a drawable, and either this is a zoom in
		// below maxScale, or this is a zoom out above minScale.
		if (getDrawable() != null
				&& ((scale < ClipZoomImageView.maxScale && scaleFactor > 1.0f) || (scale > minScale && scaleFactor < 1.0f))) {
			// if we're zooming out and new scale is less than min
			// scale, set scaleFactor such that final
			// scale is equal to min scale
			if ((scale*scaleFactor) < minScale) {
				scaleFactor = (minScale / scale);
			}

			// if we're zooming in and new scale is greater than max
			// scale, set scaleFactor such that final
			// scale is equal to max scale
			if ((scale*scaleFactor) > ClipZoomImageView.maxScale) {
				scaleFactor = ClipZoomImageView.maxScale/scale;
			}

			imageMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
			restrictToBounds();


			setImageMatrix(imageMatrix);
		}

		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		
	}
	int horizontalPadding;
	int verticalPadding;
	private GestureDetector gestureDetector;


	@Override
	public boolean onTouch(View view, MotionEvent event) {
		/**
		 * Gesture query is attempted first. If a gesture is not detected,
		 * event processing continues below.
		 */
		if (gestureDetector.onTouchEvent(event)) {
			return true;
		}
		// Let the ScaleGestureDetector inspect all events.
		scaleDetector.onTouchEvent(event);

		// Tracks the average of all pointers as the drag focus. When the pointer count changes,
		// the focus is reset, so lifting one finger of a pinch does not make the image jump.
		float x = 0;
		float y = 0;
		final int pointerCount = event.getPointerCount();
		for (int i = 0; i < pointerCount; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x = x / pointerCount;
		y = y / pointerCount;
		if (pointerCount != lastPointerCount) {
			dragging = false;
			lastFocusX = x;
			lastFocusY = y;
		}
		lastPointerCount = pointerCount;
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE: {
			float dx = x - lastFocusX;
			float dy = y - lastFocusY;
			if (!dragging) {
				// Use Pythagoras to see if drag length is larger than
				// touch slop
				dragging = exceedsTouchSlop(dx, dy);
			}
			// Suppresses movement on any axis where the image is not larger than the clip box.
			if (dragging) {
				if (getDrawable() != null) {
					RectF rect = getMatrixRectF();
					// 横向边界
					if(rect.width() <= getWidth() - 2*horizontalPadding){
						dx = 0;
					}
					// 纵向边界
					if(rect.height() <= getHeight() - 2*verticalPadding){
						dy = 0;
					}
					imageMatrix.postTranslate(dx, dy);
					restrictToBounds();
					setImageMatrix(imageMatrix);
				}
			}
			lastFocusX = x;
			lastFocusY = y;
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Zero never equals a real pointer count, so the next gesture always resets the focus
			// and the dragging state.
			lastPointerCount = 0;
			break;
		}
		return true;
	}

	/**
	 * 设置水平padding
	 */
	public void setHorizontalPadding(int horizontalPadding) {
		this.horizontalPadding = horizontalPadding;
	}

}
