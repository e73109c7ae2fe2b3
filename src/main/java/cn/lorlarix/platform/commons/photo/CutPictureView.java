/*
 * Shows a bitmap under a crop frame of fixed aspect ratio, centred in the view, and lets the user
 * drag and pinch the bitmap. One matrix maps bitmap pixels to view coordinates and is shared by
 * onDraw, the touch handling and notifyCut. computeCutRect sizes the frame from the view size and
 * the output size, resetMatrix then fits the bitmap over it, and keepCovered pulls the image back
 * after each drag or pinch. cutRect must be computed before resetMatrix runs, because resetMatrix
 * reads it.
 */
package cn.lorlarix.platform.commons.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * 裁剪图片：中间是固定比例的裁剪框，图片可拖动、双指缩放，始终盖满裁剪框；
 * notifyCut 时按 cutWidth x cutHeight 输出框内的图
 */
public class CutPictureView extends View {

    public interface OnCutListner {
        void onCut(Bitmap rect);
    }

    /**
     * 裁剪框与视图边缘的距离 (dp)
     */
    private static final int FRAME_MARGIN_DP = 16;

    private Bitmap bitmap;
    /**
     * Maps bitmap pixels to view pixels. notifyCut reuses it so the output matches what is on
     * screen.
     */
    private final Matrix matrix = new Matrix();
    private final RectF cutRect = new RectF();
    private int cutWidth = 640;
    private int cutHeight = 640;
    private OnCutListner onCutListner;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;
    /**
     * -1 means no pointer is being tracked for dragging.
     */
    private int activePointerId = -1;

    public CutPictureView(Context context) {
        this(context, null);
    }

