/*
 * Connects MyPointsActivity to its layout: each annotated field is looked up in the given root
 * view and assigned, and the two clickable views are wired to the activity's onViewClicked. A
 * binding must be built after setContentView, since lookups fail if a required view is absent.
 * unbind() clears target first so that a second call throws, then nulls the activity's fields and
 * detaches both listeners.
 */
package com.garlelor.falcon.account.points;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.garlelor.falcon.R;

/**
 * Binds MyPointsActivity's views and click handlers. unbind() undoes the binding and may be called only
 * once.
 */
public class MyPointsActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity; null once unbind() has run, which is how a second unbind() is detected.
     */
    private MyPointsActivity target;

    private View toolbarBackView;
    private View bottomView;

    @UiThread
    public MyPointsActivity_ViewBinding(MyPointsActivity target) {
        // With no root view given, lookups search the whole window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyPointsActivity_ViewBinding(final MyPointsActivity target, View source) {
        this.target = target;

        View view;
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        target.usefulPoints = Utils.findRequiredViewAsType(source, R.id.usefulPoints, "field 'usefulPoints'", TextView.class);
        target.usedPoints = Utils.findRequiredViewAsType(source, R.id.usedPoints, "field 'usedPoints'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        // The clickable views are stored so that their listeners can be removed in unbind().
        view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onViewClicked'");
        toolbarBackView = view;
        // The debouncing listener filters rapid repeat clicks before passing the view to the
        // activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.bottom, "method 'onViewClicked'");
        bottomView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        MyPointsActivity target = this.target;
        // Throws instead of silently doing nothing, so a double unbind is caught.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarTitle = null;
        target.usefulPoints = null;
        target.usedPoints = null;
        target.recyclerView = null;
        target.refreshLayout = null;

        // Removing the listeners stops the views from holding the activity through their click
        // handlers.
        toolbarBackView.setOnClickListener(null);
        toolbarBackView = null;
        bottomView.setOnClickListener(null);
        bottomView = null;
    }
}
