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
 * 裁剪框：拖动四个角改变大小，拖动框内移动，框始终在可用区域（视图减去边距）之内。
 */
public class CutView extends View {

    private static final int NONE = 0, MOVE = 1, LEFT_TOP = 2, RIGHT_TOP = 3, LEFT_BOTTOM = 4, RIGHT_BOTTOM = 5;

    private final RectF area = new RectF();
    private final RectF box = new RectF();
    private int marginLeft, marginTop, marginRight, marginBottom;
    private boolean fillRect;
    private int dragMode = NONE;
    private float lastX, lastY;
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
     * true：裁剪框一开始铺满整个区域；false：区域中间的一半
     */
    public void setFillRect(boolean fillRect) {
        this.fillRect = fillRect;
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
        resetBox();
    }

    private void resetBox() {
        area.set(marginLeft, marginTop, getWidth() - marginRight, getHeight() - marginBottom);
        if (fillRect) {
            box.set(area);
        } else {
            box.set(area.left + area.width() / 4, area.top + area.height() / 4,
                    area.right - area.width() / 4, area.bottom - area.height() / 4);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragMode = findMode(x, y);
                lastX = x;
                lastY = y;
                return dragMode != NONE;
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
                dragMode = NONE;
                return true;
        }
        return true;
    }

    private int findMode(float x, float y) {
        if (near(x, y, box.left, box.top)) return LEFT_TOP;
        if (near(x, y, box.right, box.top)) return RIGHT_TOP;
        if (near(x, y, box.left, box.bottom)) return LEFT_BOTTOM;
        if (near(x, y, box.right, box.bottom)) return RIGHT_BOTTOM;
        if (box.contains(x, y)) return MOVE;
        return NONE;
    }

    private boolean near(float x, float y, float px, float py) {
        return Math.abs(x - px) <= touchSize && Math.abs(y - py) <= touchSize;
    }

    private void drag(float dx, float dy) {
        float min = Math.min(minSize, Math.min(area.width(), area.height()));
        switch (dragMode) {
            case MOVE:
                dx = Math.max(area.left - box.left, Math.min(area.right - box.right, dx));
                dy = Math.max(area.top - box.top, Math.min(area.bottom - box.bottom, dy));
                box.offset(dx, dy);
                break;
            case LEFT_TOP:
                box.left = clamp(box.left + dx, area.left, box.right - min);
                box.top = clamp(box.top + dy, area.top, box.bottom - min);
                break;
            case RIGHT_TOP:
                box.right = clamp(box.right + dx, box.left + min, area.right);
                box.top = clamp(box.top + dy, area.top, box.bottom - min);
                break;
            case LEFT_BOTTOM:
                box.left = clamp(box.left + dx, area.left, box.right - min);
                box.bottom = clamp(box.bottom + dy, box.top + min, area.bottom);
                break;
            case RIGHT_BOTTOM:
                box.right = clamp(box.right + dx, box.left + min, area.right);
                box.bottom = clamp(box.bottom + dy, box.top + min, area.bottom);
                break;
        }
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
