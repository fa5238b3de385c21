/*
 * Draws a five-axis radar chart of scores: a filled background pentagon, spokes, two inner rings,
 * the data polygon, axis titles and the average score in the centre. It also reports taps near a
 * title to a listener. onSizeChanged sets the centre and radius that every getPoint call reads, so
 * drawing and hit-testing rely on that size pass having run. setData overwrites the titles, scores
 * and ids arrays by index and triggers a redraw. drawTitle and whichText compute title positions
 * the same way, so changing an offset in one needs the same change in the other.
 */
package com.ixtalix.internet.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixtalix.internet.R;
import com.ixtalix.internet.commontools.utils.DensityUtil;
import com.ixtalix.internet.model.MHealthyScore;

import java.util.ArrayList;
import java.util.List;

public class CreditScoreView extends View {
    //维度
    private int dataCount = 5;
    //角度
    private float radian = (float) (Math.PI * 2 / dataCount);
    //雷达图半径
    private float radius;
    //中心坐标
    private int centerX;
    private int centerY;
    //各维度标题
    private String[] titles = {"BMI", "尿酸", "甘油三脂","血压", "空腹血糖"};
    //各维度标题id
    private String[] ids = {"1", "2", "3", "4", "5"};
    //各维度标题图标
    private int[] icons = {R.mipmap.icon_message,R.mipmap.icon_message,R.mipmap.icon_message
                            ,R.mipmap.icon_message,R.mipmap.icon_message};
    //各维度分值
    private float[] data = {80,60,50,90,100};
    private List<Object> listData = new ArrayList<>();
    //数据最大值
    private float maxValue = 100;
    //雷达图与标题间隔
    private int radarMargin = DensityUtil.dip2px(15);
    //雷达区域画笔
    private Paint mainPaint = new Paint();
    private Paint valuePaint = new Paint();
    private Paint scorePaint = new Paint();
    private Paint titlePaint = new Paint();
    private Paint iconPaint = new Paint();
    private Paint linePaint = new Paint();
    private int scoreSize = DensityUtil.dip2px(20);
    private int titleSize = DensityUtil.dip2px(13);
    private OnTitleClickListener titleClickListener;

