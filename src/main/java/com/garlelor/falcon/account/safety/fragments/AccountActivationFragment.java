/*
 * Runs a form in three modes chosen by the "mode" argument: "add" opens a deposit account,
 * "binding" binds a bank card, and any other value changes the bound card. initViews fills and
 * locks fields from the arguments and wires the listeners, and onClick checks the form with
 * validateInput before it sends the request for the current mode. The card modes first need an
 * image captcha and an SMS code; requestSmsCode stores the server's code in srvAuthCode, which
 * bindCard and modifyBindCard then send. In "add" mode, openAccount opens a result page; when that
 * page returns result 110, pollAuthStatus checks activation every three seconds until it succeeds,
 * fails or runs out of retries. ActivationHandler posts these delayed steps and also dismisses the
 * shared loading dialog.
 */
package com.garlelor.falcon.account.safety.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.R;
import com.garlelor.falcon.WebViewActivity;
import com.garlelor.falcon.account.safety.NoUnderlineSpan;
import com.garlelor.falcon.account.safety.SafetyActivity;
import com.garlelor.falcon.dialog.LoadingDialog;
import com.garlelor.falcon.invest.view.ResendCountdownTimer;
import com.garlelor.falcon.login.PhoneVerificationFragment;
import com.garlelor.falcon.login.SimpleTextWatcher;
import com.garlelor.falcon.prefs.AppLogger;
import com.garlelor.falcon.prefs.UserStore;
import com.garlelor.falcon.cash.model.BankCardInfo;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.garlelor.falcon.util.AppUtils;
import com.garlelor.falcon.util.KeyboardHider;
import com.garlelor.falcon.util.NetworkUtils;
import com.garlelor.falcon.util.PhoneUtils;
import com.garlelor.falcon.util.StringUtils;
import com.garlelor.falcon.util.ToastUtils;
import com.garlelor.falcon.invest.BuyInvestmentSuccessActivity;
import com.garlelor.falcon.retrofit.model.RechargeResponse;
import com.garlelor.falcon.retrofit.model.User;
import com.garlelor.falcon.retrofit.model.mine.safety.BankSmsCode;
import com.garlelor.falcon.retrofit.model.mine.safety.BeanResponse;
import com.garlelor.falcon.retrofit.model.mine.safety.CheckAuthBean;
import com.garlelor.falcon.view.AuthCodeView;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Contains：账户激活
 */
public class AccountActivationFragment extends PhoneVerificationFragment implements View.OnClickListener {

    /**
     * Page name passed to the analytics page start and end calls in onResume and onPause, so both
     * calls must use this same value.
     */
    private final String TAG = "AccountActivationFragment";
    /**
     * Created by startCountDown only after an SMS code was sent. onDestroyView cancels it, and the
     * "yes" reset path in showResultDialog sets it back to null.
     */
    private ResendCountdownTimer countDownButton;
    /**
     * Custom keyboard helper, built in onActivityCreated. The focus listeners set up in initViews
     * call hideKeyboard on it, so they rely on it existing by the time a field takes focus.
     */
    private com.dilusense.customkeyboard.KeyboardIdentity keyboardHelper;
    private EditText realNameEdit;    //真实姓名
    private EditText icEdit;     //身份证号码
    private EditText bankNumberEdit;  //银行账号
    private EditText mobileEdit;   //手机号
    /**
     * Code from the SMS response data. bindCard and modifyBindCard send it with the code the user
     * typed, and validateInput rejects a card submit while it is empty.
     */
    private String srvAuthCode;  //服务接口返回的短信验证码
    /**
     * Set to true as soon as an SMS request passes validation, even if the network check then
     * stops the request. It is never reset, so only the button text check in validateInput can
     * still block a submit.
     */
    private boolean codeRequested; //是否已请求过短信验证码
    private EditText codeEdit;    //验证码
    private Button activationButton;
    /**
     * Read from the arguments in initViews. Only "add", "binding" and "edit" have their own
     * branches. A value that is neither "add" nor "binding" gets the change-card screen, but
     * onClick only calls modifyBindCard for exactly "edit".
     */
    private String mode = "";  //是添加账户，还是更换账户的标识
    private TextView sendCodeText;
    private TextView tipText;
    private CheckBox userLicenseBox;   //存管协议
    private CheckBox jiangxiBankBox;  //江西银行第三方服务协议
    private CheckBox digitalCertificateBox; //数字证书服务协议
    private CheckBox specialBox; // 特殊说明
    /**
     * Activation waiting dialog from showLoadingDialog. It is separate from the static
     * LoadingDialog used for ordinary requests, and pollAuthStatus and onDestroyView dismiss it.
     */
    Dialog loadingDialog;

    @BindView(R.id.authScroll)
    ScrollView authScroll;
    @BindView(R.id.auth_code)
    /** 图形验证码view */
    AuthCodeView authCode;
    @BindView(R.id.et_auth_code)
    /** 图形验证码输入editText */
    EditText etAuthCode;
    /**
     * Tapping the change link draws a new captcha image, so the old input no longer matches.
     */
    @OnClick(R.id.tv_change_auth)
    public void onViewClicked() {
        authCode.refreshCode(true, "");
    }

