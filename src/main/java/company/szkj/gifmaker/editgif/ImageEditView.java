/*
 * Draws one bitmap layer whose center, scale and rotation live in a DiyLayerBean, and edits that
 * bean by touch. The matrix is rebuilt from the bean on every draw and on each down and up event,
 * so other code only has to change the bean and invalidate. Touch is ignored until
 * setLocationComplete(true). A down on the delete or edit icon, or inside the rotated picture,
 * starts a gesture, and a second finger turns a drag into a pinch zoom. The up event then chooses
 * between delete, edit, click and onCompleteOneStep.
 */
package company.szkj.gifmaker.editgif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 一个贴图/文字图层：单指拖动，双指缩放，点左上角删除、右上角编辑，单击图片为点击事件。
 * 中心点、缩放、角度保存在 DiyLayerBean 中。
 */
public class ImageEditView extends View {

    public interface OnOperationListener {
        void onDelete();

        void onEdit();

        void onImageOutBorder();

        /**
         * Fired when a pinch takes the scale from MAX_SCALE_TIP or less to above it.
         */
        void onScale(float scale);

        /**
         * Fired on release whenever a drag or a zoom in that gesture changed the bean.
         */
        void onCompleteOneStep();
    }

    private static final float MAX_SCALE_TIP = 3f;
    /**
     * Floor for pinch scaling, which also keeps the matrix invertible for the hit test.
     */
    private static final float MIN_SCALE = 0.05f;
    private static final int NONE = 0, DRAG = 1, ZOOM = 2, DELETE = 3, EDIT = 4;

    private Bitmap bitmap;
    private DiyLayerBean bean;
    private Drawable editDrawable;
    private Drawable deleteDrawable;
    private boolean editable;
    /**
     * Until this is set true, onTouchEvent returns false and the layer ignores every touch.
     */
    private boolean locationComplete;
    private OnOperationListener onOperationListener;

    private final Matrix matrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float iconSize;
    private final int touchSlop;

    private int mode = NONE;
    /**
     * changed means the bean was edited during this gesture; moved means the finger has left the
     * touch slop, after which the gesture can no longer end as a click.
     */
    private boolean changed, moved;
    private float downX, downY, lastX, lastY;
    /**
     * Pinch baseline: the finger distance and the bean scale when the second finger went down.
     */
    private float startDistance, startScale;

    public ImageEditView(Context context) {
        this(context, null);
    }

