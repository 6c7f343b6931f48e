/*
 * Collects a username, password, confirmation, manager number and agreement consent, then
 * registers an account for the phone number passed in as the tellPhone argument. onClick either
 * opens the agreement page in WebViewActivity or runs the validation chain and calls register. On
 * success, register marks the user as logged in and registered, stores the user, fires a device
 * activation and opens WarnOpenGestureActivity. Separately, checkManagerNumber looks up the
 * entered manager number whenever that field loses focus or receives the Done action, through
 * handlers wired by RegisteredFragmentThird_ViewBinding, and fills or clears the manager name
 * field.
 */
package com.garlelor.falcon.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.OnEditorAction;
import butterknife.OnFocusChange;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.MainActivity;
import com.garlelor.falcon.R;
import com.garlelor.falcon.WebViewActivity;
import com.garlelor.falcon.prefs.LoginManager;
import com.garlelor.falcon.prefs.UserStore;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.garlelor.falcon.retrofit.model.ResponseCode;
import com.garlelor.falcon.retrofit.model.User;
import com.garlelor.falcon.setting.WarnOpenGestureActivity;
import com.garlelor.falcon.util.AppUtils;
import com.garlelor.falcon.util.NetworkUtils;
import com.garlelor.falcon.util.ToastUtils;
import com.garlelor.falcon.dialog.LoadingDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisteredFragmentThird extends PhoneVerificationFragment implements View.OnClickListener{

    private Button registerButton;
    private EditText usernameEdit, passwordEdit, confirmPasswordEdit, managerNumberEdit, managerNameEdit;
    private View rootView;
    private CheckBox agreementCheckBox;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_registered_third, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        usernameEdit = (EditText) rootView.findViewById(R.id.et_username);
        passwordEdit = (EditText) rootView.findViewById(R.id.et_password);
        confirmPasswordEdit = (EditText) rootView.findViewById(R.id.et_confirm_password);
        managerNumberEdit = (EditText) rootView.findViewById(R.id.et_managerNumber);
        managerNameEdit = (EditText) rootView.findViewById(R.id.et_manager_name);
        registerButton = (Button) rootView.findViewById(R.id.registeredButton);
        agreementCheckBox = (CheckBox) rootView.findViewById(R.id.checkbox);
        TextView protocolView = (TextView) rootView.findViewById(R.id.protocol);

        registerButton.setOnClickListener(this);
        protocolView.setOnClickListener(this);

        // Only the password field's emptiness sets the button colour; onClick validates all fields
        // regardless of it.
        passwordEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String phoneNum = passwordEdit.getText().toString();
                if (TextUtils.isEmpty(phoneNum)) {
                    registerButton.setBackgroundResource(R.drawable.button_gray);
                } else {
                    registerButton.setBackgroundResource(R.drawable.button_red);
                }
            }
        });

        // 用户名不支持输入空格
        usernameEdit.setFilters(new InputFilter[]{new InputFilter()
        {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
            {
                // The whole source is tested for a space, but only the inserted range [start, end)
                // is returned, with spaces removed. Returning null keeps the input as typed, so
                // typing "a b" yields "ab".
                if(source.toString().contains(" ")){
                    return source.subSequence(start, end).toString().replace(" ", "");
                }
                return null;
            }
        }});
        // 密码不支持输入空格
        passwordEdit.setFilters(new InputFilter[]{new InputFilter()
        {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
            {
                // Same filter as the username field, which keeps spaces out of the password.
                if(source.toString().contains(" "))
                {
                    return source.subSequence(start, end).toString().replace(" ", "");
                }
                return null;
            }
        }});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.protocol:
                // Without a network the agreement page is not opened; the check runs before the
                // intent is built.
                if (NetworkUtils.isNetworkUnavailable()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                // The page address is handed to WebViewActivity in the url extra.
                intent.putExtra("url", "https://www.lending-platform.example/agreement/previewAgreement?code=CPE_K004");
                startActivity(intent);
                break;
            case R.id.registeredButton:
                // The fast-click guard applies only to the register button, not to the agreement
                // link.
                if (AppUtils.isFastClick()) {
                    return;
                }
                // getArguments() must be non-null and should carry the phone number under
                // tellPhone.
                String tellPhone = getArguments().getString("tellPhone");
                String username = usernameEdit.getText().toString();
                String password = passwordEdit.getText().toString();
                String confirmedPassword = confirmPasswordEdit.getText().toString();
                String managerNumber = managerNumberEdit.getText().toString();

                // The generic message appears only when all four text fields are empty. Otherwise
                // the checks run in order: username, password and confirmation present; username
                // format via isValidUsername; password format; equality; agreement ticked. The
                // manager number is never required.
                if (TextUtils.isEmpty(username) && TextUtils.isEmpty(password)
                        && TextUtils.isEmpty(managerNumber) &&  TextUtils.isEmpty(confirmedPassword)) {
                    ToastUtils.showToastRes(R.string.fill_relevant_information);
                } else {
                    if (TextUtils.isEmpty(username)) {
                        ToastUtils.showToastRes(R.string.fill_username);
                    } else if (TextUtils.isEmpty(password)) {
                        ToastUtils.showToastRes(R.string.fill_password);
                    } else if (TextUtils.isEmpty(confirmedPassword)) {
                        ToastUtils.showToast("请输入确认密码");
                    } else if (!isValidUsername(username)) {
                        ToastUtils.showToastRes(R.string.username_format_error);
                    } else if (!isValidPassword(password)) {
                        ToastUtils.showToastRes(R.string.password_format_error);
                    } else if (!password.equals(confirmedPassword)) {
                        ToastUtils.showToast("两次输入的密码不一致");
                    } else if (!agreementCheckBox.isChecked()) {
                        ToastUtils.showToastRes(R.string.registered_agree_protocol);
                    } else {
                        // Exits before the loading dialog appears, so nothing needs dismissing on
                        // this path.
                        if (NetworkUtils.isNetworkUnavailable()) {
                            return;
                        }
                        LoadingDialog.show(getActivity());

                        register(tellPhone, username, password, managerNumber, managerNumber);
                    }
                }
                break;
        }
    }


    /**
     * Sends the registration asynchronously; each callback dismisses the loading dialog that
     * onClick showed.
     */
    private void register(final String phone, final String username, final String pwd, final String managerNumber, String managerName) {
        final String version = "8";
        Call<ResponseCode> call = RetrofitClient.getApi().register(phone, username, pwd, managerNumber, managerName, version);
        call.enqueue(new Callback<ResponseCode>() {
            @Override
            public void onResponse(Call<ResponseCode> call, Response<ResponseCode> response) {
                LoadingDialog.dismiss();
                try {
                    // A null body, as with an HTTP error status, shows network_request_fail and
                    // stores nothing.
                    if (null == response || null == response.body()) {
                        ToastUtils.showToastRes(R.string.network_request_fail);
                        return;
                    }
                    ResponseCode accountEntity = response.body();
                    // A responseCode of 1 means success; any other value shows the server's info
                    // text.
                    boolean success = (1 == accountEntity.getResponseCode());
                    if (success) {
                        final User user = accountEntity.getUser();
                        if (null == user) {
                            ToastUtils.showToast("未获取到用户信息");
                            return;
                        }
                        // 注册成功，将用户名设为已登录状态
                        LoginManager.setLoggedIn(true);
                        LoginManager.setRegistered(true);
                        LoginManager.setUsername(user.getUsername());
                        LoginManager.setMobile(user.getMobile());
                        // 保存当前user
                        UserStore.setUser(user);
                        UserStore.setActivityStatus(accountEntity.getActivityStatus());
                        UserStore.setNoviceItemSendStatus(accountEntity.getNoviceItemSendStatus());
                        UserStore.setFiveCouponsSendStatus(accountEntity.getFiveCouponsSendStatus());
                        // Device activation is fire-and-forget with empty callbacks, so the
                        // gesture screen opens without waiting for it.
                        RetrofitClient.getApi().activateDevice(user.getId(), LoginManager.getDeviceToken(), "1")
                                .enqueue(new Callback<ResponseCode>() {
                                    @Override
                                    public void onResponse(Call<ResponseCode> call, Response<ResponseCode> response) {
                                    }

                                    @Override
                                    public void onFailure(Call<ResponseCode> call, Throwable t) {
                                    }
                                });
                        startWarnGestureActivity();
                    } else {
                        ToastUtils.showToast(accountEntity.getInfo());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<ResponseCode> call, Throwable t) {
                // Transport failures close the dialog and show a generic toast; no login state is
                // written.
                LoadingDialog.dismiss();
                ToastUtils.showToastRes(R.string.abnormal_network_access);
            }
        });
    }

    private void startWarnGestureActivity() {
        Intent intent = new Intent(getActivity(), WarnOpenGestureActivity.class);
        startActivity(intent);
    }

    /**
     * Returns true only when productName equals one of the six listed titles. A null gives false,
     * because equals is called on the literals.
     */
    private boolean isProductDetail(String productName) {
        if ("直投详情".equals(productName)
                || "楼盈详情".equals(productName)
                || "零用详情".equals(productName)
                || "转让详情".equals(productName)
                || "定投详情".equals(productName)
                || "天e宝".equals(productName)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Opens MainActivity with type set to register. FLAG_ACTIVITY_CLEAR_TOP removes activities
     * above an existing MainActivity in the task, and the host activity is then finished, so
     * getActivity() must be non-null.
     */
    private void goToMainAndFinish() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.putExtra("type", "register");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Passed to both onPageStart and onPageEnd so Umeng pairs the start and end of each visit.
     */
    private final String pageName = "RegisteredFragmentThird";

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    /**
     * Validates the manager number when its field loses focus; gaining focus does nothing.
     */
    @OnFocusChange(R.id.et_managerNumber)
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            checkManagerNumber();
        }
    }

    /**
     * Done also triggers the lookup, and returning false lets the default IME handling continue.
     * Pressing Done and then leaving the field can query the same number twice.
     */
    @OnEditorAction(R.id.et_managerNumber)
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            checkManagerNumber();
        }
        return false;
    }

    private void checkManagerNumber() {
        // Trimmed before the empty check, so a field holding only spaces sends no request.
        String jobNum = managerNumberEdit.getText().toString().trim();
        if (TextUtils.isEmpty(jobNum)) {
            return;
        }

        Call<JsonObject> jobCall = RetrofitClient.getApi().queryManager(jobNum);
        jobCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Unsuccessful HTTP responses are ignored without a message, and the name field
                // keeps whatever it held.
                if (null == response || !response.isSuccessful()) {
                    return;
                }
                JsonObject json = response.body();

                try {
                    // Only a responseCode of 1 accepts the number and copies realName into the
                    // name field. Any other code clears the name and shows a non-cancelable dialog
                    // whose i_know button just closes it.
                    int responseCode = json.getAsJsonPrimitive("responseCode").getAsInt();
                    if (1 == responseCode) {
                        String realName = json.get("realName").getAsString();
                        managerNameEdit.setText(realName);
                    } else {
                        managerNameEdit.getText().clear();

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(R.string.operating_hints);
                        builder.setCancelable(false);
                        builder.setMessage("您输入的投资客户经理编号不正确，请核对后重新输入");
                        builder.setPositiveButton(R.string.i_know, null);
                        builder.show();
                    }
                } catch (JsonParseException e) {
                    ToastUtils.showToastRes(R.string.abnormal_network_access);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Transport failures show the same toast but leave the name field unchanged.
                ToastUtils.showToastRes(R.string.abnormal_network_access);
            }
        });
    }
}
