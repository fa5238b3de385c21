/*
 * Ring-shaped step counter. It draws a filled inner disc, a shadowed background ring and a blue
 * arc whose sweep is the step count's share of the goal, with the count, a label above it and the
 * goal below it at the centre. initStep sets the goal and the target, then runs a 1000 ms
 * animation that grows both the arc and the number from zero. setWalkStep jumps straight to a
 * value using the goal already set.
 */
package com.ixtalix.internet.commontools.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.ixtalix.internet.R;
import com.ixtalix.internet.commontools.utils.DensityUtil;

public class CircleBar extends View {

	private Paint mDefaultCirclePaint;
	private Paint mProgresssPaint;
	private Paint mInsideCirclePaint;
	private int mStokeWidth;
	private Paint mInnerCirclePaint;
	/**
	 * Sweep in degrees actually drawn. mProgress holds the target sweep the animation heads for,
	 * and mWalkStepAni and mWalkStep pair up the same way for the number.
	 */
	private float mProgressAni;
	private float mProgress = 0;
	private RectF mProgressRecf = new RectF();
	private int max;
	private Paint textPaint;
	private TextPaint textPaint1;
	private BarAnimation anim;
	private int mWalkStep;
	private int mWalkStepAni;
	private int mTextSize;
	private int mTextSize1;
	private int mDistance;
	
	public CircleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	  /**
     * 初始化
     */
    private void init() {
    	mTextSize = DensityUtil.dip2px(22);
    	mTextSize1 = DensityUtil.dip2px(20);
    	mDistance = DensityUtil.dip2px(30);
    	
    	mDefaultCirclePaint = new Paint();
    	mStokeWidth = DensityUtil.dip2px(20);
    	mDefaultCirclePaint.setColor(getResources().getColor(android.R.color.background_light));
    	mDefaultCirclePaint.setStrokeWidth(mStokeWidth);
    	mDefaultCirclePaint.setStyle(Paint.Style.STROKE);
    	mDefaultCirclePaint.setAntiAlias(true);
    	mDefaultCirclePaint.setShadowLayer(20, 1, 1, Color.LTGRAY);
    	
    	mProgresssPaint = new Paint();
    	mProgresssPaint.setColor(Color.rgb(89, 199, 250));
    	mProgresssPaint.setStrokeWidth(mStokeWidth);
    	mProgresssPaint.setStyle(Paint.Style.STROKE);
    	mProgresssPaint.setStrokeCap(Paint.Cap.ROUND);
    	mProgresssPaint.setAntiAlias(true);
    	
    	mInsideCirclePaint = new Paint();
    	mInsideCirclePaint.setStrokeWidth(mStokeWidth/2);
    	mInsideCirclePaint.setStyle(Paint.Style.STROKE);
    	mInsideCirclePaint.setColor(getResources().getColor(R.color.background));
    	mInsideCirclePaint.setStrokeCap(Paint.Cap.ROUND);
    	mInsideCirclePaint.setAntiAlias(true);
    	mInsideCirclePaint.setShadowLayer(2, 1, 1, Color.DKGRAY);
    	
    	mInnerCirclePaint = new Paint();
    	mInnerCirclePaint.setColor(getResources().getColor(R.color.white));
    	mInnerCirclePaint.setStyle(Paint.Style.FILL);
    	mInnerCirclePaint.setAntiAlias(true);
    	mInnerCirclePaint.setStrokeWidth(DensityUtil.dip2px(5));
    	mInnerCirclePaint.setShadowLayer(5, 1, 1, Color.BLACK);
    	// 软件绘制，阴影才能生效
    	setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    	
    	textPaint =  new Paint( Paint.LINEAR_TEXT_FLAG); //默认不抗锯齿 
    	textPaint.setAntiAlias(true); //抗锯齿
    	textPaint.setColor(Color.parseColor("#6DCAEC")); //设置画笔颜色
    	textPaint.setStyle(Paint.Style.FILL_AND_STROKE); //设置画笔风格
    	textPaint.setTextAlign(Paint.Align.LEFT); //设置从左边开始画
    	textPaint.setTextSize(mTextSize); //画笔字体大小
    		
    	textPaint1 =  new TextPaint( Paint.LINEAR_TEXT_FLAG); //默认不抗锯齿 
    	textPaint1.setAntiAlias(true); //抗锯齿
    	textPaint1.setColor(Color.parseColor("#a1a3a6")); //设置画笔颜色
    	textPaint1.setStyle(Paint.Style.FILL_AND_STROKE); //设置画笔风格
    	textPaint1.setTextAlign(Paint.Align.LEFT); //设置从左边开始画
    	textPaint1.setTextSize(mTextSize1); //画笔字体大小
    	
    	anim = new BarAnimation();
        anim.setDuration(1000);
    }
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Radius is half the smaller side. For example, a 400x300 view has centre (200,150) and
		// radius 150, and each ring is inset from that radius by multiples of the stroke width.
		int centre = getHeight()/2;		//获取圆心的y坐标
		int centreH = getWidth()/2;		//获取圆心的x坐标
		int radius = 0;
		if (centre < centreH){
			radius = centre;	//圆环的半径
		} else {
			radius = centreH;
		}
		canvas.drawCircle(centreH, 
						  centre, 
						  radius-2*mStokeWidth, mInnerCirclePaint); // 画出圆环
		