    public ImageEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        iconSize = 24 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(1.5f * density);
    }

    /**
     * Auto-centring happens only in onSizeChanged, and only for a bean whose isUpdate is false, so
     * a bean set after layout keeps its stored center until setCenterPoint is called.
     */
    public void setInitParam(boolean editable, Drawable editDrawable, Drawable deleteDrawable, Bitmap bitmap, DiyLayerBean bean) {
        this.editable = editable;
        this.editDrawable = editDrawable;
        this.deleteDrawable = deleteDrawable;
        this.bitmap = bitmap;
        this.bean = bean;
        invalidate();
    }

    public DiyLayerBean getBean() {
        return bean;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        invalidate();
    }

    public void setLocationComplete(boolean locationComplete) {
        this.locationComplete = locationComplete;
    }

    public void setCenterPoint(PointF centerPoint) {
        if (bean != null) {
            bean.centerPointX = centerPoint.x;
            bean.centerPointY = centerPoint.y;
            bean.isUpdate = true;
            invalidate();
        }
    }

    public void setOnOperationListener(OnOperationListener onOperationListener) {
        this.onOperationListener = onOperationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 首次布局且没有中心点时放到视图中间
        if (bean != null && !bean.isUpdate && w > 0 && h > 0) {
            setCenterPoint(new PointF(w / 2f, h / 2f));
        }
    }

    private void updateMatrix() {
        matrix.reset();
        // Steps in order: centre the bitmap on the origin, scale and rotate about that point, then
        // move it to the bean's center. A 200x100 bitmap at scale 0.5, degree 0 and center
        // (300,400) puts its corner (0,0) at (250,375).
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postScale(bean.scale, bean.scale);
        matrix.postRotate(bean.degree);
        matrix.postTranslate(bean.centerPointX, bean.centerPointY);
    }

    /**
     * 图片四个角在视图中的坐标：左上、右上、右下、左下
     */
    private float[] getCorners() {
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h};
        // The corners follow the rotation, so the delete icon rides the rotated top-left corner
        // and the edit icon the rotated top-right.
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || bean == null) {
            return;
        }
        updateMatrix();
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (editable) {
            float[] p = getCorners();
            Path frame = new Path();
            frame.moveTo(p[0], p[1]);
            frame.lineTo(p[2], p[3]);
            frame.lineTo(p[4], p[5]);
            frame.lineTo(p[6], p[7]);
            frame.close();
            canvas.drawPath(frame, framePaint);
            drawIcon(canvas, deleteDrawable, p[0], p[1]);
            drawIcon(canvas, editDrawable, p[2], p[3]);
        }
    }

    private void drawIcon(Canvas canvas, Drawable drawable, float x, float y) {
        if (drawable != null) {
            int half = (int) (iconSize / 2);
            drawable.setBounds((int) x - half, (int) y - half, (int) x + half, (int) y + half);
            drawable.draw(canvas);
        }
    }

    private boolean isOnIcon(float x, float y, float iconX, float iconY) {
        return Math.abs(x - iconX) <= iconSize / 2 && Math.abs(y - iconY) <= iconSize / 2;
    }

    private boolean isInPicture(float x, float y) {
        Matrix inverse = new Matrix();
        // Mapping the touch back into bitmap space gives exact hits on rotated and scaled
        // pictures; when no inverse exists, as at zero scale, the touch counts as outside.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= bitmap.getWidth() && point[1] >= 0 && point[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || bean == null || !locationComplete) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // The matrix is rebuilt here because the bean may have changed since the last
                // draw.
                updateMatrix();
                float[] p = getCorners();
                changed = false;
                moved = false;
                downX = lastX = x;
                downY = lastY = y;
                // Icons win over the picture, and delete wins over edit, where they overlap; an
                // icon is tested only when the layer is editable and its drawable exists.
                if (editable && deleteDrawable != null && isOnIcon(x, y, p[0], p[1])) {
                    mode = DELETE;
                } else if (editable && editDrawable != null && isOnIcon(x, y, p[2], p[3])) {
                    mode = EDIT;
                } else if (isInPicture(x, y)) {
                    mode = DRAG;
                } else {
                    mode = NONE;
                    // Returning false leaves the rest of this touch sequence to other views.
                    return false;
                }
                return true;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
                if (editable && mode == DRAG && event.getPointerCount() == 2) {
                    startDistance = spacing(event);
                    startScale = bean.scale;
                    // A start distance of 10 px or less would make the scale ratio jump, so the
                    // drag simply continues.
                    if (startDistance > 10f) {
                        mode = ZOOM;
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // Slop is checked only until the first real move; a read-only layer still sets
                    // moved, so that gesture then neither moves the layer nor clicks.
                    if (!moved && Math.hypot(x - downX, y - downY) < touchSlop) {
                        return true;
                    }
                    moved = true;
                    if (editable) {
                        // Deltas run from the previous event, and lastX starts at the down point,
                        // so the first step includes the slop distance and the picture stays under
                        // the finger.
                        moveBy(x - lastX, y - lastY);
                        changed = true;
                    }
                    lastX = x;
                    lastY = y;
                } else if (mode == ZOOM && event.getPointerCount() >= 2) {
                    float oldScale = bean.scale;
                    // Start scale 1, start distance 200 px and current distance 700 px give 3.5;
                    // the result never goes below MIN_SCALE.
                    float newScale = Math.max(MIN_SCALE, startScale * spacing(event) / startDistance);
                    bean.scale = newScale;
                    bean.isUpdate = true;
                    changed = true;
                    invalidate();
                    // Only the crossing reports: going from 2.9 to 3.5 calls onScale once, and it
                    // won't fire again until the scale falls to 3 or less.
                    if (newScale > MAX_SCALE_TIP && oldScale <= MAX_SCALE_TIP && onOperationListener != null) {
                        onOperationListener.onScale(newScale);
                    }
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == ZOOM) {
                    // 缩放结束后不再拖动，直到手指全部抬起
                    mode = NONE;
                }
                return true;
            case MotionEvent.ACTION_UP: {
                int upMode = mode;
                mode = NONE;
                updateMatrix();
                float[] p = getCorners();
                // Delete and edit need the release on the same icon as the press; sliding off
                // cancels them.
                if (upMode == DELETE && isOnIcon(x, y, p[0], p[1])) {
                    if (onOperationListener != null) onOperationListener.onDelete();
                } else if (upMode == EDIT && isOnIcon(x, y, p[2], p[3])) {
                    if (onOperationListener != null) onOperationListener.onEdit();
                } else if (upMode == DRAG && !moved) {
                    performClick();
                } else if (changed && onOperationListener != null) {
                    onOperationListener.onCompleteOneStep();
                }
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
        }
        return true;
    }

    /**
     * 移动中心点，中心点不能出界（有限制区域时按限制区域，否则按视图大小）
     */
    private void moveBy(float dx, float dy) {
        float left = 0, top = 0, right = getWidth(), bottom = getHeight();
        // The limit rectangle applies only when it has positive width and height; otherwise the
        // view bounds are used.
        if (bean.rightLimit > bean.leftLimit && bean.bottomLimit > bean.topLimit) {
            left = bean.leftLimit;
            top = bean.topLimit;
            right = bean.rightLimit;
            bottom = bean.bottomLimit;
        }
        float cx = bean.centerPointX + dx;
        float cy = bean.centerPointY + dy;
        // The center is clamped, not the edges, so up to half the picture may hang outside: in a
        // 1080 px wide view, a center at 1070 moved by 30 stops at 1080.
        float clampedX = Math.max(left, Math.min(right, cx));
        float clampedY = Math.max(top, Math.min(bottom, cy));
        bean.centerPointX = clampedX;
        bean.centerPointY = clampedY;
        bean.isUpdate = true;
        invalidate();
        if ((clampedX != cx || clampedY != cy) && onOperationListener != null) {
            onOperationListener.onImageOutBorder();
        }
    }

    private static float spacing(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.hypot(dx, dy);
    }
}
