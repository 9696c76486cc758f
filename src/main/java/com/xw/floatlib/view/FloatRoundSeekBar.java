/*
 * Draws a circular progress indicator: a background ring or disc in one colour, a progress arc,
 * wedge or rising segment in another, and an optional centred percentage. init seeds colours,
 * widths, max and style from XML attributes. max and progress go through synchronized accessors
 * that clamp them against each other. The other setters only store values, which take effect at
 * the next draw.
 */
package com.xw.floatlib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.xw.floatlib.R;

public class FloatRoundSeekBar extends View {
    /**
     * 画笔对象
     */
    private Paint paint;

    /**
     * 环的颜色
     */
    private int roundColor;

    /**
     * 已进行[颜色]
     */
    private int roundProgressColor;

    /**
     *  环的宽度
     */
    private float roundWidth;

    /**
     * 字的大小
     */
    private  float textSize;

    /**
     * 字的颜色
     */
    private  int textColor;

    /**
     * 最大进度
     */
    private int max;

    /**
     * 当前进度
     */
    private int progress;

    /**
     * 是否显示中间的进度
     */
    private boolean textIsDisplayable;

    /**
     * 进度的风格，实心或者空心
     */
    private int style;

    /**
     * 空心
     */
    public static final int STROKE = 0;
    /**
     * 实心
     */
    public static final int FILL = 1;


    /**
     * 实心空心样式
     */
    public static final int FILL_UP = 2;

    private Context mContext;

    public FloatRoundSeekBar(Context context){
        this(context,null);
    }

    public FloatRoundSeekBar(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }

    /**
     * Both shorter constructors chain here. init reads attributes through mContext, so mContext is
     * set first.
     */
    public FloatRoundSeekBar(Context context , AttributeSet attrs , int defStyleAttr){
        super(context,attrs,defStyleAttr);

        mContext = context;
        init(attrs);
    }


    /**
     * 加载属性
     */
    private void init(AttributeSet attrs){
        paint = new Paint();
        // Missing attributes fall back to defaults: red ring, green progress and text, 5 px ring
        // width, 15 px text, max 100, text shown and STROKE style.
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs,R.styleable.FloatRoundSeekBar);

