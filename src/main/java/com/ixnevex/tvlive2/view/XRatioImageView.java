/*
 * An image view that, when given a positive ratio from the XRatioImageView tv_radio_2_ratio
 * attribute or from setRatio, makes its height equal to its measured width divided by that ratio.
 * With a ratio of 0 or less it measures like a plain AppCompatImageView.
 */
package com.ixnevex.tvlive2.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.xw.tvlive2.R;

public class XRatioImageView extends AppCompatImageView {

    private float ratio = 0;

    /**
     * This constructor skips init, so a view built from code keeps ratio 0 until setRatio is
     * called.
     */
    public XRatioImageView(Context context) {
        super(context);
    }

    public XRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public XRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The TypedArray is recycled right after the float is read, so it must not be used after
        // init returns.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.XRatioImageView);
        //获取xml中设置的宽高比
        ratio = a.getFloat(R.styleable.XRatioImageView_tv_radio_2_ratio, 0);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //按设置的宽高比，根据测得的宽度重新计算高度
        if (ratio > 0) {
            // Takes the width from the parent's spec first, so the derived height depends only on
            // that width and not on the image's own size.
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
            int childWidthSize = getMeasuredWidth();
            // With a width of 320 and a ratio of 1.6, the height is 200. The cast truncates, so
            // 1.5 would give 213.
            int childHeightSize = (int) (childWidthSize / ratio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
            // Both specs are EXACTLY, so the superclass keeps these sizes instead of fitting them
            // to the drawable.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Values of 0 or less are ignored, so a ratio once set can't be turned off through this
     * method. No layout request is made, so the new ratio applies only at the next measure pass.
     */
    public void setRatio(float ratio) {
        if (this.ratio != ratio) {
            if(ratio <= 0){
                return;
            }
            this.ratio = ratio;
        }
    }

    private Paint paint;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (paint != null) {
            int height = getHeight();
            int width = getWidth();
            //文字
            String text = width+"x"+height;
            canvas.drawText(text, 0, 30, paint);
        }

    }
}
