/*
 * setPages installs a new adapter and jumps to the start item. setPageIndicator builds one dot per
 * page, and the page-change listener maps each pager item back to a data index to light its dot.
 * Auto-turning shares turning, pausedByTouch and turningInterval between startTurning,
 * stopTurning, the touch handler and the attach callbacks. turnTask reposts itself on the
 * main-thread handler for as long as turning stays true. No pages appear until setPages has set
 * the creator and the adapter.
 */
package com.garlelor.falcon.widget.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garlelor.falcon.util.AppUtils;
import com.garlelor.falcon.widget.banner.holder.BannerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图: a ViewPager of pages made by a BannerHolderCreator, a row of indicator dots at the
 * bottom and auto-turning driven by a Handler. With more than one page the pager loops: its
 * count is a multiple of the page count and it starts in the middle.
 */
public class FalconBanner<T> extends RelativeLayout {

    /** How many rounds of the pages the looping pager holds. */
    private static final int LOOP_ROUNDS = 1000;

    private final ViewPager viewPager;
    private final LinearLayout indicatorLayout;
    /**
     * One dot per data item, in data order, so a realPosition index selects its dot.
     */
    private final List<ImageView> indicators = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private List<T> data = new ArrayList<>();
    private BannerHolders.BannerHolderCreator<? extends BannerViewHolder<T>> creator;
    private BannerCallbacks.BannerClickListener clickListener;
    /**
     * Kept so that setPages can rebuild the dots for new data; it is null until setPageIndicator
     * is called.
     */
    private int[] indicatorIds;

    private long turningInterval;
    private boolean turning;
    /** Turning was paused by a touch and resumes when the finger lifts. */
    private boolean pausedByTouch;

    /**
     * Runs on the main looper and reposts itself after each turn; every path that posts it removes
     * the pending post first, so only one chain runs.
     */
    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (!turning) return;
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                int next = viewPager.getCurrentItem() + 1;
                // Past the last item, the pager jumps without animation to the middle start item.
                // With 3 pages, that is item 1500 of 3000, which is page 0 and follows page 2.
                if (next >= adapter.getCount()) {
                    viewPager.setCurrentItem(startItem(), false);
                } else {
                    viewPager.setCurrentItem(next, true);
                }
            }
            // The next turn is posted even when there is nothing to turn, so turning carries on by
            // itself once there are pages.
            handler.postDelayed(this, turningInterval);
        }
    };

    public FalconBanner(Context context) {
        this(context, null);
    }

    public FalconBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // A generated id lets the pager save and restore its state like any view with an id.
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        indicatorLayout.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        params.bottomMargin = AppUtils.dp2px(8);
        addView(indicatorLayout, params);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The listener receives a looping pager item, so it is reduced to a data index
                // before a dot is lit.
                selectIndicator(realPosition(position));
            }
        });
    }

    /**
     * Shows one page per item of data; each page's view comes from a holder made by the creator.
     */
    public FalconBanner setPages(BannerHolders.BannerHolderCreator<? extends BannerViewHolder<T>> creator, List<T> data) {
        this.creator = creator;
        // A null list becomes an empty one, so canLoop, realPosition and the adapter never see
        // null.
        this.data = data != null ? data : new ArrayList<T>();
        viewPager.setAdapter(new BannerPagerAdapter());
        // This follows setAdapter so that the start item lies inside the new adapter's count.
        viewPager.setCurrentItem(startItem(), false);
        // Dots set before the data arrived are rebuilt now to match the new page count.
        if (indicatorIds != null) {
            setPageIndicator(indicatorIds);
        }
        return this;
    }

    /**
     * The dots under the pages: ids[0] for the other pages, ids[1] for the current one.
     */
    public FalconBanner setPageIndicator(int[] ids) {
        indicatorIds = ids;
        indicatorLayout.removeAllViews();
        indicators.clear();
        // A single page, or no page, gets no dots.
        if (data.size() > 1) {
            int margin = AppUtils.dp2px(4);
            for (int i = 0; i < data.size(); i++) {
                ImageView dot = new ImageView(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = margin;
                params.rightMargin = margin;
                indicatorLayout.addView(dot, params);
                indicators.add(dot);
            }
            // The current item is used rather than 0, so the lit dot matches the page already
            // shown.
            selectIndicator(realPosition(viewPager.getCurrentItem()));
        }
        return this;
    }

    public FalconBanner setOnItemClickListener(BannerCallbacks.BannerClickListener listener) {
        clickListener = listener;
        return this;
    }

    /**
     * Turns to the next page every interval milliseconds until stopTurning.
     */
    public FalconBanner startTurning(long interval) {
        // Removing first keeps a second call from starting a second chain of turns.
        handler.removeCallbacks(turnTask);
        turningInterval = interval;
        turning = true;
        pausedByTouch = false;
        handler.postDelayed(turnTask, interval);
        return this;
    }

    public void stopTurning() {
        turning = false;
        // Also cancels a touch pause, so a finger lifted after stopTurning leaves turning off.
        pausedByTouch = false;
        handler.removeCallbacks(turnTask);
    }

    public boolean isTurning() {
        return turning;
    }

    /** A finger on the pages holds the turning; it goes on when the finger lifts. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            if (turning) {
                stopTurning();
                // Set after stopTurning, which clears it; in the other order, turning would stay
                // off after the finger lifts.
                pausedByTouch = true;
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (pausedByTouch) {
                // Restarts with the interval used before the touch, so the next turn comes one
                // full interval after the lift.
                startTurning(turningInterval);
            }
        }
        // The event still reaches the pager, so swiping works while turning is held.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching cancels pending turns but keeps turning set, so onAttachedToWindow can restart
        // them.
        handler.removeCallbacks(turnTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (turning) {
            handler.removeCallbacks(turnTask);
            handler.postDelayed(turnTask, turningInterval);
        }
    }

    private boolean canLoop() {
        return data.size() > 1;
    }

    /** The pager item the banner starts on: the first page, in the middle when looping. */
    private int startItem() {
        // For example, 4 pages start at item 2000 of 4000, which maps to page 0 and leaves about
        // 2000 items to swipe either way.
        return canLoop() ? data.size() * (LOOP_ROUNDS / 2) : 0;
    }

    private int realPosition(int item) {
        // The empty check avoids a remainder by zero; for example, item 2001 with 4 pages gives
        // page 1.
        return data.isEmpty() ? 0 : item % data.size();
    }

    private void selectIndicator(int position) {
        if (indicatorIds == null || indicatorIds.length < 2) return;
        for (int i = 0; i < indicators.size(); i++) {
            // ids[1] marks the selected dot; a position past the last dot lights none.
            indicators.get(i).setImageResource(i == position ? indicatorIds[1] : indicatorIds[0]);
        }
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Only a list of more than one page is repeated; a single page or none gives a plain
            // count.
            return canLoop() ? data.size() * LOOP_ROUNDS : data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int item) {
            // Items repeat the data, so each pager item builds a new holder bound to its real data
            // index.
            final int position = realPosition(item);
            BannerViewHolder<T> holder = creator.create();
            View view = holder.createView(container.getContext());
            holder.bindView(container.getContext(), position, data.get(position));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // The listener gets the data index, not the pager item.
                        clickListener.onItemClick(position);
                    }
                }
            });
            container.addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int item, Object object) {
            // instantiateItem returned the view itself, so the object is the view to remove;
            // isViewFromObject relies on the same identity.
            container.removeView((View) object);
        }
    }
}