		canvas.drawCircle(centreH, 
						  centre, 
						  radius-mStokeWidth, mDefaultCirclePaint); // 画出圆环
		
		canvas.drawCircle(centreH, 
				  centre, 
				  radius-2*mStokeWidth+DensityUtil.dip2px(5), mInsideCirclePaint); // 画出圆环
		/* 画步数 */
		mProgressRecf.top = centre - radius + mStokeWidth;
		// The arc's box is inset by one stroke width, so the arc's centre line runs at
		// radius-mStokeWidth, directly over the background ring.
		mProgressRecf.bottom = centre + radius - mStokeWidth;
		mProgressRecf.left = centreH - radius + mStokeWidth;
		mProgressRecf.right = centreH + radius - mStokeWidth;
		// Starts at -90 degrees (the top) and sweeps clockwise. For example, 5000 steps of a 10000
		// goal gives 180, half the ring.
		canvas.drawArc(mProgressRecf, -90, mProgressAni, false, mProgresssPaint); // 根据进度画圆弧
		
		String text = String.valueOf(mWalkStepAni);
		Rect bounds = new Rect();
	    textPaint.getTextBounds(text, 0, text.length(), bounds); //返回包围整个字符串的最小的一个Rect区域

		float centreX = mProgressRecf.centerX();
		float centreY = mProgressRecf.centerY();
		float textX = centreX - textPaint.measureText(text)/2;
		// The baseline drops by half the glyph height so the digits sit vertically about the
		// centre.
		float textY = centreY + bounds.height()/2;
	    canvas.drawText(text, textX, textY, textPaint); //文字 在中心打印
	      
	    String text1 = "步数";
	    textPaint1.getTextBounds(text1, 0, text1.length(), bounds); //返回包围整个字符串的最小的一个Rect区域
	    float text1X = centreX - textPaint1.measureText(text1)/2;
	    // The label's baseline sits mDistance above the centre. The goal line's baseline sits
	    // mDistance plus its own text height below it.
	    float text1Y = centreY - mDistance;
	    canvas.drawText(text1, text1X, text1Y, textPaint1); //文字 在中心打印	   
	      
	    String text2 = "目标：" + max;
	    textPaint1.getTextBounds(text2, 0, text2.length(), bounds); //返回包围整个字符串的最小的一个Rect区域
	    float text2X = centreX - textPaint1.measureText(text2)/2;
	    float text2Y = centreY + bounds.height() + mDistance;
	    canvas.drawText(text2, text2X, text2Y, textPaint1); //文字 在中心打印	   
	    super.onDraw(canvas);
	}

	public void setWalkStep(int walkStep) {
		this.mWalkStepAni = walkStep;
		// Float division, so a goal of 0 yields Infinity or NaN instead of throwing. The new value
		// shows on the next draw, with no animation.
		mProgressAni = Float.valueOf(walkStep)/Float.valueOf(max)*360;
        postInvalidate();
	}
	public void initStep(int walkStep, int max) {
		this.max = max;
		this.mWalkStep = walkStep;
		// The goal stored here is the one setWalkStep reuses later.
		mProgress = Float.valueOf(walkStep)/Float.valueOf(this.max)*360;
		startAnimation();
	}
	 public void startAnimation(){
        startAnimation(anim);
    }
	 
	public class BarAnimation extends Animation {

        public BarAnimation(){

        }
        @Override
        protected void applyTransformation(float interpolatedTime,Transformation transformation){
            super.applyTransformation(interpolatedTime, transformation);
            // Before the end, both values scale with interpolated time; for example, at 0.5 with
            // 8000 steps the number reads 4000. At 1 they are set to the exact targets.
            if (interpolatedTime< 1.0f){
               mProgressAni = mProgress * interpolatedTime ;
               mWalkStepAni = (int) (mWalkStep*interpolatedTime);
            } else {
            	mProgressAni = mProgress;
            	mWalkStepAni = mWalkStep;
            }
            postInvalidate();
        }
    }
}
