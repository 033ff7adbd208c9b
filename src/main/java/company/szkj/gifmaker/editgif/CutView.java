/*
 * Crop frame drawn over other content. area is the view minus the four margins, and box is the
 * crop rectangle kept inside area. A down event picks what to drag: one edge, a corner as two
 * edges, or the whole box. Each move then applies its delta through drag with clamps, and onDraw
 * dims everything outside box and draws its frame and corner marks. Size changes and new margins
 * reset box to fill area, and getCutArr reports box relative to area.
 */
package company.szkj.gifmaker.editgif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 裁剪框：拖动边或角改变大小，拖动框内移动，框始终在可用区域（视图减去边距）之内。
 */
public class CutView extends View {

    private final RectF area = new RectF();
    private final RectF box = new RectF();
    private int marginLeft, marginTop, marginRight, marginBottom;
    // 拖动中的边（拖角时是两条边），或整体移动
    private boolean dragLeft, dragTop, dragRight, dragBottom, dragMove;
    private float lastX, lastY;
    /**
     * Grab zone around each edge, 24dp in pixels (48 px at density 2). minSize is twice that, so
     * the box never shrinks below two grab zones.
     */
    private final float touchSize;
    private final float minSize;
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CutView(Context context) {
        this(context, null);
    }

    public CutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchSize = 24 * density;
        minSize = 2 * touchSize;
        dimPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setStrokeWidth(4 * density);
    }

    /**
     * 裁剪框回到铺满整个区域
     */
    public void setFillRect(boolean fillRect) {
        resetBox();
    }

    public void setMargin(int left, int top, int right, int bottom) {
        // 边距不变时保留用户已调整的裁剪框
        if (left == marginLeft && top == marginTop && right == marginRight && bottom == marginBottom && !box.isEmpty()) {
            return;
        }
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
        resetBox();
    }

    /**
     * 裁剪框的 {left, top, right, bottom}，相对可用区域左上角（边距为 0 时即视图像素）
     */
    public float[] getCutArr() {
        return new float[]{box.left - area.left, box.top - area.top, box.right - area.left, box.bottom - area.top};
    }

    public int getRectWidth() {
        return (int) area.width();
    }

    public int getRectHeight() {
        return (int) area.height();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Any resize, the first layout included, discards the user's box and refills area.
        resetBox();
    }

    private void resetBox() {
        area.set(marginLeft, marginTop, getWidth() - marginRight, getHeight() - marginBottom);
        box.set(area);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // inX and inY widen box by touchSize on each side, so an edge is grabbed only near
                // its own span and not along its extended line.
                boolean inX = x > box.left - touchSize && x < box.right + touchSize;
                boolean inY = y > box.top - touchSize && y < box.bottom + touchSize;
                dragLeft = inY && Math.abs(x - box.left) <= touchSize;
                // When box is narrower than the grab zone, both side tests can match; left wins,
                // and top wins over bottom in the same way.
                dragRight = inY && !dragLeft && Math.abs(x - box.right) <= touchSize;
                dragTop = inX && Math.abs(y - box.top) <= touchSize;
                dragBottom = inX && !dragTop && Math.abs(y - box.bottom) <= touchSize;
                // A whole-box move starts only inside box and away from every edge zone.
                dragMove = !(dragLeft || dragRight || dragTop || dragBottom) && box.contains(x, y);
                lastX = x;
                lastY = y;
                // Returning false for a touch that hits nothing lets it pass to the views below
                // and skips this gesture's moves.
                return dragLeft || dragRight || dragTop || dragBottom || dragMove;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX;
                float dy = y - lastY;
                lastX = x;
                lastY = y;
                drag(dx, dy);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragLeft = dragTop = dragRight = dragBottom = dragMove = false;
                return true;
        }
        return true;
    }

    private void drag(float dx, float dy) {
        // The minimum is capped by area so the clamp bounds never cross in a small area; for
        // example, minSize 96 with an area 80 tall gives min 80.
        float min = Math.min(minSize, Math.min(area.width(), area.height()));
        if (dragMove) {
            // The delta is clamped so box stops at area's edges; for example, box.left 10,
            // area.left 0 and dx -30 give dx -10.
            dx = Math.max(area.left - box.left, Math.min(area.right - box.right, dx));
            dy = Math.max(area.top - box.top, Math.min(area.bottom - box.bottom, dy));
            box.offset(dx, dy);
        }
        // Each edge is clamped between area and the opposite edge minus min; for example, with
        // right at 300 and min 96, dragging left to 250 stops it at 204.
        if (dragLeft) box.left = clamp(box.left + dx, area.left, box.right - min);
        if (dragRight) box.right = clamp(box.right + dx, box.left + min, area.right);
        if (dragTop) box.top = clamp(box.top + dy, area.top, box.bottom - min);
        if (dragBottom) box.bottom = clamp(box.bottom + dy, box.top + min, area.bottom);
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // 框外变暗
        canvas.drawRect(0, 0, w, box.top, dimPaint);
        canvas.drawRect(0, box.bottom, w, h, dimPaint);
        canvas.drawRect(0, box.top, box.left, box.bottom, dimPaint);
        canvas.drawRect(box.right, box.top, w, box.bottom, dimPaint);
        canvas.drawRect(box, framePaint);
        // 四个角
        float c = touchSize;
        canvas.drawLine(box.left, box.top, box.left + c, box.top, cornerPaint);
        canvas.drawLine(box.left, box.top, box.left, box.top + c, cornerPaint);
        canvas.drawLine(box.right, box.top, box.right - c, box.top, cornerPaint);
        canvas.drawLine(box.right, box.top, box.right, box.top + c, cornerPaint);
        canvas.drawLine(box.left, box.bottom, box.left + c, box.bottom, cornerPaint);
        canvas.drawLine(box.left, box.bottom, box.left, box.bottom - c, cornerPaint);
        canvas.drawLine(box.right, box.bottom, box.right - c, box.bottom, cornerPaint);
        canvas.drawLine(box.right, box.bottom, box.right, box.bottom - c, cornerPaint);
    }
}
