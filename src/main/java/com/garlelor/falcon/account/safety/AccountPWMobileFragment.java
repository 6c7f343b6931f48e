/*
 * Shows the phone number from the "mobile" argument read-only, sends an SMS code to it and checks
 * the entered code. The resend countdown outlives the view: onDestroyView saves the seconds left
 * and the current time in the "pwm_mobile_timer" preferences, and onCreateView restarts a
 * CountTimer with whatever time remains. onClick drops rapid repeats and then either restarts the
 * countdown and calls BaseFragment's sendSMS, or registers this fragment as the change listener
 * and calls smsValidation. changeFragment replaces the content with AccountPasswordFragment on the
 * back stack.
 */
package com.garlelor.falcon.account.safety;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.R;
import com.garlelor.falcon.Utils;
import com.garlelor.falcon.account.SendBackKeyTask;
import com.garlelor.falcon.invest.view.CountTimer;
import com.garlelor.falcon.login.BaseFragment;
import com.garlelor.falcon.login.SimpleTextWatcher;

import java.util.List;

public class AccountPWMobileFragment extends BaseFragment implements View.OnClickListener,BaseFragment.ChangeFragmentListener{

    private View  view;
    private EditText tellPhone;//电话号码
    private EditText code;//验证码
    private TextView textViewCode;
    private Button nextButton1;
    private TextView middleButton;
    private TextView tips;
    /**
     * Countdown shown on the code label; null when none has started or after onDestroyView.
     */
    private CountTimer mGetCodeTimer;
    /**
     * Wall-clock millis saved when the view was destroyed mid-countdown; tick_time holds the
     * seconds that were left then.
     */
    private long old_time;
    private int tick_time;
    private SharedPreferences timeShare;
    private ProgressDialog mProgressDialog;
    private final String mPageName = "AccountPWMobileFragment";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_binding_mobile, container, false);

        initView();

        timeShare = getActivity().getSharedPreferences("pwm_mobile_timer", Context.MODE_PRIVATE);
        old_time = timeShare.getLong("old_time", 0);
        tick_time = timeShare.getInt("tick_time", 0);
        java.sql.Date date = new java.sql.Date(System.currentTimeMillis());

        // Seconds since that save. For example, 45 s left and a reopen 10 s later give curSubOld
        // 10 and a timer restarted at 35. With nothing saved tick_time is 0, so no timer starts.
        long curSubOld = (date.getTime() - old_time) / 1000;

        //恢复定时器状态
        if (curSubOld < tick_time && mGetCodeTimer == null) {
            mGetCodeTimer = new CountTimer(textViewCode, (int) (tick_time - curSubOld), R.color.button_login_gray, R.color.colorPrimary);
            mGetCodeTimer.start();
        }

        return view;
    }

    private void initView(){

        tellPhone = (EditText) view.findViewById(R.id.tellPhone);
        code = (EditText) view.findViewById(R.id.code);
        textViewCode = (TextView) view.findViewById(R.id.textViewCode);
        nextButton1 = (Button) view.findViewById(R.id.nextButton1);
        middleButton = (TextView) view.findViewById(R.id.toolbar_title);
        tips = (TextView) view.findViewById(R.id.tips);
        tips.setVisibility(View.INVISIBLE);
        nextButton1.setText("下一步");
        middleButton.setText("请输入验证码");
        mProgressDialog = new ProgressDialog(getActivity());

        Bundle bundle = getArguments();
        // Requires arguments carrying the "mobile" value.
        tellPhone.setText(bundle.getString("mobile"));
        tellPhone.setEnabled(false);

        TextView returnButton = (TextView) view.findViewById(R.id.toolbar_back);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back is handed to SendBackKeyTask with an empty argument.
                new SendBackKeyTask().execute("");
            }
        });
        textViewCode.setOnClickListener(this);
        nextButton1.setOnClickListener(this);


