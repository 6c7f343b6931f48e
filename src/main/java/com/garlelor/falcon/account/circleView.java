/*
 * Draws a dot at a fixed 8dp size in a color from the CustomIcon attributes, defaulting to opaque
 * black. onMeasure fixes the size, and onDraw fills the view white and draws a 4dp-radius circle
 * centered in it.
 */
package com.garlelor.falcon.account;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.garlelor.falcon.R;

public class circleView extends View {
    Paint paint;
    private int color;
    public circleView(Context context) {
        super(context);
        paint = new Paint();
        color = 0xFF000000;
    }
    public circleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        //获取自定颜色
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.CustomIcon);
        // Index 1 of the CustomIcon attributes sets the color; opaque black is used when it is
        // absent.
        color = typedArray.getColor(1 ,0xFF000000);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The fixed size replaces whatever super measured, so the view is 8dp rounded to pixels:
        // at density 2.0 it is 16 pixels, since (int)16.5 is 16.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //指定宽高为8dp
        setMeasuredDimension(
                (int) (getResources().getDisplayMetrics().density * 8 + 0.5f),
                (int) (getResources().getDisplayMetrics().density * 8 + 0.5f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The white fill covers the whole square, so the corners outside the circle are white, not
        // transparent.
        canvas.drawColor(0xFFFFFFFF);//画一个白色的矩形盖上去
        paint.setColor(color);
        //画一个自定义色，位于中间， 半径为4dp的圆
        canvas.drawCircle((int) (getResources().getDisplayMetrics().density * 4 + 0.5f),
                (int) (getResources().getDisplayMetrics().density * 4 + 0.5f),
                (int) (getResources().getDisplayMetrics().density * 4 + 0.5f),
                paint);
    }
}
