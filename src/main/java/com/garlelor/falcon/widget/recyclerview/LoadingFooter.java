package com.garlelor.falcon.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garlelor.falcon.R;

/**
 * The row below a paged list: blank while idle (Normal), a spinner while the next page loads
 * (Loading), and a note once every page is shown (TheEnd).
 */
public class LoadingFooter extends RelativeLayout {

    public enum LoadingState {
        Normal, TheEnd, Loading
    }

    private LoadingState state = LoadingState.Normal;
    private View loadingView;
    private View theEndView;

    public LoadingFooter(Context context) {
        super(context);
        inflate(context, R.layout.layout_loading_footer, this);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        loadingView = findViewById(R.id.loading_footer_loading);
        theEndView = findViewById(R.id.loading_footer_end);
        setState(LoadingState.Normal);
    }

    public LoadingState getState() {
        return state;
    }

    public void setState(LoadingState state) {
        this.state = state;
        loadingView.setVisibility(state == LoadingState.Loading ? VISIBLE : GONE);
        theEndView.setVisibility(state == LoadingState.TheEnd ? VISIBLE : GONE);
    }
}
