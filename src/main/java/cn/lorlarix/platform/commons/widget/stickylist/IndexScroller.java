/*
 * Draws a vertical section index along the right edge of a list, plus a large centred preview of
 * the touched section, and moves the list to the matching position while the user drags along the
 * bar. The owning list passes its size through onSizeChanged, which lays out the bar. setListView
 * and setSectionIndexer must be called before touches arrive, because touch handling uses both. An
 * integer state (0 hidden, 1 visible, 2 showing, 3 fading) controls drawing and touch: state 0
 * suppresses both, a touch moves to showing, and lifting moves to fading and schedules a delayed
 * handler message.
 */
package cn.lorlarix.platform.commons.widget.stickylist;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SectionIndexer;

/**
 * This custom view adds a different popup when a list section is traverse
 *
 */
public class IndexScroller extends View {

	private float alphaFactor = 1.0f;
	/**
	 * Starts at 1 (visible), so the bar is drawn as soon as a size is known.
	 */
	private int state = 1;
	private RectF indexRect;
	private float density;
	private float scaledDensity;
	private float indexWidth;
	private float verticalPadding;
	private float topOffset;
	private float previewPadding;
	/**
	 * Index into sections of the touched entry, or -1 when no preview should be drawn.
	 */
	private int selectedSection = -1;
	private boolean touchActive = false;
	private int viewWidth;
	private int viewHeight;

	private StickyListHeadersIndexListView listView = null;
	private SectionIndexer sectionIndexer = null;
	private String[] sections = null;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public IndexScroller(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		density = context.getResources().getDisplayMetrics().density;
		scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;

		// Layout sizes are given in dp and converted to pixels here; text sizes use scaledDensity
		// in draw instead.
		indexWidth = 10 * density;
		verticalPadding = 5 * density;
		topOffset = 50 * density;
		previewPadding = 2 * density;
	}

	public 	IndexScroller(Context context) {
		this(context, null);
	}

