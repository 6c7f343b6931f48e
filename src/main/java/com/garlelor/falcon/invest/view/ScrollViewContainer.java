package com.garlelor.falcon.invest.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

/**
 * Two-page container of the product detail screen ("上拉查看更多").
 * <p>
 * It holds exactly two children, each one page high, stacked one above the other. The first page
 * (normally a ScrollView) is shown at start. Dragging up once the first page is scrolled to its
 * bottom pulls the second page in; dragging down on the second page, while its content reports
 * through {@link #setCanPullDown(boolean)} that it sits at its top, brings the first page back. A
 * drag that goes far enough, or is flung, settles on the other page; a short one springs back.
 * <p>
 * The {@link ScrollListener} set with {@link #setRation(ScrollListener)} is told whether the buy
 * action should show: true when the first page settles in view, false when the second does.
 */
public class ScrollViewContainer extends ViewGroup {

    /**
     * Receives whether the bottom action (the buy button) should be shown.
     */
    public interface ScrollListener {
        void setActionVisible(boolean visible);
    }

    private static final int PAGE_TOP = 0;
    private static final int PAGE_BOTTOM = 1;
    /**
     * Part of the page height a drag must cover to change page when it is not flung.
     */
    private static final float SWITCH_RATIO = 0.2f;
    private static final int MAX_SETTLE_DURATION = 400;
    /**
     * Release speed, in dp per second, from which a short drag still changes page.
     */
    private static final int MIN_FLING_VELOCITY_DP = 400;

    private final int touchSlop;
    private final int minFlingVelocity;

    private ScrollListener listener;
    private VelocityTracker velocityTracker;
    private ValueAnimator settleAnimator;

    /**
     * Page height set by {@link #setScrollViewContainerHight(int)}; 0 means the container's own
     * height.
     */
    private int fixedPageHeight;
    private int pageHeight;
    /**
     * Vertical offset of the first page: 0 shows it, -pageHeight shows the second page.
     */
    private float offset;
    private int currentPage = PAGE_TOP;

    private boolean canPullDown = true;
    private boolean blockPullUp;

    private boolean dragging;
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    private float downY;
    private float lastY;

    public ScrollViewContainer(Context context) {
        this(context, null);
    }

    public ScrollViewContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = (int) (MIN_FLING_VELOCITY_DP * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Set by the second page's content: true while it is scrolled to its top, so a downward drag
     * may take the container back to the first page.
     */
    public void setCanPullDown(boolean canPullDown) {
        this.canPullDown = canPullDown;
    }

    public boolean getCanPullDowm() {
        return canPullDown;
    }

    /**
     * While true (the keyboard is open), dragging up from the first page does nothing.
     */
    public void setBlockPullUp(boolean blockPullUp) {
        this.blockPullUp = blockPullUp;
    }

    public void setRation(ScrollListener listener) {
        this.listener = listener;
    }

    /**
     * Fixes the height of each page, so that a later resize of the container (for example by the
     * soft keyboard) does not squeeze the pages. A value of 0 or less goes back to the container's
     * own height.
     */
    public void setScrollViewContainerHight(int height) {
        fixedPageHeight = Math.max(height, 0);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        pageHeight = fixedPageHeight > 0 ? fixedPageHeight : height;
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(pageHeight, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childWidthSpec, childHeightSpec);
            }
        }
        // Keeps the page in view when the height changes while the second page is shown.
        if (!dragging && !isSettling()) {
            offset = currentPage == PAGE_BOTTOM ? -pageHeight : 0;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = Math.round(offset);
        for (int i = 0; i < getChildCount() && i < 2; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.layout(0, top, child.getMeasuredWidth(), top + child.getMeasuredHeight());
            top += child.getMeasuredHeight();
        }
    }

    private View topPage() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean isSettling() {
        return settleAnimator != null && settleAnimator.isRunning();
    }

    /**
     * The first page is at its bottom when it cannot scroll further down; a page that does not
     * scroll is always at its bottom.
     */
    private boolean topPageAtBottom() {
        View top = topPage();
        return top != null && !top.canScrollVertically(1);
    }

    private boolean canStartDrag(float totalDy) {
        if (getChildCount() < 2 || pageHeight <= 0) {
            return false;
        }
        if (currentPage == PAGE_TOP) {
            return totalDy < -touchSlop && !blockPullUp && topPageAtBottom();
        }
        return totalDy > touchSlop && canPullDown;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                downY = lastY = ev.getY();
                dragging = false;
                if (isSettling()) {
                    // A touch finishes the page change under way at once.
                    settleAnimator.end();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                int index = ev.getActionIndex();
                if (ev.getPointerId(index) == activePointerId) {
                    int newIndex = index == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newIndex);
                    downY = lastY = ev.getY(newIndex);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(activePointerId);
                if (index < 0) {
                    break;
                }
                float y = ev.getY(index);
                float dy = y - lastY;
                lastY = y;
                if (!dragging) {
                    if (!canStartDrag(y - downY)) {
                        break;
                    }
                    dragging = true;
                    // The child loses this gesture: it gets a cancel and no further events.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                moveTo(offset + dy);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = velocityTracker.getYVelocity(activePointerId);
                    releaseVelocityTracker();
                    settle(ev.getActionMasked() == MotionEvent.ACTION_CANCEL ? 0 : velocity);
                    return true;
                }
                releaseVelocityTracker();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void moveTo(float newOffset) {
        offset = Math.max(-pageHeight, Math.min(0, newOffset));
        requestLayout();
        invalidate();
    }

    /**
     * Picks the page a released drag ends on and animates there.
     */
    private void settle(float velocity) {
        int target;
        if (currentPage == PAGE_TOP) {
            boolean flungUp = velocity < -minFlingVelocity;
            target = (flungUp || -offset > pageHeight * SWITCH_RATIO) ? PAGE_BOTTOM : PAGE_TOP;
        } else {
            boolean flungDown = velocity > minFlingVelocity;
            target = (flungDown || offset + pageHeight > pageHeight * SWITCH_RATIO) ? PAGE_TOP : PAGE_BOTTOM;
        }
        scrollToPage(target);
    }

    /**
     * Animates to the given page and reports the new page to the listener once it is reached.
     */
    private void scrollToPage(final int page) {
        final float end = page == PAGE_BOTTOM ? -pageHeight : 0;
        if (settleAnimator != null) {
            settleAnimator.cancel();
        }
        float distance = Math.abs(end - offset);
        if (distance < 1f) {
            moveTo(end);
            onPageSettled(page);
            return;
        }
        int duration = pageHeight > 0 ? (int) (MAX_SETTLE_DURATION * distance / pageHeight) : 0;
        settleAnimator = ValueAnimator.ofFloat(offset, end);
        settleAnimator.setDuration(Math.max(duration, 100));
        settleAnimator.setInterpolator(new DecelerateInterpolator());
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Float) animation.getAnimatedValue());
            }
        });
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    moveTo(end);
                    onPageSettled(page);
                }
            }
        });
        settleAnimator.start();
    }

    private void onPageSettled(int page) {
        boolean changed = page != currentPage;
        currentPage = page;
        if (changed && listener != null) {
            listener.setActionVisible(page == PAGE_TOP);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (settleAnimator != null) {
            settleAnimator.cancel();
            settleAnimator = null;
        }
        releaseVelocityTracker();
        super.onDetachedFromWindow();
    }
}
