/*
 * Shows a screen that fetches an HTML page from the server and runs it in a WebView. initView sets
 * up the toolbar and WebView, shows a blocking progress dialog and requests the page using user
 * fields from the "userData" preferences. On response code "1" the HTML is kept in html and
 * fuyouPassword loads it. The WebViewClient installed there calls the page's jump() after each
 * load, and writes withdrawPwStatus "1" back to the same preferences when a matching resource URL
 * appears.
 */
package com.garlelor.falcon.account.safety;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.R;
import com.garlelor.falcon.account.SendBackKeyTask;
import com.garlelor.falcon.retrofit.RetrofitSingleton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountPasswordFragment extends Fragment {
	private final String mPageName = "AccountPasswordFragment";

	private WebView webView;
	private WebSettings mwSettings;
	/**
	 * Empty until a response with code "1" arrives; fuyouPassword loads whatever this holds at
	 * that moment.
	 */
	String html="";
	private SharedPreferences spf;
	ProgressDialog progressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//调用父类，避免重复绘制布局
		View contentView = super.onCreateView(inflater, container, savedInstanceState);
		// The base Fragment normally returns no view here, so in that case the layout is inflated
		// instead.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.fragment_account_password,container,false);
		}
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}

	private void initView(View view) {

		webView= (WebView)view.findViewById(R.id.webView);

		// 返回按钮
		TextView returnButton = (TextView) view.findViewById(R.id.toolbar_back);
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new SendBackKeyTask().execute("");
			}
		});

		// toolbar标题
		TextView titleButton = (TextView) view.findViewById(R.id.toolbar_title);
		titleButton.setText("存管账户密码");

		mwSettings = webView.getSettings();//Web页面设置
		mwSettings.setJavaScriptEnabled(true);//JS支持
		mwSettings.setAllowFileAccess(true);//设置可以访问文件
		webView.setWebChromeClient(new WebChromeClient());
		spf = getActivity().getSharedPreferences("userData", Context.MODE_PRIVATE);
		//获取html代码
		if (progressDialog == null) {
			// Reused if it already exists, so running initView again does not stack a second
			// dialog.
			progressDialog = new ProgressDialog(getActivity());
		}
		progressDialog.setMessage("请稍后");
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(true);
		progressDialog.show();
		// Keys missing from the preferences are sent as empty strings rather than failing the
		// call.
		Call<BeanAccountPasswordHtml> call = RetrofitSingleton.falconService().getWithdrawPwHtml(
				spf.getString("id",""),
				spf.getString("custInfoId",""),
				spf.getString("username",""),
				spf.getString("custIc",""),
				spf.getString("custName",""),
				spf.getString("bankAccount", ""),
				spf.getString("bindCardMobile", ""),
				"");
		call.enqueue(new Callback<BeanAccountPasswordHtml>() {
			@Override
			public void onResponse(Response<BeanAccountPasswordHtml> response) {
				// The dialog is closed before the body is checked, so it closes on every reply. A
				// null body or any code other than "1" leaves the WebView empty and shows no
				// message.
				if (progressDialog!=null&&progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				if(response.body()!=null&&"1".equals(response.body().getResponseCode())){
					html=response.body().getSetWithdrawPwHtml();
					fuyouPassword();
				}
			}

			@Override
			public void onFailure(Throwable t) {
				if (progressDialog!=null&&progressDialog.isShowing()){
					progressDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Returns true for every key code, not only back.
	 */
	public static boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			new SendBackKeyTask().execute("");
		}
		return true;
	}

	//富友密码
	private void fuyouPassword (){
		mwSettings.setJavaScriptEnabled(true);//可用JS
		mwSettings.setAllowFileAccess(true);//设置可以访问文件
		mwSettings.setDefaultTextEncodingName("UTF-8");//设置编码格式
		mwSettings.setDomStorageEnabled(true);
		// The client is set before loadData so that its callbacks apply to this load.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {//url 页面地址 view 网页控件
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Runs after every finished page, including pages reached from the first one, so
				// each page is told to run its jump() function.
				view.loadUrl("javascript:jump()");
			}
			@Override
			public void onLoadResource(WebView view, String url) {
				// A resource URL counts only if it contains the marker and is under 300
				// characters. For example, a 120-character URL with the marker sets the flag, but
				// a 300-character one does not. The flag is never cleared here.
				if(url.contains("appSetWithdrawPwSuccess")&&url.length()<300){
					spf.edit().putString("withdrawPwStatus","1").apply();
				}
			}
		});
		webView.loadData(html, "text/html", "UTF-8");
	}
	@Override
	public void onResume() {
		// Page start is reported before super and page end after it, both under mPageName, so each
		// start and end pair matches.
		MobclickAgent.onPageStart( mPageName ); //统计页面
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd( mPageName );
	}
}
