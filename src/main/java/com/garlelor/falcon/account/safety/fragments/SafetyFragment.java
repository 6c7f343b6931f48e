/*
 * Shows the account-security screen: each resume fetches the user from the server, saves it to
 * UserStore, copies its verification flags into fields and marks every row as done or pending. Row
 * taps read those fields, and in places the cached UserStore user, to choose between a toast, a
 * dialog, a new activity, or swapping another fragment into R.id.id_content on the back stack.
 * When the "type" argument asks to change the bound card, a blocking dialog stays up while the
 * bind-card result is polled up to three times, three seconds apart. A static SafetyHandler with
 * weak references carries the delayed work: deferred response handling, the polling, and one-off
 * promotional dialogs picked by the activity's authType.
 */
package com.garlelor.falcon.account.safety.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.R;
import com.garlelor.falcon.account.safety.SafetyActivity;
import com.garlelor.falcon.account.safety.activities.BankMobileActivity;
import com.garlelor.falcon.base.BaseLazyFragment;
import com.garlelor.falcon.dialog.LoadingDialog;
import com.garlelor.falcon.prefs.CacheManager;
import com.garlelor.falcon.prefs.UserStore;
import com.garlelor.falcon.util.AppUtils;
import com.garlelor.falcon.util.NetworkUtils;
import com.garlelor.falcon.util.StringUtils;
import com.garlelor.falcon.util.ToastUtils;
import com.garlelor.falcon.invest.BuyInvestmentSuccessActivity;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.garlelor.falcon.retrofit.model.ResponseCode;
import com.garlelor.falcon.retrofit.model.User;
import com.garlelor.falcon.retrofit.model.mine.safety.CheckAuthBean;

import java.lang.ref.WeakReference;

import org.lzh.framework.updatepluginlib.util.SafeDialogOper;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 功能描述：账号安全
 * <p/>
 */
public class SafetyFragment extends BaseLazyFragment implements View.OnClickListener {
    /**
     * Page name passed to MobclickAgent in onResume and onPause, so each start is paired with an
     * end.
     */
    private static final String TAG = "SafetyFragment";

    /**
     * Blocking progress dialog shown while the bind-card result is polled; every outcome of
     * pollBindCardResult and onDestroyView dismiss it.
     */
    Dialog bindCardDialog;
    /**
     * These profile strings start empty and are filled from the getUserInfo response in onResume;
     * a row tapped before the first success passes the empty values on.
     */
    private String mobile = "";
    private String custIc = "";
    private String custName = "";
    private String bankAccount = "";
    /**
     * 1 when the fetched bankAccount is non-empty, otherwise 0; most row actions test it before
     * anything else.
     */
    private int bankBound;
    /**
     * Compared only against "1" and "0"; null or any other value matches neither test, so the
     * branches keyed on it all fall through.
     */
    private String withdrawPwStatus;
    private int emailVerify;
    private int mobileVerify;
    /**
     * Defaults to 0 and is tested against 1 and 0; the user response sets it, and a successful
     * poll forces it to 1, which hides the binding-bank row.
     */
    private int bindCardState;
    private String bindCardMobile = "";
    private int transferSignVerify;
    /**
     * Set by showBindCardLoading, showBindCardFailDialog and handler message 7; onResume clears
     * it, so only the next single resume skips the dialog.
     */
    private boolean suppressRefresh; // 为true时下次onResume不显示加载框
    private String argType;
    private ImageView activationIcon;
    private TextView activationStatus;
    private ImageView passwordIcon;
    private TextView activationPasswordStatus;
    private ImageView mobileIcon;
    private TextView mobileStatus;
    private ImageView emailIcon;
    private TextView emailStatus;
    private View bindingBankLayout;
    private View bindingBankTopView;
    private ImageView creditSignIcon;
    private TextView creditSignText;
    private ImageView tenderSignIcon;
    private TextView tenderSignText;
    private ImageView paymentIcon;
    private TextView paymentStatus;
    ImageView bankMobileIcon; //银行卡预留手机号状态图片标识
    TextView bankMobileText; //银行卡预留手机号状态标识
    /**
     * Sent as the third argument of queryBindCardResult, starting at 1; it is never reset, so once
     * a run of polls pushes it past 3 no later run of this instance retries.
     */
    private int retryCount = 1;//绑定卡异步返回次数
    /**
     * Created in initViews; onResume, onActivityCreated and onDestroyView all use it, so it must
     * exist before any of them runs.
     */
    public SafetyHandler handler;

    @Override
    public void onDestroyView() {
        // Removing every pending message and runnable stops the deferred response handling and any
        // queued poll from touching views that are being destroyed.
        handler.removeCallbacksAndMessages(null);
        LoadingDialog.dismiss();
        if (bindCardDialog != null) {
            SafeDialogOper.safeDismissDialog(bindCardDialog);
        }
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the framework attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_safety, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before onActivityCreated and onResume, so the handler and view fields are ready
        // when those callbacks use them.
        initViews(view);
    }

