/*
 * A custom View that draws a row of star bitmaps for a rating and, unless read-only, lets the user
 * set the rating by touch. The constructor reads the read-only flag, initial rating and type from
 * attributes. init then loads the filled and empty bitmaps chosen by type. setRating rounds down
 * to a half step, caps the value and notifies the listener. onDraw draws each star full, partly
 * filled or empty, and onMeasure sizes the view from the empty bitmap.
 */
package cn.lorlarix.platform.commons.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.lorlarix.platform.R;
import cn.lorlarix.sdk.util.DensityUtil;

/**
 * 星条评分
 */
public class ColoredRatingBar extends View {

    private int numStars = 5;
    private float rating = 0.0F;
    private boolean indicator;//只读
    /**
     * Indexed by getRatedStar according to which band the rating falls in.
     */
    Bitmap[] starBitmaps;
    Bitmap emptyStar;
    /**
     * Gap in pixels between stars, converted from 2dp.
     */
    private int starSpacing = DensityUtil.dip2px(2.0F);
    private float relativePosition;
    private OnRatingBarChangeListener ratingBarChangeListener;
    private int type;
    Context context;

    public ColoredRatingBar(Context context) {
        this(context, null);
    }

    public ColoredRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.coloredRatingBarStyle);
    }

    public ColoredRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ColoredRatingBar, defStyleAttr, 0);
        // Read-only by default; the default rating of -1 draws every star empty.
        boolean b = array.getBoolean(R.styleable.ColoredRatingBar_ratingIndicator, true);// 默认只读
        float r = array.getFloat(R.styleable.ColoredRatingBar_ratingValue, -1F);
        int t = array.getInt(R.styleable.ColoredRatingBar_ratingType, 0);
        array.recycle();

        setIndicator(b);
        setRating(r);
        // The type must be set before init, because init picks the bitmap set from it.
        setType(t);
        init(context);
    }

    public int getType() {
        return type;
    }

    /**
     * Only init reads the type, so changing it after construction does not reload the bitmaps.
     */
    public void setType(int type) {
        this.type = type;
    }

    private void init(Context context) {
        this.context = context;
        Resources res = getResources();
        // Type 2 uses the appraise star drawables; any other value uses the small yellow and gray
        // comment stars.
        if (type == 2) {
            starBitmaps = new Bitmap[3];
            starBitmaps[0] = BitmapFactory.decodeResource(res, R.drawable.ico_event_appraise_star);
            starBitmaps[1] = BitmapFactory.decodeResource(res, R.drawable.ico_event_appraise_star);
            starBitmaps[2] = BitmapFactory.decodeResource(res, R.drawable.ico_event_appraise_star);
            emptyStar = BitmapFactory.decodeResource(res, R.drawable.ico_event_appraise_non_star);
        } else {
            starBitmaps = new Bitmap[3];
            starBitmaps[0] = BitmapFactory.decodeResource(res, R.drawable.event_comment_star_yellow_small);
            starBitmaps[1] = BitmapFactory.decodeResource(res, R.drawable.event_comment_star_yellow_small);
            starBitmaps[2] = BitmapFactory.decodeResource(res, R.drawable.event_comment_star_yellow_small);
            emptyStar = BitmapFactory.decodeResource(res, R.drawable.event_comment_star_gray_small);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < numStars; ++i) {
            drawStar(canvas, i);
        }
    }

    private void drawStar(Canvas canvas, int position) {
        // p is how much of this star the rating covers. With rating 3.5: position 2 is full,
        // position 3 gets p = 0.5 and is half drawn, and position 4 gets p = -0.5 and is empty.
        float p = rating - position;
        Bitmap star = getRatedStar();
        // The test is strict, so a star ending exactly at the rating goes to the partial branch
        // with p = 1 and is drawn whole there.
        if (position + 1 < rating) {
            canvas.drawBitmap(star, position * (starSpacing + star.getWidth()), 0, null);
        } else if (p > 0F && p <= 1F) {
            int filledWidth = star.getWidth();
            int filledHeight = star.getHeight();
            // With a 40 px star and p = 0.5, filled is 20 and empty is 20. The empty half is cut
            // from the same x offset of emptyStar, so emptyStar must be at least as large as the
            // filled bitmap.
            int filled = (int) (star.getWidth() * p);
            int empty = filledWidth - filled;
            if (filled > 0) {
                Bitmap bmp = Bitmap.createBitmap(star, 0, 0, filled, filledHeight);
                canvas.drawBitmap(bmp, position * (starSpacing + filledWidth), 0, null);
            }
            if (empty > 0) {
                Bitmap empBmp = Bitmap.createBitmap(emptyStar, filled, 0, empty, filledHeight);
                canvas.drawBitmap(empBmp, position * (starSpacing + filledWidth) + filled, 0, null);
            }
        } else {
            canvas.drawBitmap(emptyStar, position * (starSpacing + emptyStar.getWidth()), 0, null);
        }
    }

    /**
     * Ratings up to 1.6 pick index 0, up to 3.2 pick index 1, and anything higher picks index 2.
     */
    private Bitmap getRatedStar() {
        return rating <= 1.6F ?
               starBitmaps[0] :
               rating <= 3.2F ? starBitmaps[1] : starBitmaps[2];
    }

    public int getNumStars() {
        return numStars;
    }

    public void setNumStars(int n) {
        numStars = n;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float r) {
        setRating(r, false);
    }

    void setRating(float r, boolean fromUser) {
        //格式化成图片对应小数点，如5.0，4.5，5.8变为5.5
        float point = r - (int) r;
        r = (int) r;
        if (point >= 0.5F) {
            r += 0.5F;
        }
        // With 5 stars, 7.2 is first rounded to 7.0 and then capped to 5.
        if (r > numStars) {
            rating = numStars;
        } else {
            rating = r;
        }
        invalidate();
        // Notifies on every call, even when the value did not change.
        dispatchRatingChange(fromUser);
    }

    public void setIndicator(boolean b) {
        indicator = b;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (emptyStar != null) {
            // The width counts spacing after the last star too. For example, 30 px stars with 4 px
            // spacing and 5 stars give 170.
            int width = (emptyStar.getWidth() + starSpacing) * numStars;
            int height = emptyStar.getHeight();
            setMeasuredDimension(resolveSizeAndState(width, widthMeasureSpec, 0),
                                 resolveSizeAndState(height, heightMeasureSpec, 0));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets a read-only bar pass the touch on.
        if (indicator) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                relativePosition = getRelativePosition(event.getX());
                // Touch gives whole stars only. With 30 px bitmaps, x = 75 gives 2.5 and then
                // rating 3; spacing is left out of this division.
                int r = (int) relativePosition + 1;
                // Skipping equal values avoids repeated notifications while dragging across one
                // star.
                if (r != rating) {
                    setRating(r, true);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private float getRelativePosition(float x) {
        float width = emptyStar.getWidth();
        float position = Math.max(x / width, 0.0F);
        // The upper clamp keeps touch ratings at most numStars. The lower clamp means touch can
        // never set fewer than one star.
        return Math.min(position, numStars - 1);
    }

    /**
     * 监听评分变化
     */
    public interface OnRatingBarChangeListener {

        /**
         * fromUser is true only when the change came from a touch move or release.
         */
        void onRatingChanged(ColoredRatingBar ratingBar, float rating, boolean fromUser);
    }

    public OnRatingBarChangeListener getOnRatingBarChangeListener() {
        return ratingBarChangeListener;
    }

    public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener) {
        ratingBarChangeListener = listener;
    }

    void dispatchRatingChange(boolean fromUser) {
        if (ratingBarChangeListener != null) {
            ratingBarChangeListener.onRatingChanged(this, getRating(), fromUser);
        }
    }
}
