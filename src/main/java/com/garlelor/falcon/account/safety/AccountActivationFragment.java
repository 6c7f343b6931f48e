/*
 * Form screen that collects name, ID number, bank card and mobile number and submits them to bind
 * a card to the account or change the bound card. The "mode" argument picks the path: "add"
 * submits through appCertificationBindCard, and any other mode submits through appModifyBindCard
 * with name and ID locked. A changed mobile number first needs an SMS code checked by
 * smsValidation, after which changeFragment starts the same submission. Network callbacks post to
 * MyHandler, which dismisses the shared progress dialog after a delay and, after a successful
 * first binding, passes a result type to SafetyActivity and pops this fragment. The SMS countdown
 * carries over between visits through a small preferences file, written in onDestroyView and read
 * in onViewCreated.
 */
package com.garlelor.falcon.account.safety;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.R;
import com.garlelor.falcon.WebviewActivity;
import com.garlelor.falcon.account.SendBackKeyTask;
import com.garlelor.falcon.cash.model.BankCardInfo;
import com.garlelor.falcon.invest.view.CountTimer;
import com.garlelor.falcon.login.BaseFragment;
import com.garlelor.falcon.login.SimpleTextWatcher;
import com.garlelor.falcon.retrofit.RetrofitSingleton;

import java.lang.ref.WeakReference;
import java.sql.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as click listener for the code button, the submit button and the four agreement links, and
 * as the ChangeFragmentListener registered just before SMS validation.
 */
public class AccountActivationFragment extends BaseFragment implements View.OnClickListener, BaseFragment.ChangeFragmentListener {


    private final String mPageName = "AccountActivationFragment";
    /**
     * Input fields; code only matters when the mobile differs from oldMobile.
     */
    private EditText realName, ic, bankNumber, mobile, code;
    private Button activationButton;
    /**
     * The four agreement TextViews open their pages; the matching checkboxes must all be ticked
     * before submission.
     */
    private TextView textViewCode, digitalCertificate, userLicenseAgreement, bankAccountDepositInstructions, jiangxibankThirdParty;

    private TextView tip;
    private CheckBox digitalCertificateBox, userLicenseAgreementBox, bankAccountDepositInstructionsBox, jiangxibankThirdPartyBox;

    private CountTimer mGetCodeTimer;

