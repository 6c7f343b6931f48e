/*
 * Shared base for the app's screens. On creation each activity registers itself with
 * AppApplication, and on destruction it asks the application to finish that same instance, so the
 * application's activity list follows the live screens. A layout set through setContentView is
 * bound with ButterKnife straight after it is inflated. Subclasses also get helpers for a colored
 * status bar, showing or hiding the soft keyboard, cached view lookup and a modal error dialog.
 * Every resource lookup goes through the overridden getResources, which forces a default
 * configuration.
 */
package com.garlelor.falcon.base;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ColorInt;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.umeng.message.PushAgent;
import com.garlelor.falcon.AppApplication;
import com.garlelor.falcon.R;
import com.garlelor.falcon.util.ToastUtils;

public abstract class BaseActivity extends AppCompatActivity {

    private final SparseArray<View> viewCache = new SparseArray<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with finishActivity in onDestroy; dropping either call leaves the application's
        // activity list out of step with the screens that exist.
        AppApplication.getInstance().addActivity(this);
        final PushAgent pushAgent = PushAgent.getInstance(this);
        // The Handler is created on the UI thread, so onAppStart runs later on the main looper,
        // after onCreate and the rest of the current message have finished, not inline.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                pushAgent.onAppStart();
            }
        });
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Binding has to follow super.setContentView, because ButterKnife looks up the annotated
        // views in the layout that was just inflated.
        ButterKnife.bind(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 控制状态栏颜色
     */
    protected void setStatusBarColor(int resId){
        // Below KITKAT the call does nothing. On KITKAT and above the status bar is made
        // translucent first, and a value of 0 stops there, leaving the content drawn under a
        // see-through bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if(resId == 0)
                return;
            // The value is handed on as a color int to setBackgroundColor and is not resolved as a
            // resource id, so callers must pass an ARGB color.
            View statusBarView = createStatusBarView(this, resId);
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            decorView.addView(statusBarView);
            // Takes the first child of the content frame, which is the root of the layout given to
            // setContentView, so this must run after setContentView. Setting fitsSystemWindows on
            // that root pads it by the status bar inset, so the content starts below the colored
            // strip added to the decor view.
            ViewGroup rootView = (ViewGroup) ((ViewGroup)this.findViewById(android.R.id.content)).getChildAt(0);
            rootView.setFitsSystemWindows(true);
            rootView.setClipToPadding(true);
        }
    }

    /**
     * 创建状态栏视图
     */
    private View createStatusBarView(Activity activity, @ColorInt int color) {
        // The strip takes its height from the platform's own dimension, so it matches the real
        // status bar.
        int statusBarHeight = getStatusBarHeight();
        View statusBarView = new View(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                statusBarHeight);
        statusBarView.setLayoutParams(layoutParams);
        statusBarView.setBackgroundColor(color);
        return statusBarView;
    }

    /**
     * 获取状态栏高度
     */
    public int getStatusBarHeight() {
        // Looks up the framework's status bar dimension by name. If it is absent the id is 0 and
        // getDimensionPixelSize throws Resources.NotFoundException. The lookup goes through the
        // overridden getResources below.
        int resourceId = getResources().getIdentifier("status_bar_height","dimen", "android");
        return getResources().getDimensionPixelSize(resourceId);
    }

    protected void toggleKeyboard(boolean show){
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager == null)
            return;

        if (show){
            // With nothing focused there is no view to target, so the keyboard is forced open
            // through toggleSoftInput. Hiding is skipped in that case, because
            // hideSoftInputFromWindow needs a focused view's window token.
            if (this.getCurrentFocus() == null){
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
            }else{
                inputMethodManager.showSoftInput(this.getCurrentFocus(),0);
            }
        }else{
            if (this.getCurrentFocus() != null){
                inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),0);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T findCachedView(@IdRes int id) {
        View view = viewCache.get(id);
        // A miss, or a null stored earlier, triggers a fresh findViewById. A null result is stored
        // but still misses next time, so an absent id is searched again on every call. Views that
        // are found stay cached for the life of the activity.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        // The cast is unchecked, so choosing the wrong T fails with ClassCastException at the
        // caller's assignment and not here.
        return (T) view;
    }

    protected <T extends View> T findView(@IdRes int id) {
        return findCachedView(id);
    }

    protected void showErrorDialog(String desc){
        // A null or empty description shows a generic toast instead of a dialog.
        if (TextUtils.isEmpty(desc)){
            ToastUtils.showToastRes(R.string.operating_error);
            return;
        }
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setTitle(R.string.operating_hints);
        mBuilder.setMessage(desc);
        // The dialog cannot be cancelled, so only the OK button closes it; the null listener just
        // dismisses it.
        mBuilder.setCancelable(false);
        mBuilder.setPositiveButton(R.string.cp_ok,null);
        mBuilder.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppApplication.getInstance().finishActivity(this);
    }

    @Override
    public Resources getResources() {
        Resources resources = null;
        try{
            // Each call overwrites the resource configuration in place with platform defaults, for
            // example font scale 1.0, so text sizes ignore the user's system font setting. If that
            // throws, the unchanged super.getResources() is returned.
            resources = super.getResources();
            Configuration configuration = new Configuration();
            configuration.setToDefaults();
            resources.updateConfiguration(configuration,resources.getDisplayMetrics());
            return resources;
        }catch (Exception e){
            e.printStackTrace();
            return super.getResources();
        }
    }
}
