/*
 * Collects an email address, checks it locally, then sends it to the server's bind endpoint with
 * the user's email-verify flag and username. The "mode" argument, put in place by newInstance and
 * read in onViewCreated before the views are wired, decides how the screen exits. Mode "email"
 * finishes the host activity, and any other mode pops the fragment back stack. Both the back
 * button and a successful bind follow that rule.
 */
package com.garlelor.falcon.account.safety.fragments;

import android.os.Bundle;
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
import com.garlelor.falcon.prefs.UserStore;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.garlelor.falcon.retrofit.model.User;
import com.garlelor.falcon.retrofit.model.mine.safety.BeanResponse;
import com.garlelor.falcon.util.NetworkUtils;
import com.garlelor.falcon.util.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EmailBindingFragment extends BaseLazyFragment
        implements View.OnClickListener
{

    private EditText emailInput;
    private String mode;
    private final String pageName = "EmailBindingFragment";

    /**
     * readArguments reads the mode back from these arguments.
     */
    public static EmailBindingFragment newInstance(String mode)
    {
        Bundle bundle = new Bundle();
        bundle.putString("mode", mode);
        EmailBindingFragment fragment = new EmailBindingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_verify_email, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        readArguments();
        initViews(view);
    }

    private void readArguments()
    {
        final Bundle arguments = getArguments();
        // With no arguments mode stays null. "email".equals(null) is false, so both exits then pop
        // the back stack.
        if (arguments == null)
        {
            return;
        }
        mode = arguments.getString("mode", "");
    }

    private void initViews(View view)
    {
        // The view with id "bottom" is the submit button. This fragment's onClick handles its
        // clicks.
        final Button emailSubmitButton = (Button) view.findViewById(R.id.bottom);
        emailInput = (EditText) view.findViewById(R.id.email);
        TextView toolbarMiddleBack = view.findViewById(R.id.toolbar_back);
        toolbarMiddleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before leaving so it does not stay open over the previous
                // screen.
                toggleKeyboard(false);
                if ("email".equals(mode)) {
                    getActivity().finish();
                }else
                {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        });
        emailSubmitButton.setOnClickListener(this);
        TextView tvTitle = view.findViewById(R.id.toolbar_title);
        tvTitle.setText("认证邮箱");
    }

    @Override
    public void onClick(View v)
    {
        // onClick is attached only to the submit button, so it does not check the view id.
        String email = emailInput.getText().toString();
        if (email.isEmpty())
        {
            ToastUtils.showToast("请输入邮箱地址");
            return;
        }
        if (!email.matches(
                "(?i)^[a-z0-9]+([._\\\\-]*[a-z0-9])*@([a-z0-9]+[-a-z0-9]*[a-z0-9]+\\.){1,63}[a-z0-9]+$"))
        {
            ToastUtils.showToast("请输入正确的邮箱地址");
            return;
        }
        submitEmail();
    }

    private void submitEmail()
    {
        // When offline, the method returns before the loading dialog is shown.
        if (NetworkUtils.isNetworkUnavailable())
        {
            return;
        }
        LoadingDialog.show(getActivity());

        User user = UserStore.getUser();
        // The email is read from the field again rather than passed in. The numeric verify flag is
        // turned into a string by concatenation, and a fixed site address is sent as the last
        // parameter.
        RetrofitClient.getApi().bindEmail(emailInput.getText().toString(), "" + user.getEmailVerify(),
                user.getUsername(), "https://www.lending-site.example/")
                .enqueue(new Callback<BeanResponse>()
                {

                    @Override
                    public void onResponse(Call<BeanResponse> call, Response<BeanResponse> response)
                    {
                        LoadingDialog.dismiss();
                        if (response == null || response.body() == null)
                        {
                            ToastUtils.showToastRes(R.string.network_request_fail);
                        }
                        else
                        {
                            // Code 1 means the bind was accepted. The toast tells the user to
                            // activate the address from their mailbox, and the screen closes
                            // according to mode.
                            if (1 == response.body().getResponseCode())
                            {
                                ToastUtils.showToast("修改成功，请前往邮箱激活");
                                toggleKeyboard(false);

                                if ("email".equals(mode)) {
                                    getActivity().finish();
                                }else
                                {
                                    getActivity().getSupportFragmentManager().popBackStack();
                                }
                            }
                            else
                            {
                                ToastUtils.showToast(response.body().getInfo());
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<BeanResponse> call, Throwable t)
                    {
                        LoadingDialog.dismiss();
                        // A transport failure shows the abnormal-access message, while a missing
                        // body shows the request-failed message.
                        ToastUtils.showToastRes(R.string.abnormal_network_access);
                    }
                });
    }


    @Override
    public void onResume()
    {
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
