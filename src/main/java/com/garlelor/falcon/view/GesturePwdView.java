/*
 * Draws a 3x3 gesture-pattern lock and turns finger strokes into a password made of dot digits.
 * onLayout places nine dots once the view has a size, and onTouchEvent marks the dots the finger
 * hits and records their ids in the order visited. On lift-up, a small state machine driven by the
 * public mode field runs: SET stores the pattern and switches to CONFIRM, while CONFIRM and VERIFY
 * compare the new pattern to the stored password and report the outcome through
 * OnGestureFinishListener. onDraw reads touchEnabled and finished to choose between error and
 * selected colors. After a failure, a Timer task clears the selection 500 ms later and requests a
 * redraw with postInvalidate.
 */
package com.garlelor.falcon.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garlelor.falcon.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GesturePwdView extends View {
    private final int normalColor = getResources().getColor(R.color.setting_gesture_pwd_ring_not_selected);//非选中的颜色
    private final int errorColor = Color.parseColor("#FC361D"); //指定错误时的颜色
    private final int textColor = Color.parseColor("#232735");
    private final int selectedColor = getResources().getColor(R.color.setting_gesture_pwd_ring_internal_selected);//选中的颜色
    private Dot[] dots;
    private Paint ringPaint;
    private Paint dotPaint;
    private Paint pathPaint;
    /**
     * Last touch point in view pixels; while touch is enabled, drawPath extends the track from the
     * last selected dot to this point.
     */
    private int touchX;
    private int touchY;
    private Path path = new Path();
    /**
     * Ids 0–8 of the dots hit, in first-touch order and without duplicates; both the password
     * digits and the drawn track follow this order.
     */
    private List<Integer> selectedIndexes = new ArrayList<Integer>();
    private OnGestureFinishListener listener;
    //设置模式：手势密码设置模式，手势密码确认模式和手势密码绘制模式
    public int mode = Mode.SET;
    /**
     * Appended to in SET mode and compared against in CONFIRM and VERIFY; this class appends to it
     * but never clears it.
     */
    public StringBuffer password = new StringBuffer();
    private Timer resetTimer;
    /**
     * False during the 500 ms failure display; after a CONFIRM or VERIFY match it stays false, so
     * the view then ignores further touches.
     */
    private boolean touchEnabled = true;
    /**
     * True after an accepted lift-up; finished false combined with touchEnabled false marks the
     * error state, which is drawn in errorColor.
     */
    private boolean finished;
    private boolean showTrack = true; //是否显示轨迹

    public GesturePwdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public GesturePwdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GesturePwdView(Context context) {
        this(context, null);
    }

    public void initPaints() {
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStrokeWidth(4);
        ringPaint.setStyle(Paint.Style.STROKE);
        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        pathPaint = new Paint();
        pathPaint.setAntiAlias(true);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(10);
    }

    public void setShowTrack(boolean showTrack) {
        this.showTrack = showTrack;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is derived from the width: a 400 px width gives (int)(400*0.85+0.5) = 340 px, and
        // the height spec reuses the width's measure mode.
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        size = (int) (size * 0.85 + 0.5);
        int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(size, mode);
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Grid spacing splits the width into sevenths and the height into sixths: at 700x600,
        // offset and dec are both 100, so dot centers fall at x 150.5/350.5/550.5 and y
        // 100.5/300.5/500.5, each with radius 60.
        int offset = getWidth() / 7;

        int dec = getHeight() / 6;
        // Dots are built only on the first layout with a nonzero size; later size changes keep the
        // original positions.
        if (dots == null && offset > 0 && dec > 0) {
            dots = new Dot[9];
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    Dot dot = new Dot();
                    // Ids are row-major, so row i and column j give id 3*i+j; this matches the
                    // array index that drawPath looks up.
                    dot.setId((i) * 3 + j);
                    dot.setX(1.5f * offset + (j * 2 * offset) + 0.5f);
                    dot.setY(dec + (i * 2 * dec) + 0.5f);
                    dot.setRadius(offset * 0.6f);
                    dots[(i) * 3 + j] = dot;
                }
            }
        }
    }

    public void setOnGestureFinishListener(OnGestureFinishListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchEnabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                    // Each event tests every dot; a dot already in selectedIndexes keeps its first
                    // position, so revisiting it does not change the order.
                    for (int i = 0; i < dots.length; i++) {
                        if (dots[i].isHit(touchX, touchY)) {
                            dots[i].setSelected(true);
                            if (!selectedIndexes.contains(dots[i].getId())) {
                                selectedIndexes.add(dots[i].getId());
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Fewer than four dots is rejected in SET and VERIFY but not in CONFIRM, where
                    // a short pattern goes on to the comparison instead.
                    if (selectedIndexes.size() < 4 && mode != Mode.CONFIRM) {
                        finished = false;
                        // A tap that hit no dot is reset silently, without a TOO_SHORT callback.
                        if (listener != null && selectedIndexes.size() > 0) {
                            listener.onGesture(Mode.TOO_SHORT, null, null);
                        }
                        touchEnabled = false;
                        // The reset runs on a Timer worker thread after 500 ms, changing the
                        // shared fields there and redrawing through postInvalidate.
                        resetTimer = new Timer();
                        resetTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                touchX = touchY = 0;
                                for (int i = 0; i < 9; i++) {
                                    dots[i].setSelected(false);
                                }
                                selectedIndexes.clear();
                                path.reset();
                                touchEnabled = true;
                                postInvalidate();
                            }
                        }, 500);
                        break;
                    }
                    finished = true;
                    switch (mode) {
                        case Mode.SET:
                            touchEnabled = true;
                            // Ids are single digits 0–8, so each dot adds one character: a pattern
                            // through ids 0, 1, 2 and 5 yields "0125".
                            for (int i = 0; i < selectedIndexes.size(); i++) {
                                password.append(selectedIndexes.get(i));
                            }
                            if (listener != null && selectedIndexes.size() > 0) {
                                // The listener receives the live selectedIndexes list, which is
                                // cleared a few lines below, so it must copy the list if it keeps
                                // it.
                                listener.onGesture(Mode.CONFIRM, password.toString(), selectedIndexes);
                            }
                            // From here on, the next stroke is checked against password as a
                            // confirmation.
                            mode = Mode.CONFIRM;
                            touchX = touchY = 0;
                            for (int i = 0; i < 9; i++) {
                                dots[i].setSelected(false);
                            }
                            selectedIndexes.clear();
                            path.reset();
                            touchEnabled = true;
                            postInvalidate();
                            break;
                        case Mode.VERIFY:
                        case Mode.CONFIRM:
                            touchEnabled = false;
                            StringBuffer sb = new StringBuffer();
                            for (int i = 0; i < selectedIndexes.size(); i++) {
                                sb.append(selectedIndexes.get(i));
                            }
                            // The match is exact string equality, so the same dots drawn in
                            // another order fail.
                            if (password.toString().equals(sb.toString())) {
                                if (listener != null && selectedIndexes.size() > 0) {
                                    if (mode == Mode.CONFIRM) {
                                        listener.onGesture(Mode.CONFIRM_OK, sb.toString(), null);
                                    } else if (mode == Mode.VERIFY) {
                                        listener.onGesture(Mode.VERIFY_OK, sb.toString(), null);
                                    }
                                }
                            } else {
                                finished = false;
                                if (listener != null && selectedIndexes.size() > 0) {
                                    if (mode == Mode.CONFIRM) {
                                        listener.onGesture(Mode.CONFIRM_FAIL, null, null);
                                    } else if (mode == Mode.VERIFY) {
                                        listener.onGesture(Mode.VERIFY_FAIL, sb.toString(), null);
                                    }
                                }
                                touchEnabled = false;
                                resetTimer = new Timer();
                                resetTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        touchX = touchY = 0;
                                        for (int i = 0; i < 9; i++) {
                                            dots[i].setSelected(false);
                                        }
                                        selectedIndexes.clear();
                                        path.reset();
                                        touchEnabled = true;
                                        postInvalidate();
                                    }
                                }, 500);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // In the failure state (touch disabled and not finished), selected dots and the track are
        // drawn in errorColor. Otherwise selected dots use selectedColor, except that with the
        // track hidden in VERIFY mode they look unselected.
        int dotSize = dots.length;
        for (int i = 0; i < dotSize; i++) {
            if (!touchEnabled && !finished) {
                if (dots[i].isSelected()) {
                    drawCenterDot(dots[i], canvas, errorColor);
                    drawRing(dots[i], canvas, errorColor);
                } else {
                    drawRing(dots[i], canvas, normalColor);
                }
            } else {
                if (dots[i].isSelected()) {
                    if (!showTrack && mode == Mode.VERIFY) {
                        drawRing(dots[i], canvas, normalColor);
                    } else {
                        drawCenterDot(dots[i], canvas, selectedColor);
                        drawRing(dots[i], canvas, selectedColor);
                    }
                } else {
                    drawRing(dots[i], canvas, normalColor);
                }
            }
        }
        if (!touchEnabled && !finished) {
            drawPath(canvas, errorColor);
        } else {
            if (showTrack || mode != Mode.VERIFY) {
                drawPath(canvas, selectedColor);
            }
        }
    }

    private void drawRing(Dot dot, Canvas canvas, int color) {
        ringPaint.setColor(color);
        canvas.drawCircle(dot.getX(), dot.getY(), dot.getRadius(), ringPaint);
    }

    private void drawPath(Canvas canvas, int color) {
        // The path is rebuilt from selectedIndexes on every draw, so the shared path field keeps
        // no state between frames.
        path.reset();
        int selectedSize = selectedIndexes.size();
        if (selectedSize > 0) {
            for (int i = 0; i < selectedSize; i++) {
                Integer index = selectedIndexes.get(i);
                float dotX = dots[index].getX();
                float dotY = dots[index].getY();
                if (i == 0) {
                    path.moveTo(dotX, dotY);
                } else {
                    path.lineTo(dotX, dotY);
                }
            }
            // While the finger is down, the track ends at the finger; otherwise it ends with a
            // zero-length segment at the last selected dot.
            if (touchEnabled) {
                path.lineTo(touchX, touchY);
            } else {
                path.lineTo(dots[selectedIndexes.get(selectedIndexes.size() - 1)].getX(), dots[selectedIndexes.get(selectedIndexes.size() - 1)].getY());
            }
            pathPaint.setColor(color);
            canvas.drawPath(path, pathPaint);
        }
    }

    private void drawFilledDot(Dot dot, Canvas canvas, int color) {
        dotPaint.setColor(color);
        canvas.drawCircle(dot.getX(), dot.getY(), dot.getRadius(), dotPaint);
    }

    /**
     * A filled dot one third the size of the ring: for example, radius 20 px inside a 60 px ring.
     */
    private void drawCenterDot(Dot dot, Canvas canvas, int color) {
        dotPaint.setColor(color);
        canvas.drawCircle(dot.getX(), dot.getY(), dot.getRadius() / 3, dotPaint);
    }

    class Dot {
        private float x;
        private float y;
        private float radius;
        private Integer id;
        private boolean selected;

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }

        public void setY(int y) {
            this.y = y;
        }

        public float getRadius() {
            return radius;
        }

        public void setRadius(float radius) {
            this.radius = radius;
        }

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        /**
         * A hit counts only when the touch is strictly inside the ring radius, measured in view
         * pixels.
         */
        public boolean isHit(int x2, int y2) {
            return Math.sqrt((x2 - x) * (x2 - x) + (y2 - y) * (y2 - y)) < radius;
        }
    }

    /**
     * SET, CONFIRM and VERIFY are the values held in mode; the rest are result codes passed to
     * OnGestureFinishListener, and CONFIRM also serves as the result code when SET records a
     * pattern.
     */
    public interface Mode {
        //手势设置模式
        public static final int SET = 1001;
        //手势设置下的确认模式
        public static final int CONFIRM = 1002;
        //手势绘制模式
        public static final int VERIFY = 1003;
        //手势绘制模式(验证成功)
        public static final int VERIFY_OK = 1004;
        //手势绘制模式(验证失败)
        public static final int VERIFY_FAIL = 1005;
        //手势密码过短
        public static final int TOO_SHORT = 1006;
        //手势设置下的确认模式(确认失败)
        public static final int CONFIRM_FAIL = 1007;
        //手势设置下的确认模式(确认成功)
        public static final int CONFIRM_OK = 1008;
    }

    /**
     * resultCode is a Mode value. message is the digit string for CONFIRM, CONFIRM_OK, VERIFY_OK
     * and VERIFY_FAIL, and null otherwise. selectedIndexes is non-null only for CONFIRM.
     */
    public interface OnGestureFinishListener {
        void onGesture(int resultCode, String message, List<Integer> selectedIndexes);
    }
}
