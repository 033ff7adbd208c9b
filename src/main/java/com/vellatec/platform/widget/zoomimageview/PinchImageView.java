/*
 * Passes every touch to a ScaleGestureDetector. Each scale step calls zoom, which on the first
 * step remembers the current scale type and switches to MATRIX. It then keeps a running total
 * scale and post-scales the current image matrix around the gesture focus.
 */
package com.vellatec.platform.widget.zoomimageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 双指缩放的 ImageView：开始缩放时从当前显示方式（如 fitCenter）切换到矩阵，缩放倍数限制在 1~5 之间；
 * 缩回 1 倍或换图后恢复原来的显示方式。
 */
public class PinchImageView extends ImageView {

    private static final float MAX_SCALE = 5f;

    private ScaleGestureDetector scaleDetector;
    private ScaleType fitType;
    /**
     * The total zoom relative to the fitted image; 1 means unzoomed, and it is reset whenever
     * matrix mode is entered or left.
     */
    private float scale = 1f;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    private void zoom(float factor, float focusX, float focusY) {
        if (getDrawable() == null) {
            return;
        }
        // Copied before switching to MATRIX, while it still holds the fit transform; switching
        // first would start the zoom from a different matrix than the one on screen.
        Matrix matrix = new Matrix(getImageMatrix());
        if (getScaleType() != ScaleType.MATRIX) {
            fitType = getScaleType();
            scale = 1f;
            setScaleType(ScaleType.MATRIX);
        }
        // Clamp example: a total of 4 and a factor of 1.5 give 6, which is clamped to 5.
        float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        // After the clamp this only happens at exactly 1, so any shrink below the fit snaps back.
        if (newScale <= 1f) {
            // 缩回原大小时恢复原来的显示方式，去掉缩放中累积的偏移
            setScaleType(fitType);
            fitType = null;
            scale = 1f;
            return;
        }
        // The factor becomes the step that reaches the clamped total: from 4 to 5 it is 1.25, so
        // the image never goes beyond five times the fit.
        factor = newScale / scale;
        scale = newScale;
        matrix.postScale(factor, factor, focusX, focusY);
        setImageMatrix(matrix);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // fitType is non-null only while zoomed, so a new image while zoomed appears in the
        // remembered fit mode.
        if (fitType != null) {
            setScaleType(fitType);
            fitType = null;
            scale = 1f;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Always returns true so the view keeps receiving the rest of the gesture; touches are
        // consumed here, including single-finger ones.
        return true;
    }
}
