/*
 * A feedback screen that caps input at 150 characters, shows how many remain, and on submit sends
 * the user id and the text through RetrofitClient's sendFeedback. Submitting hides the keyboard,
 * rejects empty text and stops if NetworkUtils reports no network. Otherwise LoadingDialog stays
 * up until the callback, which dismisses it first on every path. A response code of 1 shows a
 * success toast and closes the screen, and any other code shows the server's info text.
 */
package com.garlelor.falcon.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.R;
import com.garlelor.falcon.dialog.LoadingDialog;
import com.garlelor.falcon.prefs.UserStore;
import com.garlelor.falcon.base.BaseActivity;
import com.garlelor.falcon.util.ToastUtils;
import com.garlelor.falcon.util.NetworkUtils;
import com.garlelor.falcon.login.SimpleTextWatcher;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.garlelor.falcon.retrofit.model.ResponseCode;

import retrofit2.Call;
import retrofit2.Response;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
	private final String tag = FeedbackActivity.class.getSimpleName();
	private EditText feedbackEditText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		TextView back = (TextView) findViewById(R.id.toolbar_back);
		TextView title = (TextView) findViewById(R.id.toolbar_title);
		title.setText(R.string.cp_sujestion);
		back.setOnClickListener(this);

		feedbackEditText = (EditText) findViewById(R.id.feedbackContent);
		final TextView wordNumberTip = (TextView) findViewById(R.id.wordNumberTip);
		final Button submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);

		// 限制最多输入150字，并显示剩余字数
		int maxLength = 150;
		// The filter caps the text at 150, so the remaining count computed below stays between 0
		// and 150.
		feedbackEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		feedbackEditText.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// A gray background means empty and red means there is text; this is only visual,
				// so onClick still checks for empty input.
				if (TextUtils.isEmpty(feedbackEditText.getText().toString())) {
					submitButton.setBackgroundResource(R.drawable.button_gray);
				} else {
					submitButton.setBackgroundResource(R.drawable.button_red);
				}
				// Remaining characters as text: typing 40 characters gives 150 - 40 = 110, shown
				// as "110".
				String wordCount = 150 - s.length() + "";
				wordNumberTip.setText(wordCount);
			}
		});
	}

	@Override
	public void onClick(View view) {
		// Read on every click, including back, although only submit uses it.
		String opinion = feedbackEditText.getText().toString();
		switch (view.getId()) {
			case R.id.btn_submit:
				toggleKeyboard(false);
				if (TextUtils.isEmpty(opinion)) {
					ToastUtils.showToastRes(R.string.fill_opinion);
					return;
				}
				if (NetworkUtils.isNetworkUnavailable()) {
					// Returns with no request sent and no loading dialog shown.
					return;
				}

				LoadingDialog.show(this);
				RetrofitClient.getApi().sendFeedback(UserStore.getUserId(), opinion)
						.enqueue(new retrofit2.Callback<ResponseCode>() {
							@Override
							public void onResponse(Call<ResponseCode> call, Response<ResponseCode> response) {
								LoadingDialog.dismiss();
								// Retrofit gives a null body for a non-2xx HTTP status, so that
								// case falls to the generic request-failed toast.
								if (response != null && response.body() != null) {
									if (1 == response.body().getResponseCode()) {
										ToastUtils.showToastRes(R.string.submit_success);
										finish();
									} else {
										ToastUtils.showToast(response.body().getInfo());
									}
								} else {
									ToastUtils.showToastRes(R.string.network_request_fail);
								}
							}

							@Override
							public void onFailure(Call<ResponseCode> call, Throwable t) {
								LoadingDialog.dismiss();
								// Runs when no usable response arrived, such as on a connection
								// error; the screen stays open, so the same text can be submitted
								// again.
								ToastUtils.showToastRes(R.string.abnormal_network_access);
							}
						});
				break;
			case R.id.toolbar_back:
				toggleKeyboard(false);
				onBackPressed();
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(tag);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(tag);
	}
}
