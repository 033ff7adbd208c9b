/*
 * Records finger strokes as a list of paths. Each path is drawn with the paint that was current
 * when its stroke began, so changing size or color later affects only new strokes. paths and
 * paints are parallel lists of equal length, because every add and every undo touches both at the
 * same index. A stroke starts on down, is smoothed on move and closed on up or cancel, and onDraw
 * replays all strokes in order. The listener hears every down, even when the view is not in draw
 * mode.
 */
package company.szkj.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 涂鸦画板：画笔模式下手指画线，每一笔带自己的画笔，可撤销最后一笔。
 * 非画笔模式下不消费触摸，下面的图层可以收到。
 */
public class TuyaPaintView extends View {

    public interface OnTouchListener {
        void onDown();

        void onUp();
    }

    private final List<Path> paths = new ArrayList<>();
    private final List<Paint> paints = new ArrayList<>();
    /**
     * Non-null only while a stroke is in progress; move and up leave the path alone when it is
     * null.
     */
    private Path currentPath;
    private boolean drawMode = false;
    private int paintSize = 3;
    private int paintColor = Color.RED;
    private float lastX, lastY;
    private OnTouchListener onTouchListener;

    public TuyaPaintView(Context context) {
        super(context);
    }

    public TuyaPaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchListener(OnTouchListener listener) {
        this.onTouchListener = listener;
    }

    public void setDrawMode(boolean drawMode) {
        this.drawMode = drawMode;
    }

    public void setNewPaintSize(int size) {
        this.paintSize = size;
    }

    public void setNewPaintColor(int color) {
        this.paintColor = color;
    }

    /**
     * 撤销最后一笔
     */
    public void backPath() {
        if (!paths.isEmpty()) {
            paths.remove(paths.size() - 1);
            paints.remove(paints.size() - 1);
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (onTouchListener != null) {
                    onTouchListener.onDown();
                }
                // Returning false means the view gets no move or up for this gesture, so onUp is
                // not called and the touch goes on to the views beneath.
                if (!drawMode) {
                    return false;
                }
                currentPath = new Path();
                currentPath.moveTo(x, y);
                paths.add(currentPath);
                paints.add(newPaint());
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (currentPath != null) {
                    // The last touch point becomes the control point and the curve ends halfway to
                    // the new point. For example, last (0,0) and now (10,20) draws a curve ending
                    // at (5,10), which rounds off jagged finger input.
                    currentPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (currentPath != null) {
                    // Joins the last midpoint to the actual lift point so the stroke ends where
                    // the finger left.
                    currentPath.lineTo(x, y);
                    currentPath = null;
                    invalidate();
                }
                if (onTouchListener != null) {
                    onTouchListener.onUp();
                }
                return true;
        }
        return true;
    }

    private Paint newPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(paintSize);
        paint.setColor(paintColor);
        return paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < paths.size(); i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
    }
}
