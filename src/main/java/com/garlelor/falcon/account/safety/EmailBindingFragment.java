/*
 * Lets the user submit an e-mail address for verification. initView reads emailVerify from the
 * "userData" preferences and wires the submit button to onClick. onClick rejects empty or
 * malformed text before emailVerify sends the address together with the stored username. On
 * response code "1" the keyboard is hidden and the screen goes back through SendBackKeyTask;
 * otherwise the server's info or a network-error string is shown.
 */
package com.garlelor.falcon.account.safety;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.garlelor.falcon.account.SendBackKeyTask;
import com.garlelor.falcon.retrofit.RetrofitSingleton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EmailBindingFragment extends Fragment implements View.OnClickListener {
	private final String mPageName = "EmailBindingFragment";

	private EditText email;
	private SharedPreferences spf;
	/**
	 * Read once in initView, with a default of 0 when the key is missing, and sent as text, so 0
	 * becomes "0".
	 */
	private int emailVerify;
	ProgressDialog progressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//调用父类，避免重复绘制布局
		View contentView = super.onCreateView(inflater, container, savedInstanceState);
		// The base Fragment normally returns no view here, so in that case the layout is inflated.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.fragment_verify_email,container,false);
		}

		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}

	private void initView(View view) {
		//初始化界面
		spf = getActivity().getSharedPreferences("userData", Context.MODE_PRIVATE);
		emailVerify = spf.getInt("emailVerify", 0);

		Button button = (Button) view.findViewById(R.id.bottom);
		email = (EditText) view.findViewById(R.id.email);

		// 返回按钮
		TextView returnButton = (TextView) view.findViewById(R.id.toolbar_back);
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new SendBackKeyTask().execute("");
			}
		});

		//监听事件
		button.setOnClickListener(this);

		// toolbar标题
		TextView titleButton = (TextView) view.findViewById(R.id.toolbar_title);
		titleButton.setText("认证邮箱");
	}
	//邮箱提交
	@Override
	public void onClick(View v) {
		String emailString=email.getText().toString();
		String ph="(?i)^[a-z0-9]+([._\\\\-]*[a-z0-9])*@([a-z0-9]([-a-z0-9]*[a-z0-9])?\\.){1,63}[a-z0-9]+$";
		//得到用户填入的邮箱
		if(emailString.isEmpty()){
			// An empty field gets its own message before the pattern is tried.
			Toast.makeText(getActivity(), "请输入邮箱地址", Toast.LENGTH_SHORT).show();
		}else{
			if (emailString.matches(ph)){
				//提交后台
				emailVerify();
			}else{
				Toast.makeText(getActivity(), "请输入正确的邮箱地址", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void emailVerify() {

		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
		}
		progressDialog.setMessage("请稍后");
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(true);
		progressDialog.show();

		// The address is read from the field again right after it passed the check. It is sent
		// with emailVerify as text, the stored username, a fixed address and an empty final
		// argument.
		Call<BeanResponse> call = RetrofitSingleton.falconService().appSendMail(
				email.getText().toString(),
				emailVerify+"",
				spf.getString("username",""),
				"https://www.lending-platform.example/",
				"");
		call.enqueue(new Callback<BeanResponse>() {
			@Override
			public void onResponse(Response<BeanResponse> response) {
				if (progressDialog!=null&&progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				// The dialog is closed first, and a missing body is reported the same way as a
				// network failure.
				if (response.body() == null) {
					Toast.makeText(getActivity(), R.string.abnormal_network_access, Toast.LENGTH_SHORT).show();
					return;
				}
				// Success shows a long toast, hides the keyboard and leaves the screen through
				// SendBackKeyTask. Any other code shows the server's info text.
				if(response.body().getResponseCode().equals("1")){
					Toast.makeText(getActivity(), "修改成功，请前往邮箱激活", Toast.LENGTH_LONG).show();
					//收起键盘
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getActivity().getWindow().getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
					new SendBackKeyTask().execute("");
				}else {
					Toast.makeText(getActivity(),  response.body().getInfo(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t) {
				if (progressDialog!=null&&progressDialog.isShowing()){
					progressDialog.dismiss();
					Toast.makeText(getActivity(), R.string.abnormal_network_access, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onResume() {
		MobclickAgent.onPageStart(mPageName); //统计页面
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}
}
