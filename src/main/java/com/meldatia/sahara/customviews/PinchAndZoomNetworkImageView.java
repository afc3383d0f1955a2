package com.meldatia.sahara.customviews;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

/**
 * A NetworkImageView the user can pinch to zoom in, up to MAX_ZOOM times the fitted image, about
 * the point between the fingers.
 */
public class PinchAndZoomNetworkImageView extends NetworkImageView {

    private static final float MAX_ZOOM = 4f;

    private final Matrix mMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private float mZoom = 1f;
    private boolean mZoomEnabled;

    public PinchAndZoomNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = Math.max(1f / mZoom, Math.min(detector.getScaleFactor(), MAX_ZOOM / mZoom));
                mZoom *= factor;
                if (mZoom <= 1f) {
                    // Back at the fitted size: the view fits and centres the image again.
                    mZoom = 1f;
                    setScaleType(ScaleType.FIT_CENTER);
                    return true;
                }
                if (getScaleType() != ScaleType.MATRIX) {
                    // The first zoom starts from the fitted image as shown.
                    mMatrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(mMatrix);
                return true;
            }
        });
    }

    /**
     * Loads the image fitted to the view; zoomEnabled turns pinch zoom on (the full-screen gallery
     * passes true).
     */
    public void setImageUrl(String url, ImageLoader imageLoader, boolean zoomEnabled) {
        mZoomEnabled = zoomEnabled;
        mZoom = 1f;
        setScaleType(ScaleType.FIT_CENTER);
        setImageUrl(url, imageLoader);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mZoomEnabled) {
            return super.onTouchEvent(event);
        }
        // A two-finger gesture stays here instead of turning the pager's page.
        getParent().requestDisallowInterceptTouchEvent(event.getPointerCount() > 1);
        return mScaleDetector.onTouchEvent(event);
    }
}
