/*
 * Shows a bank-side HTML page in a WebView for one operation chosen by the "type" extra, watches
 * the URLs the page moves to, and turns them into result flags or screen changes. onCreate reads
 * "type" and "data". For "缴费授权" and "修改绑定银行卡" it also starts a server request for the page HTML.
 * initWebView then installs the clients and loads "data" for every type except "缴费授权". The
 * WebViewClient callbacks set the boolean fields as status URLs appear. onBackPressed reads those
 * flags to open SafetyActivity or MainActivity, or to return them as a result with code 110.
 */
package com.garlelor.falcon.invest;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.MainActivity;
import com.garlelor.falcon.R;
import com.garlelor.falcon.account.safety.SafetyActivity;
import com.garlelor.falcon.base.BaseActivity;
import com.garlelor.falcon.prefs.AppLogger;
import com.garlelor.falcon.prefs.CacheManager;
import com.garlelor.falcon.prefs.UserStore;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.garlelor.falcon.util.ToastUtils;
import com.garlelor.falcon.util.NetworkUtils;
import com.garlelor.falcon.util.StringUtils;
import com.garlelor.falcon.util.UrlParamParser;
import com.garlelor.falcon.retrofit.model.RechargeResponse;
import com.garlelor.falcon.retrofit.model.User;
import com.garlelor.falcon.dialog.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BuyInvestmentSuccessActivity extends BaseActivity {

    /**
     * Set in onCreate before initWebView runs; both network callbacks later load fetched HTML into
     * it.
     */
    WebView webView;
    /**
     * Operation label compared against string literals throughout; it stays null when the intent
     * has no extras, and every check calls equals on the literal, so null only fails them.
     */
    private String type;
    /**
     * Defaults to empty, so a missing "data" extra loads a blank page.
     */
    private String htmlData = "";
    /**
     * Filled only by the failed-recharge branch, as "status：info" or the status alone, and
     * returned as "recharge_info".
     */
    private String rechargeInfo;

    private final String tag = "BuyInvestmentSuccessActivity";
    /**
     * Returned to the caller as "isRefresh".
     */
    boolean refresh = false;
    private boolean rechargeSuccess = false;
    private boolean recharging = false; // 充值处理中
    private boolean creditSignSuccess = false;
    private boolean transferSuccess = false;
    private boolean investSuccess = false;
    private boolean withdrawBack = false;
    private boolean autoBidSignSuccess = false;

    /**
     * Set only from shouldInterceptRequest, which sees sub-resource requests as well as page
     * navigations.
     */
    private boolean authSuccess = false; // 缴费授权成功
    Intent intent;
    /**
     * Counts URL callbacks already acted on, so the open-account branches fire only while the
     * activity isn't finishing, or when exactly one has been handled, and the bind-card branches
     * only when none has been handled and the activity isn't finishing.
     */
    private int handledCount;
    TextView toolbarTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_investment_success);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        intent = getIntent();
        // Returning here skips initWebView, so webView stays unset.
        if(intent == null) return;
        Bundle bundle = intent.getExtras();
        if(bundle != null){
            type = bundle.getString("type", "");
            htmlData =  bundle.getString("data", "");

        }
        toolbarTitle.setText(type);
        webView = (WebView) findViewById(R.id.webView);
        // The requests are enqueued and their callbacks come later, so initWebView below has
        // already installed the clients when the fetched HTML is loaded.
        if("缴费授权".equals(type)) {
            loadRechargeHtml();
        } else if("修改绑定银行卡".equals(type)) {
            loadBindCardHtml();
        }
        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings settings = webView.getSettings();
        // Needed because onPageFinished calls the page's jump() through a javascript: URL.
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);

        settings.setDefaultTextEncodingName("UTF-8");
        // 支持 DOM Storage
        settings.setDomStorageEnabled(true);
        settings.setSavePassword(false);

        // 5.0以上开启混合模式加载
        configureMixedContent(settings);

        // 移除系统内部接口
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                AppLogger.tag("WebView").debug("shouldOverrideUrlLoading url = " + url);
                // Tested before any type check, so it applies to every operation.
                if (url.contains("appBank/appWithdrawForwardPwdUrl")) {
                    goToModifyBankPwd();
                    return true;
                } else if ("开户".equals(type) && url.contains("appAccount/appBank/accountOpenRetUrl")) {
                    final Map<String, String> params = UrlParamParser.parseQueryParams(url);
                    // A URL without query parameters is loaded normally and nothing is handled.
                    if (params == null || params.size() <= 0) return false;
                    String accountOpenStatus = params.get("accountOpenStatus");
                    if("1".equals(accountOpenStatus)){
                        // Trace: the first callback has count 0 and the activity is not finishing,
                        // so it runs and the count becomes 1; a second callback with count 1 runs
                        // even while finishing; later ones need the activity to still be running.
                        // This branch never calls finish itself.
                        if(handledCount == 1 || !isFinishing()){
                            handledCount ++;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showToast("激活成功");
                                }
                            });
                            Intent intent = new Intent(BuyInvestmentSuccessActivity.this, SafetyActivity.class);
                            intent.putExtra("auth_type", 4);
                            // CLEAR_TOP removes the activities above an existing SafetyActivity in
                            // the task, including this one.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }else{
                        if(handledCount == 1 || !isFinishing()){
                            handledCount ++;
                            // For "开户", onBackPressed reaches its final branch, setting result 110
                            // and closing the screen.
                            onBackPressed();
                        }
                    }
                } else if("修改绑定银行卡".equals(type) && url.contains("appAccount/appBank/bindCardPageRetUrl")){
                    final Map<String, String> params = UrlParamParser.parseQueryParams(url);
                    if (params == null || params.size() <= 0) return false;
                    final String bindCardStatus = params.get("bindCardStatus");
                    String oldBindCard = params.get("oldBindCard");
                    // Cached before the status is checked, so it is stored for both success and
                    // failure, as null if absent.
                    CacheManager.put("oldBindCard", oldBindCard); // 缓存原卡号
                    if("1".equals(bindCardStatus)){
                        // Requiring a count of 0 means only the first bind-card redirect acts;
                        // finish() then makes isFinishing true as well.
                        if(handledCount == 0 && !isFinishing()){
                            handledCount ++;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showToast("修改绑定卡成功");
                                }
                            });
                            Intent intent = new Intent(BuyInvestmentSuccessActivity.this, SafetyActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    }else{
                        if(handledCount == 0 && !isFinishing()){
                            handledCount ++;
                            Intent intent = new Intent(BuyInvestmentSuccessActivity.this, SafetyActivity.class);
                            // Unlike the success path, this one shows no toast and passes the type
                            // to SafetyActivity.
                            intent.putExtra("type", type);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    }
                } else if ("提现".equals(type)) {
                    // endsWith needs the URL to end exactly at this path, so a trailing query
                    // string prevents a match.
                    if (url.endsWith("appAccount/appBank/appWithdrawBack")) {
                        withdrawBack = true;
                    }
                } else if ("自动债权签约".equals(type)) {
                    if (url.endsWith("operationSuccess.jsp")) {
                        creditSignSuccess = true;
                    }
                } else if("自动投标签约".equals(type)) {
                    if (url.endsWith("operationSuccess.jsp")) {
                        autoBidSignSuccess = true;
                    }
                } else if ("充值".equals(type)) {
                    // rechargeMoneyStatus=00000000 或 0000 表示充值申请成功，xxxx 表示处理中，
                    // 其余情况从参数中取出状态码和错误信息
                    if(url.endsWith("rechargeMoneyStatus=00000000") || url.endsWith("rechargeMoneyStatus=0000")) {
                        rechargeSuccess = true;
                    } else {
                        if (url.endsWith("rechargeMoneyStatus=xxxx")) {
                            recharging = true;
                        } else {
                            // Trace: "...?rechargeMoneyStatus=E1&info=abc" gives rechargeInfo
                            // "E1：abc"; without info it becomes "E1"; with neither parameter it
                            // becomes null. The recharging flag is not cleared here.
                            rechargeSuccess = false;
                            try {
                                Map<String, String> params = UrlParamParser.parseQueryParams(url);
                                String rechargeMoneyStatus = null;
                                String info = null;
                                if (params != null && params.size() > 0) {
                                    rechargeMoneyStatus = params.get("rechargeMoneyStatus");
                                    info = params.get("info");
                                }

                                try {
                                    // Both values are URL-decoded as UTF-8 before they are joined.
                                    if (!StringUtils.isBlank(rechargeMoneyStatus)) {
                                        rechargeMoneyStatus = URLDecoder.decode(rechargeMoneyStatus, "UTF-8");
                                    }
                                    if (!StringUtils.isBlank(info)) {
                                        info = URLDecoder.decode(info, "UTF-8");
                                    }
                                    if (StringUtils.isBlank(info)) {
                                        rechargeInfo = rechargeMoneyStatus;
                                    } else {
                                        rechargeInfo = rechargeMoneyStatus + "：" + info;
                                    }
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }else if("购买直投".equals(type)){
                    if(url.contains("operationSuccess.jsp")){
                        investSuccess = true;
                    }
                } else {
                    if (url.contains("operationSuccess.jsp")) {
                        transferSuccess = true;
                    }
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after each finished load and assumes the page defines jump().
                webView.loadUrl("javascript:jump()"); // 调用页面中的 jump()
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书错误时取消加载
                handler.cancel();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

                if ("缴费授权".equals(type) && url.contains("operationSuccess.jsp")) {
                    authSuccess = true;
                } else if ("自动债权签约".equals(type) && url.contains("operationSuccess.jsp")) {
                    creditSignSuccess = true;
                } else if("自动投标签约".equals(type) && url.contains("operationSuccess.jsp")){
                    autoBidSignSuccess = true;
                }

                return super.shouldInterceptRequest(view, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Looked up on each progress change; it is hidden at 100 and shown with the value
                // otherwise.
                ProgressBar progressBar = findView(R.id.progress_bar);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                String message = consoleMessage.message();
                int lineNumber = consoleMessage.lineNumber();
                String sourceID = consoleMessage.sourceId();
                String messages = consoleMessage.message();
                AppLogger.tag("WebView").debug("[%s] sourceID: %s lineNumber: %d message: %s", messages, sourceID,
                        lineNumber, message);
                return super.onConsoleMessage(consoleMessage);
            }
        });

        // For this type the HTML comes only from loadRechargeHtml.
        if (!"缴费授权".equals(type)) {
            webView.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);
        }
    }

    private void configureMixedContent(WebSettings settings) {
        // 5.0以上开启混合模式加载
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    @Override
    public void onBackPressed() {
        // The sign types open SafetyActivity only after success; otherwise they close with no
        // result set.
        if("自动投标签约".equals(type) || "自动债权签约".equals(type)) {
            if (creditSignSuccess || autoBidSignSuccess) { // 签约成功，返回到SafetyActivity
                ToastUtils.showToast("操作成功");
                Intent intent = new Intent(this, SafetyActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }else if(withdrawBack){ // 提现成功，返回到MainActivity
            goToMainActivity();
        }else if("修改绑定银行卡".equals(type)){
            Intent intent = new Intent(this, SafetyActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }else if(authSuccess){
            ToastUtils.showToast("操作成功");
            Intent intent = new Intent(this, SafetyActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }else {
            // Result code 110 carries the flags back to the activity that started this one;
            // withdrawBack and autoBidSignSuccess are not included.
            Intent it = new Intent();
            it.putExtra("isRefresh", refresh);
            it.putExtra("recharge_info", rechargeInfo);
            it.putExtra("rechargeSuccess", rechargeSuccess);
            it.putExtra("recharging", recharging);
            it.putExtra("creditSignSuccess", creditSignSuccess);
            it.putExtra("transfer_success", transferSuccess);
            it.putExtra("invest_success", investSuccess);
            this.setResult(110, it);
        }
        // Runs after every branch, so the back action always closes this screen.
        super.onBackPressed();
    }
    /**
     * The "cash_success" extra tells MainActivity it was reached after a withdrawal.
     */
    private void goToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("type", "cash_success"); // 标志是提现成功后返回
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
    /**
     * Without CLEAR_TOP or finish, this activity stays below SafetyActivity and is shown again on
     * return.
     */
    private void goToModifyBankPwd() {
        Intent intent = new Intent(this, SafetyActivity.class);
        intent.putExtra("mode", "modify_bank_pwd");
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page is tracked under tag, paired with onPageEnd in onPause.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(tag); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(tag);
    }

    private void loadRechargeHtml() {
        // With no network it returns without a dialog, so the WebView stays blank for this type.
        if (NetworkUtils.isNetworkUnavailable()) return;
        LoadingDialog.show(this);
        RetrofitClient.getApi()
                .requestPaymentAuthorization(UserStore.getCustInfoId(), UserStore.getBankAccount())
                .enqueue(new Callback<RechargeResponse>() {
                    @Override
                    public void onResponse(Call<RechargeResponse> call, Response<RechargeResponse> response) {
                        // Dismissed first, so the loading dialog closes on every response path.
                        LoadingDialog.dismiss();
                        if (response == null || response.body() == null) {
                            ToastUtils.showToastRes(R.string.network_request_fail);
                            return;
                        }
                        RechargeResponse rechargeResponse = response.body();
                        // Response code 1 means success; the returned HTML is loaded with no base
                        // URL.
                        if (rechargeResponse != null && 1 == rechargeResponse.getResponseCode()) {
                            webView.loadDataWithBaseURL(null, rechargeResponse.getRechargeHtml(), "text/html", "utf-8", null);
                        } else if (rechargeResponse != null) {
                            // The dialog's only button calls onBackPressed, so an error closes the
                            // screen.
                            showErrorDialog(rechargeResponse.getInfo());
                        }
                    }

                    @Override
                    public void onFailure(Call<RechargeResponse> call, Throwable t) {
                        LoadingDialog.dismiss();
                        // Transport failures show a fixed network message instead of the server's
                        // info.
                        showErrorDialog(getString(R.string.abnormal_network_access));
                    }
                });
    }

    @Override
    protected void showErrorDialog(String errorMsg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.operating_hints);
        builder.setCancelable(false);
        builder.setMessage(errorMsg);
        builder.setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BuyInvestmentSuccessActivity.this.onBackPressed();
            }
        });
        builder.show();
    }

    private void loadBindCardHtml() {
        if (NetworkUtils.isNetworkUnavailable()) return;
        User user = UserStore.getUser();
        // Without a stored user, no request is sent and no loading dialog is shown.
        if(user == null) return;
        LoadingDialog.show(this);
        // Sends five of the user's stored fields and handles the reply exactly as loadRechargeHtml
        // does.
        RetrofitClient.getApi()
                .requestBindCardChange(user.getId(), user.getBindCardMobile(), user.getCustName(), user.getCustIc(), user.getBankAccount())
                .enqueue(new Callback<RechargeResponse>() {
                    @Override
                    public void onResponse(Call<RechargeResponse> call, Response<RechargeResponse> response) {
                        LoadingDialog.dismiss();
                        if (response == null || response.body() == null) {
                            ToastUtils.showToastRes(R.string.network_request_fail);
                            return;
                        }
                        RechargeResponse rechargeResponse = response.body();
                        if (rechargeResponse != null && 1 == rechargeResponse.getResponseCode()) {
                            webView.loadDataWithBaseURL(null, rechargeResponse.getRechargeHtml(), "text/html", "utf-8", null);
                        } else if (rechargeResponse != null) {
                            showErrorDialog(rechargeResponse.getInfo());
                        }
                    }

                    @Override
                    public void onFailure(Call<RechargeResponse> call, Throwable t) {
                        LoadingDialog.dismiss();
                        showErrorDialog(getString(R.string.abnormal_network_access));
                    }
                });
    }
}