    private void initViews(View view) {
        // The cast requires the host to be a SafetyActivity; any other host throws
        // ClassCastException here.
        handler = new SafetyHandler(this, (SafetyActivity) getActivity());
        LinearLayout transpassword = (LinearLayout) view
                .findViewById(R.id.line1);
        LinearLayout activation = (LinearLayout) view
                .findViewById(R.id.line2);
        LinearLayout resetPyPassword = (LinearLayout) view
                .findViewById(R.id.line3);
        LinearLayout creditSign = (LinearLayout) view.findViewById(R.id.ll_credit_sign_status);
        //银行卡手机号设置
        View bankMobile = view.findViewById(R.id.ll_bank_mobile);

        View tenderSign = view.findViewById(R.id.ll_tender_sign_status);

        LinearLayout phonenum = (LinearLayout) view
                .findViewById(R.id.line4);
        LinearLayout email = (LinearLayout) view.findViewById(R.id.line5);
        LinearLayout payment = (LinearLayout) view.findViewById(R.id.ll_payment_status);

        activationIcon = (ImageView) view.findViewById(R.id.image2);
        passwordIcon = (ImageView) view.findViewById(R.id.image3);
        mobileIcon = (ImageView) view.findViewById(R.id.image4);
        emailIcon = (ImageView) view.findViewById(R.id.image5);
        paymentIcon = (ImageView) view.findViewById(R.id.iv_payment_status);
        creditSignIcon = (ImageView) view.findViewById(R.id.iv_credit_sign_status);
        creditSignText = (TextView) view.findViewById(R.id.credit_sign_status);
        tenderSignIcon = (ImageView) view.findViewById(R.id.iv_tender_sign_status);
        tenderSignText = (TextView) view.findViewById(R.id.tender_sign_status);
        bankMobileIcon = (ImageView) view.findViewById(R.id.iv_bank_mobile_status);
        bankMobileText = (TextView) view.findViewById(R.id.tv_bank_mobile_status);
        paymentStatus = (TextView) view.findViewById(R.id.payment_status);
        activationStatus = (TextView) view.findViewById(R.id.activationStatus);
        activationPasswordStatus = (TextView) view.findViewById(R.id.activationPasswordStatus);
        mobileStatus = (TextView) view.findViewById(R.id.mobileStatus);
        emailStatus = (TextView) view.findViewById(R.id.emailStatus);
        bindingBankLayout = view.findViewById(R.id.ll_binding_bank_status);
        bindingBankTopView = view.findViewById(R.id.v_binding_bank_top);
        TextView backTextView = (TextView) view.findViewById(R.id.toolbar_back);
        // Back finishes the whole activity instead of popping a fragment off the back stack.
        backTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        TextView titleTextView = (TextView) view.findViewById(R.id.toolbar_title);
        titleTextView.setText("账户安全");

        // Every row, including the payment and binding-bank rows registered below, is dispatched
        // by view id in onClick.
        bindClickListeners(transpassword, activation, resetPyPassword,
                creditSign, tenderSign, bankMobile, phonenum, email);
        payment.setOnClickListener(this);
        bindingBankLayout.setOnClickListener(this);
    }

    private void bindClickListeners(LinearLayout transpassword,
                                    LinearLayout activation, LinearLayout resetPyPassword,
                                    LinearLayout creditSign, View tenderSign, View bankMobile,
                                    LinearLayout phonenum, LinearLayout email) {
        transpassword.setOnClickListener(this);
        activation.setOnClickListener(this);
        resetPyPassword.setOnClickListener(this);
        creditSign.setOnClickListener(this);
        tenderSign.setOnClickListener(this);
        bankMobile.setOnClickListener(this);
        phonenum.setOnClickListener(this);
        email.setOnClickListener(this);
    }

