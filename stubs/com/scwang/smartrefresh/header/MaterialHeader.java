package com.scwang.smartrefresh.header;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * Stand-in for SmartRefreshLayout 1.0.5's MaterialHeader (not served here): a round spinner shown
 * at the top of the layout while a refresh runs and hidden otherwise. Each refresh takes the next
 * colour of the scheme set with setColorSchemeColors.
 */
public class MaterialHeader extends FrameLayout implements RefreshHeader {

    private final ProgressBar progressBar;
    private int[] colors = new int[0];
    private int nextColor;

    public MaterialHeader(Context context) {
        this(context, null);
    }

    public MaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL));
        setVisibility(GONE);
    }

    /** The colours the spinner takes in turn, one per refresh. */
    public MaterialHeader setColorSchemeColors(int... colors) {
        this.colors = colors == null ? new int[0] : colors;
        nextColor = 0;
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (refreshing && colors.length > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(colors[nextColor % colors.length]));
            nextColor++;
        }
        setVisibility(refreshing ? VISIBLE : GONE);
    }
}
