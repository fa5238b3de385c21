/*
 * Shows two equal-width text views side by side as a two-way toggle. Tapping one applies its
 * pressed drawable and color, resets the other to normal, and then tells OnItemButtonClickListener
 * which side was tapped. The selection lives only in the views' current backgrounds and colors.
 * setLeftButtonOn and setRightButtonOn change it without a callback, while taps change it and call
 * back even when the tapped side is already selected. The left side starts selected.
 */
package com.ixtalix.internet.commontools.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtalix.internet.R;
import com.ixtalix.internet.commontools.utils.DensityUtil;

/**
 * 用于所有在同一时刻只会选中一个的项
 */
public class TwiceChoiceItem extends LinearLayout{

    /** 点击内容时调用的方法 */
    public interface OnItemButtonClickListener{
        public void leftButtonClick();
        public void rightButtonClick();
    }
    private OnItemButtonClickListener buttonClickListener;

    public void setButtonClickListener(OnItemButtonClickListener listener){
        this.buttonClickListener = listener;
    }
    /**左button*/
    TextView tvLeft;
    /** 右button */
    TextView tvRight;
    private Drawable mLeftBackgroudNormal;
    private Drawable mLeftBackgroudPress;
    private Drawable mRightBackgroudNormal;
    private Drawable mRightBackgroudPress;
    private int mLeftTextColorNormal;
    private int mLeftTextColorPress;
    private int mRightTextColorNormal;
    private int mRightTextColorPress;
    private String mLeftTextString;
    private String mRightTextString;

    /**
     * super measures the children first; the bar's own size is then replaced by the helpers below,
     * so wrap_content yields fixed defaults rather than the content size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int height = measureHeight(heightMeasureSpec);
        int width = measureWidth(widthMeasureSpec);
        setMeasuredDimension(width, height);
    }
    private int measureHeight(int measureSpec){
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int iconSize = DensityUtil.dip2px(40);
        // Only an EXACTLY spec keeps its size; AT_MOST and UNSPECIFIED both give dip2px(40), so
        // wrap_content gives a 40 dip height whatever the children need.
        result = specMode == MeasureSpec.EXACTLY ? specSize : iconSize;
        return result;
    }
    private int measureWidth(int measureSpec){
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int defaultSize = DensityUtil.dip2px(200);
        // Same rule as measureHeight, with a default of dip2px(200).
        result = specMode == MeasureSpec.EXACTLY ? specSize : defaultSize;
        return result;
    }

    /**
     * Builds no children. Only the two-argument constructor creates tvLeft and tvRight, which
     * setLeftButtonOn and setRightButtonOn need.
     */
    public TwiceChoiceItem(Context context) {
        super(context);
    }

    public TwiceChoiceItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 按 R.styleable.TwiceChoiceItem 中的下标读取属性
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TwiceChoiceItem);

        mLeftTextString = a.getString(R.styleable.TwiceChoiceItem_leftTextItem);
        mRightTextString = a.getString(R.styleable.TwiceChoiceItem_rightTextItem);

        // Missing drawables are null, and passing null to setBackgroundDrawable then clears that
        // side's background.
        mLeftBackgroudNormal = a.getDrawable(R.styleable.TwiceChoiceItem_leftBgNormal);
        mLeftBackgroudPress = a.getDrawable(R.styleable.TwiceChoiceItem_leftBgPress);

        mRightBackgroudNormal = a.getDrawable(R.styleable.TwiceChoiceItem_rightBgNormal);
        mRightBackgroudPress = a.getDrawable(R.styleable.TwiceChoiceItem_rightBgPress);

        // When the colors are not set, normal text defaults to white and pressed text to
        // titleblue.
        mLeftTextColorNormal = a.getColor(R.styleable.TwiceChoiceItem_leftColorNormal,getResources().getColor(R.color.white));
        mLeftTextColorPress = a.getColor(R.styleable.TwiceChoiceItem_leftColorPress,getResources().getColor(R.color.titleblue));

        mRightTextColorNormal = a.getColor(R.styleable.TwiceChoiceItem_rightColorNormal,getResources().getColor(R.color.white));
        mRightTextColorPress = a.getColor(R.styleable.TwiceChoiceItem_rightColorPress,getResources().getColor(R.color.titleblue));

        tvLeft = new TextView(context);
        tvLeft.setText(mLeftTextString);
        tvLeft.setGravity(Gravity.CENTER);
        tvRight = new TextView(context);
        tvRight.setGravity(Gravity.CENTER);
        tvRight.setText(mRightTextString);
        tvLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                leftTextViewClick();
            }
        });
        tvRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rightTextViewClick();
            }
        });

        // Runs before any listener can be set, so this only marks the left side selected and no
        // callback fires.
        leftTextViewClick();

        // Equal weights of 1 split the width evenly between the two views. Margins are raw pixels:
        // 3 on the outer and vertical edges and none between the two views.
        LayoutParams leftParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,1);
        leftParams.setMargins(3, 3, 0, 3);
        LayoutParams rightParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,1);
        rightParams.setMargins(0, 3, 3, 3);
        addView(tvLeft,leftParams);
        addView(tvRight,rightParams);
        setBackgroundResource(R.drawable.corner);
    }

    /**
     * Like the one-argument constructor, this creates no children.
     */
    public TwiceChoiceItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * The look changes before the callback, so a listener that reads the views sees the new
     * selection.
     */
    private void leftTextViewClick(){
        setLeftButtonOn();
        if(buttonClickListener!=null)
        buttonClickListener.leftButtonClick();
    }
    /**
     * Public and callback-free, for setting the selection from code; setRightButtonOn is its
     * mirror.
     */
    public void setLeftButtonOn(){
        tvLeft.setBackgroundDrawable(mLeftBackgroudPress);
        tvLeft.setTextColor(mLeftTextColorPress);
        tvRight.setBackgroundDrawable(mRightBackgroudNormal);
        tvRight.setTextColor(mRightTextColorNormal);
    }
    public void setRightButtonOn(){
        tvLeft.setBackgroundDrawable(mLeftBackgroudNormal);
        tvLeft.setTextColor(mLeftTextColorNormal);
        tvRight.setBackgroundDrawable(mRightBackgroudPress);
        tvRight.setTextColor(mRightTextColorPress);
    }

    private void rightTextViewClick(){
        setRightButtonOn();
        if(buttonClickListener!=null)
        buttonClickListener.rightButtonClick();
    }


}
