/*
 * Shows a help-center web page in a WebView under a toolbar, with JavaScript and DOM storage
 * enabled. Both the toolbar back button and the hardware back key step back through the WebView
 * history first, and close the activity only when there is no page left to return to. When each
 * page finishes loading, its title is copied into the toolbar. onResume and onPause report the
 * page's start and end to an analytics agent under a fixed page name.
 */
package com.garlelor.falcon.account.help;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.R;

public class HelpActivity extends Activity {
    private WebView webView;
    /**
     * Label reported to the analytics agent, used in both onResume and onPause so each start call
     * pairs with an end call under the same name.
     */
    private final String pageName = "HelpActivity";
    private WebSettings settings;
    private TextView titleView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_account_password);
        initViews();
    }
    
    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        webView = (WebView)findViewById(R.id.webView);
        titleView = (TextView) findViewById(R.id.toolbar_title);
        TextView backLayout = (TextView)findViewById(R.id.toolbar_back);
        
        // The back button leaves the activity only when the WebView has no earlier page, matching
        // the hardware back key in onKeyDown.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        // Kept in a field so initWebView can go on configuring the same settings object, which
        // means initWebView must run after this assignment.
        settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        
        settings.setAllowFileAccess(true);
        settings.setSavePassword(false);
        webView.setWebChromeClient(new WebChromeClient());
        initWebView();
    }
    
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        
            settings.setJavaScriptEnabled(true);
            settings.setAllowFileAccess(true);
            settings.setDefaultTextEncodingName("UTF-8");
            settings.setDomStorageEnabled(true);
            // Installing a WebViewClient keeps link navigation inside this WebView instead of
            // handing URLs to another app.
            webView.setWebViewClient(new WebViewClient(){
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }
            
                @Override
                public void onLoadResource(WebView view, String url) {
                }
            
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Runs after every finished navigation, including back steps, so the toolbar
                    // always shows the current page's title.
                    titleView.setText(view.getTitle());
                }
            });
            webView.loadUrl("https://www.lending.example/jsp/mobileWeb/help/mobileWebHelpCenter.jsp");
        
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed only when there is history to go back to; otherwise the default
        // handling runs, which closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Reported on each resume and paired with onPause, so every visible stretch is counted as
        // a separate page view.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(pageName);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(pageName);
    }
}