    @BindView(R.id.ll_contract)
    LinearLayout llContract;

    /**
     * Created in initViews. Network callbacks post to it with a delay, so the loading dialog
     * closes a little after the response arrives.
     */
    ActivationHandler handler;

    /**
     * Static class with weak references, so pending delayed messages do not keep the fragment or
     * activity alive. Message 1 closes the static loading dialog, and message 2 pops the
     * activity's fragment back stack.
     */
    private static class ActivationHandler extends Handler {

        WeakReference<AccountActivationFragment> fragmentRef;
        WeakReference<SafetyActivity> activityRef ;

        ActivationHandler(AccountActivationFragment fragment, SafetyActivity activity){
            fragmentRef = new WeakReference<AccountActivationFragment>(fragment);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SafetyActivity activity = activityRef.get();
            // Message 1 does not need the activity, because LoadingDialog.dismiss is static, so it
            // runs even after the activity has been collected.
            if (msg.what == 1){
                LoadingDialog.dismiss();
            } else if(msg.what == 2){
                // Once the activity has been collected there is no back stack left to pop, so the
                // message is dropped.
                if(activity == null){
                    return;
                }
                activity.getSupportFragmentManager().popBackStack();
            }
        }
    }

    /**
     * Counter sent with every activation check. It starts at 1 and rises on each "pending" reply,
     * and it is never reset, so one fragment instance makes at most three checks. Example: the
     * replies push it to 2, then 3, then 4, and 4 > 3 stops the polling.
     */
    private int authRetryCount = 1;