    /**
     * 功能描述：获取用户信息
     */
    @Override
    public void onResume() {
        // Each resume refetches the user, so flags changed in a screen opened from here show up
        // when the user returns.
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        // With no network it returns before the request and before scheduling message 2 for the
        // promotional popup, so neither runs on that resume.
        if (NetworkUtils.isNetworkUnavailable()) {
            return;
        } else {
            // A true flag is consumed here: the loading dialog is skipped once and the flag
            // resets, so later resumes show it again.
            if (!suppressRefresh) {
                LoadingDialog.show(getActivity());// 显示加载进度条
                LoadingDialog.updateMessage("请稍后...");
            } else {
                suppressRefresh = false;
            }
        }

        // After enqueuing this request, message 2 is scheduled 1000 ms later regardless of how the
        // request ends, to check for a promotional popup.
        RetrofitClient.getApi().getUserInfo(UserStore.getUserId())
                .enqueue(new retrofit2.Callback<ResponseCode>() {
                    @Override
                    public void onResponse(Call<ResponseCode> call,
                                           final Response<ResponseCode> response) {
                        // The response is applied 400 ms later through the handler, so
                        // removeCallbacksAndMessages in onDestroyView cancels it if the view goes
                        // away first; an exception is caught and printed, leaving rows already set
                        // as they are.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialog.dismiss();
                                try {
                                    if (response != null && response.body() != null) {
                                        ResponseCode responseCode = response.body();

                                        // Code 1 is the only success case; any other code shows
                                        // the server's info text and leaves fields and rows
                                        // unchanged.
                                        if (responseCode.getResponseCode() == 1) {
                                            User user = responseCode.getUser();

                                            // Saving the user first keeps UserStore.getUser() in
                                            // the click handlers in step with the fields set here.
                                            UserStore.setUser(user);

                                            mobileVerify = user.getMobileVerify();

                                            emailVerify = user.getEmailVerify();
                                            withdrawPwStatus = user
                                                    .getWithdrawPwStatus();
                                            bankAccount = user.getBankAccount();

                                            custIc = user.getCustIc();
                                            custName = user.getCustName();
                                            mobile = user.getMobile();
                                            bindCardMobile = user.getBindCardMobile();
                                            transferSignVerify = user.getTransferSignVerify();
                                            // Example: bankAccount "" gives bankBound 0, so
                                            // activation shows "未激活", the bank-mobile row "未绑定"
                                            // and both icons verify_false.
                                            if (TextUtils.isEmpty(bankAccount)) {
                                                bankBound = 0; // 未激活
                                            } else {
                                                bankBound = 1; // 已激活
                                            }
                                            if (bankBound == 1) {
                                                activationStatus.setText("已激活");
                                                bankMobileText.setText("已绑定");
                                                activationIcon
                                                        .setImageResource(R.drawable.verify_true);
                                                bankMobileIcon
                                                        .setImageResource(R.drawable.verify_true);
                                            } else {
                                                activationStatus.setText("未激活");
                                                bankMobileText.setText("未绑定");
                                                activationIcon
                                                        .setImageResource(R.drawable.verify_false);
                                                bankMobileIcon
                                                        .setImageResource(R.drawable.verify_false);
                                            }
                                            // Only the exact string "1" counts as set; "0", null
                                            // or anything else shows "未设置".
                                            if (!TextUtils.isEmpty(withdrawPwStatus) && "1".equals(withdrawPwStatus)) {
                                                activationPasswordStatus.setText("已设置");
                                                passwordIcon
                                                        .setImageResource(R.drawable.verify_true);
                                            } else {
                                                activationPasswordStatus.setText("未设置");
                                                passwordIcon
                                                        .setImageResource(R.drawable.verify_false);
                                            }

                                            if (mobileVerify == 1) {
                                                mobileStatus.setText("已绑定");
                                                mobileIcon
                                                        .setImageResource(R.drawable.verify_true);
                                            } else {
                                                mobileStatus.setText("未绑定");
                                                mobileIcon
                                                        .setImageResource(R.drawable.verify_false);
                                            }
                                            if (emailVerify == 1) {
                                                emailStatus.setText("已绑定");
                                                emailIcon
                                                        .setImageResource(R.drawable.verify_true);
                                            } else {
                                                emailStatus.setText("未绑定");
                                                emailIcon
                                                        .setImageResource(R.drawable.verify_false);
                                            }
                                            // The three signing and authorization flags follow one
                                            // rule: value 1 shows verify_true with sign_complete,
                                            // any other value verify_false with unsign_status.
                                            if (1 == transferSignVerify) {
                                                creditSignIcon.setImageResource(R.drawable.verify_true);
                                                creditSignText.setText(R.string.sign_complete);
                                            } else {
                                                creditSignIcon.setImageResource(R.drawable.verify_false);
                                                creditSignText.setText(R.string.unsign_status);
                                            }
                                            if (1 == user.getAutomaticSignVerify()) {
                                                tenderSignIcon.setImageResource(R.drawable.verify_true);
                                                tenderSignText.setText(R.string.sign_complete);
                                            } else {
                                                tenderSignIcon.setImageResource(R.drawable.verify_false);
                                                tenderSignText.setText(R.string.unsign_status);
                                            }
                                            if (1 == user.getPaymentAuthVerify()) {
                                                paymentIcon.setImageResource(R.drawable.verify_true);
                                                paymentStatus.setText(R.string.sign_complete);
                                            } else {
                                                paymentIcon.setImageResource(R.drawable.verify_false);
                                                paymentStatus.setText(R.string.unsign_status);
                                            }
                                            // Example: bankVerify 1 with bindCardState 0 shows the
                                            // binding-bank row and its top divider; bindCardState
                                            // 1 or bankVerify 0 hides both.
                                            bindCardState = user.getBindCardState();
                                            bindingBankLayout.setVisibility(user.getBankVerify() == 1 && bindCardState != 1
                                                    ? View.VISIBLE : View.GONE);
                                            bindingBankTopView.setVisibility(user.getBankVerify() == 1 && bindCardState != 1
                                                    ? View.VISIBLE : View.GONE);
                                        } else {
                                            ToastUtils.showToast(responseCode.getInfo());
                                        }
                                    } else {
                                        // A missing response or body gets a generic request-failed
                                        // toast.
                                        ToastUtils.showToastRes(R.string.network_request_fail);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 400L);
                    }

                    // A transport failure dismisses the loading dialog at once instead of after
                    // the 400 ms delay used on success.
                    @Override
                    public void onFailure(Call<ResponseCode> call, Throwable t) {
                        ToastUtils.showToastRes(R.string.abnormal_network_access);
                        LoadingDialog.dismiss();
                    }
                });
        // 延迟检查是否需要显示活动弹窗
        handler.sendEmptyMessageDelayed(2, 1000);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The "type" argument defaults to an empty string, so a missing value never matches the
        // check below.
        Bundle arguments = getArguments();
        if (arguments != null) {
            argType = arguments.getString("type", "");
        }
        // On a newly created fragment bindCardState is still 0 because onResume has not loaded the
        // user yet, so in that case only the argument decides.
        if ("修改绑定银行卡".equals(argType) && bindCardState != 1) {
            showBindCardLoading();
            // The first poll waits 3000 ms; later polls are chained from the response handler with
            // the same delay.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pollBindCardResult();
                }
            }, 3000L);
        }
    }

    /**
     * 功能描述：各项点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Taps arriving too soon after the previous one are dropped, which keeps repeated taps
        // from stacking fragments or requests.
        if (AppUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.line1: // 重置密码
                // Every fragment switch replaces R.id.id_content and adds to the back stack, so
                // Back returns to this screen.
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                ReplacePasswordFragment replacePasswordFragment = new ReplacePasswordFragment();
                transaction.replace(R.id.id_content, replacePasswordFragment);
                transaction.addToBackStack(null);
                // The commit happens only while the activity is alive; commitAllowingStateLoss
                // also lets it run after state was saved, though the change may be lost if the
                // activity is restored.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    transaction.commitAllowingStateLoss();
                }
                break;
            case R.id.line2: // 账户激活
                // Activated, card state 1 and password "1" asks the server whether the card may be
                // changed before anything is shown.
                if (bankBound == 1 && bindCardState == 1 && "1".equals(withdrawPwStatus)) {
                    if (NetworkUtils.isNetworkUnavailable()) {
                        return;
                    } else {
                        //请求异步接口
                        LoadingDialog.show(getActivity());// 显示加载进度条
                        LoadingDialog.updateMessage("请稍后...");
                        // Checks with the cached bankAccount; success opens the change
                        // confirmation, any other code shows that code's info in a dialog offering
                        // re-activation.
                        RetrofitClient.getApi().checkChangeBindCardValid(UserStore.getUserId(), bankAccount)
                                .enqueue(new retrofit2.Callback<ResponseCode>() {
                                    @Override
                                    public void onResponse(Call<ResponseCode> call, Response<ResponseCode> response) {
                                        // Loading is dismissed before the body is checked, so
                                        // every outcome clears it.
                                        LoadingDialog.dismiss();
                                        try {
                                            if (response != null && response.body() != null) {
                                                ResponseCode responseCode = response.body();

                                                if (responseCode != null && responseCode.getResponseCode() == 1) {
                                                    showBindCardConfirm();
                                                } else if (responseCode != null) {
                                                    showConfirmDialog(responseCode.getInfo());
                                                }
                                            } else {
                                                ToastUtils.showToastRes(R.string.network_request_fail);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ResponseCode> call, Throwable t) {
                                        ToastUtils.showToastRes(R.string.abnormal_network_access);
                                        LoadingDialog.dismiss();
                                    }
                                });
                    }
                    // Returning keeps this request path exclusive of the checks below.
                    return;
                }
                // Order matters: activated with password "0" asks for a password whatever the card
                // state; activated, password "1", card state 0 asks to bind a card; not activated
                // opens activation. Activated with password "1" and any card state other than 0 or
                // 1 does nothing.
                if (bankBound == 1 && "0".equals(withdrawPwStatus)) {
                    showSetPasswordDialog();
                } else if (bankBound == 1 && bindCardState == 0) {
                    showBindCardDialog();
                } else if (bankBound == 0) {
                    FragmentTransaction transaction1 = getActivity().getSupportFragmentManager()
                            .beginTransaction();
                    AccountActivationFragment accountActivationFragment = new AccountActivationFragment();
                    Bundle args = new Bundle();
                    // "add" mode carries the fetched mobile, name and ID so the activation form
                    // can start filled in.
                    args.putString("mode", "add");
                    args.putString("customMobile", mobile);
                    args.putString("custName", custName);
                    args.putString("customIc", custIc);
                    accountActivationFragment.setArguments(args);
                    transaction1.replace(R.id.id_content, accountActivationFragment);
                    transaction1.addToBackStack(null);

                    if (getActivity() != null && !getActivity().isFinishing()) {
                        transaction1.commitAllowingStateLoss();
                    }
                }
                break;
            case R.id.line3: // 存管账户密码
                // What this row opens depends on both bankBound and the cached withdraw-password
                // status.
                openPaymentPassword();
                break;
            case R.id.ll_credit_sign_status:
                // canTransferSign shows any blocking toast itself; the signing page opens only
                // when it returns true.
                if (canTransferSign()) {
                    goToSignPage("transfer_sign");
                }
                break;
            case R.id.ll_tender_sign_status:
                if (canAutoSign()) {
                    goToSignPage("auto_sign");
                }
                break;
            case R.id.ll_bank_mobile:
                // The bank-mobile screen needs an activated account; otherwise only a toast is
                // shown.
                if (bankBound == 0) {
                    ToastUtils.showToast("您还没有激活存管账户，请先激活存管账户");
                } else {
                    startActivity(new Intent(getActivity(), BankMobileActivity.class));
                }
                break;
            case R.id.line4: // 手机号码
                // The mobile-binding fragment gets no arguments.
                FragmentTransaction transactionphone = getActivity().getSupportFragmentManager().beginTransaction();
                MobileBindingFragment replacePhoneFragment = new MobileBindingFragment();
                transactionphone.replace(R.id.id_content, replacePhoneFragment);
                transactionphone.addToBackStack(null);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    transactionphone.commitAllowingStateLoss();
                }
                break;
            case R.id.line5: // E-MAIL
                Bundle bundle = new Bundle();
                FragmentTransaction transactionEMail = getActivity().getSupportFragmentManager().beginTransaction();
                EmailBindingFragment replaceEmailFragment = new EmailBindingFragment();
                // Passes the current email flag so the next screen knows whether an email is
                // already bound.
                bundle.putInt("emailVerify", emailVerify);
                replaceEmailFragment.setArguments(bundle);
                transactionEMail.replace(R.id.id_content, replaceEmailFragment);
                transactionEMail.addToBackStack(null);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    transactionEMail.commitAllowingStateLoss();
                }
                break;
            case R.id.ll_payment_status:
                // Reads the cached UserStore user, not the fields; an already authorized user gets
                // no feedback.
                User user = UserStore.getUser();
                if (user.getPaymentAuthVerify() == 1) {
                    return;
                }
                if (bankBound == 0) {
                    ToastUtils.showToast("您还没有激活存管账户，请先激活存管账户");
                } else if (bankBound == 1 && "0".equals(user.getWithdrawPwStatus())) {
                    ToastUtils.showToast("请先设置存管账户密码");
                } else {
                    Intent intent = new Intent(getActivity(), BuyInvestmentSuccessActivity.class);
                    intent.putExtra("type", "缴费授权");
                    // Request code 4097 marks the payment-authorization result returned to this
                    // fragment.
                    startActivityForResult(intent, 4097);
                }
                break;
            // The binding-bank row still requires a password first when activated with password
            // "0"; any other state goes straight to the card-change screen.
            case R.id.ll_binding_bank_status: { // 绑定银行卡
                // 需要设置交易密码
                if (bankBound == 1 && "0".equals(withdrawPwStatus)) {
                    showSetPasswordDialog();
                } else { // 跳转到绑定银行卡界面
                    Intent intent = new Intent(getActivity(), BuyInvestmentSuccessActivity.class);
                    intent.putExtra("type", "修改绑定银行卡");
                    startActivity(intent);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Returns true only when activated, the cached password status is not "0" and transfer signing
     * is not yet 1; the first two failures show a toast, an already signed user gets none.
     */
    private boolean canTransferSign() {
        if (bankBound == 0) {
            ToastUtils.showToast("请先激活存管账户");
        } else if (bankBound == 1 && "0".equals(UserStore.getUser().getWithdrawPwStatus())) {
            ToastUtils.showToast("请先设置存管账户密码");
        } else if (1 != transferSignVerify) {
            return true;
        }
        return false;
    }

    /**
     * Same rules as canTransferSign, but both the password status and the automatic-sign flag come
     * from the cached user.
     */
    private boolean canAutoSign() {
        User user = UserStore.getUser();
        if (bankBound == 0) {
            ToastUtils.showToast("请先激活存管账户");
        } else if (bankBound == 1 && "0".equals(user.getWithdrawPwStatus())) {
            ToastUtils.showToast("请先设置存管账户密码");
        } else if (1 != user.getAutomaticSignVerify()) {
            return true;
        }
        return false;
    }

    /**
     * Password "1" routes through the mobile page with "modify_pay_pwd"; password "0" opens
     * AccountPasswordFragment in "new" mode; any other combination only shows the activation
     * toast.
     */
    private void openPaymentPassword() {
        String operation;
        String withdrawPwStatus1 = UserStore.getUser().getWithdrawPwStatus();
        if (bankBound == 1 && "1".equals(withdrawPwStatus1)) {
            operation = "modify_pay_pwd";
            goToSignPage(operation);
        } else if (bankBound == 1 && "0".equals(withdrawPwStatus1)) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            AccountPasswordFragment accountPasswordFragment = new AccountPasswordFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", "new");
            accountPasswordFragment.setArguments(bundle);
            transaction.replace(R.id.id_content, accountPasswordFragment);
            transaction.addToBackStack(null);

            if (getActivity() != null && !getActivity().isFinishing()) {
                transaction.commitAllowingStateLoss();
            }
        } else {
            ToastUtils.showToast("请先激活存管账户");
        }
    }

    /**
     * Shared target for the transfer sign, auto sign and password-change flows; the operation
     * string and the bind-card mobile travel in the arguments.
     */
    private void goToSignPage(String type) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        // The fragment receives bindCardMobile, which is empty until a user response has been
        // applied.
        AccountPWMobileFragment accountActivationMobileFragment = new AccountPWMobileFragment();
        Bundle args = new Bundle();
        args.putString("mobile", bindCardMobile);
        args.putString("type", type);
        accountActivationMobileFragment.setArguments(args);

        transaction.replace(R.id.id_content, accountActivationMobileFragment);
        transaction.addToBackStack(null);

        if (getActivity() != null && !getActivity().isFinishing()) {
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Ends the analytics page started in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    /**
     * 功能描述：弹出提示提示框
     *
     * @param msg
     */
    private void showConfirmDialog(String msg) {
        // The dialog cannot be cancelled by Back or an outside touch, so the user must choose a
        // button.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(R.string.operating_hints);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setMessage(msg);
        alertDialogBuilder.setPositiveButton("是", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                goToBindingActivation();
            }
        });
        // The neutral button has no listener and only closes the dialog.
        alertDialogBuilder.setNeutralButton("否", null);

        alertDialogBuilder.show();
    }

    /**
     * Opens activation in "binding" mode with name, ID and bind-card mobile from the cached user
     * and an empty card number, so a new card is entered.
     */
    private void goToBindingActivation() {
        FragmentTransaction transaction1 = getActivity().getSupportFragmentManager()
                .beginTransaction();
        AccountActivationFragment bindingActivationFragment = new AccountActivationFragment();
        Bundle args = new Bundle();
        args.putString("mode", "binding");
        User user = UserStore.getUser();
        args.putString("customName", user.getCustName());
        args.putString("customIc", user.getCustIc());
        args.putString("customMobile", user.getBindCardMobile());
        args.putString("cardNumber", "");
        bindingActivationFragment.setArguments(args);
        // Slide animations are set for both the enter and the pop direction of this transaction.
        transaction1.setCustomAnimations(R.anim.fragment_right_enter,
                R.anim.fragment_left_exit, R.anim.fragment_left_enter, R.anim.fragment_right_exit);
        transaction1.replace(R.id.id_content, bindingActivationFragment);
        transaction1.addToBackStack(null);

        if (getActivity() != null && !getActivity().isFinishing()) {
            transaction1.commitAllowingStateLoss();
        }
    }

    /**
     * 显示绑定银行卡loading dialog
     */
    private void showBindCardLoading() {
        // Setting the flag here stops the next onResume from stacking the loading dialog on top of
        // this one.
        suppressRefresh = true;
        // Not cancellable, so only pollBindCardResult or onDestroyView can close it.
        bindCardDialog = new Dialog(getActivity(), R.style.CustomZoomDialog);
        bindCardDialog.setContentView(R.layout.dialog_auth_loading);
        TextView loading = (TextView) bindCardDialog.findViewById(R.id.tv_loading);
        loading.setText("修改绑定卡中...");

        bindCardDialog.setCancelable(false);
        SafeDialogOper.safeShowDialog(bindCardDialog);
    }

    /**
     * Queries the result of the card change made on the card-change screen, sending the card
     * stored under "oldBindCard" and the current retry count.
     */
    private void pollBindCardResult() {
        RetrofitClient.getApi().queryBindCardResult(UserStore.getUserId(), CacheManager.getString("oldBindCard"), retryCount)
                .enqueue(new retrofit2.Callback<CheckAuthBean>() {
                    @Override
                    public void onResponse(Call<CheckAuthBean> call, Response<CheckAuthBean> response) {
                        // A response that arrives after the view is gone is ignored, so no view
                        // field is touched.
                        if (getView() == null) {
                            return;
                        }
                        // A missing body ends polling, closes the progress dialog and shows a
                        // toast.
                        if (response == null || response.body() == null) {
                            ToastUtils.showToastRes(R.string.network_request_fail);
                            if (bindCardDialog != null) {
                                SafeDialogOper.safeDismissDialog(bindCardDialog);
                            }
                            return;
                        }
                        CheckAuthBean checkAuthBean = response.body();

                        // Code 1 ends polling successfully; code 2 means the result is still
                        // pending; any other code is treated as a failure.
                        if (null != checkAuthBean
                                && checkAuthBean.getResponseCode() == 1) {
                            if (bindCardDialog != null) {
                                SafeDialogOper.safeDismissDialog(bindCardDialog);
                            }
                            // The row is hidden and the state set to 1 only when the row was
                            // visible, so repeated successes change nothing.
                            if (null != bindingBankLayout && bindingBankLayout.getVisibility() == View.VISIBLE) {
                                bindingBankLayout.setVisibility(View.GONE);
                                bindingBankTopView.setVisibility(View.GONE);
                                bindCardState = 1;
                            }
                            ToastUtils.showToast("修改绑定卡成功");
                        } else if (checkAuthBean != null && checkAuthBean.getResponseCode() == 2) {
                            // Trace: retryCount 1 on the first query; a pending reply makes it 2
                            // and requeries, then 3 and requeries, then 4, which stops. At most
                            // three queries, with no message when the last one stops.
                            retryCount++;
                            if (retryCount > 3) {
                                if (bindCardDialog != null) {
                                    SafeDialogOper.safeDismissDialog(bindCardDialog);
                                }
                            } else {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pollBindCardResult();
                                    }
                                }, 3000L);
                            }
                        } else {
                            // The dialog is closed before the null check so it never stays up on a
                            // failure.
                            if (bindCardDialog != null) {
                                SafeDialogOper.safeDismissDialog(bindCardDialog);
                            }
                            if (checkAuthBean == null)
                                return;
                            String errorMsg = checkAuthBean.getRetMsg();
                            String retCode = checkAuthBean.getRetCode();
                            String errorString = "";
                            // Example: blank retCode with info "X" gives "失败原因 : 0,X"; a non-blank
                            // code and message give "失败原因 : code，message".
                            if (StringUtils.isBlank(retCode)) {
                                errorString = "失败原因 : " + 0 + "," + checkAuthBean.getInfo();
                            } else {
                                // This one retCode literal shows the hotline from
                                // R.string.telephone instead of the server message.
                                if ("xxxx".equals(retCode)) {
                                    errorString = "全国服务热线：" + getString(R.string.telephone);
                                } else {
                                    errorString = "失败原因 : " + retCode + "，" + errorMsg;
                                }
                            }
                            showBindCardFailDialog(errorString);
                        }
                    }

                    // A transport failure closes the dialog and shows a toast; no retry is
                    // scheduled.
                    @Override
                    public void onFailure(Call<CheckAuthBean> call, Throwable t) {
                        if (bindCardDialog != null) {
                            SafeDialogOper.safeDismissDialog(bindCardDialog);
                        }
                        ToastUtils.showToastRes(R.string.abnormal_network_access);
                    }
                });

    }

    /**
     * 绑带卡失败弹窗dialog
     */
    private void showBindCardFailDialog(String errorString) {
        // The flag is set before the null-activity check, so the next resume skips loading even
        // when no dialog is shown.
        suppressRefresh = true;
        if (getActivity() == null) {
            return;
        }
        final Dialog bindCardFailDialog = new Dialog(getActivity(), R.style.CustomZoomDialog);
        bindCardFailDialog.setContentView(R.layout.dialog_auth_fail);

        TextView payment_auth_first_label = (TextView) bindCardFailDialog.findViewById(R.id.payment_auth_first_label);
        payment_auth_first_label.setText("修改绑定卡失败，请联系网站客服");

        TextView payment_auth_third_label = (TextView) bindCardFailDialog.findViewById(R.id.payment_auth_third_label);
        // A blank detail hides the third label, leaving only the fixed failure text.
        if (StringUtils.isBlank(errorString)) {
            payment_auth_third_label.setVisibility(View.GONE);
        } else {
            payment_auth_third_label.setText(errorString);
        }

        // 确定按钮
        View ensureBtn = bindCardFailDialog.findViewById(R.id.btn_ensure);
        // Confirm and cancel both only close this dialog; neither retries.
        ensureBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SafeDialogOper.safeDismissDialog(bindCardFailDialog);
            }
        });
        // 取消按钮
        View cancelBtn = bindCardFailDialog.findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SafeDialogOper.safeDismissDialog(bindCardFailDialog);
            }
        });

        bindCardFailDialog.setCancelable(false);
        SafeDialogOper.safeShowDialog(bindCardFailDialog);
    }

    /**
     * Confirmation before changing the bound card; only the positive button opens the card-change
     * screen.
     */
    private void showBindCardConfirm() {
        // 1.创建对象
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        // 2.设置内容
        builder.setMessage("确定要修改绑定卡吗？");
        // 3.设置监听
        builder.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Same screen and "type" extra as the binding-bank row and showBindCardDialog, so
                // all three reach one flow.
                Intent intent = new Intent(getActivity(), BuyInvestmentSuccessActivity.class);
                intent.putExtra("type", "修改绑定银行卡");
                startActivity(intent);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // 4.创建
        builder.create();
        builder.show();
    }

    /**
     * Static, holding only weak references, so queued messages do not keep the fragment or
     * activity alive; runnables posted with postDelayed run directly and do not go through
     * handleMessage.
     */
    private static class SafetyHandler extends Handler {
        WeakReference<SafetyFragment> fragmentRef;
        WeakReference<SafetyActivity> activityRef;

        /**
         * Both references come from initViews, so the activity is the fragment's host at creation.
         */
        SafetyHandler(SafetyFragment fragment, SafetyActivity activity) {
            fragmentRef = new WeakReference<>(fragment);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final SafetyFragment fragment = fragmentRef.get();
            final SafetyActivity activity = activityRef.get();
            // Any message that arrives after either object has been collected is dropped.
            if (activity == null || fragment == null) {
                return;
            }

            // 根据页面来源类型显示活动弹窗
            if (msg.what == 2) {
                // authType picks one popup: 2 posts message 5, 3 posts 6, 4 posts 7, 1 shows
                // nothing; each resets it to -1 so it fires once. Other values leave authType and
                // the screen unchanged.
                if (activity.authType == 1) {
                    activity.authType = -1;
                } else if (activity.authType == 2) {
                    sendEmptyMessage(5);
                    activity.authType = -1;
                } else if (activity.authType == 3) {
                    sendEmptyMessage(6);
                    activity.authType = -1;
                } else if (activity.authType == 4) {
                    sendEmptyMessage(7);
                    activity.authType = -1;
                }
            }
            //设置交易密码活动弹窗
            else if (msg.what == 3) {
                // Unlike the other popups, this one is built on fragment.getContext().
                final Dialog TransactionPasswordActivityDlg = new Dialog(fragment.getContext(), R.style.CustomSlideDialog);
                TransactionPasswordActivityDlg.setContentView(R.layout.dialog_vouchers);
                TransactionPasswordActivityDlg.setCancelable(false);
                // 关闭
                ImageView imgv_close = (ImageView) TransactionPasswordActivityDlg.findViewById(R.id.btn_close);
                imgv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TransactionPasswordActivityDlg.dismiss();
                        // Closing this popup leads straight into the guide to set a transaction
                        // password.
                        showPasswordGuide(fragment, activity);
                    }

                });
                TransactionPasswordActivityDlg.show();
            }
            //开通存管账户活动弹窗
            else if (msg.what == 4) {
                // Closing this popup posts message 3, so the password-promotion popup follows it.
                final Dialog activeAccountDlg = new Dialog(fragment.getActivity(), R.style.CustomSlideDialog);
                activeAccountDlg.setContentView(R.layout.dialog_activite_account_on_activity);
                activeAccountDlg.setCancelable(false);
                // 关闭
                ImageView imgv_close = (ImageView) activeAccountDlg.findViewById(R.id.btn_close);
                imgv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activeAccountDlg.dismiss();
                        SafetyHandler.this.sendEmptyMessage(3);
                    }
                });
                activeAccountDlg.show();
            }
            //赠送话费活动弹窗
            else if (msg.what == 5) {
                // Messages 5 and 6 show the same layout; closing it only dismisses it.
                final Dialog loginDlg = new Dialog(fragment.getActivity(), R.style.CustomSlideDialog);
                loginDlg.setContentView(R.layout.dialog_telephone_fare_on_activity);
                loginDlg.setCancelable(false);
                // 关闭
                ImageView imgv_close = (ImageView) loginDlg.findViewById(R.id.btn_close);
                imgv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loginDlg.dismiss();
                    }
                });
                loginDlg.show();
            }
            //赠送话费活动弹窗
            else if (msg.what == 6) {
                final Dialog activeAcDlg = new Dialog(fragment.getActivity(), R.style.CustomSlideDialog);
                activeAcDlg.setContentView(R.layout.dialog_telephone_fare_on_activity);
                activeAcDlg.setCancelable(false);
                // 关闭
                ImageView imgv_close = (ImageView) activeAcDlg.findViewById(R.id.btn_close);
                imgv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activeAcDlg.dismiss();
                    }
                });
                activeAcDlg.show();
            }
            //赠送投资券活动弹窗
            else if (msg.what == 7) {
                // Sets suppressRefresh so the next resume does not show the loading dialog over
                // this popup.
                fragment.suppressRefresh = true;
                final Dialog investCCActivityDlg = new Dialog(fragment.getActivity(), R.style.CustomSlideDialog);
                investCCActivityDlg.setContentView(R.layout.dialog_auth_coupons);
                investCCActivityDlg.setCancelable(false);
                // 关闭
                ImageView imgv_close = (ImageView) investCCActivityDlg.findViewById(R.id.btn_close);
                imgv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        investCCActivityDlg.dismiss();
                        // Closing leads into the password guide, like message 3.
                        showPasswordGuide(fragment, activity);
                    }
                });
                investCCActivityDlg.show();
            }
        }

        /**
         * 设置交易密码指引
         */
        private void showPasswordGuide(final SafetyFragment fragment, final SafetyActivity activity) {
            // Built from the weakly held objects passed in; not cancellable, so the only way out
            // is to open AccountPasswordFragment in "new" mode.
            new android.app.AlertDialog.Builder(fragment.getContext())
                    .setMessage("为了保证您的存管账户安全及顺畅投资，请您设置存管账户交易密码")
                    .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                            AccountPasswordFragment accountPasswordFragment = new AccountPasswordFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("type", "new");
                            accountPasswordFragment.setArguments(bundle);
                            transaction.replace(R.id.id_content, accountPasswordFragment);
                            transaction.addToBackStack(null);
                            // Commits only while the activity is not finishing, so the transaction
                            // is not started on a closing activity.
                            if (!activity.isFinishing()) {
                                transaction.commitAllowingStateLoss();
                            }
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    private void showSetPasswordDialog() {
        // Hands the password flow to the host, which must be a SafetyActivity for the cast in the
        // positive button to succeed.
        new android.app.AlertDialog.Builder(getActivity())
                .setMessage("您尚未设置存管账户交易密码，请先设置")
                .setPositiveButton("立即设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ((SafetyActivity) getActivity()).showSetPasswordFragment();
                    }
                })
                .setNegativeButton(R.string.cancel,null)
                .setCancelable(false)
                .show();
    }
    /**
     * Shown when activated with card state 0; the positive button opens the card-change screen,
     * the negative one just closes.
     */
    private void showBindCardDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("您尚未绑定银行卡，请先绑卡");
        builder.setPositiveButton("立即绑卡", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The positive button does not dismiss the dialog itself.
                Intent intent = new Intent(getActivity(), BuyInvestmentSuccessActivity.class);
                intent.putExtra("type", "修改绑定银行卡");
                startActivity(intent);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

}
