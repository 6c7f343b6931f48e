/*
 * refreshCode is the only place the code changes: it sets the text and calls invalidate, and the
 * constructor's own call means a new view starts with a code. onDraw paints everything again on
 * each pass, with new random line ends and colours, so the noise changes on every redraw while the
 * text stays the same. getCode returns exactly the characters that are drawn.
 */
package com.garlelor.falcon.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * The image captcha, drawn on the device: four random letters and digits over a few noise lines.
 * A tap draws a new code.
 */
public class AuthCodeView extends View {

    private static final String CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";
    private static final int LENGTH = 4;

    private final Random random = new Random();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String code = "";

    public AuthCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#F2F2F2"));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshCode(true, "");
            }
        });
        refreshCode(true, "");
    }

    /** The code the image shows. */
    public String getCode() {
        return code;
    }

    /** Shows a new random code, or the given one when random is false. */
    public void refreshCode(boolean random, String code) {
        if (random) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < LENGTH; i++) {
                builder.append(CHARS.charAt(this.random.nextInt(CHARS.length())));
            }
            this.code = builder.toString();
        } else {
            // The given code is shown exactly as passed; onDraw spaces out whatever length it has.
            this.code = code;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        paint.setStrokeWidth(2);
        for (int i = 0; i < 4; i++) {
            paint.setColor(randomColor());
            // Using width + 1 lets a line end land on the far edge, and keeps the bound positive
            // when the view has zero width.
            canvas.drawLine(random.nextInt(width + 1), random.nextInt(height + 1),
                    random.nextInt(width + 1), random.nextInt(height + 1), paint);
        }
        // The text is 60% of the height, and its baseline sits at 70% of the height.
        paint.setTextSize(height * 0.6f);
        // The width is split into length + 1 steps, and each character starts at step × (i + 0.5).
        // For example, a width of 200 with four characters gives a step of 40 and starts at 20,
        // 60, 100 and 140.
        float step = width / (float) (code.length() + 1);
        for (int i = 0; i < code.length(); i++) {
            paint.setColor(randomColor());
            canvas.drawText(String.valueOf(code.charAt(i)), step * (i + 0.5f), height * 0.7f, paint);
        }
    }

    private int randomColor() {
        // Each channel stays below 160, so every colour is dark enough to show against the #F2F2F2
        // background.
        return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
    }
}
