/*
 * Lazy loading for fragments whose visibility is driven by setUserVisibleHint, as in a pager.
 * onCreate and onDestroyView reset the state. The first time a view exists while the fragment is
 * marked visible, reached through either onViewCreated or a later setUserVisibleHint(true),
 * onLazyLoad runs once for that view. onVisibleChanged reports each visible hint and the first
 * hidden hint after one. ButterKnife bindings and the per-view lookup cache are both released in
 * onDestroyView.
 */
package com.garlelor.falcon.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.garlelor.falcon.R;
import com.garlelor.falcon.util.ToastUtils;

public abstract class BaseLazyFragment extends Fragment{

    /**
     * needInit stays true until onLazyLoad has run for the current view. loaded is true while the
     * fragment has been reported visible, so a hide is reported only once.
     */
    private boolean needInit;

    private boolean loaded;

    /**
     * A non-null rootView marks that a view exists; until then setUserVisibleHint ignores hints.
     */
    private View rootView;

    private boolean reuseRootView;

    private SparseArray<View> viewCache = new SparseArray<>();

    protected Unbinder unbinder;

    /**
     * Needs a view that contains R.id.toolbar. Before the view exists findView returns null and
     * this throws; the same holds for hideToolbar.
     */
    protected void applyToolbarStyle(){
        findView(R.id.toolbar).setBackgroundResource(R.color.colorPrimary);
    }

    protected void hideToolbar(){
        findView(R.id.toolbar).setVisibility(View.GONE);
    }

    protected void onLazyLoad() {};

    protected void onVisibleChanged(boolean isVisibleToUser) {};

    @SuppressWarnings("unchecked")
    private <T extends View> T findCachedView(@IdRes int id) {
        View view = viewCache.get(id);
        // Before the view exists nothing is searched or cached, so null is returned and a later
        // call tries again.
        if (view == null && getView() != null) {
            view = getView().findViewById(id);
            viewCache.put(id, view);
        }
        return (T) view;
    }

    protected <T extends View> T findView(@IdRes int id) {
        return findCachedView(id);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetState();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = view;
            // A hint that arrived before the view existed was only stored by super; it is picked
            // up here through getUserVisibleHint.
            if (getUserVisibleHint()) {
                if (needInit) {
                    onLazyLoad();
                    needInit = false;
                }
                onVisibleChanged(true);
                loaded = true;
            }
        }
        // Both choices are the same view whenever rootView was null on entry; reuseRootView
        // matters only if rootView was already set.
        super.onViewCreated(reuseRootView ? rootView : view, savedInstanceState);
        // The binder is stored here and unbound in onDestroyView, which therefore relies on this
        // method having run.
        unbinder = ButterKnife.bind(this, view);
    }

    protected void toggleKeyboard(boolean show){
        Activity mActivity = getActivity();
        if (mActivity == null)
            return;
        InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null)
            return;
        if (show){
            if (mActivity.getCurrentFocus() == null){
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
            }else{
                inputMethodManager.showSoftInput(mActivity.getCurrentFocus(),0);
            }
        }else{
            if (mActivity.getCurrentFocus() != null){
                inputMethodManager.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(),0);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints that arrive before the view exists stop here; the visible case is handled later in
        // onViewCreated.
        if (rootView == null) {
            return;
        }
        if (needInit && isVisibleToUser) {
            onLazyLoad();
            needInit = false;
        }
        // onVisibleChanged(true) fires on every visible hint, even a repeated one. false fires
        // only while loaded is true, so consecutive hides report once.
        if (isVisibleToUser) {
            onVisibleChanged(true);
            loaded = true;
        } else {
            if (loaded) {
                loaded = false;
                onVisibleChanged(false);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Clearing the cache keeps views of the destroyed hierarchy from being returned for a new
        // one. resetState then makes the next view trigger onLazyLoad again.
        viewCache.clear();
        resetState();
    }

    private void resetState() {
        needInit = true;
        loaded = false;
        rootView = null;
        reuseRootView = true;
    }

    protected void setReuseRootView(boolean reuseRootView) {
        this.reuseRootView = reuseRootView;
    }

    protected boolean isLoaded() {
        return loaded;
    }

    protected void showErrorDialog(String desc){
        if (TextUtils.isEmpty(desc)){
            ToastUtils.showToastRes(R.string.operating_error);
            return;
        }
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
        mBuilder.setTitle(R.string.operating_hints);
        mBuilder.setMessage(desc);
        mBuilder.setCancelable(false);
        mBuilder.setPositiveButton(R.string.cp_ok,null);
        mBuilder.show();
    }
}
