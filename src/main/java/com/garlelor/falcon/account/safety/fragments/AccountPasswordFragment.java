/*
 * Shows a withdrawal-password page inside a WebView. When the "type" argument is "modify", the
 * string in the "url" argument becomes the content. Otherwise the current user's identity and bank
 * fields are sent to the server, and the HTML it returns is used when the response code is 1. Both
 * paths end in initWebView, which reads the shared htmlContent field, so that field must be set
 * before it runs. The back button marks the cached user's withdrawal-password status as "1" and
 * returns to SafetyActivity.
 */
package com.garlelor.falcon.account.safety.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.R;
import com.garlelor.falcon.account.safety.SafetyActivity;
import com.garlelor.falcon.base.BaseLazyFragment;
import com.garlelor.falcon.dialog.LoadingDialog;
import com.garlelor.falcon.prefs.UserStore;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.garlelor.falcon.retrofit.model.User;
import com.garlelor.falcon.retrofit.model.mine.safety.BeanAccountPasswordHtml;
import com.garlelor.falcon.util.NetworkUtils;
import com.garlelor.falcon.util.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountPasswordFragment extends BaseLazyFragment
{
    private WebView webView;
    private String fromSource;
    private String type;
    /**
     * Content handed to loadData. It starts empty and is assigned just before each initWebView
     * call.
     */
    String htmlContent="";
    /**
     * Label used to pair the analytics page start and end calls in onResume and onPause.
     */
    private final String pageName="AccountPasswordFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);

    }

    private void initViews(View view)
    {
        webView = (WebView) view.findViewById(R.id.webView);
        final TextView backButton = (TextView) view.findViewById(R.id.toolbar_back);
        TextView titleButton = (TextView) view.findViewById(R.id.toolbar_title);
        titleButton.setText(R.string.account_password);
        final Bundle arguments = getArguments();
        // Without arguments the method stops here, so the back button gets no listener and nothing
        // is loaded.
        if (arguments == null) {
            return;
        }

        type = arguments.getString("type", "");
        fromSource = arguments.getString("extra_from", "");
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The cached user is rewritten before leaving, so the next screen reads status
                // "1". FLAG_ACTIVITY_CLEAR_TOP reuses a SafetyActivity already in the task and
                // closes the activities above it. This fragment's own activity is then finished.
                User user = UserStore.getUser();
                user.setWithdrawPwStatus("1");
                UserStore.setUser(user);
                Intent intent = new Intent(getActivity(), SafetyActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getActivity().finish();
            }
        });


        // When offline, the method returns before the loading dialog is shown, so the WebView
        // stays empty.
        if (NetworkUtils.isNetworkUnavailable())
        {
            return;
        }
        // This dialog is dismissed by the network callbacks, or by onProgressChanged when the page
        // reaches 100.
        LoadingDialog.show(getActivity());

        final User user = UserStore.getUser();
        // "modify" mode makes no request. The "url" argument, or "about:blank" when it is absent,
        // is taken as the content.
        if ("modify".equals(type))
        {
            htmlContent = arguments.getString("url", "about:blank");
            initWebView();

        }
        else
        {
            RetrofitClient.getApi()
                    .getAccountPasswordHtml(user.getId(), user.getCustInfoId(),
                            user.getUsername(), user.getCustIc(),
                            user.getCustName(), user.getBankAccount(),
                            user.getBindCardMobile())
                    .enqueue(new Callback<BeanAccountPasswordHtml>()
                    {

                        @Override
                        public void onResponse(Call<BeanAccountPasswordHtml> call,
                                Response<BeanAccountPasswordHtml> response)
                        {
                            LoadingDialog.dismiss();
                            // A missing body counts as a request failure. Code 1 is success, and
                            // any other code shows the server's info text.
                            if (response != null && response.body() != null)
                            {
                                if (1 == response.body().getResponseCode())
                                {
                                    htmlContent = response.body().getSetWithdrawPwHtml();
                                    initWebView();
                                }
                                else
                                {
                                    ToastUtils.showToast(response.body().getInfo());
                                }
                            }
                            else
                            {
                                ToastUtils.showToastRes(R.string.network_request_fail);
                            }
                        }

                        @Override
                        public void onFailure(Call<BeanAccountPasswordHtml> call,
                                Throwable t)
                        {
                            // On a transport failure the dialog closes with no message, and the
                            // WebView is never loaded.
                            LoadingDialog.dismiss();
                        }
                    });
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // Settings, clients and the content load happen in this order, so every setting is in
        // place before loadData starts.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowContentAccess(true);
        // JavaScript and DOM storage stay enabled because the loaded page is scripted, and
        // onPageFinished calls its jump() function. File access and password saving are turned
        // off.
        webSettings.setAllowFileAccess(false);
        webSettings.setSavePassword(false);
        allowMixedContent(webSettings);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                super.onProgressChanged(view, newProgress);
                // The progress bar is looked up on every callback. At 100 both the dialog and the
                // bar are hidden; any lower value shows the bar with that percentage.
                final ProgressBar mProgressBar = (ProgressBar) findView(
                        R.id.progressbar);

                if (newProgress == 100)
                {
                    LoadingDialog.dismiss();
                    mProgressBar.setVisibility(View.GONE);
                }
                else
                {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(newProgress);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This runs after every finished load, including pages reached by navigation, and
                // calls the page's jump() script each time.
                webView.loadUrl("javascript:jump()");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning the default result leaves navigation to the WebView itself.
                return super.shouldOverrideUrlLoading(view, url);
            }


        });

        webView.loadData(htmlContent, "text/html", "UTF-8");
    }

    private void allowMixedContent(WebSettings webSettings) {
        // setMixedContentMode exists only from API 21. Compatibility mode lets some insecure
        // subresources load on secure pages.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }


    @Override
    public void onResume()
    {
        // The page start is logged before super and the end after super, so the timing covers the
        // whole visible period.
        MobclickAgent.onPageStart(pageName);
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }
}