	public IndexScroller(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setListView(StickyListHeadersIndexListView lv) {
		this.listView = lv;
	}

	@Override
	public void draw(Canvas canvas) {
		if (state==0) // STATE_HIDDEN
			return;

		Paint indexbarPaint = new Paint();
		indexbarPaint.setColor(Color.BLACK);
		// The base alpha is 0x00, so the product is 0 for any alphaFactor and the bar background
		// is fully transparent.
		indexbarPaint.setAlpha((int) (0x00 * alphaFactor));
		indexbarPaint.setAntiAlias(true);
		canvas.drawRoundRect(indexRect, 5 * density, 5 * density,
				indexbarPaint);

		// The background is still drawn with no sections, but there are no letters or preview to
		// place.
		if (sections == null || sections.length <= 0)
			return;

		if (selectedSection >= 0) {
			Paint previewPaint = new Paint();
			previewPaint.setColor(0xFF000000);
			previewPaint.setAlpha(96);
			previewPaint.setAntiAlias(true);
			previewPaint.setShadowLayer(3, 0, 0, Color.argb(64, 0, 0, 0));

			Paint previewTextPaint = new Paint();
			previewTextPaint.setColor(0xFFFFFFFF);
			previewTextPaint.setAntiAlias(true);
			previewTextPaint.setTextSize(50 * scaledDensity);

			float previewTextWidth = previewTextPaint
					.measureText(sections[selectedSection]);
			// The preview is a square whose side is the text height plus padding on both sides;
			// previewRect centres it in the view.
			float previewSize = 2 * previewPadding
					+ previewTextPaint.descent()
					- previewTextPaint.ascent();
			RectF previewRect = new RectF((viewWidth - previewSize) / 2,
					(viewHeight - previewSize) / 2,
					(viewWidth - previewSize) / 2 + previewSize,
					(viewHeight - previewSize) / 2 + previewSize);

			canvas.drawRoundRect(previewRect, 5 * density, 5 * density,
					previewPaint);
			// The text is centred horizontally in the square, and its baseline sits at top +
			// padding - ascent (ascent is negative), nudged by one pixel.
			canvas.drawText(sections[selectedSection], previewRect.left
					+ (previewSize - previewTextWidth) / 2 - 1, previewRect.top
					+ previewPadding - previewTextPaint.ascent() + 1,
					previewTextPaint);
		}

		Paint indexPaint = new Paint();
		// The colour literal has no alpha byte; setAlpha on the next line supplies it.
		indexPaint.setColor(0xe7746c);
		indexPaint.setAlpha((int) (0xFF * alphaFactor));
		indexPaint.setAntiAlias(true);
		indexPaint.setTextSize(15 * scaledDensity);

		// Each section gets an equal slot of the bar's inner height, and paddingTop centres the
		// text vertically in its slot.
		float sectionHeight = (indexRect.height() - 2 * verticalPadding)
				/ sections.length;
		float paddingTop = (sectionHeight - (indexPaint.descent() - indexPaint
				.ascent())) / 2;
		for (int i = 0; i < sections.length; i++) {
			float paddingLeft = (indexWidth - indexPaint
					.measureText(sections[i])) / 2;
			canvas.drawText(
					sections[i],
					indexRect.left + paddingLeft,
					indexRect.top + verticalPadding + i
							* sectionHeight + paddingTop
							- indexPaint.ascent(), indexPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Touches that start outside the bar, or while hidden, are declined so the list
			// handles them.
			if (state==0 // STATE_HIDDEN
			|| !contains(ev.getX(), ev.getY()))
				return false;

			setState(2); // STATE_SHOWING
			touchActive = true;

			selectedSection = getSectionByPoint(ev.getY());
			int position = sectionIndexer
					.getPositionForSection(selectedSection);
			if (position != -1) {
				listView.setSelection(position);
			}
			invalidate();
			// Returning true claims the gesture, so the following MOVE and UP events come here.
			return true;

		case MotionEvent.ACTION_MOVE:
			if (!touchActive)
				return false;

			// Dragging outside the bar keeps the last selection but still consumes the event.
			if (contains(ev.getX(), ev.getY())) {
				selectedSection = getSectionByPoint(ev.getY());
				int moveToPosition = sectionIndexer
						.getPositionForSection(selectedSection);
				if (moveToPosition != -1) {
					listView.setSelection(moveToPosition);
				}
				invalidate();
			}
			return true;

		case MotionEvent.ACTION_UP:
			if (touchActive) {
				touchActive = false;
				selectedSection = -1;
				invalidate();
			}
			// Lifting moves showing to fading, which resets alpha and schedules the delayed
			// message.
			if (state==2) // STATE_SHOWING
				setState(3); // STATE_FADING

			break;
		}
		return false;
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		viewWidth = w;
		viewHeight = h;
		// Inset from the right edge by verticalPadding and from top and bottom by topOffset; e.g.
		// density 2 and a 720x1280 view give (690, 100, 710, 1180). draw and contains read
		// indexRect, so this must run before either.
		indexRect = new RectF(w - verticalPadding
				- indexWidth, topOffset, w - verticalPadding, h
				- topOffset);
	}

	public void setSectionIndexer(SectionIndexer si) {
		sectionIndexer = si;
		// The cast needs getSections to return an actual String[]; any other array type throws
		// ClassCastException.
		sections = (String[]) sectionIndexer
				.getSections();
	}

	private void setState(int newState) {
		// Values outside 0..3 are ignored and leave the state unchanged.
		if (newState < 0 || newState > 3)
			return;

		this.state = newState;
		switch (this.state) {
		case 0: // STATE_HIDDEN
			handler.removeMessages(0);
			break;
		case 1: // STATE_VISIBLE
			fade(0);
			break;
		case 2: // STATE_SHOWING
			handler.removeMessages(0);
			break;
		case 3: // STATE_FADING
			alphaFactor = 1.0f;
			fade(3000);
			break;

		default:
			break;
		}
	}

	private boolean contains(float x, float y) {
		// Determine if the x, y is within the index bounds
		return (x >= indexRect.left
				&& y >= indexRect.top && y <= indexRect.top + indexRect.height());
	}

	private int getSectionByPoint(float y) {

		if (sections == null || sections.length == 0)
			return 0;
		if (y < indexRect.top + verticalPadding)
			return 0;
		if (y >= indexRect.top + indexRect.height() - verticalPadding)
			return sections.length - 1;

		// With a bar height of 500, padding 5 and 26 sections, each slot is about 18.85 px, so y =
		// top + 45 maps to (45 - 5) / 18.85 = 2.1, which gives section 2.
		return (int) ((y - indexRect.top - verticalPadding) / ((indexRect
				.height() - 2 * verticalPadding) / sections.length));

	}

	private void fade(long delay) {
		// Cancelling first leaves at most one pending message 0, timed from now plus delay.
		handler.removeMessages(0);
		handler.sendEmptyMessageAtTime(0, SystemClock.uptimeMillis() + delay);
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (state) {
			default:
				break;
			}

		}
	};

}