/*监听下一步键的颜色变化*/
        code.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Any edit, even clearing the field, switches the next button to the red
                // background.
                nextButton1.setBackgroundResource(R.drawable.button_red);
            }
        });
    }


    @Override
    public void onClick(View view) {
        String tell;
        String orderNumber;

        // Utils.isFastClick gates both buttons, so a repeated tap is ignored.
        if (!Utils.isFastClick()) {

            tell = tellPhone.getText().toString();

            orderNumber = code.getText().toString();

            switch (view.getId()) {
                case R.id.textViewCode:
                    // The request is skipped only when both fields are empty; with a phone number
                    // present it goes ahead even if the code is blank.
                    if (TextUtils.isEmpty(tell) && TextUtils.isEmpty(orderNumber)) {

                        Toast.makeText(getActivity(), "请输入手机号码", Toast.LENGTH_SHORT).show();

                    } else {

                        // A 60 s countdown starts when none exists. An existing one is replaced
                        // only when CountTimer.TIME_REST equals 1; otherwise it keeps running
                        // while the SMS is still sent.
                        if (mGetCodeTimer == null) {

                            mGetCodeTimer = new CountTimer(textViewCode, 60, R.color.button_login_gray, R.color.colorPrimary);
                            mGetCodeTimer.start();

                        } else if (CountTimer.TIME_REST == 1) {

                            mGetCodeTimer.cancel();
                            mGetCodeTimer = new CountTimer(textViewCode, 60, R.color.button_login_gray, R.color.colorPrimary);
                            mGetCodeTimer.start();

                        }
                        // The non-cancelable dialog is passed to sendSMS together with the phone
                        // number and fixed codes.
                        mProgressDialog.setMessage("加载中...");
                        mProgressDialog.setCancelable(false);
                        mProgressDialog.show();
                        //发送短信验证码
                        sendSMS(tell, "042", "205", "", "", mProgressDialog);
                    }
                    break;
                case R.id.nextButton1:

                    if (TextUtils.isEmpty(tell) && TextUtils.isEmpty(orderNumber)) {
                        Toast.makeText(getActivity(), "请输入相关信息", Toast.LENGTH_SHORT).show();
                    }else if (TextUtils.isEmpty(tell)) {
                        Toast.makeText(getActivity(), "请输入手机号码", Toast.LENGTH_SHORT).show();
                    }else if (TextUtils.isEmpty(orderNumber)) {
                        Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_SHORT).show();
                    }else {
                        // Registers this fragment before smsValidation runs, so its changeFragment
                        // can move on to AccountPasswordFragment.
                        setChangeFragmentListener(this);
                        mProgressDialog.setMessage("加载中...");
                        mProgressDialog.setCancelable(false);
                        mProgressDialog.show();
                        //验证短信验证码
                        smsValidation(tell, orderNumber, "205", "", mProgressDialog);

                    }

                    break;

            }
        }
    }

    //友盟页面统计
    @Override
    public void onResume() {
        // Reloads the saved countdown values from preferences each time the fragment resumes.
        tick_time = timeShare.getInt("tick_time", 0);
        old_time = timeShare.getLong("old_time", 0);
        MobclickAgent.onPageStart(mPageName);
        super.onResume();
    }

    //保存倒计时剩余时间
    @Override
    public void onDestroyView() {
        java.sql.Date date = new java.sql.Date(System.currentTimeMillis());//date当前时间

        if (null != mGetCodeTimer) {
            // The timer is cancelled before its label is read, so the text captured below is the
            // last value shown.
            mGetCodeTimer.cancel();
            mGetCodeTimer = null;
        }
        String timeText = textViewCode.getText().toString();
        // Any label other than the two idle texts counts as a countdown. Its last character is
        // dropped and the rest parsed as seconds (45 plus one unit character gives 45), which is
        // saved with the current time.
        if (!timeText.equals("重新获取") && !timeText.equals("获取验证码")) {
            int tick_time = Integer.valueOf(timeText.substring(0, timeText.length() - 1));
            timeShare.edit().putLong("old_time", date.getTime()).putInt("tick_time", tick_time).apply();
        }
        super.onDestroyView();
    }


    @Override
    public void changeFragment(String action) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        List<Fragment> mList = fm.getFragments();
        // Removes the entry at index 1 from the list returned by getFragments before the
        // transaction.
        mList.remove(1);

        FragmentTransaction transaction = fm.beginTransaction();
        AccountPasswordFragment bindingMobileFragment1 = new AccountPasswordFragment();
        // The new fragment replaces the id_content container and the step goes on the back stack,
        // so Back returns to this screen.
        transaction.replace(R.id.id_content, bindingMobileFragment1);
        transaction.addToBackStack(null);

        transaction.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the Umeng page timing started in onResume.
        MobclickAgent.onPageEnd(mPageName);
    }
}