    public CreditScoreView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // The later setAlpha replaces the 255 alpha given here with 200.
        mainPaint.setColor(Color.argb(255,212,242,251));
        mainPaint.setAlpha(200);
        mainPaint.setStrokeWidth(5);
        valuePaint.setColor(Color.argb(60, 25, 221, 29));
        valuePaint.setStrokeWidth(2);
        scorePaint.setColor(Color.WHITE);
        scorePaint.setTextSize(scoreSize);
        titlePaint.setColor(Color.WHITE);
        titlePaint.setTextSize(titleSize);
        linePaint.setColor(Color.argb(200,86,216,249));
    }

    public void setTitleClickListener(OnTitleClickListener titleClickListener) {
        this.titleClickListener = titleClickListener;
    }

    /**
     * Each element must be an MHealthyScore, or the cast throws; slot i takes element i's name,
     * score and id. The list may hold at most five entries to fit the arrays, and slots past its
     * length keep their earlier values.
     */
    public void setData(List<Object> list){
        if(null == list)
            return;
        for(int i = 0; i < list.size(); i++){
            MHealthyScore score = (MHealthyScore) list.get(i);
            titles[i] = score.name;
            data[i] = score.score;
            ids[i] = String.valueOf(score.id);
        }
        invalidate();
    }


    /**
     * Receives the id and title of the axis whose label area was touched.
     */
    public interface OnTitleClickListener{
        void onTitleClick(String id, String title);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        //雷达半径
        radius = Math.min(h, w) / 2 * 0.7f;
        //中心坐标
        centerX = w / 2;
        centerY = h / 2;
        postInvalidate();
        super.onSizeChanged(w, h, oldw, oldh);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Later draws paint over earlier ones, so the pentagon goes first and the rings, data
        // area, centre lines and score are layered on top in that order.
        super.onDraw(canvas);

        //绘制正n变形
        drawPolygon(canvas);

        //绘制连接线
        drawLines(canvas);

        //绘制标题
        drawTitle(canvas);

        //绘制标识icon
        drawIcon(canvas);

        //绘制区域内间隔面
        drawRegionIn(canvas, 0.7f);
        // The 0.7 ring is drawn before the 0.3 ring so the smaller one stays visible over the
        // larger.
        drawRegionIn(canvas, 0.3f);

        //绘制当前数据区域
        drawRegion(canvas);

        //绘制中实线
        drawCenterLines(canvas);

        //绘制积分
        drawScore(canvas);

    }

    /**
     * Draws a dot of radius 6 at the centre and a straight line from the centre to each
     * full-radius vertex.
     */
    private void drawCenterLines(Canvas canvas){
        canvas.drawCircle(centerX, centerY, 6, linePaint);

        Path centerPath = new Path();
        centerPath.moveTo(centerX, centerY);
        for (int i = 0; i < dataCount; i++) {
            int x = getPoint(i).x;
            int y = getPoint(i).y;
            canvas.drawLine(centerX, centerY, x, y, linePaint);
        }
    }


    /**
     * Outer pentagon through the five full-radius vertices; mainPaint keeps the default FILL
     * style, so it is filled.
     */
    private void drawPolygon(Canvas canvas){
        Path path = new Path();
        for (int i = 0; i < dataCount; i++) {
            if (0 == i){
                path.moveTo(getPoint(i).x, getPoint(i).y);
            }else{
                path.lineTo(getPoint(i).x, getPoint(i).y);
            }
        }
        path.close();
        canvas.drawPath(path, mainPaint);
    }

    /**
     * The path is reset for each axis, so each spoke is drawn as its own centre-to-vertex path.
     */
    private void drawLines(Canvas canvas) {
        Path path = new Path();
        for (int i = 0; i < dataCount; i++) {
            path.reset();
            path.moveTo(centerX, centerY);
            path.lineTo(getPoint(i).x, getPoint(i).y);
            canvas.drawPath(path, mainPaint);
        }
    }


    private Point getPoint(int position){
        return getPoint(position, 0, 1);
    }

    /**
     * Position 4 points straight up, and 0, 1, 2, 3 follow clockwise at 72° steps; the distance
     * from the centre is (radius + margin) * per. With radius 280 and per 1, position 0 lands
     * about 266 px right and 86 px above the centre. Positions outside 0–4 return (0, 0), and the
     * int casts truncate.
     */
    private Point getPoint(int position, int margin, float per){
        int x = 0, y = 0;
        if (0 == position) {
            x = (int) (centerX + ((radius + margin) * Math.sin(radian)*per));
            y = (int) (centerY - ((radius + margin) * Math.cos(radian)*per));
        } else if (1 == position){
            // Position 1 is 36° past straight down, so half the step angle is used and y is added,
            // since screen y grows downward: about 165 px right and 226 px below for radius 280.
            x = (int) (centerX + ((radius + margin) * Math.sin(radian / 2)*per));
            y = (int) (centerY + ((radius+ margin) * Math.cos(radian / 2)*per));
        } else if (2 == position){
            x = (int) (centerX - ((radius+ margin) * Math.sin(radian / 2)*per));
            y = (int) (centerY + ((radius+ margin) * Math.cos(radian / 2)*per));
        } else if (3 == position) {
            x = (int) (centerX - ((radius + margin) * Math.sin(radian)*per));
            y = (int) (centerY - ((radius + margin) * Math.cos(radian)*per));
        } else if (4 == position) {
            x = centerX;
            y = (int) (centerY - (radius + margin)*per);
        }
        return new Point(x, y);
    }

    /**
     * Each axis is scaled by its score; e.g. 50 of 100 gives per 0.5, putting that vertex halfway
     * out. The polygon is stroked and then filled with the translucent green paint, which is left
     * in FILL_AND_STROKE style afterwards.
     */
    private void drawRegion(Canvas canvas) {
        Path path = new Path();
        for (int i = 0; i < dataCount; i++) {
            //value为0-1的百分比
            float value = data[i] / maxValue;
            int x = getPoint(i, 0, value).x;
            int y = getPoint(i, 0, value).y;
            if (0 == i)
                path.moveTo(x, y);
            else
                path.lineTo(x, y);
        }
        path.close();

        valuePaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, valuePaint);
        valuePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawPath(path, valuePaint);
    }

    /**内间隔面
     * @param canvas
     * @param per 相对半径的比例
     * */
    private void drawRegionIn(Canvas canvas, float per) {
        Path path = new Path();
        for (int i = 0; i < dataCount; i++) {
            int x = getPoint(i, 0, per).x;
            int y = getPoint(i, 0, per).y;
            if (0 == i)
                path.moveTo(x, y);
            else
                path.lineTo(x, y);
        }
        path.close();

        // The colour is picked by exact float comparison, so only 0.3f and 0.7f get the blue
        // tones; any other ratio keeps the default black.
        Paint paint = new Paint();
        paint.setStrokeWidth(5);
        if(per == 0.3f){
            paint.setColor(Color.argb(200,139, 231, 254));
        } else if(per == 0.7f){
            paint.setColor(Color.argb(200,180, 237, 252));
        }
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawPath(path, paint);
    }


    /**
     * Compound += truncates to int at each step. With the default data, 80+60+50+90+100 = 380, and
     * 380/5 = 76 is drawn. Centring uses the bounds measured from the summed text.
     */
    private void drawScore(Canvas canvas){
        int score = 0;
        for(int i=0; i<dataCount; i++){
            score+=data[i];
        }
        String scoreText = score + "";
        Rect rect = new Rect();
        scorePaint.getTextBounds(scoreText, 0, scoreText.length(), rect);
        canvas.drawText(score/dataCount + "", centerX-rect.width()/2, centerY+rect.height()/2, scorePaint);


        Paint txtPaint = new Paint();
        txtPaint.setTextSize(DensityUtil.dip2px(12));
        txtPaint.setColor(Color.WHITE);
        Rect tmpRect = new Rect();
        txtPaint.getTextBounds("健康指数", 0, "健康指数".length(), tmpRect);
        // The label's baseline sits half the score text's height below the centre, plus 10 px,
        // plus the label's own height.
        canvas.drawText("健康指数", centerX - tmpRect.width()/2, centerY+rect.height()/2+10+tmpRect.height(), txtPaint);
    }


    /**
     * 绘制文本
     * */
    private void drawTitle(Canvas canvas){
        // Right-side axes 0 and 1 start text at the anchor, left-side axes 2 and 3 end at it by
        // subtracting the width, and the top axis 4 is centred. The lower axes 1 and 2 are pushed
        // down by half the icon height, which is found by decoding the bitmap on every draw.
        for (int i = 0; i < dataCount; i++) {

            int x = getPoint(i, radarMargin, 1).x,
                    y = getPoint(i, radarMargin, 1).y;

            int iHeight = BitmapFactory.decodeResource(getResources(), icons[i]).getHeight();
            float tWidth = titlePaint.measureText(titles[i]);

            if (i == 1) {
                y += iHeight/2;
            }else if (i == 2) {
                x -= tWidth;
                y += iHeight/2;
            }else if (i == 3) {
                x -= tWidth;
            }else if (i == 4) {
                x -= tWidth/2;
            }

            canvas.drawText(titles[i], x, y, titlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the view is not clickable, super returns false on ACTION_DOWN and the rest of the
        // gesture is not delivered, so usually only the down event is hit-tested.
        whichText(event.getX(), event.getY());
        return super.onTouchEvent(event);
    }

    /**
     * Rebuilds each title's anchor as drawTitle does and fires for any box that contains the
     * touch, expanded 80 px on every side. For example, width 40 at (500, 100) accepts x in
     * 420–620 and y from 20 to 180 plus the text height. Overlapping boxes can each fire.
     */
    private void whichText(float x, float y) {
        for (int i = 0; i < dataCount; i++) {

            int xPoint = getPoint(i, radarMargin, 1).x,
                    yPoint = getPoint(i, radarMargin, 1).y;

            int iHeight = BitmapFactory.decodeResource(getResources(), icons[i]).getHeight();
            float tWidth = titlePaint.measureText(titles[i]);
            float tHeight = getTextHeight(titlePaint);

            if (i == 1) {
                yPoint += iHeight/2;
            }else if (i == 2) {
                xPoint -= tWidth;
                yPoint += iHeight/2;
            }else if (i == 3) {
                xPoint -= tWidth;
            }else if (i == 4) {
                xPoint -= tWidth/2;
            }

            if (this.titleClickListener != null &&
                    x >= xPoint-80 && x <= tWidth +xPoint+80
                    && y>= yPoint-80 && y <= tHeight + yPoint+80) {
                this.titleClickListener.onTitleClick(ids[i], titles[i]);
            }
        }
    }

    /**
     * 计算文本下标识位置
     * */
    private void drawIcon(Canvas canvas){

        for (int i = 0; i < dataCount; i++) {

            int x = getPoint(i, radarMargin, 1).x,
                    y = getPoint(i, radarMargin, 1).y;

            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), icons[i]);
            int iWidth = bitmap.getWidth();
            int iHeight = bitmap.getHeight();

            float tHeight = getTextHeight(titlePaint);
            float tWidth = titlePaint.measureText(titles[i]);

            if (i == 0) {
                x -= iWidth/2;
                y += getTextHeight(titlePaint);
            }else if (i == 1) {
                x -= tWidth/2 - iWidth/2;
                y += iHeight/2+getTextHeight(titlePaint);
            }else if (i == 2) {
                x -= tWidth/2 + iWidth/2;
                y += iHeight/2+getTextHeight(titlePaint);
            }else if (i == 3) {
                x += iWidth/2;
                y -= tHeight+getTextHeight(titlePaint);
            }else if (i == 4) {
                x += tWidth/2 - iWidth/2;
                y -= iHeight/2+getTextHeight(titlePaint);
            }
        }
    }

    /*
    * 获取文本高度
    * */
    private int getTextHeight(Paint paint) {
        // Ascent is negative, so descent minus ascent is the full line height; e.g. ascent -12 and
        // descent 3 give 15.
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) (fm.descent - fm.ascent);
    }
}