    public CutPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(0x99000000);
        framePaint.setColor(0xFFFFFFFF);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales about the fingers' focus point. keepCovered then enlarges the image again
                // if it has shrunk below the frame.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                keepCovered();
                invalidate();
                return true;
            }
        });
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetMatrix();
        invalidate();
    }

    /**
     * 输出图片的宽高，也决定裁剪框的比例
     */
    public void setCutWidthAndHeight(int width, int height) {
        this.cutWidth = width;
        this.cutHeight = height;
        // Before layout getWidth() is 0, so cutRect comes out empty here. onSizeChanged recomputes
        // it once the view has a size.
        computeCutRect(getWidth(), getHeight());
        resetMatrix();
        invalidate();
    }

    public void setOnCutListner(OnCutListner listener) {
        this.onCutListner = listener;
    }

    /**
     * 裁出框内的图交给 OnCutListner；还没有图片时给 null
     */
    public void notifyCut() {
        if (onCutListner == null) {
            return;
        }
        if (bitmap == null || bitmap.isRecycled() || cutRect.isEmpty()) {
            onCutListner.onCut(null);
            return;
        }
        // cutRect has the same aspect ratio as the output, so the x and y scale factors below are
        // equal apart from rounding.
        Bitmap out = Bitmap.createBitmap(cutWidth, cutHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.scale(cutWidth / cutRect.width(), cutHeight / cutRect.height());
        // Canvas transforms apply to drawing in reverse order: points are shifted by the translate
        // first, then scaled. For example, with a frame of 296 px and an output of 640, the
        // frame's top-left lands at 0,0 and its width becomes 640.
        canvas.translate(-cutRect.left, -cutRect.top);
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        onCutListner.onCut(out);
    }

    public void destory() {
        bitmap = null;
        onCutListner = null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        computeCutRect(w, h);
        resetMatrix();
    }

    private void computeCutRect(int w, int h) {
        // Example: a view of 360x640 px at density 2 gives a margin of 32, so maxW is 296 and maxH
        // is 576. A 640x640 output gives scale min(0.4625, 0.9) = 0.4625 and a frame of (32, 172,
        // 328, 468).
        float margin = FRAME_MARGIN_DP * getResources().getDisplayMetrics().density;
        float maxW = w - 2 * margin;
        float maxH = h - 2 * margin;
        if (maxW <= 0 || maxH <= 0 || cutWidth <= 0 || cutHeight <= 0) {
            cutRect.setEmpty();
            return;
        }
        float scale = Math.min(maxW / cutWidth, maxH / cutHeight);
        float rw = cutWidth * scale;
        float rh = cutHeight * scale;
        cutRect.set((w - rw) / 2f, (h - rh) / 2f, (w + rw) / 2f, (h + rh) / 2f);
    }

    /**
     * 图片缩放到刚好盖满裁剪框，居中
     */
    private void resetMatrix() {
        matrix.reset();
        if (bitmap == null || cutRect.isEmpty()) {
            return;
        }
        // Takes the larger factor so both sides cover the frame. A 1000x500 bitmap over a 296 px
        // frame gives max(0.296, 0.592) = 0.592, i.e. 592x296, shifted so that x = 180 - 296 =
        // -116.
        float scale = Math.max(cutRect.width() / bitmap.getWidth(), cutRect.height() / bitmap.getHeight());
        matrix.postScale(scale, scale);
        matrix.postTranslate(cutRect.centerX() - bitmap.getWidth() * scale / 2f,
                cutRect.centerY() - bitmap.getHeight() * scale / 2f);
    }

    /**
     * 缩小或拖动后图片不能露出裁剪框
     */
    private void keepCovered() {
        if (bitmap == null || cutRect.isEmpty()) {
            return;
        }
        RectF r = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(r);
        // A value above 1 means the mapped image is narrower or shorter than the frame. Scaling
        // about the frame centre restores cover before the edges are checked.
        float min = Math.max(cutRect.width() / r.width(), cutRect.height() / r.height());
        if (min > 1f) {
            matrix.postScale(min, min, cutRect.centerX(), cutRect.centerY());
            r.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(r);
        }
        float dx = 0;
        float dy = 0;
        // After the scale step the image is at least as wide as the frame, so only one edge can
        // sit inside it. The shift moves that edge back onto the frame.
        if (r.left > cutRect.left) {
            dx = cutRect.left - r.left;
        } else if (r.right < cutRect.right) {
            dx = cutRect.right - r.right;
        }
        if (r.top > cutRect.top) {
            dy = cutRect.top - r.top;
        } else if (r.bottom < cutRect.bottom) {
            dy = cutRect.bottom - r.bottom;
        }
        matrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        // The detector is fed every event, including pointer down and up, so it can track the
        // pinch itself.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                // The tracked pointer's index shifts when other fingers lift. A negative index
                // means that pointer is gone.
                int index = event.findPointerIndex(activePointerId);
                if (index < 0) {
                    break;
                }
                float x = event.getX(index);
                float y = event.getY(index);
                // During a pinch only the last position is updated, so the drag does not jump when
                // the pinch ends.
                if (!scaleDetector.isInProgress()) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    keepCovered();
                    invalidate();
                }
                lastX = x;
                lastY = y;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                int index = event.getActionIndex();
                if (event.getPointerId(index) == activePointerId) {
                    // With two fingers down, the other one is at index 0 or 1. Tracking moves to
                    // it, and its position resets the drag origin.
                    int newIndex = index == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(newIndex);
                    lastX = event.getX(newIndex);
                    lastY = event.getY(newIndex);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = -1;
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        }
        if (cutRect.isEmpty()) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        // The four rectangles tile the area around the frame without overlapping, so the mask is
        // drawn evenly once.
        canvas.drawRect(0, 0, w, cutRect.top, maskPaint);
        canvas.drawRect(0, cutRect.bottom, w, h, maskPaint);
        canvas.drawRect(0, cutRect.top, cutRect.left, cutRect.bottom, maskPaint);
        canvas.drawRect(cutRect.right, cutRect.top, w, cutRect.bottom, maskPaint);
        canvas.drawRect(cutRect, framePaint);
    }
}
