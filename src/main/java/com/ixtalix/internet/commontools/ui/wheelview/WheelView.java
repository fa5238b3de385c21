/*
 * Draws the adapter's item texts around a float position measured in items and changes that
 * position as the user drags. A release with enough speed starts a Scroller fling in pixels
 * (position times item height), which computeScroll turns back into items. When motion ends,
 * settle scrolls for 200 ms onto the nearest item, snaps exactly and notifies the listeners.
 * Listeners get one started call when a turn begins and one finished call when it comes to rest.
 */
package com.ixtalix.internet.commontools.ui.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import com.ixtalix.internet.commontools.ui.wheelview.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: shows VISIBLE_ITEMS rows, the middle one is the current item. Dragging
 * and flinging turn it; it always comes to rest on an item.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	private WheelViewAdapter adapter;
	/** Scroll position in items: 0 is the first item centred, 1.5 half way between the 2nd and 3rd. */
	private float position;
	/**
	 * Notified on start and finish of each turn, in the order they were added.
	 */
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	/**
	 * Works in pixels, while position is in items; getItemHeight converts between them.
	 */
	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private float lastY;
	private boolean scrolling;
	/**
	 * While true, computeScroll does not settle, so the wheel never snaps under the finger.
	 */
	private boolean touching;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(0xFFDDDDDD);
		linePaint.setStrokeWidth(density);
		scroller = new Scroller(context);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		adapter = viewAdapter;
		scroller.forceFinished(true);
		// A new adapter moves the position to a whole item within range. An empty adapter gives
		// min(..., -1), and the max then makes it 0.
		position = Math.max(0, Math.min(Math.round(position), getItemsCount() - 1));
		invalidate();
	}

	public int getCurrentItem() {
		// Rounds to the nearest item, e.g. 2.4 gives 2 and 2.5 gives 3.
		return Math.max(0, Math.min(Math.round(position), getItemsCount() - 1));
	}

	public void setCurrentItem(int index) {
		scroller.forceFinished(true);
		position = Math.max(0, Math.min(index, getItemsCount() - 1));
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int getItemHeight() {
		// At least 1, so the divisions by item height never divide by zero before layout.
		return Math.max(1, getHeight() / VISIBLE_ITEMS);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Prefers 5 rows of 40dp each, unless the height spec says otherwise.
		int height = (int) (VISIBLE_ITEMS * 40 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int itemHeight = getItemHeight();
		float center = getHeight() / 2f;
		canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, linePaint);
		canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, linePaint);

		int count = getItemsCount();
		// One extra item on each side so rows sliding in are drawn: position 3.4 covers items 0 to
		// 7.
		int first = (int) Math.floor(position) - VISIBLE_ITEMS / 2 - 1;
		int last = (int) Math.ceil(position) + VISIBLE_ITEMS / 2 + 1;
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		for (int i = Math.max(0, first); i <= Math.min(count - 1, last); i++) {
			CharSequence text = adapter.getItemText(i);
			if (text == null) {
				continue;
			}
			float distance = Math.abs(i - position);
			textPaint.setColor(distance < 0.5f ? 0xFF333333 : 0xFF999999);
			// The divisor is 3 in integer arithmetic: distance 0 gives full opacity, 1.5 gives
			// half, and far rows stop at 0.2.
			textPaint.setAlpha((int) (255 * Math.max(0.2f, 1 - distance / (VISIBLE_ITEMS / 2 + 1))));
			// Subtracting half of ascent plus descent centres the text vertically on its row.
			float y = center + (i - position) * itemHeight - (fm.ascent + fm.descent) / 2;
			CharSequence shown = TextUtils.ellipsize(text, textPaint, getWidth() - 8, TextUtils.TruncateAt.END);
			canvas.drawText(shown.toString(), getWidth() / 2f, y, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no items, touches are still taken but move nothing.
		if (getItemsCount() == 0) {
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		int itemHeight = getItemHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touching = true;
			scroller.forceFinished(true);
			lastY = event.getY();
			// Stops a scrolling parent from taking the drag over.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - lastY;
			lastY = event.getY();
			if (dy != 0) {
				startScrolling();
				// Dragging down gives a positive dy, lowering the position and bringing earlier
				// items to the centre.
				setPosition(position - dy / itemHeight);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			velocityTracker.computeCurrentVelocity(1000);
			float velocity = velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			// Above 500 px/s the wheel flings. The velocity is negated because a downward finger
			// lowers the position, and the fling is bounded to the pixel range of the first to
			// last item. A slower release just settles, and a tap with no movement does nothing.
			if (scrolling && Math.abs(velocity) > 500) {
				scroller.fling(0, (int) (position * itemHeight), 0, (int) -velocity,
						0, 0, 0, (getItemsCount() - 1) * itemHeight);
				invalidate();
			} else if (scrolling) {
				settle();
			}
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		// Each fling or settle step moves the position; when the scroller stops after a turn,
		// settle runs again.
		if (scroller.computeScrollOffset()) {
			setPosition(scroller.getCurrY() / (float) getItemHeight());
		} else if (scrolling && !touching) {
			settle();
		}
	}

	/** Turns the wheel onto the nearest item; once there, tells the listeners it has stopped. */
	private void settle() {
		int itemHeight = getItemHeight();
		int target = getCurrentItem();
		int from = Math.round(position * itemHeight);
		// More than 1px away starts a 200 ms scroll; computeScroll calls settle again when it
		// ends, and that call reaches the snap below.
		if (Math.abs(target * itemHeight - from) > 1) {
			scroller.startScroll(0, from, 0, target * itemHeight - from, 200);
			invalidate();
			return;
		}
		// Snaps to the exact item before the listeners read getCurrentItem.
		position = target;
		scrolling = false;
		invalidate();
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingFinished(this);
		}
	}

	private void setPosition(float newPosition) {
		// Clamps into the range from the first item to the last; with no items it stays 0.
		position = Math.max(0, Math.min(newPosition, getItemsCount() - 1));
		invalidate();
	}

	private void startScrolling() {
		if (!scrolling) {
			scrolling = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}
}
