/*
 * Builds a title bar whose children are created in code: the constructor reads Topbar attributes
 * into fields, creates two image buttons and three text views from them, then the private addView
 * places them with RelativeLayout rules and setClickLisener wires their taps. The left image
 * button and left text both forward to ButtonClickListener.leftButtonOnClick. The right image
 * button and right text forward to rightButtonOnClick only while rightCanClick is true, and
 * setRightGone and setRightVisible toggle that flag. The listener field is read at tap time, so
 * setClickListener may be called at any point after construction.
 */
package com.ixtalix.internet.commontools.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalix.internet.R;
import com.ixtalix.internet.commontools.App;
import com.ixtalix.internet.commontools.utils.DensityUtil;

public class TopBar extends RelativeLayout {

	private ImageButton mLeftButton;
	private ImageButton mRightButton;
	private TextView mTvTitle;
	private TextView 	mTvLeft;
	private TextView 	mTvRight;


	private String mRightText;
	private int mRightTextColor;
	private float mRightTextSize;
	private Drawable mRightBackground;

	private String mLeftText;
	private int mLeftTextColor;
	private Drawable mLeftBackground;

	private String mTitle;
	private int mTitleColor;
	private float mTitleSize;
	
	// 为0，则没有
	private int mLeftLeftMargin;
	private int mLeftTopMargin;
	private int mLeftBottomMargin;

	/**
	 * Each of these is reassigned inside addView, so after construction they hold the params of
	 * the last view added for that role (left text, right text, title); the button params stay
	 * only inside the button views.
	 */
	private LayoutParams mLeftParams;
	private LayoutParams	mRightParams;
	private LayoutParams	mTitleParams;

	private ButtonClickListener clickListener;
	//右按钮能否点击
	private boolean rightCanClick = true;

	/** 第一个一般是个左上角返回的图片Button */
	public interface ButtonClickListener {
		public void leftButtonOnClick();

		public void rightButtonOnClick();
	}

