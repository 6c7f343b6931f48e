package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Stand-in for SmartRefreshLayout 1.0.5's SmartRefreshLayout (not served here): a vertical layout
 * holding an optional header (a child that is a RefreshHeader), its content and a footer set with
 * setRefreshFooter. A refresh starts with autoRefresh() or a pull down while the content is at its
 * top; a load-more starts with a pull up while the content is at its end, a tap on the footer, or,
 * with auto load-more on, when the content is scrolled to its end. Each runs the listener's
 * callback once and lasts until finishRefresh / finishLoadMore.
 */
public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {

    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    private RefreshHeader refreshHeader;
    private RefreshFooter refreshFooter;
    private View contentView;
    private OnRefreshLoadMoreListener listener;
    private boolean enableLoadMore = true;
    private boolean enableAutoLoadMore = true;
    private boolean refreshing;
    private boolean loading;

    private final int touchSlop;
    private final int pullThreshold;
    private float downY;
    private int pull = PULL_NONE;

    private final ViewTreeObserver.OnScrollChangedListener scrollWatcher =
            new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // Only a content that has been scrolled away from its top and can go no
                    // further down counts as "scrolled to its end".
                    if (enableAutoLoadMore && contentView != null
                            && contentView.canScrollVertically(-1) && !contentView.canScrollVertically(1)) {
                        startLoadMore();
                    }
                }
            };

    private final Runnable finishRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            finishRefresh();
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullThreshold = (int) (64 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && refreshHeader == null) {
                refreshHeader = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter && refreshFooter == null) {
                setFooterView((RefreshFooter) child, false);
            } else if (contentView == null) {
                contentView = child;
                // The content takes the height the header and footer leave.
                LayoutParams params = (LayoutParams) child.getLayoutParams();
                params.height = 0;
                params.weight = 1;
                child.setLayoutParams(params);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollWatcher);
        removeCallbacks(finishRefreshRunnable);
        super.onDetachedFromWindow();
    }

    /** The header child of this layout, or null when it has none. */
    public RefreshHeader getRefreshHeader() {
        return refreshHeader;
    }

    public SmartRefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (refreshFooter != null) {
            removeView(refreshFooter.getView());
        }
        setFooterView(footer, true);
        return this;
    }

    private void setFooterView(RefreshFooter footer, boolean add) {
        refreshFooter = footer;
        if (footer == null) {
            return;
        }
        View view = footer.getView();
        if (add) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        view.setVisibility(enableLoadMore ? VISIBLE : GONE);
        footer.setLoading(loading);
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        if (refreshFooter != null) {
            refreshFooter.getView().setVisibility(enabled ? VISIBLE : GONE);
        }
        return this;
    }

    /** Whether scrolling the content to its end starts a load-more by itself. */
    public SmartRefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Starts a refresh on the next pass of the main loop, so a listener set after this call still
     * receives it. Returns false when a refresh or load-more is already running.
     */
    public boolean autoRefresh() {
        if (refreshing || loading) {
            return false;
        }
        post(new Runnable() {
            @Override
            public void run() {
                startRefresh();
            }
        });
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        removeCallbacks(finishRefreshRunnable);
        if (refreshing) {
            refreshing = false;
            if (refreshHeader != null) {
                refreshHeader.setRefreshing(false);
            }
        }
        return this;
    }

    /** Ends a running refresh after the given delay in milliseconds. */
    public SmartRefreshLayout finishRefresh(int delayed) {
        if (delayed <= 0) {
            return finishRefresh();
        }
        removeCallbacks(finishRefreshRunnable);
        postDelayed(finishRefreshRunnable, delayed);
        return this;
    }

    public SmartRefreshLayout finishLoadMore() {
        if (loading) {
            loading = false;
            if (refreshFooter != null) {
                refreshFooter.setLoading(false);
            }
        }
        return this;
    }

    private void startRefresh() {
        if (refreshing || loading) {
            return;
        }
        refreshing = true;
        if (refreshHeader != null) {
            refreshHeader.setRefreshing(true);
        }
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        if (!enableLoadMore || refreshing || loading) {
            return;
        }
        loading = true;
        if (refreshFooter != null) {
            refreshFooter.setLoading(true);
        }
        if (listener != null) {
            listener.onLoadMore(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (refreshing || loading || contentView == null) {
                    break;
                }
                float dy = ev.getY() - downY;
                if (dy > touchSlop && !contentView.canScrollVertically(-1)) {
                    pull = PULL_DOWN;
                    return true;
                }
                if (dy < -touchSlop && enableLoadMore && !contentView.canScrollVertically(1)) {
                    pull = PULL_UP;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pull = PULL_NONE;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = event.getY() - downY;
                if (pull == PULL_NONE && !refreshing && !loading && contentView != null) {
                    if (dy > touchSlop && !contentView.canScrollVertically(-1)) {
                        pull = PULL_DOWN;
                    } else if (dy < -touchSlop && enableLoadMore && !contentView.canScrollVertically(1)) {
                        pull = PULL_UP;
                    }
                }
                // The content follows the finger at half its speed, so the pull can be seen.
                if (pull == PULL_DOWN && contentView != null) {
                    contentView.setTranslationY(Math.max(0, dy) / 2);
                } else if (pull == PULL_UP && contentView != null) {
                    contentView.setTranslationY(Math.min(0, dy) / 2);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                float dy = event.getY() - downY;
                if (contentView != null) {
                    contentView.setTranslationY(0);
                }
                boolean up = event.getActionMasked() == MotionEvent.ACTION_UP;
                if (up && pull == PULL_DOWN && dy >= pullThreshold) {
                    startRefresh();
                } else if (up && pull == PULL_UP && -dy >= pullThreshold) {
                    startLoadMore();
                }
                pull = PULL_NONE;
                return true;
            }
            default:
                return super.onTouchEvent(event);
        }
    }
}
