/*
 * A screen for changing the signed-in user's login password. Three password fields drop any spaces
 * as they are typed. Tapping confirm checks the inputs, then sends the change request in the
 * background. On success it clears the logged-in flag, opens the login screen and finishes the
 * current activity. The back icon calls toggleKeyboard(false) and pops the fragment back stack.
 * Analytics page start and end calls are paired in onResume and onPause.
 */
package com.garlelor.falcon.account.safety.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.R;
import com.garlelor.falcon.base.BaseLazyFragment;
import com.garlelor.falcon.dialog.LoadingDialog;
import com.garlelor.falcon.login.LoginActivity;
import com.garlelor.falcon.login.PhoneVerificationFragment;
import com.garlelor.falcon.prefs.LoginManager;
import com.garlelor.falcon.prefs.UserStore;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.garlelor.falcon.retrofit.model.User;
import com.garlelor.falcon.retrofit.model.mine.safety.BeanResponse;
import com.garlelor.falcon.util.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 修改密码
 */
public class ReplacePasswordFragment extends BaseLazyFragment implements View.OnClickListener {
    /**
     * Page name for MobclickAgent; onResume and onPause pass the same string, so each start call
     * is matched by an end call.
     */
    private final String tag = "ReplacePasswordFragment";
    /**
     * Assigned in initViews; validateInputs and submitPasswordChange read these, so they can only
     * run after onViewCreated.
     */
    private EditText oldPasswordInput, newPasswordInput, confirmPasswordInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_replace_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * 初始化控件
     */
    private void initViews(View view) {
        Button confirmBtn = (Button) view.findViewById(R.id.bottom);
        oldPasswordInput = (EditText) view.findViewById(R.id.oldPassword);
        newPasswordInput = (EditText) view.findViewById(R.id.newPassword1);
        confirmPasswordInput = (EditText) view.findViewById(R.id.newPassword2);
        TextView backIcon = (TextView) view.findViewById(R.id.toolbar_back);
        TextView title = (TextView) view.findViewById(R.id.toolbar_title);
        title.setText("修改登录密码");

        //过滤空格
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // Returning null keeps the source as typed.
                if (source.toString().contains(" ")) return source.subSequence(start, end).toString().replace(" ", "");
                return null;
            }
        };
        // Each field gets its own array holding the same filter; setFilters replaces whatever
        // filters the field had before, including one built from a maxLength attribute.
        oldPasswordInput.setFilters(new InputFilter[]{filter});
        newPasswordInput.setFilters(new InputFilter[]{filter});
        confirmPasswordInput.setFilters(new InputFilter[]{filter});
        backIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                toggleKeyboard(false);
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        confirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only a passing check sends the request; each failure has already shown its own toast.
        if (validateInputs()) {
            submitPasswordChange();
        }
    }

    /**
     * 检测输入的密码格式
     */
    private boolean validateInputs() {
        // Emptiness and format checks run on trimmed text, while the match check and
        // submitPasswordChange use the untrimmed field contents.
        String oldPassword = oldPasswordInput.getText().toString().trim();
        String newPassword1 = newPasswordInput.getText().toString().trim();
        String newPassword2 = confirmPasswordInput.getText().toString().trim();
        // Checks run in order, and the first failure stops: empty fields, then the new password's
        // format, then the match. For example, a new password of only spaces trims to empty and
        // fails the first check.
        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword1) || TextUtils.isEmpty(newPassword2)) {
            ToastUtils.showToast("密码不能为空");
            return false;
        } else if (!PhoneVerificationFragment.isValidPassword(newPassword1)) {
            ToastUtils.showToastRes(R.string.password_format_error);
            return false;
        } else if (!newPasswordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
            ToastUtils.showToast("两次输入的密码不一致");
            return false;
        }
        return true;
    }


    /**
     * 提交修改密码请求
     */
    private void submitPasswordChange() {
        // The loading dialog stays up until one of the two callbacks dismisses it.
        LoadingDialog.show(getActivity());
        User user = UserStore.getUser();
        // Sends the stored user's id, username and stored password, together with the typed old
        // and new passwords.
        RetrofitClient.getApi().changePassword(user.getId(), user.getUsername(), user.getPassword(),
                oldPasswordInput.getText().toString(),
                newPasswordInput.getText().toString()
        ).enqueue(new Callback<BeanResponse>() {
            @Override
            public void onResponse(Call<BeanResponse> call, Response<BeanResponse> response) {
                // Dismissed first, so every path below closes the dialog, including the early
                // return.
                LoadingDialog.dismiss();
                try {
                    // Retrofit leaves body() null for non-2xx responses, so these get the generic
                    // request-failure toast.
                    if (response == null || response.body() == null) {
                        ToastUtils.showToastRes(R.string.network_request_fail);
                        return;
                    }
                    // Response code 1 means the change succeeded; any other code shows the
                    // server's info text.
                    if (1 == response.body().getResponseCode()) {
                        toggleKeyboard(false);
                        ToastUtils.showToast("密码修改成功，请重新登录！");
                        goToLogin();
                    } else {
                        ToastUtils.showToast(response.body().getInfo());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BeanResponse> call, Throwable t) {
                LoadingDialog.dismiss();
                // Transport errors, such as no connection or a timeout, end here.
                ToastUtils.showToastRes(R.string.abnormal_network_access);
            }
        });
    }

    /**
     * 跳转到登录界面
     */
    private void goToLogin() {
        // The logged-in flag is cleared before the login screen starts.
        LoginManager.setLoggedIn(false);
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // If LoginActivity is already in the task, CLEAR_TOP closes the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Passes type "re_login" to the login screen.
        intent.putExtra("type", "re_login");
        startActivity(intent);
        // Finishing the host activity means Back cannot return to this screen.
        getActivity().finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(tag);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(tag);
    }
}