	public void setClickListener(ButtonClickListener listener) {
		this.clickListener = listener;
	}
	/**
	 * Only this constructor is declared, and every child is created and added before it returns.
	 */
	public TopBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 按 R.styleable.Topbar 中的下标读取属性
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.Topbar);

		mTitle = a.getString(R.styleable.Topbar_title);
		// Read as a rounded pixel size with a default of dip2px(18); the px2dip result on the next
		// line is what setTextSize later applies as a dip value.
		mTitleSize = (float) a.getDimensionPixelSize(
				R.styleable.Topbar_titleSize, DensityUtil.dip2px(18));
		mTitleSize = DensityUtil.px2dip(mTitleSize);
		mTitleColor = a.getColor(R.styleable.Topbar_midTitleColor, getResources().getColor(android.R.color.white));

		mRightText = a.getString(R.styleable.Topbar_rightText);
		mRightTextColor = a.getColor(R.styleable.Topbar_rightTextColor,
				getResources().getColor(android.R.color.white));
		mRightBackground = a.getDrawable(R.styleable.Topbar_rightBackground);
		// Unlike the title, getDimension keeps the fractional pixel value; it goes through px2dip
		// the same way and is applied as a dip value below.
		mRightTextSize = a.getDimension(R.styleable.Topbar_rightTextSize, DensityUtil.dip2px(16));
		mRightTextSize = DensityUtil.px2dip(mRightTextSize);

		mLeftText = a.getString(R.styleable.Topbar_leftText);
		mLeftTextColor = a.getColor(R.styleable.Topbar_leftTextColor,
				getResources().getColor(android.R.color.white));
		// This read replaces the leftTextColor one, so only leftTvColor takes effect for the left
		// text.
		mLeftTextColor = a.getColor(R.styleable.Topbar_leftTvColor, getResources().getColor(android.R.color.white));
		mLeftBackground = a.getDrawable(R.styleable.Topbar_leftBackground);

		// Margins are truncated to int and stay 0 when the attribute is absent. Only
		// leftLeftMargin also reaches the left text view; the top and bottom margins apply to the
		// left image button alone.
		mLeftLeftMargin = (int) a.getDimension(R.styleable.Topbar_leftLeftMargin, 0);
		mLeftTopMargin = (int) a.getDimension(R.styleable.Topbar_leftTopMargin, 0);
		mLeftBottomMargin = (int) a.getDimension(R.styleable.Topbar_leftBottomMargin, 0);
		
		// Every attribute read must come before this recycle; the TypedArray is not touched
		// afterwards.
		a.recycle();

		mLeftButton = new ImageButton(context);
		mRightButton = new ImageButton(context);

		mTvTitle = new TextView(context);
		// A nonzero DensityUtil.WITH caps the title at four fifths of it, e.g. 1080 gives 864;
		// otherwise the cap is dip2px(200). With a single line and END ellipsize, longer titles
		// are cut at the end with an ellipsis.
		if (DensityUtil.WITH != 0) {
			mTvTitle.setMaxWidth(DensityUtil.WITH * 4 / 5);
		}else {
			mTvTitle.setMaxWidth(DensityUtil.dip2px(200));
		}
		mTvTitle.setSingleLine(true);
		mTvTitle.setEllipsize(TextUtils.TruncateAt.END);

		// When a background attribute is missing the drawable is null, and the button is left with
		// no background.
		mLeftButton.setBackgroundDrawable(mLeftBackground);
		mRightButton.setBackgroundDrawable(mRightBackground);

		mTvLeft = new TextView(context);
		mTvLeft.setText(mLeftText);
		mTvLeft.setTextColor(mLeftTextColor);
		// The left text size is fixed at 16 dip; no attribute controls it.
		mTvLeft.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

		mTvRight = new TextView(context);
		mTvRight.setTextColor(mRightTextColor);
		mTvRight.setText(mRightText);
		mTvRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mRightTextSize);

		mTvTitle.setText(mTitle);
		mTvTitle.setTextColor(mTitleColor);
		mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTitleSize);
		mTvTitle.setGravity(Gravity.CENTER);

		// This calls the private no-argument helper, not ViewGroup.addView, and it relies on every
		// child and margin field assigned above.
		addView();

		setClickLisener();
	}

	/**
	 * Children are added in this order, and each later one draws over earlier ones where they
	 * overlap: left button, left text, right button, title, right text, then the progress bar.
	 * Both right views share the same rules and an 8 dip right margin.
	 */
	private void addView() {
		mLeftParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		mLeftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		mLeftParams.leftMargin = mLeftLeftMargin;
		mLeftParams.topMargin = mLeftTopMargin;
		mLeftParams.bottomMargin = mLeftBottomMargin;
		addView(mLeftButton, mLeftParams);

		mLeftParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mLeftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		mLeftParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		mLeftParams.leftMargin = mLeftLeftMargin;
		addView(mTvLeft, mLeftParams);

		mRightParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		mRightParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		mRightParams.rightMargin = DensityUtil.dip2px(8);
		addView(mRightButton, mRightParams);

		mTitleParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		mTitleParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		addView(mTvTitle, mTitleParams);

		mRightParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		mRightParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		mRightParams.rightMargin = DensityUtil.dip2px(8);
		addView(mTvRight, mRightParams);
		initProgressBar();
	}
	/**
	 * Inflated with App.getContext() and a null root, so the layout's own root params are ignored.
	 * The params here span the full width and pin the view to the bottom edge, and it draws above
	 * all other children because it is added last.
	 */
	private void initProgressBar(){
		View view = LayoutInflater.from(App.getContext()).inflate(R.layout.title_progress_bar,null);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		addView(view,params);
	}
	/** 获取右按钮 */
	public ImageButton getRightButton() {
		// Returns the same object as getRightImageButton.
		return mRightButton;
	}
	/**
	 * Changes only the shown text; mTitle keeps the attribute value.
	 */
	public void setTitle(String title){
		mTvTitle.setText(title);
	}

	/** 获取右TextView */
	public TextView getRightTextView() {
		return mTvRight;
	}

	/** 取消右边按钮的点击事件,并隐藏此控件 */
	public void setRightGone() {
		// rightCanClick also gates mRightButton, which stays visible, so after this call taps on
		// the image button reach no listener until setRightVisible is called.
		mTvRight.setVisibility(View.GONE);
		mTvRight.setClickable(false);
		rightCanClick = false;
	}
	/**设置右边按钮可见，并设置其点击事件 */
	public void setRightVisible(){
		mTvRight.setVisibility(View.VISIBLE);
		mTvRight.setClickable(true);
		rightCanClick = true;
	}

	/** 获取右按钮ImageButton */
	public ImageButton getRightImageButton() {
		return mRightButton;
	}

	/** 获取左TextView */
	public TextView getLeftTextView() {
		return mTvLeft;
	}

	/**
	 * Each handler checks clickListener at tap time, so while no listener is set, taps do nothing.
	 */
	private void setClickLisener() {

		mLeftButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.leftButtonOnClick();
				}
			}
		});
		mTvLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.leftButtonOnClick();
				}
			}
		});
		mRightButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clickListener != null && rightCanClick) {
					clickListener.rightButtonOnClick();
				}
			}
		});
		mTvRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clickListener != null && rightCanClick) {
					clickListener.rightButtonOnClick();
				}
			}
		});
	}




}
