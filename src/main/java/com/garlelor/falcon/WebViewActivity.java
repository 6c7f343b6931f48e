/*
 * Hosts a WebView page given by the launching intent's "url", "type" and "title" extras and turns
 * certain page navigations into native actions: login, card binding, auto-invest, phone calls and
 * a social share board. The WebViewClient inspects each requested URL and either handles it in the
 * app (returning true) or lets the page load. Screens opened from the page (login, card binding)
 * set pendingReload, and onResume then reloads the base URL with the current user's ids, so the
 * page reflects the new login state. The JsBridge gives page scripts the same login and
 * card-binding entry points. onDestroy detaches and destroys the WebView.
 */
package com.garlelor.falcon;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.garlelor.falcon.account.invite.InviteRecordActivity;
import com.garlelor.falcon.account.safety.SafetyActivity;
import com.garlelor.falcon.base.BaseActivity;
import com.garlelor.falcon.login.LoginActivity;
import com.garlelor.falcon.prefs.AppLogger;
import com.garlelor.falcon.prefs.LoginManager;
import com.garlelor.falcon.prefs.PermissionHelper;
import com.garlelor.falcon.prefs.UserStore;
import com.garlelor.falcon.retrofit.model.User;
import com.garlelor.falcon.util.SafeSubstring;

import java.lang.ref.WeakReference;

/**
 * A single activity serves any web page. pageType and the intent extras decide the title, back
 * behaviour and toolbar button.
 */
public class WebViewActivity extends BaseActivity {

    /**
     * Used as the page name for MobclickAgent page start and end tracking in onResume and onPause.
     */
    private final String TAG = "WebViewActivity";
    /**
     * Holds the last share board so onConfigurationChanged can close it; it stays null until
     * share2 runs.
     */
    private ShareAction shareAction;
    private WebView webView;
    private TextView closeView;
    private String url;
    private String pageType;
    private TextView titleView;
    /**
     * Set when the user is sent to login or card binding; onResume consumes it once, reloading the
     * page and clearing the flag.
     */
    private boolean pendingReload;
    private PermissionHelper permissionHelper;

    public WebViewActivity() {
        // Built in the constructor with this activity, before onCreate runs.
        permissionHelper = new PermissionHelper(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        Intent intent = getIntent();
        titleView = (TextView) findViewById(R.id.toolbar_title);
        TextView toolbarBack = (TextView) findViewById(R.id.toolbar_back);
        webView = (WebView) findViewById(R.id.webView);
        closeView = (TextView) findView(R.id.tv_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // With no extras the method returns before any WebView setup, so url stays null and
        // nothing is loaded; pendingReload also stays false, so onResume never tries to rebuild a
        // URL from it.
        Bundle extras = intent.getExtras();
        if (extras == null) return;
        // A missing "url" extra falls back to about:blank, but a present empty value stays empty
        // and only hides the right button.
        url = extras.getString("url", "about:blank");
        pageType = extras.getString("type", "");

        TextView rightText = (TextView) findViewById(R.id.toolbar_right_text);

        // Only the invite page shows the right toolbar button; on every other URL it is hidden and
        // disabled.
        if (TextUtils.isEmpty(url) || !url.contains("mobileWeb/inviteActivity")) {
            rightText.setVisibility(View.INVISIBLE);
            rightText.setEnabled(false);
        } else {
            // When logged out on the invite page, the button stays visible but gets no text or
            // click listener here.
            if (LoginManager.isLoggedIn()) {
                rightText.setText("邀请记录");
                toolbarBack.setEnabled(true);
                rightText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(WebViewActivity.this, InviteRecordActivity.class);
                        startActivity(intent);
                    }
                });
            }
        }

        // Title precedence: an explicit "title" extra overrides the info_show string, and
        // onPageFinished uses the page's own title only when neither applies.
        if ("info_show".equals(pageType)) {
            titleView.setText(R.string.info_show);
        }
        final String title = extras.getString("title");
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setDomStorageEnabled(true);
        settings.setSavePassword(false);
        settings.setUseWideViewPort(true);// 适应手机屏幕大小
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        configureMixedContent(settings);
        // Appends the app version to the default user agent, for example "...; appVersion/2.6.4",
        // so pages can detect the app build.
        String userAgent = settings.getUserAgentString();
        userAgent += "; appVersion/" + AppConfig.VERSION_NAME;
        settings.setUserAgentString(userAgent);

        // Removes these named interfaces before registering the page-facing bridge, so scripts
        // reach native code only through "Android_Bel".
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.addJavascriptInterface(new JsBridge(), "Android_Bel");

