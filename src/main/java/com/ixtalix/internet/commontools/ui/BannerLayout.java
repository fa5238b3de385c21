/*
 * Horizontal pager that places its children side by side and shows one view-width at a time,
 * animating page changes with a Scroller that computeScroll applies frame by frame. Every touch is
 * intercepted. A drag moves the content directly, release snaps to the neighbouring page, and a
 * tap without a drag goes to the OnItemClickListener. While autoScroll is set, a Handler advances
 * one page every scrollTime ms, and an optional external dot row is recoloured to mark the current
 * page.
 */
package com.ixtalix.internet.commontools.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.ixtalix.internet.R;

public class BannerLayout extends ViewGroup {
	public interface OnItemClickListener {
		void onClick(int page, View view);
	}

	// 当前屏幕
	private int currentScreenIndex = 0;
	/**
	 * 手指按下去的横坐标
	 */
	private float mLastMotionX;

	/**
	 * 是否正在移动
	 */
	private boolean moving = false;

	/**
	 * Scroller 为实现 View平滑滚动
	 */
	private Scroller scroller;
	private OnItemClickListener onItemClickListener;

	private LinearLayout dotsLayout;

	private boolean autoScroll = false;
	private int scrollTime = 5000;
	private int count;
	/**
	 * Token sent as the message's what. handleMessage acts only while it still matches, so
	 * incrementing it cancels a queued tick without removing it from the queue.
	 */
	private int currentWhat = 0;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (autoScroll && currentWhat == msg.what) {
				if (getChildCount() == 0) {
					return;
				}
				// Wraps past the last page: with 3 children, index 2 becomes (2+1)%3 = 0.
				currentScreenIndex = (currentScreenIndex + 1) % getChildCount();
				scrollToScreen(currentScreenIndex);
				Log.i("TAG", "handleMessage scrollToScreen:" + currentScreenIndex);
				if (autoScroll) {
					// Each handled tick posts the next one, so the chain runs until autoScroll is
					// cleared or the token changes.
					handler.sendEmptyMessageDelayed(currentWhat, scrollTime);
				}
			}

		};
	};

	public BannerLayout(Context context) {
		super(context);
		initView(context);
	}

	public BannerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public BannerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * 初始化
	 */
	private void initView(Context context) {
		scroller = new Scroller(context, new DecelerateInterpolator(4f));// new
																			// DecelerateInterpolator():先快后慢
	}

	/**
	 * 测量该组件的宽与高
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int childCount = getChildCount();// 获取所包含的子组件的数量
		// 遍历每一个子组件
		int maxheight = 0;
		for (int i = 0; i < childCount; i++) {
			// 测量每一个子组件
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
			maxheight = Math.max(maxheight, getChildAt(i).getMeasuredHeight());
		}
		// Height is the tallest child capped at the spec size; with no children it stays 0.
		maxheight = Math.min(maxheight, MeasureSpec.getSize(heightMeasureSpec));
		Log.e("TAG", "onMeasure Height:" + maxheight);
		// 设置该容器的大小
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), maxheight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The cached count bounds refreshDotsLayout's loop. Layout also re-arms auto-advance
		// whenever it is off.
		count = getChildCount();
		if(!autoScroll){
			startScroll();
		}
		
		int childLeft = 0;
		// Visible children go left to right from x=0, and GONE children take no slot. The scroll
		// offset, not the layout position, decides which child is on screen.
		for (int i = 0; i < count; i++) {
			final View childView = getChildAt(i);
			if (childView.getVisibility() != View.GONE) {
				final int childWidth = childView.getMeasuredWidth();
				// 设定子组件的位置
				childView.layout(childLeft, 0, childLeft + childWidth,
						childView.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
		refreshDotsLayout(dotsLayout);
	}

	/**
	 * Dot i tracks child i, and the dot row's children are cast to ImageView. The loop stops at
	 * the first index without a dot, so a shorter row is tolerated.
	 */
	private void refreshDotsLayout(LinearLayout dotsLayout) {
		if (dotsLayout == null) {
			return;
		}
		for (int i = 0; i < count; i++) {
			ImageView dot = (ImageView) dotsLayout.getChildAt(i);
			if (dot != null) {
				if (i == currentScreenIndex) {
					dot.setImageResource(R.drawable.dot_selected);
				} else {
					dot.setImageResource(R.drawable.dot_unselected);
				}
			} else {
				return;
			}
		}
	}

	@Override
	public void computeScroll() {
		// 第一步：判断Scroller是否执行完毕：
		if (scroller.computeScrollOffset()) {// true： 表示模拟过程还没结束
			// 第二步：通过Srcoller获取当前的x，y：
			scrollTo(scroller.getCurrX(), 0);// ，
			// 移动
			// 第三步：换成全屏显示的效果：
			postInvalidate();// 刷新界面----->会导致computeScroll()方法的重新执行
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getChildCount() == 0) {
			return true;
		}
		final int action = event.getAction();
		final float x = event.getX();
		switch (action) {

		case MotionEvent.ACTION_DOWN:
			autoScroll = false;
			currentWhat++;
			// 记录手指按下的位置
			mLastMotionX = x;

			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			moving = false;

			break;
		case MotionEvent.ACTION_MOVE:
			// deltaX is positive when the finger moves left, towards the next page. mLastMotionX
			// is set only on ACTION_DOWN.
			int deltaX = (int) (mLastMotionX - x);
			// Drags of 4 px or less don't count. Once moving is set it stays set until the next
			// ACTION_DOWN, and it suppresses the click on release.
			boolean xMoved = Math.abs(deltaX) > 4;
			if (moving || xMoved) {
				// 边界情况下，继续低速向左或右滑动
				if ((currentScreenIndex == 0 && deltaX < 0)
						|| getChildCount() - 1 == currentScreenIndex && deltaX > 0) {
					// At either end the offset is deltaX/500 in integer maths. For example, a 300
					// px pull before the first page gives -300/500 = 0, so the page stays put.
					this.scrollTo(getWidth() * currentScreenIndex + deltaX / 500, 0);
				} else {
					// deltaX is the whole drag since the finger went down, so the page is placed
					// from its own position rather than moved again by the same distance.
					this.scrollTo(getWidth() * currentScreenIndex + deltaX / 2, 0);// 调用scrollTo()方法，让
													// 整个屏幕滑动
				}

				moving = true;

			}

			return true;

		case MotionEvent.ACTION_UP:

			// Release snaps by the whole drag and re-arms auto-advance. The click fires only if
			// the touch never passed the 4 px threshold, and it uses the page index as the snap
			// left it.
			snapToDestination((int) (mLastMotionX - x));
			if(!autoScroll){
				startScroll();
			}
			
			if (!moving && onItemClickListener != null) {
				onItemClickListener.onClick(currentScreenIndex,
						getChildAt(currentScreenIndex));
			}
			break;

		case MotionEvent.ACTION_CANCEL:

			snapToDestination((int) (mLastMotionX - x));
			if(!autoScroll){
				startScroll();
			}
			break;
		}

		return true;
	}

	/**
	 * 拦截所有触摸事件，由本组件自行处理滑动
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 执行ViewGroup的requestDisallowInterceptTouchEvent()效果：父组件不执行拦截方法
		getParent().requestDisallowInterceptTouchEvent(true);
		// Returning true routes every event, including the first DOWN, to onTouchEvent, so
		// children never receive touches. Taps reach callers only through OnItemClickListener.
		return true;
	}

	/**
	 * 跳到指定的屏幕
	 * 
	 * @param which
	 */
	private void scrollToScreen(int which) {
		if (which >= getChildCount()) {
			which = getChildCount() - 1;
		}
		// Distance from the current scroll to page which's left edge. For example, width 1080,
		// page 2 and scrollX 1000 give delta 1160, animated over 1500 ms.
		final int delta = getWidth() * which - getScrollX();
		// 调用Scroller的startScroll()记录相应的数据，提供给computeScroll()方法调用
		scroller.startScroll(getScrollX(), 0, delta, 0, 1500);
		invalidate();

		currentScreenIndex = which;
		refreshDotsLayout(dotsLayout);
	}

	private void snapToDestination(int deltaX) {
		// A drag of 10 px or less either way leaves currentScreenIndex unchanged and starts no
		// scroll. A left drag from the last page is held there by scrollToScreen's clamp.
		if (deltaX < -10) {
			// 向右滑。。。
			if (currentScreenIndex > 0) {
				scrollToScreen(--currentScreenIndex);
			} else {
				scrollToScreen(0);
			}
		} else if (deltaX > 10) {
			// 向左滑。。。
			scrollToScreen(++currentScreenIndex);
		}
	}

	/**
	 * 获取当前屏的序号
	 */
	public int getCurrentScreenIndex() {
		return currentScreenIndex;
	}

	public void startScroll() {
		autoScroll = true;
		handler.sendEmptyMessageDelayed(currentWhat, scrollTime);
	}

	public boolean isScrolling(){
		return autoScroll;
	}
	
	/**
	 * Clearing the flag and bumping the token turns any queued tick into a no-op.
	 */
	public void stopScroll() {
		autoScroll = false;
		currentWhat++;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Ends the self-re-arming auto-advance; the next layout starts it again.
		stopScroll();
		handler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}

	@Override
	protected void finalize() throws Throwable {
		Log.e("TAG","finalize===");
		super.finalize();
	}

	public OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public LinearLayout getDotsLayout() {
		return dotsLayout;
	}

	public void setDotsLayout(LinearLayout dotsLayout) {
		this.dotsLayout = dotsLayout;
	}
}