    private ProgressDialog mProgressDialog;
    /**
     * Mobile number passed in the arguments; while the field still matches it, no SMS code is
     * required and the code row stays hidden.
     */
    private String oldMobile = "";
    private LinearLayout codeLine;
    private View dividerView;
    private SharedPreferences spf;
    /**
     * "add" for a first binding, "edit" otherwise; decides which endpoint the submit path calls.
     */
    private String mode = "";
    /**
     * Created in initView; every network callback reaches the dialog and the activity through it.
     */
    MyHandler handler;
    /**
     * Result handed to SafetyActivity after a successful first binding, set to 1, 2, 3 or 4 in
     * bindCardValid; it stays -1 otherwise.
     */
    private int type = -1;
    /**
     * realnameVerify from userData, read only in add mode and sent as text with the first binding.
     */
    private int userType = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // BaseFragment may supply a view; the fragment's own layout is inflated only when it
        // returns null.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_account_activation, container, false);

        }
        return view;
    }

    /**
     * Preferences holding, between visits, when the view was last destroyed and how many seconds
     * the countdown had left then.
     */
    private SharedPreferences timeShare;
    private long old_time;
    private int tick_time;


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Both values default to 0, so on a first run the elapsed seconds are never below
        // tick_time and no timer starts.
        timeShare = getActivity().getSharedPreferences("forgot_password_timer", 0);
        old_time = timeShare.getLong("old_time", 0);
        tick_time = timeShare.getInt("tick_time", 0);
        java.util.Date now = new Date(System.currentTimeMillis());
        // Resume the SMS code countdown left over from a previous visit
        if ((now.getTime() - old_time) / 1000 < tick_time) {

            if (mGetCodeTimer == null) {


                // Example: old_time saved 15 000 ms ago with tick_time 40 gives 15 elapsed
                // seconds, 15 < 40, so a timer of 40 - 15 = 25 seconds starts; integer division
                // drops partial seconds.
                mGetCodeTimer = new CountTimer(textViewCode, (int) (tick_time - (now.getTime() - old_time) / 1000), R.color.colorPrimary, R.color.button_login_gray);
                mGetCodeTimer.start();
            }
        }

    }

    private void initView(View view) {
        // The hosting activity is cast to SafetyActivity here, so this fragment must be hosted by
        // one.
        handler = new MyHandler(this,((SafetyActivity)getActivity()));
        spf = getActivity().getSharedPreferences("userData", Context.MODE_PRIVATE);
        realName = (EditText) view.findViewById(R.id.realName);
        ic = (EditText) view.findViewById(R.id.ic);
        bankNumber = (EditText) view.findViewById(R.id.bankNumber);
        mobile = (EditText) view.findViewById(R.id.mobile);
        code = (EditText) view.findViewById(R.id.code);
        activationButton = (Button) view.findViewById(R.id.activationButton);
        textViewCode = (TextView) view.findViewById(R.id.textViewCode);
        tip = (TextView) view.findViewById(R.id.tip);
        codeLine = (LinearLayout) view.findViewById(R.id.codeLine);
        dividerView = (View) view.findViewById(R.id.dividerView);
        userLicenseAgreement = (TextView) view.findViewById(R.id.userLicenseAgreement);
        bankAccountDepositInstructions = (TextView) view.findViewById(R.id.bankAccountDepositInstructions);
        jiangxibankThirdParty = (TextView) view.findViewById(R.id.jiangxibankThirdParty);
        digitalCertificate = (TextView) view.findViewById(R.id.digitalCertificate);
        digitalCertificateBox = (CheckBox) view.findViewById(R.id.digitalCertificateBox);
        jiangxibankThirdPartyBox = (CheckBox) view.findViewById(R.id.jiangxibankThirdPartyBox);
        bankAccountDepositInstructionsBox = (CheckBox) view.findViewById(R.id.bankAccountDepositInstructionsBox);
        userLicenseAgreementBox = (CheckBox) view.findViewById(R.id.userLicenseAgreementBox);
        userLicenseAgreement.setOnClickListener(this);
        bankAccountDepositInstructions.setOnClickListener(this);
        jiangxibankThirdParty.setOnClickListener(this);
        digitalCertificate.setOnClickListener(this);
        TextView returnButton = (TextView) view.findViewById(R.id.toolbar_back);
        returnButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new SendBackKeyTask().execute("");
            }
        });
        TextView title = (TextView) view.findViewById(R.id.toolbar_title);
        title.setText("存管账户激活");
        mProgressDialog = new ProgressDialog(getActivity());
        textViewCode.setOnClickListener(this);
        activationButton.setOnClickListener(this);
        // Arguments must be present; they are dereferenced without a null check. Keys read are
        // mode, custName, customIc, customName, cardNumber and customMobile.
        final Bundle bundle = getArguments();
        if (bundle.getString("mode", "").equals("add")) {
            mode = "add";
            userType = spf.getInt("realnameVerify", 0);
            SpannableString spannableString = null;
            // With no custName the tip uses the generic wording, whose three-character placeholder
            // follows the six-character prefix, hence the span from 6 to 9.
            if (bundle.getString("custName", "") == null || bundle.getString("custName", "").isEmpty()) {
                spannableString = new SpannableString("请绑定一张以您本人为开户人的银行卡");
                spannableString.setSpan(new AccountActivationSpan(realName.getText().toString(), getActivity()), 6, 9, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            } else {
                // With a known custName the name fills the field and is locked, and the span
                // covers exactly the name: a three-character name gives 6 to 9.
                spannableString = new SpannableString("请绑定一张以" + bundle.getString("custName", "") + "为开户人的银行卡");

                realName.setText(bundle.getString("custName", ""));
                realName.setEnabled(false);
                spannableString.setSpan(new AccountActivationSpan(realName.getText().toString(), getActivity()), 6, realName.getText().toString().length() + 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            }

            // LinkMovementMethod is needed so the span inside the tip responds to taps.
            tip.setMovementMethod(LinkMovementMethod.getInstance());
            tip.setText(spannableString);

            // The ID is prefilled and locked only when a non-empty customIc is passed; otherwise
            // the user types it.
            if (bundle.getString("customIc", "") != null && !bundle.getString("customIc", "").isEmpty()) {
                ic.setText(bundle.getString("customIc", ""));
                ic.setEnabled(false);
            }
        } else {
            // Edit mode locks both name and ID to the passed values; only the card and mobile stay
            // editable.
            mode = "edit";
            realName.setText(bundle.getString("customName", ""));
            ic.setText(bundle.getString("customIc", ""));
            realName.setEnabled(false);
            ic.setEnabled(false);
            // Without a cardNumber argument the current card is fetched; the dialog cannot be
            // cancelled and closes through message 1 one second after the reply, success or
            // failure.
            if (bundle.getString("cardNumber", "") == null || bundle.getString("cardNumber", "").isEmpty()) {
                mProgressDialog.setMessage("加载中...");
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
                Call<BankCardInfo> call = RetrofitSingleton.falconService().getBankCardInfo(spf.getString("id", ""), spf.getString("bankAccount", ""));
                call.enqueue(new Callback<BankCardInfo>() {
                    @Override
                    public void onResponse(Response<BankCardInfo> response) {
                        handler.sendEmptyMessageDelayed(1, 1000);
                        if (response.body() != null) {

                            BankCardInfo bankCardInfo = response.body();
                            // An empty body leaves the card field blank and nothing else is
                            // reported.
                            bankNumber.setText(bankCardInfo.getBingCard());
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        handler.sendEmptyMessageDelayed(1, 1000);
                        Log.e("BindCardLog", "请求用户银行卡信息失败");
                    }
                });

            } else {
                bankNumber.setText(bundle.getString("cardNumber", ""));
            }
            // Built from the name field after it was filled above, so the span length matches the
            // name.
            SpannableString spannableString = new SpannableString("请绑定一张以" + realName.getText().toString() + "为开户人的银行卡");
            spannableString.setSpan(new AccountActivationSpan(realName.getText().toString(), getActivity()), 6, realName.getText().toString().length() + 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            tip.setMovementMethod(LinkMovementMethod.getInstance());
            tip.setText(spannableString);
        }

        // Each time the card field gains focus, a non-cancelable hint naming the card holder
        // appears, using the current name text or the generic wording when it is empty.
        bankNumber.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.operating_hints);
                    builder.setCancelable(false);
                    if (realName.getText() != null && !realName.getText().toString().isEmpty()) {
                        builder.setMessage("请绑定一张以" + realName.getText().toString() + "为开户人的银行卡");
                    } else {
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


        // Same pattern for the mobile field: the hint says the number must match the one reserved
        // with the bank.
        mobile.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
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
        // The original number is set before the watcher below is attached, so filling it in does
        // not toggle the code row.
        oldMobile = bundle.getString("customMobile", "");
        mobile.setText(oldMobile);

        mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field leaves the row as it was; a non-empty number that differs from
                // oldMobile shows the code row and divider, and typing the original back hides
                // them again.
                if (mobile.getText() != null && !mobile.getText().toString().isEmpty()) {
                    if (mobile.getText().toString().equals(oldMobile)) {
                        codeLine.setVisibility(View.GONE);
                        dividerView.setVisibility(View.GONE);

                    } else {
                        codeLine.setVisibility(View.VISIBLE);
                        dividerView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Rebuilds the tip on both focus gain and loss so the linked name follows edits to the
        // name field; an empty field falls back to plain generic text with no span.
        realName.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (realName.getText() != null && realName.getText().toString().length() > 0) {
                    SpannableString spannableString = new SpannableString("请绑定一张以" + realName.getText().toString() + "为开户人的银行卡");
                    spannableString.setSpan(new AccountActivationSpan(realName.getText().toString(), getActivity()), 6, realName.getText().toString().length() + 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                    tip.setMovementMethod(LinkMovementMethod.getInstance());
                    tip.setText(spannableString);

                } else {
                    tip.setText("请绑定一张以您本人为开户人的银行卡");
                }
            }
        });
        // Any edit to the code, including clearing it, switches the submit button to the red
        // background.
        code.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                activationButton.setBackgroundResource(R.drawable.button_red);

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textViewCode:
                // With a non-empty mobile the SMS request is sent on each click; a countdown is
                // started when none exists, and an existing one is replaced only when
                // CountTimer.TIME_REST reads 1.
                if (!TextUtils.isEmpty(mobile.getText().toString())) {
                    if (mGetCodeTimer == null) {
                        mGetCodeTimer = new CountTimer(textViewCode, 60, R.color.button_login_gray, R.color.colorPrimary);
                        mGetCodeTimer.start();
                    } else {
                        if (CountTimer.TIME_REST == 1) {
                            mGetCodeTimer.cancel();
                            mGetCodeTimer = new CountTimer(textViewCode, 60, R.color.button_login_gray, R.color.colorPrimary);
                            mGetCodeTimer.start();

                        }
                    }
                    // The dialog is shown before sendSMS and passed to it together with the
                    // number.
                    mProgressDialog.setMessage("加载中...");
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.show();
                    sendSMS(mobile.getText().toString(), "042", "204", "", "", mProgressDialog);
                } else {
                    Toast.makeText(getActivity(), R.string.input_telephone, Toast.LENGTH_SHORT).show();
                }
                break;
            // Each of the four agreement links opens WebviewActivity with the same title and a
            // different page URL.
            case R.id.userLicenseAgreement: {
                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                intent.putExtra("title", "存管账户协议");
                intent.putExtra("url", "https://www.platform.example/jsp/mobileWeb/contract/userLicenseAgreement.jsp");
                startActivity(intent);
                break;
            }
            case R.id.bankAccountDepositInstructions: {
                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                intent.putExtra("title", "存管账户协议");
                intent.putExtra("url", "https://www.platform.example/jsp/mobileWeb/contract/bankAccountDepositInstructions.jsp");
                startActivity(intent);
                break;
            }
            case R.id.jiangxibankThirdParty: {
                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                intent.putExtra("title", "存管账户协议");
                intent.putExtra("url", "https://www.platform.example/mobileWebContract/jiangxibankThirdParty");
                startActivity(intent);
                break;
            }
            case R.id.digitalCertificate: {
                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                intent.putExtra("title", "存管账户协议");
                intent.putExtra("url", "https://www.platform.example/mobileWebContract/digitalCertificate");
                startActivity(intent);
                break;
            }
            case R.id.activationButton:

                // Checks run in order and stop at the first failure with a toast: name, ID and
                // card must be non-empty, then all four agreement boxes must be ticked, then the
                // mobile must be non-empty.
                if (realName.getText() == null || realName.getText().toString().isEmpty() || ic.getText() == null ||
                        ic.getText().toString().isEmpty() || bankNumber.getText() == null || bankNumber.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "请输入相关信息", Toast.LENGTH_SHORT).show();
                } else {
                    if (userLicenseAgreementBox.isChecked() && bankAccountDepositInstructionsBox.isChecked() &&
                            jiangxibankThirdPartyBox.isChecked() && digitalCertificateBox.isChecked()) {
                        if (mobile.getText() == null || mobile.getText().toString().isEmpty()) {
                            Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
                        } else {
                            // An unchanged mobile needs no SMS code and submits at once, through
                            // bindCardValid in add mode and changeBindCardValid otherwise.
                            if (mobile.getText().toString().equals(oldMobile)) {
                                mProgressDialog.setMessage("加载中...");
                                mProgressDialog.setCancelable(false);
                                mProgressDialog.show();

                                if (mode.equals("add")) {
                                    bindCardValid();
                                } else {
                                    changeBindCardValid();
                                }
                            } else {

                                // A changed mobile needs a code; this fragment is registered as
                                // the listener before smsValidation so that changeFragment can run
                                // the submission afterwards.
                                if (code.getText() == null || code.getText().toString().isEmpty()) {
                                    Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_SHORT).show();
                                } else {
                                    setChangeFragmentListener(this);
                                    mProgressDialog.setMessage("加载中...");
                                    mProgressDialog.setCancelable(false);
                                    mProgressDialog.show();
                                    smsValidation(mobile.getText().toString(), code.getText().toString(), "204", "", mProgressDialog);
                                }
                            }
                        }
                    } else {
                        Toast.makeText(getActivity(), "请勾选相关协议", Toast.LENGTH_SHORT).show();
                    }
                }


                break;

        }
    }

    /**
     * Runs the same submission as the unchanged-mobile path, ignoring tell; the dialog is
     * recreated if missing and shown again before the call.
     */
    @Override
    public void changeFragment(String tell) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
        }

        mProgressDialog.setMessage("加载中...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();


        if (mode.equals("add")) {
            bindCardValid();
        } else {
            changeBindCardValid();
        }
    }

    /**
     * Submits the changed binding. The button stays disabled while the call is pending, which
     * blocks a second tap; both callbacks enable it again and post message 1 to close the dialog
     * one second later.
     */
    public void changeBindCardValid() {
        activationButton.setEnabled(false);
        Call<BeanResponse> call = RetrofitSingleton.falconService().appModifyBindCard(spf.getString("id", ""), spf.getString("custInfoId", ""), spf.getString("username", ""), spf.getString("custEmail", ""), spf.getString("mobile", "")
                , mobile.getText().toString(), realName.getText().toString(), ic.getText().toString(), bankNumber.getText().toString(), spf.getString("bindCardMobile", ""), "",
                spf.getString("bankAccount", ""), "");
        call.enqueue(new Callback<BeanResponse>() {
            @Override
            public void onResponse(Response<BeanResponse> response) {
                activationButton.setEnabled(true);
                handler.sendEmptyMessageDelayed(1, 1000);
                // A missing body is shown as a network error; a response code other than "1" shows
                // the server's info text.
                if (response.body() == null) {
                    Toast.makeText(getActivity(), R.string.abnormal_network_access, Toast.LENGTH_SHORT).show();
                } else if (response.body().getResponseCode().equals("1")) {


                    // On success the cached ID, name and bind mobile are replaced with the
                    // submitted values and bankVerify is set to 1; the back-key task then leaves
                    // the screen.
                    spf.edit().putString("custIc", ic.getText().toString()).putString("custName", realName.getText().toString())
                            .putString("bindCardMobile", mobile.getText().toString()).putInt("bankVerify", 1).apply();
                    // The activity can be gone by the time the reply arrives, and then keyboard
                    // hiding and the toast are skipped.
                    if (getActivity() != null) {
                        View focus = getActivity().getWindow().getCurrentFocus();
                        if (focus != null) {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        Toast.makeText(getActivity(), "修改绑定成功！", Toast.LENGTH_SHORT).show();
                    }
                    new SendBackKeyTask().execute("");
                } else {
                    Log.e("BindCardLog", response.body().getInfo());
                    Toast.makeText(getActivity(), response.body().getInfo(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                activationButton.setEnabled(true);
                handler.sendEmptyMessageDelayed(1, 1000);
                Toast.makeText(getActivity(), R.string.abnormal_network_access, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Submits the first binding, sending userType as text. Button and dialog handling match
     * changeBindCardValid; unlike it, a null body or a failed call only logs and shows the user
     * nothing.
     */
    public void bindCardValid() {

        activationButton.setEnabled(false);
        Call<BeanResponse> call = RetrofitSingleton.falconService().appCertificationBindCard(spf.getString("id", ""), spf.getString("custInfoId", "")
                , spf.getString("username", ""), spf.getString("custEmail", ""), spf.getString("mobile", ""),
                mobile.getText().toString(), realName.getText().toString(), ic.getText().toString(),
                bankNumber.getText().toString(), userType + "");
        call.enqueue(new Callback<BeanResponse>() {
            @Override
            public void onResponse(Response<BeanResponse> response) {
                activationButton.setEnabled(true);
                handler.sendEmptyMessageDelayed(1, 1000);
                if (response.body() == null) {
                    Log.e("ActivationLog", "激活失败");
                } else if (response.body().getResponseCode().equals("1")) {

                    // Success also stores the bankAccount returned by the server, which the
                    // edit-mode card lookup reads back from userData.
                    spf.edit().putString("bankAccount", response.body().getBankAccount()).putString("custIc", ic.getText().toString())
                            .putString("custName", realName.getText().toString())
                            .putString("bindCardMobile", mobile.getText().toString()).putInt("bankVerify", 1).apply();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getWindow().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    Log.e("ActivationLog", "getAppOpenBankActivityStatus=" + response.body().getAppOpenBankActivityStatus() + " getDestinedActivityStatus=" + response.body().getDestinedActivityStatus());
                    // The two flags map to type: both "1" gives 3, only the open-bank flag gives
                    // 1, only the destined flag gives 2, neither gives 4. Message 2 then hands
                    // type to SafetyActivity.
                    if (response.body().getAppOpenBankActivityStatus().equals("1") && response.body().getDestinedActivityStatus().equals("1")) {
                        type = 3;
                    } else if (response.body().getAppOpenBankActivityStatus().equals("1")) {
                        type = 1;
                    } else if (response.body().getDestinedActivityStatus().equals("1")) {
                        type = 2;
                    } else {
                        type = 4;
                    }
                    handler.sendEmptyMessage(2);

                } else {
                    Log.e("BindCardLog", response.body().getInfo());
                    Toast.makeText(getActivity(), response.body().getInfo(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Log.e("ActivationLog", "激活失败");
                activationButton.setEnabled(true);
                handler.sendEmptyMessageDelayed(1, 1000);
            }
        });
    }



    @Override
    public void onResume() {
        // Reloads the saved countdown values, which onDestroyView may have rewritten since
        // onViewCreated last read them.
        tick_time = timeShare.getInt("tick_time", 0);
        old_time = timeShare.getLong("old_time", 0);
        // Page start and end are reported in onResume and onPause under the same mPageName so the
        // analytics timing pairs up.
        MobclickAgent.onPageStart(mPageName);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }

    @Override
    public void onDestroyView() {
        // Saves the moment of leaving together with CountTimer.TIME_REST, so onViewCreated can
        // subtract the seconds spent away; both are written even when no timer was started here.
        java.util.Date now = new Date(System.currentTimeMillis());

        // Cancelling stops the countdown from writing to textViewCode after the view is gone.
        if (mGetCodeTimer != null) {
            mGetCodeTimer.cancel();
        }
       timeShare.edit().putLong("old_time", now.getTime()).putInt("tick_time", CountTimer.TIME_REST).apply();
        super.onDestroyView();
    }
    /**
     * Static, and holds both references weakly, so a message still queued with a delay does not
     * keep the fragment or activity reachable; a cleared reference turns the message into a no-op.
     */
    static class MyHandler extends Handler {

        WeakReference<AccountActivationFragment> weakReference;
        WeakReference<SafetyActivity> weakActivity;

        MyHandler(AccountActivationFragment fragment,SafetyActivity activity) {
            weakReference = new WeakReference<AccountActivationFragment>(fragment);
            weakActivity = new WeakReference<SafetyActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final AccountActivationFragment fragment = weakReference.get();
            final SafetyActivity activity = weakActivity.get();

            // Message 1 closes the progress dialog only while it is showing, so repeated or late
            // messages do no harm.
            if (msg.what == 1) {

                if (fragment != null && fragment.mProgressDialog != null && fragment.mProgressDialog.isShowing()) {
                    fragment.mProgressDialog.dismiss();
                }
            } else if (msg.what == 2) {
                if (fragment != null && activity != null) {
                    activity.type=fragment.type;
                    activity.getSupportFragmentManager().popBackStack();
                }

            }
        }
    }
}