        // The progress bar stays visible with the current percentage and is hidden once progress
        // reaches 100.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                ProgressBar progressBar = (ProgressBar) findView(R.id.progressbar);
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the request, so a page with a certificate problem does not
                // load.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs the page's jump() function after every page finish, including back
                // navigations; a page without it just sees a script error.
                view.loadUrl("javascript:jump()");
                if (!"info_show".equals(pageType) && TextUtils.isEmpty(title)) {
                    titleView.setText(view.getTitle());
                }
            }

            // Returning true keeps the WebView from loading targetUrl because the app handled it;
            // returning false lets the WebView load it normally. The branches are checked by URL
            // suffix or prefix, in this order.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String targetUrl) {
                AppLogger.tag("WebView").debug("show url %s", targetUrl);

                // If "shareStatus" is absent or not "1", this branch does nothing and control
                // falls to return false, so the page loads as a normal link.
                if (targetUrl.endsWith("chooselove.html")) {
                    if (getIntent().getStringExtra("shareStatus") != null) {
                        if (getIntent().getStringExtra("shareStatus").equals("1")) {
                            // With needLogin == 1 the share link gets the user's custInfoId
                            // appended; otherwise the "shareLink" extra is shared unchanged.
                            if (getIntent().getIntExtra("needLogin", 0) == 1) {
                                final User user = UserStore.getUser();
                                if (!LoginManager.isLoggedIn() || user == null) {
                                    goLogin();
                                } else if (LoginManager.isLoggedIn() && user.getBankVerify() == 1) {
                                    share2(getIntent().getStringExtra("shareTitle"), getIntent().getStringExtra("shareContent"), getIntent().getStringExtra("shareLink") + user.getCustInfoId());
                                } else if (LoginManager.isLoggedIn() && user.getBankVerify() == 0) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity.this);
                                    builder.setMessage("为了保障您的邀请收益,请先激活存管账户");
                                    builder.setPositiveButton("立刻激活", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(WebViewActivity.this, SafetyActivity.class);
                                            intent.putExtra("mode", "add");
                                            intent.putExtra("customMobile", user.getMobile());
                                            startActivity(intent);
                                        }
                                    });
                                    builder.setNegativeButton("一会再说", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.setCancelable(false).show();
                                }
                                // Returns true for every needLogin case, so a logged-in user whose
                                // bankVerify is neither 0 nor 1 sees nothing happen.
                                return true;
                            } else {
                                share2(getIntent().getStringExtra("shareTitle"), getIntent().getStringExtra("shareContent"), getIntent().getStringExtra("shareLink"));
                                return true;
                            }
                        }
                    }
                } else if (targetUrl.endsWith("mobileAccount/login")) {
                    WebViewActivity.this.goLogin();
                    return true;
                } else if (targetUrl.endsWith("mobileBank/account/toBindCard")) {
                    // Marks pendingReload so the page refreshes with the user's data on return;
                    // openBindCard may instead go to login, which sets the same flag.
                    WebViewActivity.this.openBindCard();
                    pendingReload = true;
                    return true;
                } else if (targetUrl.endsWith("mobileAutomaticInvest/mobileToAutomaticInvestList")) {
                    // Sets the stored user's evaluation flag to 2 before leaving, so later screens
                    // read the updated value from UserStore.
                    User user = UserStore.getUser();
                    if (user != null) {
                        user.setEvaluationFlag(2);
                        UserStore.setUser(user);
                    }
                    openAutoInvest();
                    return true;
                } else if (targetUrl.startsWith("tel:")) {
                    showCallDialog(targetUrl);
                    return true;
                }

                return false;
            }
        });
        webView.loadUrl(url);
    }

    /**
     * The dialog shows the text after the last colon, for example "tel:123" shows "123", while the
     * full URI is kept for the call intent.
     */
    private void showCallDialog(final String phone) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(phone.substring(phone.lastIndexOf(":") + 1));
        builder.setPositiveButton(R.string.call, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                callPhone(phone);
            }
        });
        builder.setNegativeButton(R.string.cp_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setCancelable(false).show();
    }

    /**
     * The call starts only after PermissionHelper reports the grant; the second check asks again
     * with request code 100 if the system still reports it denied. A denial does nothing.
     */
    private void callPhone(final String phone) {
        permissionHelper.requestPermission("请授予示例理财[拨打电话]权限！", new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted(String... permission) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(phone));
                if (ActivityCompat.checkSelfPermission(WebViewActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(WebViewActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 100);
                    return;
                }
                startActivity(intent);
            }

            @Override
            public void onDenied(String... permission) {
            }
        }, Manifest.permission.CALL_PHONE);
    }

    /**
     * Opens MainActivity with "type" "定投详情" and finishes this page, so back does not return here.
     */
    private void openAutoInvest() {
        Intent intent = new Intent(WebViewActivity.this, MainActivity.class);
        intent.putExtra("type", "定投详情");
        startActivity(intent);
        finish();
    }

    /**
     * Without a stored user or a login session it goes to login instead of card binding.
     */
    public void openBindCard() {
        User user = UserStore.getUser();
        if (user == null || !LoginManager.isLoggedIn()) {
            goLogin();
        } else {
            Intent intent = new Intent(WebViewActivity.this, SafetyActivity.class);
            intent.putExtra("mode", "add");
            intent.putExtra("customMobile", user.getMobile());
            startActivity(intent);
        }
    }

    /**
     * Marks pendingReload so onResume reloads the page with the logged-in user's ids after login
     * returns.
     */
    public void goLogin() {
        Intent intent = new Intent(WebViewActivity.this, LoginActivity.class);
        intent.putExtra("type", "web_page");
        startActivity(intent);
        pendingReload = true;
    }

    /**
     * The board offers four platforms in displaylist. Each tap builds a fresh ShareAction with the
     * chosen platform, a web link, title, description and the bundled thumbnail, reporting to one
     * shared callback.
     */
    private void share2(String title, String content, String link) {
        SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};
        final UMShareListener callback = new ShareCallback(this);
        shareAction = new ShareAction(this).setDisplayList(displaylist).setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                UMWeb web = new UMWeb(link);
                web.setTitle(title);
                web.setDescription(content);
                web.setThumb(new UMImage(WebViewActivity.this, R.drawable.bel_share));

                new ShareAction(WebViewActivity.this).withMedia(web).setPlatform(share_media).setCallback(callback).share();
            }
        });
        shareAction.open();
    }

    /**
     * Passes results on to UMShareAPI so share flows that return through an activity result reach
     * their callbacks.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Closes an open share board on rotation or other configuration changes, which this activity
     * receives itself.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (shareAction != null) {
            shareAction.close();
        }
    }

    /**
     * 5.0以上系统处理
     *
     * @param settings
     */
    private void configureMixedContent(WebSettings settings) {
        // Mixed-content mode exists only from Lollipop on; older versions keep the WebView's
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * Only "info_show" and "extra_agreement" pages step back through WebView history and reveal
     * the close button. Every other page, or one with no history, leaves the activity.
     */
    @Override
    public void onBackPressed() {
        Intent intent = getIntent();
        if (webView.canGoBack() && ("info_show".equals(pageType) || "extra_agreement".equals(pageType))) {
            closeView.setVisibility(View.VISIBLE);
            webView.goBack();
        } else {
            // When the launch intent has a "flag" extra, it is returned as result data with result
            // code 120.
            if (intent.hasExtra("flag"))
                setResult(120, intent);
            super.onBackPressed();
        }
    }

    /**
     * The WebView must be resumed along with the activity, to match the webView.onPause call in
     * onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(TAG);
        webView.onResume();

        if (pendingReload) {
            String newUrl = SafeSubstring.substring(url, 0, url.indexOf("?"));
            User user = UserStore.getUser();
            if (user != null) {
                newUrl += "?custInfoId=" + user.getCustInfoId() + "&custId=" + user.getId() + "&evaluationFlag=" + user.getEvaluationFlag() + "&version=" + AppConfig.VERSION_NAME;
            } else
                newUrl += "?custInfoId=&custId=&evaluationFlag=&version=" + AppConfig.VERSION_NAME;
            // Clearing history before the reload keeps back from returning to the page as it was
            // before login.
            webView.clearHistory();
            webView.loadUrl(newUrl);
            pendingReload = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(TAG);
        webView.onPause();
    }

    /**
     * Removes the bridge names and detaches the WebView from its parent before destroying it. The
     * field is then nulled so the destroyed view is not reused.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.clearHistory();
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Static with a weak reference so a pending share callback does not keep the activity alive;
     * the toasts use whatever activity the reference still holds.
     */
    private static class ShareCallback implements UMShareListener {
        private WeakReference<WebViewActivity> activityRef;

        private ShareCallback(WebViewActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            //分享开始的回调
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Compares the enum constant's name, so only the WEIXIN_FAVORITE platform shows the
            // "saved" toast; every other platform shows the "shared" message.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(activityRef.get(), "收藏成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activityRef.get(), "分享成功", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(activityRef.get(), "分享失败", Toast.LENGTH_SHORT).show();
            if (t != null) {
                AppLogger.error("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(activityRef.get(), "分享取消", Toast.LENGTH_SHORT).show();
        }
    }

    private class JsBridge {

        @JavascriptInterface
        public void showLogin() {
            Intent intent = new Intent(WebViewActivity.this, LoginActivity.class);
            intent.putExtra("type", "web_page");
            startActivity(intent);
            pendingReload = true;
        }

        /**
         * pendingReload is set in both branches, so the page reloads on return whether the user
         * went to login or card binding.
         */
        @JavascriptInterface
        public void showAuth() {
            User user = UserStore.getUser();
            if (user == null || !LoginManager.isLoggedIn()) {
                showLogin();
            } else {
                Intent intent = new Intent(WebViewActivity.this, SafetyActivity.class);
                intent.putExtra("mode", "add");
                intent.putExtra("customMobile", user.getMobile());
                startActivity(intent);
            }
            pendingReload = true;
        }
    }
}
