/*
 * Keeps the image transform in one Matrix that every gesture edits and then hands to
 * setImageMatrix, with mZoom tracking scale relative to the fitted image. fitCenter rebuilds the
 * matrix from scratch for the current zoom whenever the drawable, the view size or setZoom
 * changes. Pinches and double taps scale it in place around a focus point, and drags translate it.
 * After each such change fixTranslation moves the image so it is centred on an axis it does not
 * fill and leaves no gap on an axis it overflows.
 */
package com.dy.sport.brand.view.dynamic;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that zooms with a pinch or a double tap and can be dragged while the image is larger
 * than the view. Zoom 1 fits the whole image centred; a single tap performs the click.
 */
public class TouchImageView extends ImageView {

    private Matrix mMatrix;
    private float mMinZoom = 1f;
    private float mMaxZoom = 3f;
    private float mZoom = 1f;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMatrix = new Matrix();
        super.setScaleType(ScaleType.MATRIX);
        setClickable(true);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes the detector go on to deliver scrolls, taps and
                // double taps.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap toggles: below the maximum it jumps there, otherwise back to 1 or the
                // minimum if larger. From zoom 1.5 with max 3 the factor passed is 3 / 1.5 = 2.
                float target = mZoom < mMaxZoom ? mMaxZoom : Math.max(1f, mMinZoom);
                zoomBy(target / mZoom, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // While a pinch is in progress it alone moves the image; drags are ignored.
                if (mScaleDetector.isInProgress()) {
                    return false;
                }
                // Scroll distances are the finger's movement reversed, so negating them makes the
                // image follow the finger.
                mMatrix.postTranslate(-dx, -dy);
                fixTranslation();
                return true;
            }
        });
    }

    public float getMinZoom() {
        return mMinZoom;
    }

    public void setMinZoom(float minZoom) {
        mMinZoom = minZoom;
    }

    public void setMaxZoom(float maxZoom) {
        mMaxZoom = maxZoom;
    }

    /** Sets the zoom (clamped to the min and max zoom), with the image centred. */
    public void setZoom(float zoom) {
        mZoom = Math.max(mMinZoom, Math.min(mMaxZoom, zoom));
        fitCenter();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Image loaders set their own scale type; the zoom needs the matrix.
        super.setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // setImageDrawable can run from the ImageView constructor before mMatrix exists, so
        // fitting is skipped then.
        if (mMatrix != null) {
            // A new image always starts at zoom 1, fitted and centred.
            mZoom = 1f;
            fitCenter();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitCenter();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Always true so the view receives the whole gesture; taps reach performClick through the
        // gesture detector rather than the default handler.
        return true;
    }

    private void fitCenter() {
        Drawable d = getDrawable();
        // Without a drawable of known size, or before layout gives the view a size, there is
        // nothing to fit; onSizeChanged calls again once the size is known.
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float dw = d.getIntrinsicWidth();
        float dh = d.getIntrinsicHeight();
        // The base scale fits the whole image in the view and mZoom multiplies it: a 400 by 200
        // image in a 200 by 200 view gets min(0.5, 1) = 0.5, drawn 200 by 100 at zoom 1.
        float scale = Math.min(getWidth() / dw, getHeight() / dh) * mZoom;
        mMatrix.setScale(scale, scale);
        // For that example the offset is x 0 and y (200 - 100) / 2 = 50.
        mMatrix.postTranslate((getWidth() - dw * scale) / 2, (getHeight() - dh * scale) / 2);
        setImageMatrix(mMatrix);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // Clamps the requested zoom, then recomputes the factor actually applied so mZoom and the
        // matrix stay in step: at zoom 2.5 with max 3, a pinch factor of 2 becomes 3 / 2.5 = 1.2.
        float zoom = Math.max(mMinZoom, Math.min(mMaxZoom, mZoom * factor));
        factor = zoom / mZoom;
        mZoom = zoom;
        mMatrix.postScale(factor, factor, focusX, focusY);
        fixTranslation();
    }

    /** Centres the image along an axis where it is smaller than the view, else keeps its edges outside the view. */
    private void fixTranslation() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        // Maps the drawable's own bounds through the matrix to find where the image is drawn now.
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mMatrix.mapRect(r);
        mMatrix.postTranslate(offset(r.left, r.right, getWidth()), offset(r.top, r.bottom, getHeight()));
        setImageMatrix(mMatrix);
    }

    private static float offset(float start, float end, float size) {
        // Image no larger than the view on this axis: shift it to the centre. Width 100 starting
        // at 10 in a 200 view moves by 50 - 10 = 40.
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        // An overflowing image must cover the view: a gap at the start pulls it back by start, a
        // gap at the end pushes it on by that gap, and no gap means no move.
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }
}
