/*
 * Lazily loaded fragment that shows one URL, taken from its arguments, in a WebView built in code
 * inside a container layout. A loading dialog is shown before the load and dismissed when progress
 * reaches 100. If the host activity has a ScrollViewContainer, touches on the page allow that
 * container to pull down only while the page is scrolled to the top. onDestroyView detaches the
 * WebView, stops it and destroys it.
 */
package com.garlelor.falcon.account.web;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.garlelor.falcon.R;
import com.garlelor.falcon.base.BaseLazyFragment;
import com.garlelor.falcon.dialog.LoadingDialog;
import com.garlelor.falcon.invest.view.ScrollViewContainer;

public class WebFragment extends BaseLazyFragment {
	
	private WebView webView;
	
	/**
	 * The URL is stored under "url", the key readUrl reads back. A null url ends up loading
	 * about:blank.
	 */
	public static WebFragment newInstance(String url) {
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		WebFragment fragment = new WebFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_web, container, false);
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		FrameLayout containerLayout = (FrameLayout) findView(R.id.web_container);
		// Built with the activity as its context and added at full size to web_container;
		// onDestroyView removes it from that same parent.
		webView = new WebView(getActivity());
		containerLayout.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
				.MATCH_PARENT);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setDomStorageEnabled(true);
		webSettings.setSavePassword(false);
		// Mixed-content mode is set only on API 21 and above; older versions keep their default
		// behavior.
		allowMixedContent(webSettings);
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The dialog closes only at full progress. A load that never reaches 100 leaves it
				// open.
				if (newProgress == 100) {
					LoadingDialog.dismiss();
				}
			}
		});
		webView.setWebViewClient(new WebViewClient());
		// Shown before loadUrl, so the dialog is already up when the first progress callback
		// arrives.
		LoadingDialog.show(getActivity());
		webView.loadUrl(readUrl());
	}
	
	private String readUrl() {
		Bundle bundle = getArguments();
		if (bundle == null) {
			return "about:blank";
		}
		return bundle.getString("url", "about:blank");
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onViewCreated, so webView already exists. The container is looked up in the
		// activity because it lives outside this fragment's layout.
		bindScrollContainer();
	}
	
	private void bindScrollContainer() {
		final ScrollViewContainer scrollViewContainer = (ScrollViewContainer)getActivity().findViewById(R.id.scrollViewContainer);
		if(scrollViewContainer != null){
			webView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					// At scroll position 0 the outer container is allowed to pull down. Returning
					// false still lets the WebView handle and scroll with the same touch.
					if (view.getScrollY() == 0) {
						scrollViewContainer.setCanPullDown(true);
					} else {
						scrollViewContainer.setCanPullDown(false);
					}
					return false;
				}
			});
		}
	}
	
	private void allowMixedContent(WebSettings webSettings) {
		if (Build.VERSION.SDK_INT >= 21) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
	}
	
	@Override
	public void onDestroyView() {
		// Teardown order: detach the WebView from its parent, load a blank page, stop loading,
		// clear both clients, destroy it and drop the reference. The null check means a second
		// call does nothing.
		if (webView != null) {
			webView.clearHistory();
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
			webView.removeJavascriptInterface("accessibility");
			webView.removeJavascriptInterface("accessibilityTraversal");
			((ViewGroup)webView.getParent()).removeView(webView);
			webView.loadUrl("about:blank");
			webView.stopLoading();
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			webView.destroy();
			webView = null;
		}
		// Called after the teardown, so the WebView is already destroyed when the base class
		// handles the view's destruction.
		super.onDestroyView();
	}
}