    /**
     * Only inflates the layout. The fields are looked up later in initViews, from onViewCreated.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_activation, container, false);

    }

    /**
     * The superclass runs first, so anything it prepares, such as the findView lookups, exists
     * before initViews uses it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Sets up the screen for the current mode. The early returns for an empty mode, and for the
     * change-card fetch when the network is down, leave initViews before the focus listeners, the
     * mobile prefill and the code watcher are set up, so those screens have none of them.
     */
    private void initViews(View contextView) {
        // Casts the host to SafetyActivity, so this fragment only works inside that activity.
        handler = new ActivationHandler(this,(SafetyActivity) getActivity());
        realNameEdit = (EditText) contextView.findViewById(R.id.realName);
        icEdit = (EditText) contextView.findViewById(R.id.ic);
        bankNumberEdit = (EditText) contextView.findViewById(R.id.bankNumber);
        mobileEdit = (EditText) contextView.findViewById(R.id.mobile);
        codeEdit = (EditText) contextView.findViewById(R.id.code);
        activationButton = (Button) contextView.findViewById(R.id.activationButton);
        sendCodeText = (TextView) contextView.findViewById(R.id.textViewCode);
        tipText = (TextView) contextView.findViewById(R.id.tip);
        TextView userLicenseText = (TextView) contextView.findViewById(R.id.userLicenseAgreement);
        TextView jiangxiBankText = (TextView) contextView.findViewById(R.id.jiangxibankThirdParty);
        TextView digitalCertificateText = (TextView) contextView.findViewById(R.id.digitalCertificate);
        digitalCertificateBox = (CheckBox) contextView.findViewById(R.id.digitalCertificateBox);
        jiangxiBankBox = (CheckBox) contextView.findViewById(R.id.jiangxibankThirdPartyBox);
        userLicenseBox = (CheckBox) contextView.findViewById(R.id.userLicenseAgreementBox);
        specialBox = (CheckBox) findView(R.id.special_box);
        TextView special = (TextView) findView(R.id.tv_special);

        userLicenseText.setOnClickListener(this);
        jiangxiBankText.setOnClickListener(this);
        digitalCertificateText.setOnClickListener(this);
        special.setOnClickListener(this);
        TextView toolBackTextView = (TextView) contextView.findViewById(R.id.toolbar_back);
        toolBackTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleKeyboard(false);
                getActivity().onBackPressed();
            }
        });

        TextView toolbar_title = (TextView) contextView.findViewById(R.id.toolbar_title);
        sendCodeText.setOnClickListener(this);
        activationButton.setOnClickListener(this);

        // Hidden by default; only the "add" branch below shows it again.
        findView(R.id.attributes_layout).setVisibility(View.GONE);

        Bundle arg = getArguments();
        // With no mode, none of the mode-specific setup or listeners below are applied.
        mode = arg.getString("mode", "");
        if (TextUtils.isEmpty(mode)){
            return;
        }

        // Opening an account needs no card number check, captcha or SMS code here, so those rows
        // are hidden and the agreement list stays visible.
        if("add".equals(mode)){  // 开户，添加账户
            toolbar_title.setText("存管账户激活");
            findView(R.id.bank_top_line).setVisibility(View.GONE);
            findView(R.id.dividerView).setVisibility(View.GONE);
            tipText.setVisibility(View.GONE);
            findView(R.id.layout3).setVisibility(View.GONE);
            findView(R.id.bank_top_line).setVisibility(View.GONE);
            findView(R.id.bank_bottom_line).setVisibility(View.GONE);

            findView(R.id.captcha_layout).setVisibility(View.GONE);
            findView(R.id.auth_tip).setVisibility(View.GONE);

            findView(R.id.attributes_layout).setVisibility(View.VISIBLE);
            findView(R.id.codeLine).setVisibility(View.GONE);

            // realName is read before anything has filled realNameEdit in this branch, so it holds
            // whatever the field already contains.
            String custName = arg.getString("custName", "");
            String realName = realNameEdit.getText().toString().trim();
            SpannableString spanableInfo;
            // When the customer name is known, it fills and locks the name field and is shown
            // inside the tip.
            if (!TextUtils.isEmpty(custName)){   //显示真实姓名
                spanableInfo = new SpannableString("请绑定一张以" + custName+"为开户人的银行卡");
                realNameEdit.setText(custName);
                realNameEdit.setEnabled(false);
                // The prefix "请绑定一张以" is 6 characters, so the span starts at index 6 and covers
                // the name. Example: a 2-character name gives the span 6 to 8.
                spanableInfo.setSpan(new NoUnderlineSpan(custName,getActivity()), 6, 6+custName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }else   {//显示本人
                spanableInfo = new SpannableString("请绑定一张以您本人为开户人的银行卡");
                // Indexes 6 to 9 cover the 3 characters "您本人" that follow the 6-character prefix.
                spanableInfo.setSpan(new NoUnderlineSpan(realName,getActivity()), 6, 9, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            // LinkMovementMethod is needed so the clickable span in the tip can receive taps.
            tipText.setMovementMethod(LinkMovementMethod.getInstance());
            tipText.setText(spanableInfo);

            // The ID number is filled and locked only when it is passed in; otherwise the user
            // types it.
            String customIc = arg.getString("customIc", "");
            if(!TextUtils.isEmpty(customIc)){//有就直接显示
                icEdit.setText(customIc);
                icEdit.setEnabled(false);
            }
        }else{ //绑定或修改绑定银行卡
            // In the card modes, name, ID and mobile come from the caller and are locked. The
            // agreement list is hidden because agreements are only checked when opening an
            // account.
            String bingCard = arg.getString("cardNumber", "");
            String name = arg.getString("customName", "");
            realNameEdit.setText(name);
            String customIc = arg.getString("customIc", "");
            icEdit.setText(customIc);
            mobileEdit.setEnabled(false);
            mobileEdit.setFocusable(false);
            realNameEdit.setEnabled(false);
            icEdit.setEnabled(false);
            llContract.setVisibility(View.GONE);
            // "binding" keeps the default button text; every other card mode is treated as
            // changing the bound card.
            if ("binding".equals(mode)) {
                toolbar_title.setText("绑定银行卡");
            } else{
                toolbar_title.setText("修改绑定银行卡");
                activationButton.setText("立即修改");
                // With no card number passed, it fetches the current bound card for the stored
                // user and bank account and shows it.
                if(TextUtils.isEmpty(bingCard)){//未传卡号时从服务器获取
                    // If the network is down, this returns from initViews itself, not only from
                    // the fetch.
                    if(NetworkUtils.isNetworkUnavailable()){
                        return;
                    }
                    LoadingDialog.show(getActivity());
                    RetrofitClient.getApi().getBankCardInfo(UserStore.getUserId(),UserStore.getBankAccount()).enqueue(new Callback<BankCardInfo>() {
                        @Override
                        public void onResponse(Call<BankCardInfo> call, Response<BankCardInfo> response) {
                            // Dismisses the loading dialog 250 ms later through the handler, on
                            // both success and failure.
                            handler.sendEmptyMessageDelayed(1,250);
                            try{
                                if (response == null || response.body() == null) {
                                    ToastUtils.showToastRes(R.string.network_request_fail);
                                    return;
                                }
                                BankCardInfo bankCardInfo = response.body();
                                if(bankCardInfo == null){
                                    ToastUtils.showToast("未获取到存管账户信息");
                                    return;
                                }
                                // Only the card field is filled from the reply; other fields of
                                // the card info are not used here.
                                bankNumberEdit.setText(bankCardInfo.getBingCard());
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<BankCardInfo> call, Throwable t) {
                            handler.sendEmptyMessageDelayed(1,250);
                        }
                    });
                }else{//使用传入的卡号
                    bankNumberEdit.setText(bingCard);
                }
            }

            // Builds the tip from the name filled in above, using the same index-6 span as the
            // "add" branch.
            String realname = realNameEdit.getText().toString().trim();
            SpannableString spanableInfo = new SpannableString("请绑定一张以"+realname+"为开户人的银行卡");
            spanableInfo.setSpan(new NoUnderlineSpan(realname,getActivity()), 6, 6+realname.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tipText.setMovementMethod(LinkMovementMethod.getInstance());
            tipText.setText(spanableInfo);
        }

        // Each time the card field gains focus, a dialog that cannot be dismissed by tapping
        // outside reminds the user that the card must be in the shown name.
        bankNumberEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {//显示请绑定一张以**为开户人的银行卡

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Hides the custom keyboard on any focus change, so it does not stay over the next
                // field.
                keyboardHelper.hideKeyboard();
                if (hasFocus) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.operating_hints);
                    builder.setCancelable(false);
                    String realname = realNameEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(realname)){
                        builder.setMessage("请绑定一张以" + realname+"为开户人的银行卡");
                    }else{
                        builder.setMessage("请绑定一张以您本人为开户人的银行卡");
                    }
                    builder.setPositiveButton(R.string.cp_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            }
        });
        // On focus, warns that the mobile number must match the one the bank has for the card. In
        // card modes the field is not focusable, so this mainly applies when opening an account.
        mobileEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                keyboardHelper.hideKeyboard();
                if (hasFocus) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.operating_hints);
                    builder.setCancelable(false);
                    builder.setMessage("认证手机号须与银行卡预留手机号一致，否则无法绑卡");
                    builder.setPositiveButton(R.string.cp_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            }
        });

        // Filled in every mode that reaches here; it is empty if the argument is missing.
        String customMobile =  arg.getString("customMobile", "");
        mobileEdit.setText(customMobile);
        // Rebuilds the tip from the current name whenever the name field gains or loses focus. An
        // empty name falls back to the "您本人" wording, without a span.
        realNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                keyboardHelper.hideKeyboard();
                String realname = realNameEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(realname)){
                    SpannableString spanableInfo = new SpannableString("请绑定一张以" + realname+"为开户人的银行卡");
                    spanableInfo.setSpan(new NoUnderlineSpan(realname,getActivity()), 6, 6+realname.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    tipText.setMovementMethod(LinkMovementMethod.getInstance());
                    tipText.setText(spanableInfo);
                }else{
                    tipText.setText("请绑定一张以您本人为开户人的银行卡");
                }
            }
        });
        // Any edit of the SMS code, even deleting it, switches the submit button to the red
        // background.
        codeEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                activationButton.setBackgroundResource(R.drawable.button_red);
            }
        });
    }

    /**
     * Needs authScroll, which is bound by the time the activity is created, and attaches the
     * custom keyboard only to the ID number field.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        keyboardHelper = new com.dilusense.customkeyboard.KeyboardIdentity(getActivity(), authScroll);
        com.dilusense.customkeyboard.KeyboardUtils.bindEditTextEvent(keyboardHelper, icEdit);
        KeyboardHider.attachTo(getActivity());
    }

    /**
     * Handles the submit, the SMS request, the agreement links and the notice label.
     * AppUtils.isFastClick drops rapid repeat taps before any branch runs.
     */
    @Override
    public void onClick(View v) {
        if (AppUtils.isFastClick()) return;
        String mobile = mobileEdit.getText().toString().trim();
        switch (v.getId()) {
            case R.id.activationButton://开户、绑卡或修改绑卡
                keyboardHelper.hideKeyboard();
                // true asks validateInput for the submit checks: SMS code and agreements as well
                // as the basic fields.
                if(validateInput(true)){
                    String code = codeEdit.getText().toString().trim();
                    if(NetworkUtils.isNetworkUnavailable()){
                        return;
                    }
                    // The loading dialog is dismissed by the request callbacks through handler
                    // message 1.
                    LoadingDialog.show(getActivity());
                    // Only exactly "edit" goes to modifyBindCard; "binding" and any other
                    // non-"add" value go to bindCard.
                    if("add".equals(mode)) {// 开户，添加账户
                        openAccount();
                    }else if ("edit".equals(mode)){//修改绑定银行卡
                        modifyBindCard(code);
                    } else{
                        bindCard(code);
                    }
                }
                break;
            case R.id.textViewCode://获取验证码，点击事件
                keyboardHelper.hideKeyboard();
                 // false skips the SMS code and agreement checks, since the code is not there yet.
                 if (validateInput(false)) {
                    codeRequested = true;
                     if(NetworkUtils.isNetworkUnavailable()){
                         return;
                     }
                     LoadingDialog.show(getActivity());
                     // The server gets "1" when opening an account and "2" for the card modes.
                     if (mode.equals("add")){
                         requestSmsCode(mobile, "1");
                     }else{//更换绑定银行卡
                         requestSmsCode(mobile, "2");
                     }
                }
                break;
            // The three agreement labels each open their agreement page in the in-app web view.
            // The notice label only shows its text as a toast.
            case R.id.userLicenseAgreement://存管协议
                String privacyAgreementUrl = "https://www.deposit-platform.example/agreement/previewAgreement?code=CPE_K003";
                openAgreement(privacyAgreementUrl);
                break;
            case R.id.jiangxibankThirdParty: //江西银行第三方服务协议
                String loginUrl = "https://www.deposit-platform.example/agreement/previewAgreement?code=CPE_K002";
                openAgreement(loginUrl);
                break;
            case R.id.digitalCertificate:  //数字证书服务协议
                String privacyUrl = "https://www.deposit-platform.example/agreement/previewAgreement?code=CPE_K005";
                openAgreement(privacyUrl);
                break;
            case R.id.tv_special:
                ToastUtils.showToast("江西银行仅为客户交易提供支付信息转接渠道，客户与乙方的交易争议或纠纷与江西银行无关。客户继续进行交易的行为视同客户同意并接受上述声明。");
                break;
        }
    }

    /**
     * 请求银行短信验证码
     */
    private void requestSmsCode(String mobile, String mode) {
        // On responseCode 1 it starts the resend countdown and then stores the returned code. The
        // countdown runs even if the reply has no data, in which case srvAuthCode keeps its
        // previous value. Any other code shows the server's message.
        RetrofitClient.getApi().sendBankMobileCode(mobile,mode).enqueue(new Callback<BankSmsCode>() {
            @Override
            public void onResponse(Call<BankSmsCode> call, Response<BankSmsCode> response) {
                LoadingDialog.dismiss();
                if (response == null || response.body() == null){
                    ToastUtils.showToastRes(R.string.network_request_fail);
                    return;
                }
                if (1 == response.body().getResponseCode()){
                    startCountDown();
                    ToastUtils.showToastRes(R.string.send_success);
                    BankSmsCode.BankCode bankCode = response.body().getData();
                    if(bankCode == null){
                        return;
                    }
                    srvAuthCode = bankCode.getSrvAuthCode();
                }else {
                    ToastUtils.showToast(response.body().getInfo());
                }
            }

            @Override
            public void onFailure(Call<BankSmsCode> call, Throwable t) {
                LoadingDialog.dismiss();
                ToastUtils.showToastRes(R.string.abnormal_network_access);
            }
        });
    }

    /**
     * 验证图形验证码输入是否正确
     */
    private boolean verifyAuthCode() {
        // The comparison ignores case, so "aB3d" matches a drawn "AB3D". On a mismatch the image
        // is redrawn, so the user has to read a new captcha.
        String  enterCode = etAuthCode.getText().toString();
        if (!authCode.getCode().equalsIgnoreCase(enterCode)) {
            // 输入错误时刷新图形验证码
            authCode.refreshCode(true, "");
            return false;
        }
        return true;
    }

    /**
     * Nothing opens when the network is unavailable. All agreements share one page title and
     * differ only by URL.
     */
    private void openAgreement(String url) {
        if (NetworkUtils.isNetworkUnavailable()) return;
        Intent webView = new Intent(getActivity(), WebViewActivity.class);// 协议页面
        webView.putExtra("title", "存管账户协议");
        webView.putExtra("url",url);
        startActivity(webView);
    }

    /**
     * Checks fields in a fixed order and shows the first failure as a toast. Name, ID and mobile
     * are always checked. Card number and captcha are checked only outside "add" mode. The SMS
     * code is checked only outside "add" mode on submit, and the agreements only in "add" mode on
     * submit.
     */
    private boolean validateInput(boolean needCheckboxChecked) {
        String realname = realNameEdit.getText().toString().trim();//真实姓名
        String ic = icEdit.getText().toString().trim();//身份证号
        String bankNumber = bankNumberEdit.getText().toString().trim();//银行卡号码
        String mobile = mobileEdit.getText().toString().trim();//手机号码
        String s = sendCodeText.getText().toString();//获取验证码
        String code = codeEdit.getText().toString().trim();//验证码
        if(TextUtils.isEmpty(realname)){
            ToastUtils.showToast("请先输入真实姓名");
            return false;
        }
        if (TextUtils.isEmpty(ic)) {
            ToastUtils.showToast("请先输入身份证号码");
            return false;
        }
        // Only the length is checked: exactly 18 characters, with no check of the digits.
        if (ic.length()!=18) {
            ToastUtils.showToast("身份证号位数不合法");
            return false;
        }
        if(!"add".equals(mode)){//非开户时校验银行卡号
            if (TextUtils.isEmpty(bankNumber)) {
                ToastUtils.showToast("请先输入银行卡号");
                return false;
            }
            if(!PhoneUtils.isValidBankCard(bankNumber)){
                ToastUtils.showToast("银行卡号位数不合法");
                return false;
            }
        }
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showToast("请输入手机号");
            return false;
        }
        if (!PhoneUtils.isValidPhone(mobile)) {
            ToastUtils.showToast("输入的手机格式错误");
            return false;
        }
        // verifyAuthCode redraws the captcha when it fails, so a wrong entry also costs the user
        // the current image.
        if(!mode.equals("add")){
            if(TextUtils.isEmpty(etAuthCode.getText().toString())){//图形验证码
                ToastUtils.showToast("请输入图形验证码");
                return false;
            }
            if(!verifyAuthCode()){
                ToastUtils.showToast("请输入正确的图形验证码");
                return false;
            }
            // The code counts as not requested if no request was made, or if the button has gone
            // back to its default text.
            if(needCheckboxChecked && (!codeRequested || "获取验证码".equals(s))){
                ToastUtils.showToast("请获取短信验证码");
                return false;
            }
            if (needCheckboxChecked && TextUtils.isEmpty(code)) {
                ToastUtils.showToast("请输入短信验证码");
                return false;
            }
            // Blocks a submit when the SMS reply carried no code, even if the user typed one.
            if (needCheckboxChecked && TextUtils.isEmpty(srvAuthCode)) {
                ToastUtils.showToast("请输入正确的短信验证码");
                return false;
            }
        }
        // In "add" mode a submit needs all four agreement boxes to be checked.
        if(("add".equals(mode) && needCheckboxChecked) && (!userLicenseBox.isChecked() || !jiangxiBankBox.isChecked() || !digitalCertificateBox.isChecked()|| !specialBox.isChecked())) {
            ToastUtils.showToast("请勾选相关协议");
            return false;
        }
        return true;
    }

    /**
     * Gives a 60-second countdown on sendCodeText. A running timer is replaced only when the
     * shared static remainingSeconds equals 1; otherwise the current countdown keeps running.
     */
    private void startCountDown() {
        if (countDownButton == null) {
            countDownButton = new ResendCountdownTimer(sendCodeText, 60,R.color.colorPrimary,R.color.button_login_gray);
            countDownButton.start();
        } else if (ResendCountdownTimer.remainingSeconds == 1){
            countDownButton.cancel();
            countDownButton = new ResendCountdownTimer(sendCodeText, 60,R.color.colorPrimary,R.color.button_login_gray);
            countDownButton.start();
        }
    }

    /**
     * Disables the submit button until a reply arrives, so the request cannot be sent twice. The
     * name and ID are read before the call so that success can store them on the cached user.
     */
    public void bindCard(String code) {//绑定银行卡
        activationButton.setEnabled(false);
        final String ic = icEdit.getText().toString().trim();
        final String name = realNameEdit.getText().toString().trim();
        final String mobile = mobileEdit.getText().toString();
        final User user = UserStore.getUser();
        // Sends the stored user's bind-card mobile, not the text in mobileEdit, along with the
        // server SMS code and the typed code.
        RetrofitClient.getApi().bindBankCard(user.getId(), user.getCustInfoId(), user.getUsername(), name, ic, bankNumberEdit.getText().toString(), user.getBindCardMobile(),user.getBankAccount(),srvAuthCode,code)
                .enqueue(new Callback<BeanResponse>() {
                    @Override
                    public void onResponse(Call<BeanResponse> call, Response<BeanResponse> response) {
                        activationButton.setEnabled(true);
                        handler.sendEmptyMessageDelayed(1,500);
                        try{
                            if (response == null || response.body() == null) {
                                ToastUtils.showToastRes(R.string.network_request_fail);
                                return;
                            }
                            // On success it updates the cached user with the ID, name and mobile,
                            // marks the bank as verified and goes back. A failure opens
                            // showResultDialog in reset mode.
                            if (1 == response.body().getResponseCode()) {
                                user.setCustIc(ic);
                                user.setCustName(name);
                                user.setBindCardMobile(mobile);
                                user.setBankVerify(1);
                                UserStore.setUser(user); //处理绑定成功的信息
                                toggleKeyboard(false);
                                ToastUtils.showToast("绑定成功！");
                                getActivity().onBackPressed();
                            } else {
                                String info = response.body().getInfo();
                                showResultDialog(info, false);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<BeanResponse> call, Throwable t) {
                        activationButton.setEnabled(true);
                        handler.sendEmptyMessageDelayed(1,500);
                        ToastUtils.showToastRes(R.string.abnormal_network_access);
                    }
                });
    }

    /**
     * 修改绑定银行卡
     */
    public void modifyBindCard(String code) {
        // Works like bindCard but calls changeBindCard, and the reply has three outcomes.
        activationButton.setEnabled(false);
        final String ic = icEdit.getText().toString().trim();
        final String name = realNameEdit.getText().toString().trim();
        final String mobile = mobileEdit.getText().toString();
        final User user = UserStore.getUser();
        RetrofitClient.getApi()
                .changeBindCard(user.getId(), user.getCustInfoId(), user.getUsername(),user.getCustEmail(), user.getMobile(),mobile, name, ic, bankNumberEdit.getText().toString(),user.getBindCardMobile(),user.getBankAccount(),
                        user.getBankAccount(), srvAuthCode,code)
                .enqueue(new Callback<BeanResponse>() {
                    @Override
                    public void onResponse(Call<BeanResponse> call, Response<BeanResponse> response) {
                        activationButton.setEnabled(true);
                        handler.sendEmptyMessageDelayed(1,500);
                        try{
                            if (response == null || response.body() == null) {
                                ToastUtils.showToastRes(R.string.network_request_fail);
                                return;
                            }
                            // The same local user update as bindCard on success, shown with a
                            // different toast.
                            if (1 == response.body().getResponseCode()) {
                                user.setCustIc(ic);
                                user.setCustName(name);
                                user.setBindCardMobile(mobile);
                                user.setBankVerify(1);
                                UserStore.setUser(user);
                                toggleKeyboard(false);
                                ToastUtils.showToast("修改绑定成功！");
                                getActivity().onBackPressed();
                            } else if (2 == response.body().getResponseCode()) {
                                String info = response.body().getInfo();
                                showResultDialog(info, true);

                            }  else {//失败信息
                                // Any other code shows the server message in a dialog that only
                                // closes through its button.
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setTitle(R.string.operating_hints);
                                builder.setCancelable(false);
                                builder.setMessage(response.body().getInfo());
                                builder.setPositiveButton(R.string.i_know, null);
                                builder.show();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<BeanResponse> call, Throwable t) {
                        activationButton.setEnabled(true);
                        handler.sendEmptyMessageDelayed(1,500);
                        ToastUtils.showToastRes(R.string.abnormal_network_access);
                    }
                });

    }

    /**
     * "yes" either opens the change-card result page (needJump) or clears the card, captcha and
     * SMS code and resets the send button so the user can try again. "no" leaves the screen.
     */
    private void showResultDialog(String title, final boolean needJump) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.operating_hints);
        builder.setCancelable(false);
        builder.setMessage(title);
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (needJump) {
                    Intent intent = new Intent(getActivity(), BuyInvestmentSuccessActivity.class);
                    intent.putExtra("type", "修改绑定银行卡");
                    startActivity(intent);
                } else {
                    bankNumberEdit.getText().clear();//清空银行卡号
                    etAuthCode.getText().clear();//清空图形验证码输入
                    codeEdit.getText().clear();//清空短信验证码
                    authCode.refreshCode(true, "");//刷新图形验证码

                    sendCodeText.setText(R.string.get_verification_code);//获取验证码
                    sendCodeText.setBackgroundResource(R.drawable.button_red);//恢复获取验证码按钮背景
                    // The reset path expects a countdown to exist, which holds once an SMS code
                    // was sent.
                    countDownButton.cancel();
                    countDownButton = null;
                }
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                getActivity().onBackPressed();
            }
        });
        builder.show();
    }

    /**
     * Replaces the current content with a new instance in "binding" mode, prefilled from the
     * stored user.
     */
    private void openBindingPage() {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        AccountActivationFragment fragment = new AccountActivationFragment();

        Bundle args = new Bundle();
        args.putString("mode", "binding");

        User user = UserStore.getUser();
        args.putString("customName", user.getCustName());
        args.putString("customIc", user.getCustIc());
        args.putString("customMobile", user.getBindCardMobile());
        // An empty card number is passed; in "binding" mode no card is fetched, so the user types
        // one.
        args.putString("cardNumber", "");

        fragment.setArguments(args);
        ft.setCustomAnimations(R.anim.fragment_right_enter, R.anim.fragment_left_exit, R.anim.fragment_left_enter, R.anim.fragment_right_exit);//动画
        ft.replace(R.id.id_content, fragment);
        // Commits only while the activity is alive, and allows state loss so the commit does not
        // throw after the state has been saved.
        if (this.getActivity() != null && !this.getActivity().isFinishing()) {
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Sends the open-account request with the stored user's identity fields, the typed name, ID
     * and mobile, and the user's real-name verification flag as a string.
     */
    public void openAccount() { //开户
        activationButton.setEnabled(false);
        final String ic = icEdit.getText().toString().trim();
        final String name = realNameEdit.getText().toString().trim();
        final String mobile = mobileEdit.getText().toString();
        final User user = UserStore.getUser();
        RetrofitClient.getApi().openDepositAccount(user.getId(), user.getCustInfoId(), user.getUsername(),user.getCustEmail(), user.getMobile(),mobile, name, ic, bankNumberEdit.getText().toString(), String.valueOf(user.getRealnameVerify()))
                .enqueue(new Callback<RechargeResponse>() {
                    @Override
                    public void onResponse(Call<RechargeResponse> call, final Response<RechargeResponse> response) {
                        try{
                            activationButton.setEnabled(true);
                            handler.sendEmptyMessageDelayed(1,500);
                            if (response == null || response.body() == null) {
                                ToastUtils.showToastRes(R.string.network_request_fail);
                                return;
                            }
                            RechargeResponse beanResponse = response.body();
                            // On success it opens the result page with the returned HTML, using
                            // request code 4096 so onActivityResult can pick up the result.
                            if (1 == beanResponse.getResponseCode()) {
                                Intent intent = new Intent(getActivity(), BuyInvestmentSuccessActivity.class);
                                intent.putExtra("data", beanResponse.getRechargeHtml());
                                intent.putExtra("type", "开户");
                                // Polling for activation starts only from onActivityResult, when
                                // this page returns.
                                startActivityForResult(intent, 4096);
                            }  else {//失败信息
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setTitle(R.string.operating_hints);
                                builder.setCancelable(false);
                                builder.setMessage(beanResponse.getInfo());
                                builder.setPositiveButton(R.string.i_know, null);
                                builder.show();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<RechargeResponse> call, Throwable t) {
                        activationButton.setEnabled(true);
                        handler.sendEmptyMessageDelayed(1,500);
                        ToastUtils.showToastRes(R.string.abnormal_network_access);
                    }
                });
    }


    /**
     * Asks the server whether activation has finished. Replies: 1 means done, 2 means still
     * pending (retry after 3 s, up to the authRetryCount limit), and anything else means failed.
     */
    private void pollAuthStatus() {
        if (!isAdded()) { // the form is gone: the check stops
            return;
        }
        String ic = icEdit.getText().toString().trim();
        String mobile = mobileEdit.getText().toString();
        // Sends the current retry count with the check, so the server can tell which attempt this
        // is.
        RetrofitClient.getApi().checkAuth(UserStore.getUserId(), ic, mobile, authRetryCount
        ).enqueue(new Callback<CheckAuthBean>() {
            @Override
            public void onResponse(Call<CheckAuthBean> call, Response<CheckAuthBean> response) {
                // The fragment may have been removed while the request was running, so the reply
                // is ignored to avoid touching a detached fragment.
                if (!isAdded()) {
                    return;
                }
                if (response == null || response.body() == null) {
                    ToastUtils.showToastRes(R.string.network_request_fail);
                    return;
                }
                CheckAuthBean bean = response.body();
                if(bean.getResponseCode() == 1){ //成功
                    if(loadingDialog != null){
                        loadingDialog.dismiss();
                    }
                        // authType is set to 4 on the host activity before leaving this screen.
                        ToastUtils.showToast("激活成功");
                    ((SafetyActivity) getActivity()).authType = 4;

                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        // Entries on the back stack mean the form was pushed from the safety
                        // center, so the handler pops back to it. Otherwise the content is
                        // replaced with SafetyFragment.
                        if(fm.getBackStackEntryCount() > 0) {
                            AppLogger.tag("激活").debug("从安全中心进入的激活");
                            handler.sendEmptyMessage(2);
                        } else { //从其他地方进入
                            AppLogger.tag("激活").debug("从其他地方进入的激活");
                            FragmentTransaction ft = fm.beginTransaction();
                            ft.replace(R.id.id_content, new SafetyFragment());
                            ft.commitAllowingStateLoss();
                        }
                }else if(bean.getResponseCode() == 2){
                    // Example: after three pending replies the count reaches 4, the dialog is
                    // closed and polling stops without a message.
                    authRetryCount ++;
                    if(authRetryCount > 3){
                        if(loadingDialog != null){
                            loadingDialog.dismiss();
                        }
                        return;
                    }
                    // Posted on the fragment's handler, so the next check runs 3 s later on the
                    // main thread.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pollAuthStatus();
                        }
                    }, 3000);
                }else{
                    if(loadingDialog != null){
                        loadingDialog.dismiss();
                    }
                    String retMsg = bean.getRetMsg();//存管错误信息
                    String retCode = bean.getRetCode();
                    String tips;
                    // A blank retCode shows "0" plus the general info. One particular retCode
                    // shows the hotline. Any other code shows the code with the message.
                    if(StringUtils.isBlank(retCode)){
                        tips = "失败原因 : 0,"+bean.getInfo();
                    }else if("xxxx".equals(retCode)){
                        tips = "全国服务热线："+getString(R.string.telephone);
                    }else{
                        tips = "失败原因 : "+retCode+"，"+retMsg;
                    }
                    showAuthFailDialog(tips);
                }
            }

            @Override
            public void onFailure(Call<CheckAuthBean> call, Throwable t) {
                // A network failure ends the polling without a retry.
                ToastUtils.showToastRes(R.string.abnormal_network_access);
            }
        });
    }

    /**
     * The page-start and page-end calls are paired, using the same TAG in onResume and onPause.
     */
    @Override
    public void onResume() {
        MobclickAgent.onPageStart(TAG);
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }


    /**
     * Cancels the countdown and closes the activation dialog before the views go away, so neither
     * acts on a destroyed view.
     */
    @Override
    public void onDestroyView() {
        if(countDownButton != null){
            countDownButton.cancel();
        }
        if(loadingDialog != null){
            loadingDialog.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * Only result code 110 from the open-account page (request 4096) starts activation polling;
     * any other result leaves the form as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 4096 && resultCode == 110){
            showLoadingDialog();
            // The first check waits 3 s, the same as the gap between retries.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pollAuthStatus();
                }
            }, 3000);
        }
    }

    /**
     * Shows a waiting dialog that cannot be cancelled and keeps it in loadingDialog, so polling
     * and onDestroyView can dismiss it.
     */
    private void showLoadingDialog(){
        loadingDialog = new Dialog(getActivity(),R.style.CustomZoomDialog);
        loadingDialog.setContentView(R.layout.dialog_auth_loading);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    /**
     * Both buttons only dismiss the dialog. The reason label is hidden when tips is blank.
     */
    private void showAuthFailDialog(String tips){
        final Dialog authFailDialog = new Dialog(getActivity(),R.style.CustomZoomDialog);
        authFailDialog.setContentView(R.layout.dialog_auth_fail);
        TextView textView = (TextView) authFailDialog.findViewById(R.id.payment_auth_third_label);
        if (StringUtils.isBlank(tips)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(tips);
        }
        authFailDialog.findViewById(R.id.btn_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authFailDialog.dismiss();
            }
        });
        authFailDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authFailDialog.dismiss();
            }
        });
        authFailDialog.setCancelable(false);
        authFailDialog.show();
    }
}