        roundColor = typedArray.getColor(R.styleable.FloatRoundSeekBar_float_roundColor, Color.RED);
        roundProgressColor = typedArray.getColor(R.styleable.FloatRoundSeekBar_float_roundProgressColor,Color.GREEN);
        roundWidth = typedArray.getDimension(R.styleable.FloatRoundSeekBar_float_roundWidth,5);
        textColor = typedArray.getColor(R.styleable.FloatRoundSeekBar_float_textColor,Color.GREEN);
        textSize = typedArray.getDimension(R.styleable.FloatRoundSeekBar_float_textSize,15);
        max = typedArray.getInteger(R.styleable.FloatRoundSeekBar_float_max,100);
        textIsDisplayable = typedArray.getBoolean(R.styleable.FloatRoundSeekBar_float_textIsDisplayable,true);
        style = typedArray.getInt(R.styleable.FloatRoundSeekBar_float_style,STROKE);
        // Recycled only after every read, since the TypedArray must not be used afterwards.
        typedArray.recycle();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        //得到圆心坐标和半径
        int center = getWidth() / 2;
        // The centre comes from the width for both axes, so a square view is assumed. The radius
        // backs off half the stroke so the ring stays inside the bounds.
        int radius = (int) (center - roundWidth / 2);
        //进度条背景圆
        paint.setColor(roundColor);
        // FILL_UP paints the background as a solid disc; the other styles draw only the ring.
        paint.setStyle(style == FILL_UP ? Paint.Style.FILL_AND_STROKE:Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setAntiAlias(true);//消除锯齿
        //绘出
        canvas.drawCircle(center,center,radius,paint);

        //进度圆弧样式
        paint.setStrokeWidth(roundWidth);
        paint.setColor(roundProgressColor);
        // The arc bounds match the background circle, so the progress lies exactly on it.
        RectF oval = new RectF(center - radius,center - radius,center + radius,center + radius);

        //设置进度的风格，实心或者空心
        switch (style){
            case STROKE:{
                paint.setStyle(Paint.Style.STROKE);
                if(progress != 0){
                    // The sweep starts at 12 o'clock (-90) and runs clockwise. Integer math gives
                    // 360*30/200 = 54 degrees for progress 30 of 200. The progress != 0 guard also
                    // avoids dividing by a max of 0, since setMax clamps progress to 0 in that
                    // case.
                    canvas.drawArc(oval,-90,360 * progress / max,false,paint);
                }
                break;
            }
            case FILL:{
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                if(progress != 0){
                    // With useCenter true, the arc is filled as a pie wedge from the centre.
                    canvas.drawArc(oval,-90,360 * progress / max,true,paint);
                }
                break;
            }
            case FILL_UP:{
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                if(progress != 0){
                    // The arc is centred on the bottom point (90 degrees), and with useCenter
                    // false the filled region is the segment cut off by the chord, so it rises
                    // from the bottom as progress grows. Progress 25 of 100 gives sweep 90, half
                    // 45 and start 45, drawing 45 to 135. Progress 75 gives sweep 270, half 135
                    // and start 315, drawing from 315 round to 225. Both cases centre on 90.
                    int sweepAngle = 360 * progress / max;
                    int startAngle;//画布的起始位置就是从-90开始的，我们先计算从哪个角度开始画
                    sweepAngle = sweepAngle/2;//每次画的时候画一半，不然就不是从中间点开始了
                    if(sweepAngle < 90){//起点在-90的左边
                        startAngle = Math.abs(90 - sweepAngle);//①
                        sweepAngle = 360*progress/max;
                        canvas.drawArc(oval, startAngle, sweepAngle, false, paint);
                        //startAngele不变，还是以①计算的定点开始，画一个sweepAngle的角度
                    }else{//起点在-90的右边
                        startAngle = 360 - Math.abs(90-sweepAngle);//②
                        sweepAngle = 360*progress/max;
                        canvas.drawArc(oval, startAngle, sweepAngle, false, paint);
                        //startAngele不变，再次以②计算的定点开始画一个sweepAngle的角度
                    }
                }
                break;
            }
        }

        //字体样式
        if(textIsDisplayable){
            paint.setStrokeWidth(0);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            // Float division avoids integer truncation to zero: progress 30 of 200 gives 15. With
            // max 0 the quotient is NaN, the cast yields 0, and no text is drawn.
            int percent = (int)(((float)progress/(float)max)*100);
            float textWidth = paint.measureText(percent + "%");

            //绘出文字
            if(percent != 0){
                // Centred horizontally by the measured width. The baseline sits half the text size
                // below centre as an approximate vertical centre. Nothing is drawn at 0%.
                canvas.drawText(percent + "%", center - textWidth/2, center + textSize/2, paint);
            }

        }
    }

    public synchronized int getMax() {
        return max;
    }
    /**
     * 设置进度的最大值
     * @param max
     */
    public synchronized void setMax(int max) {
        // Zero is accepted. Progress already set is clamped to a smaller max.
        if(max < 0){
            throw new IllegalArgumentException("max not less than 0");
        }
        // No redraw is scheduled here; the new max shows at the next draw.
        this.max = max;
        if(progress > max){
            progress = max;
        }
    }

    /**
     * 获取进度.需要同步
     * @return
     */
    public synchronized int getProgress() {
        return progress;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步
     * 刷新界面调用postInvalidate()能在非UI线程刷新
     * @param progress
     */
    public synchronized void setProgress(int progress) {
        // Negative values throw. Values above max are clamped, so 150 with max 100 stores 100.
        if(progress < 0){
            throw new IllegalArgumentException("progress not less than 0");
        }
        if(progress > max){
            progress = max;
        }
        if(progress <= max){
            this.progress = progress;
            postInvalidate();
        }
    }

    public int getCircleColor() {
        return roundColor;
    }

    /**
     * Like the other setters below, this does not invalidate the view; the change appears at the
     * next redraw.
     */
    public void setCircleColor(int roundColor) {
        this.roundColor = roundColor;
    }

    public int getCircleProgressColor() {
        return roundProgressColor;
    }

    public void setCircleProgressColor(int roundProgressColor) {
        this.roundProgressColor = roundProgressColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    /**
     * 设置是否显示文字
     * @param textIsDisplayable
     */
    public void setTextIsDisplayable(boolean textIsDisplayable){
        this.textIsDisplayable = textIsDisplayable;
    }

    /**
     * 设置进度显示风格
     * @param style
     */
    public void setStyle(int style){
        // Expects STROKE, FILL or FILL_UP. Any other value draws only the background ring and the
        // text.
        this.style = style;
    }

}
