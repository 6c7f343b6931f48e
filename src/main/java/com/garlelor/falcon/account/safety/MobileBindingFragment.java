/*
 * Binds a new mobile number, using an SMS code that can be requested again. Tapping the code label
 * checks the number and asks the server whether it is already taken; if not, it starts a 60-second
 * CountTimer on the label and calls sendSMS. Tapping the next button checks both fields, registers
 * this fragment as the change listener and calls smsValidation; changeFragment, the listener
 * method, submits the number with the user fields from "userData". The countdown survives a
 * rebuilt view: onDestroyView saves the seconds left and the current time to "mobile_bind_timer",
 * and onCreateView resumes from them.
 */
package com.garlelor.falcon.account.safety;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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
import com.garlelor.falcon.retrofit.RetrofitSingleton;
import com.garlelor.falcon.retrofit.model.ResponseCode;

import java.sql.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MobileBindingFragment extends BaseFragment implements View.OnClickListener, BaseFragment.ChangeFragmentListener {
	private final String mPageName = "MobileBindingFragment";

	private EditText tellPhone, code;
	private TextView textViewCode;
	private Button nextButton1;
	private View view;
	private ProgressDialog mProgressDialog;

	private CountTimer mGetCodeTimer;
	private SharedPreferences timeShare;
	/**
	 * Milliseconds since the epoch at which the countdown was last saved, or 0 if it was never
	 * saved.
	 */
	private long old_time;
	/**
	 * Seconds that were still left on the label at the moment of saving.
	 */
	private int tick_time;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_binding_mobile, container, false);
		// Must run first, because the resumed CountTimer below writes to textViewCode.
		initView();
		timeShare = getActivity().getSharedPreferences("mobile_bind_timer", Context.MODE_PRIVATE);
		old_time = timeShare.getLong("old_time", 0);
		tick_time = timeShare.getInt("tick_time", 0);
		// Whole seconds elapsed since the save are compared with the seconds that were left. For
		// example, with 45 left and 20,500 ms gone, 20 < 45, so a timer resumes with 25 seconds.
		// With nothing saved, both values are 0 and no timer starts.
		Date date = new Date(System.currentTimeMillis());
		// 倒计时未结束时继续剩余的计时
		if ((date.getTime() - old_time) / 1000 < tick_time) {
			if (mGetCodeTimer == null) {
				mGetCodeTimer = new CountTimer(textViewCode, (int) (tick_time - (date.getTime() - old_time) / 1000), R.color.colorPrimary,R.color.button_login_gray);
				mGetCodeTimer.start();
			}
		}
		return view;
	}

	private void initView() {
		tellPhone = (EditText) view.findViewById(R.id.tellPhone);
		code = (EditText) view.findViewById(R.id.code);
		textViewCode = (TextView) view.findViewById(R.id.textViewCode);
		nextButton1 = (Button) view.findViewById(R.id.nextButton1);

		TextView returnButton = (TextView) view.findViewById(R.id.toolbar_back);
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new SendBackKeyTask().execute("");
			}
		});

		// toolbar标题
		TextView titleButton = (TextView) view.findViewById(R.id.toolbar_title);
		titleButton.setText("绑定手机");

		mProgressDialog = new ProgressDialog(getActivity());

		textViewCode.setOnClickListener(this);
		nextButton1.setOnClickListener(this);

		//设置联动按钮颜色
		code.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Any edit, even clearing the field, turns the button red; nothing in this class
				// sets it back.
				nextButton1.setBackgroundResource(R.drawable.button_red);
			}
		});
	}

	@Override
	public void onClick(View v) {

		// When Utils.isFastClick returns true, the click is dropped before any field is read.
		if (Utils.isFastClick()) {
			return;
		}
		String tell = tellPhone.getText().toString();
		String codeString = code.getText().toString();
		switch (v.getId()) {
			case R.id.textViewCode:
				// The phone prompt appears only when both fields are empty. An empty number with a
				// code typed in goes on to isMobileNO.
				if (TextUtils.isEmpty(tell) && TextUtils.isEmpty(codeString)) {
					Toast.makeText(getActivity(), R.string.input_telephone, Toast.LENGTH_SHORT).show();

				} else {
					if (!isMobileNO(tell)) {
						Toast.makeText(getActivity(), R.string.tell_format_error, Toast.LENGTH_SHORT).show();
					} else {
						judgePhoneRepeat(tell, "");
					}
				}
				break;

			case R.id.nextButton1:
				if (TextUtils.isEmpty(tell) && TextUtils.isEmpty(codeString)) {
					Toast.makeText(getActivity(), R.string.fill_relevant_information, Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(tell)) {
					Toast.makeText(getActivity(), R.string.input_telephone, Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(codeString)) {
					Toast.makeText(getActivity(), R.string.fill_verification_code, Toast.LENGTH_SHORT).show();
				} else {
					//判断验证码手机号
					setChangeFragmentListener(MobileBindingFragment.this);
					mProgressDialog.setMessage("加载中...");
					mProgressDialog.setCancelable(false);
					mProgressDialog.show();
					//验证码验证
					smsValidation(tell, codeString, "203", "", mProgressDialog);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onDestroyView() {
		Date date = new Date(System.currentTimeMillis());

		// Cancelled and cleared first, so the label stops changing before it is read.
		if (mGetCodeTimer != null) {
			mGetCodeTimer.cancel();
			mGetCodeTimer = null;
		}
		// 保存倒计时剩余秒数
		String start_tick = textViewCode.getText().toString().trim();
		// The label holds either one of two idle texts or a count ending in "s", and only a count
		// is saved. For example, "37s" stores 37 with the current time. Any other text leaves the
		// earlier saved values as they were.
		if (!start_tick.equals("重新获取") && !start_tick.equals("获取验证码")) {
			if (start_tick.contains("s")) {
				int start_tick_time = Integer.valueOf(start_tick.substring(0, start_tick.length() - 1));
				timeShare.edit().putLong("old_time", date.getTime()).putInt("tick_time", start_tick_time).apply();
			}

		}
		super.onDestroyView();
	}

	private void judgePhoneRepeat(final String tell, String tellCode) {
		Call<ResponseCode> call = RetrofitSingleton.falconService().isTellPhoneRepeated(tell,tellCode);
		call.enqueue(new Callback<ResponseCode>() {
			@Override
			public void onResponse(Response<ResponseCode> response) {
				// onClick calls this method without showing the dialog, so it may not be showing;
				// the check covers that case.
				if (mProgressDialog!=null&&mProgressDialog.isShowing()){
					mProgressDialog.dismiss();
				}

				if (response.body() == null) {
					Toast.makeText(getActivity(), R.string.abnormal_network_access, Toast.LENGTH_SHORT).show();
					return;
				}
				// Here the code is a number compared with 1, not a string. A timer starts if there
				// is none; an existing one is replaced only when CountTimer.TIME_REST equals 1.
				// The countdown starts before sendSMS is called, with the same dialog shown again.
				if (1 == response.body().getResponseCode()) {
					if (mGetCodeTimer == null) {
						mGetCodeTimer = new CountTimer(textViewCode, 60, R.color.button_login_gray, R.color.colorPrimary);
						mGetCodeTimer.start();
					} else {
						if (CountTimer.TIME_REST==1) {
							mGetCodeTimer.cancel();
							mGetCodeTimer = new CountTimer(textViewCode, 60, R.color.button_login_gray, R.color.colorPrimary);
							mGetCodeTimer.start();
						}
					}
					mProgressDialog.setMessage("加载中...");
					mProgressDialog.setCancelable(false);
					mProgressDialog.show();
					sendSMS(tell, "042", "203", "", "", mProgressDialog);
				} else {
					Toast.makeText(getActivity(), response.body().getInfo(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t) {
				if (mProgressDialog!=null&&mProgressDialog.isShowing()){
					mProgressDialog.dismiss();
				}
				Toast.makeText(getActivity(), R.string.abnormal_network_access, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void changeFragment(String captcha) {
		// Reads the stored user fields and sends them with the number currently in the phone
		// field.
		SharedPreferences spf=getActivity().getSharedPreferences("userData",Context.MODE_PRIVATE);
		Call<BeanResponse> call = RetrofitSingleton.falconService().appChangeRegisterMobile(
				spf.getString("id",""),
				spf.getString("custInfoId",""),
				spf.getString("username",""),
				tellPhone.getText().toString(),
				"");
		call.enqueue(new Callback<BeanResponse>() {
			@Override
			public void onResponse(Response<BeanResponse> response) {
				// On "1" the keyboard is hidden, a long success toast is shown and the screen is
				// left through SendBackKeyTask. Any other code shows the server's info.
				if (response.body().getResponseCode().equals("1")) {
					//收起键盘
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getActivity().getWindow().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

					Toast.makeText(getActivity(), "修改成功！", Toast.LENGTH_LONG).show();
					new SendBackKeyTask().execute("");
				} else {
					Toast.makeText(getActivity(), response.body().getInfo(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t) {
				Toast.makeText(getActivity(), R.string.abnormal_network_access, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes both countdown fields from the values saved in "mobile_bind_timer".
		tick_time = timeShare.getInt("tick_time", 0);
		old_time = timeShare.getLong("old_time", 0);
		MobclickAgent.onPageStart(mPageName); //统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}
}
