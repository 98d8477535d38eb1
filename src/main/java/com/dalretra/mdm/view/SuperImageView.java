/*
 * Image view that lets the user pan, pinch-zoom, rotate and double-tap-zoom a picture by editing
 * one transformation matrix. A new drawable or a size change records sizes and fits the image so
 * it is fully visible and centered. The touch handler snapshots the matrix at gesture start and
 * rebuilds the current matrix from that snapshot on each move. constrainScale and centerImage are
 * the shared clamps: the first enforces a minimum zoom that fits the image in the view, the second
 * closes empty margins or centers a smaller image.
 */
package com.dalretra.mdm.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class SuperImageView extends ImageView {
	/**
	 * View size in pixels, set only in onSizeChanged; it stays 0 until the first layout, which
	 * makes fitImage return early.
	 */
	private float viewWidth = 0f;
	private float viewHeight = 0f;
	/**
	 * Drawable size; the intrinsic pair is swapped after a quarter or three-quarter turn so the
	 * fit scale follows the rotated image, while imageWidth and imageHeight keep the unrotated
	 * size that centerImage maps through the matrix.
	 */
	private float intrinsicWidth = 0f;
	private float intrinsicHeight = 0f;
	private float imageWidth = 0f;
	private float imageHeight = 0f;

	private Matrix imageMatrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	private int touchMode = 0; // 0 - None; 1 - Drag; 2 - Zoom; 3 - Rotate; 4 - Two fingers down, gesture not yet decided;
	private PointF downPoint = new PointF();
	private PointF lastPoint = new PointF();
	/**
	 * Pivot for pinch zoom and rotation, taken as the midpoint of the two fingers when the second
	 * one lands.
	 */
	private PointF midPoint = new PointF();
	/**
	 * Previous tap position and time, compared on finger up to detect a double tap.
	 */
	private PointF lastTapPoint = new PointF();
	private long lastTapTime = 0;
	/**
	 * Rotation in radians since the gesture began, between 0 and 2π, set while rotating and
	 * snapped to a quarter turn on release.
	 */
	private double rotationAngle = 0;
	/**
	 * Finger spacing when the second finger landed; the pinch scale is the current spacing divided
	 * by it.
	 */
	private float initialSpacing = 1f;

	// Constructor
	public SuperImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	public SuperImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	private static float distance(float aX, float aY, float bX, float bY) {
		float x = aX - bX;
		float y = aY - bY;
		return (float) Math.sqrt(x * x + y * y);
	}

	private void updateIntrinsicSize() {
		Drawable d = getDrawable();
		if (d != null) {
			imageWidth = intrinsicWidth = d.getIntrinsicWidth();
			imageHeight = intrinsicHeight = d.getIntrinsicHeight();

			fitImage();
		}
	}

	/**
	 * Resets to the smallest scale that shows the whole image and centers it; returns early until
	 * both view and image sizes are positive, e.g. before the first layout or for a drawable
	 * reporting -1 as its intrinsic size.
	 */
	private void fitImage() {
		if (viewWidth <= 0 || viewHeight <= 0 || imageWidth <= 0 || imageHeight <= 0) {
			return;
		}

		touchMode = 0;
		// A zero scale makes constrainScale measure 0 and take its setScale branch, giving exactly
		// the fit scale; it also drops any rotation and translation.
		imageMatrix.setScale(0f, 0f);

		constrainScale();
		centerImage();
		setImageMatrix(imageMatrix);
	}

	/**
	 * Scale is read from the first matrix row so rotation is included: at a right angle MSCALE_X
	 * is 0 and MSKEW_X carries the scale.
	 */
	private void constrainScale() {
		float[] values = new float[9];
		imageMatrix.getValues(values);

		float currentScale = Math.abs(values[Matrix.MSCALE_X]) + Math.abs(values[Matrix.MSKEW_X]);
		// Fit scale, e.g. a 1000x500 image in a 500x500 view gives min(0.5, 1) = 0.5.
		float minScale = Math.min(viewWidth / intrinsicWidth, viewHeight / intrinsicHeight);

		if (currentScale < minScale) {
			if (currentScale > 0f) {
				// Multiplying all four linear entries by s keeps the rotation while lifting the
				// measured scale to exactly minScale; translation is left for centerImage.
				double s = minScale / currentScale;
				values[Matrix.MSCALE_X] = (float) (values[Matrix.MSCALE_X] * s);
				values[Matrix.MSKEW_X] = (float) (values[Matrix.MSKEW_X] * s);
				values[Matrix.MSKEW_Y] = (float) (values[Matrix.MSKEW_Y] * s);
				values[Matrix.MSCALE_Y] = (float) (values[Matrix.MSCALE_Y] * s);

				imageMatrix.setValues(values);
			} else {
				imageMatrix.setScale(minScale, minScale);
			}
		}
	}

	/**
	 * Per axis, an image smaller than the view is centered, otherwise a gap at either edge is
	 * closed, e.g. a 300-wide image at left 50 in a 500-wide view shifts by (500-300)/2-50 = 50.
	 */
	private void centerImage() {
		RectF rect = new RectF(0, 0, imageWidth, imageHeight);
		imageMatrix.mapRect(rect);

		float height = rect.height();
		float width = rect.width();
		float deltaX = 0f;
		float deltaY = 0f;

		if (width < viewWidth) {
			deltaX = (viewWidth - width) / 2 - rect.left;
		} else if (rect.left > 0) {
			deltaX = -rect.left;
		} else if (rect.right < viewWidth) {
			deltaX = viewWidth - rect.right;
		}

		if (height < viewHeight) {
			deltaY = (viewHeight - height) / 2 - rect.top;
		} else if (rect.top > 0) {
			deltaY = -rect.top;
		} else if (rect.bottom < viewHeight) {
			deltaY = viewHeight - rect.bottom;
		}

		imageMatrix.postTranslate(deltaX, deltaY);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		viewWidth = w;
		viewHeight = h;

		// An old width of 0 means the first layout, so the image is fitted fresh; later resizes
		// keep the user's zoom and only re-clamp and re-center.
		if (oldw == 0) {
			fitImage();
		} else {
			constrainScale();
			centerImage();
			setImageMatrix(imageMatrix);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Masking drops the pointer-index bits so pointer down and up match whichever finger
		// caused them.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// One finger down.
		case MotionEvent.ACTION_DOWN:
			// Moves rebuild from this snapshot, so offsets are measured from the gesture start
			// rather than accumulated.
			savedMatrix.set(imageMatrix);
			downPoint.set(event.getX(), event.getY());
			lastPoint.set(event.getX(), event.getY());
			touchMode = 1;
			break;

		// Two fingers down.
		case MotionEvent.ACTION_POINTER_DOWN:
			// Only the first two fingers start a two-finger gesture; a third finger is ignored.
			if (event.getActionIndex() <= 1) {
				initialSpacing = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));

				// Fingers under 10 px apart are ignored, which also keeps initialSpacing away from
				// 0 before it is used as a divisor.
				if (initialSpacing > 10f) {
					savedMatrix.set(imageMatrix);
					downPoint.set(event.getX(0), event.getY(0));
					lastPoint.set(event.getX(1), event.getY(1));
					midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
					touchMode = 4;
				}
			}
			break;

		// Finger move.
		case MotionEvent.ACTION_MOVE:
			if (touchMode == 4) {
				// movePoint is where finger 1 would be if finger 0 had stayed put, so only
				// relative finger motion counts; a, b and c are the sides of the triangle it forms
				// with the two start points.
				PointF movePoint = new PointF(event.getX(1) - event.getX(0) + downPoint.x, event.getY(1) - event.getY(0)
						+ downPoint.y);
				double a = distance(lastPoint.x, lastPoint.y, movePoint.x, movePoint.y);
				double b = distance(downPoint.x, downPoint.y, movePoint.x, movePoint.y);
				double c = distance(downPoint.x, downPoint.y, lastPoint.x, lastPoint.y);

				// After 10 px of relative motion the law of cosines gives the angle between the
				// motion and the line back to finger 0: roughly perpendicular motion (45° to 135°)
				// means rotate, motion along the line means zoom.
				if (a >= 10) {
					double cosB = (a * a + c * c - b * b) / (2 * a * c);
					double angleB = Math.acos(cosB);

					if (angleB > Math.PI / 4 && angleB < Math.PI * 3 / 4) {
						touchMode = 3;
						rotationAngle = 0;
					} else {
						touchMode = 2;
					}
				}
			}

			// lastPoint is also kept for tap detection on release; centerImage pulls the image
			// back if the drag would open a gap at an edge.
			if (touchMode == 1) {
				imageMatrix.set(savedMatrix);
				lastPoint.set(event.getX(), event.getY());
				imageMatrix.postTranslate(event.getX() - downPoint.x, event.getY() - downPoint.y);
				centerImage();
				setImageMatrix(imageMatrix);
			} else if (touchMode == 2) {
				float newSpacing = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
				if (newSpacing > 10f) {
					imageMatrix.set(savedMatrix);
					// E.g. fingers going from 100 px to 150 px apart give scale 1.5 about
					// midPoint; constrainScale then blocks zooming below the fit size.
					float scale = newSpacing / initialSpacing;
					imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
					constrainScale();
					centerImage();
					setImageMatrix(imageMatrix);
				}
			} else if (touchMode == 3) {
				PointF movePoint = new PointF(event.getX(1) - event.getX(0) + downPoint.x, event.getY(1) - event.getY(0)
						+ downPoint.y);
				double a = distance(lastPoint.x, lastPoint.y, movePoint.x, movePoint.y);
				double b = distance(downPoint.x, downPoint.y, movePoint.x, movePoint.y);
				double c = distance(downPoint.x, downPoint.y, lastPoint.x, lastPoint.y);

				if (b > 10) {
					// Angle at downPoint between finger 1's start and current direction, i.e. how
					// far the fingers have turned; acos only gives 0 to π, so the side test below
					// picks the direction.
					double cosA = (b * b + c * c - a * a) / (2 * b * c);
					double angleA = Math.acos(cosA);
					// Side of the line through both start points on which the moved point lies.
					double result = (double) (lastPoint.y - downPoint.y) * movePoint.x
							+ (double) (downPoint.x - lastPoint.x) * movePoint.y
							+ (lastPoint.x * downPoint.y - downPoint.x * lastPoint.y);

					if (result > 0) {
						rotationAngle = 2 * Math.PI - angleA;
					} else {
						rotationAngle = angleA;
					}

					imageMatrix.set(savedMatrix);
					// Converted to degrees for postRotate; no clamping or centering runs while
					// rotating.
					imageMatrix.postRotate((float) (rotationAngle * 180 / Math.PI), midPoint.x, midPoint.y);
					setImageMatrix(imageMatrix);
				}
			}
			break;

		// One finger up.
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			if (touchMode == 1) {
				// A touch that ends within 50 px of its start counts as a tap, and one within 500
				// ms and 50 px of the previous tap counts as a double tap.
				if (distance(downPoint.x, downPoint.y, lastPoint.x, lastPoint.y) < 50) {
					long tapTime = System.currentTimeMillis();
					boolean tapLast = (tapTime - lastTapTime) < 500 && distance(downPoint.x, downPoint.y, lastTapPoint.x, lastTapPoint.y) < 50;
					if (tapLast) {
						float x = downPoint.x;
						float y = downPoint.y;

						// Get scale factor.
						float[] values = new float[9];
						imageMatrix.getValues(values);
						float currentScale = Math.abs(values[Matrix.MSCALE_X]) + Math.abs(values[Matrix.MSKEW_X]);
						float fitScale = Math.min(viewWidth / intrinsicWidth, viewHeight / intrinsicHeight);

						tapTime = 0; // Prevent tap-tap-tap.
						
						// At or within 0.01 of the fit scale it zooms to max(fit, 2) around the
						// tap, e.g. fit 0.5 gives s = 2 / 0.5 = 4; otherwise it returns to fit and
						// recenters.
						if (currentScale <= fitScale + 0.01) {
							float s = Math.max(fitScale, 2f) / currentScale;
							imageMatrix.postScale(s, s, x, y);
						} else {
							float s = fitScale / currentScale;
							imageMatrix.postScale(s, s, x, y);
							centerImage();
						}
						setImageMatrix(imageMatrix);
					}
					
					// After a double tap, tapTime is 0, so the next tap's time gap is far above
					// 500 ms and cannot pair with this one.
					lastTapPoint.set(downPoint);
					lastTapTime = tapTime;
				}
			} else if (touchMode == 3) {
				// Adding 45° before dividing by 90° rounds to the nearest quarter turn, e.g. 100°
				// gives floor(145/90) = 1; angles from 315° give 4, the same as 0.
				int quadrant = (int) Math.floor((rotationAngle + Math.PI / 4) / (Math.PI / 2));
				if (quadrant == 4) {
					quadrant = 0;
				}

				imageMatrix.set(savedMatrix);
				imageMatrix.postRotate(quadrant * 90, midPoint.x, midPoint.y);
				// An odd quarter turn swaps width and height, so the intrinsic sizes are swapped
				// before constrainScale recomputes the fit scale.
				if (quadrant == 1 || quadrant == 3) {
					float tmp = intrinsicWidth;
					intrinsicWidth = intrinsicHeight;
					intrinsicHeight = tmp;
					constrainScale();
				}
				centerImage();
				setImageMatrix(imageMatrix);
			}

			// Lifting any finger ends the gesture, so zoom or rotate stops even while one finger
			// stays down.
			touchMode = 0;
			break;
		}

		// Returning true for every event, including the first down, keeps the rest of each gesture
		// coming to this view.
		return true;
	}

	/**
	 * Each image setter refits after the superclass stores the new image.
	 */
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		updateIntrinsicSize();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		updateIntrinsicSize();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		updateIntrinsicSize();
	}
}
