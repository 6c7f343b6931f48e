/*
 * A screen with two contact rows. Tapping the phone row opens a confirm dialog, which asks for
 * CALL_PHONE through PermissionHelper and then dials the number in R.string.telephone. Tapping the
 * email row opens a bottom popup that copies the shown address to the clipboard. The single
 * PermissionHelper instance sees results only because onRequestPermissionsResult forwards them.
 * The popup dims this window, and each way of closing it restores alpha 1.
 */
package com.garlelor.falcon.setting;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.R;
import com.garlelor.falcon.prefs.PermissionHelper;
import com.garlelor.falcon.base.BaseActivity;
import com.garlelor.falcon.util.ToastUtils;

/**
 * 功能：联系客服
 */
public class CustomerServiceActivity extends BaseActivity implements View.OnClickListener {
	private final String tag = CustomerServiceActivity.class.getSimpleName();
	private PermissionHelper permissionHelper = new PermissionHelper(this);
	private TextView emailAddressView;
	/**
	 * Set in onCreate and used by showEmailPopup, so the popup cannot be built before onCreate has
	 * run.
	 */
	private LayoutInflater inflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_service);
		inflater = LayoutInflater.from(this);

		TextView back = (TextView) findViewById(R.id.toolbar_back);
		TextView title = (TextView) findViewById(R.id.toolbar_title);
		title.setText(R.string.contact_service);

		LinearLayout callLayout = (LinearLayout) findViewById(R.id.serviceTelephone);
		LinearLayout emailLayout = (LinearLayout) findViewById(R.id.serviceEmail);
		emailAddressView = (TextView) findViewById(R.id.email_address);

		callLayout.setOnClickListener(this);
		emailLayout.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Only the three views registered in onCreate send clicks here; any other id matches no
		// case and does nothing.
		switch (view.getId()) {
			case R.id.toolbar_back :
				finish();
				break;
			case R.id.serviceTelephone : // 打电话
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.telephone);
				builder.setPositiveButton(R.string.call, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						callPhone();
					}
				});
				builder.setNegativeButton(R.string.cp_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
					}
				});
				// Not cancelable, so back presses and outside taps leave it open; the user must
				// press call or cancel.
				builder.setCancelable(false).show();
				break;
			case R.id.serviceEmail : // 发邮件
				showEmailPopup();
				break;
		}
	}

	// 拨打电话
	private void callPhone() {
        permissionHelper.requestPermission("请授予星河理财[拨打电话]权限！", new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted(String... permissions) {
                // The tel: URI uses the same string resource the dialog shows, so changing
                // R.string.telephone changes both.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getString(R.string.telephone)));
                // Checks CALL_PHONE again right before ACTION_CALL; if it is not held, it asks the
                // system with request code 100 and returns without dialing.
                if (ActivityCompat.checkSelfPermission(CustomerServiceActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(CustomerServiceActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 100);
                    return;
                }
                startActivity(intent);
            }

            @Override
            public void onDenied(String... permissions) {
                // On denial only a toast appears and nothing is dialed.
                ToastUtils.showToast("请授予星河理财[拨打电话]权限！");
            }
        }, Manifest.permission.CALL_PHONE);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Every result goes to the helper whatever its request code, including the code 100
		// request made in callPhone.
		permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	private void showEmailPopup() {
		// getAttributes gives the window's params object; this same object is changed and written
		// back when the popup opens and on every close path below.
		final WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

		// Dims this window to 0.3 alpha while the popup is open. Its dismiss listener sets it back
		// to 1f, whichever way the popup closes.
		layoutParams.alpha = 0.3f;
		getWindow().setAttributes(layoutParams);
		// Inflated with no parent, so the root's own layout params are dropped; the PopupWindow's
		// MATCH_PARENT width and WRAP_CONTENT height apply instead.
		final View popupView = inflater.inflate(R.layout.popup_service_email, null);
		// The last argument makes the popup focusable, so it takes focus from the activity while
		// it is open.
		final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// The email row only supplies a window to attach to; Gravity.BOTTOM with offsets 0, 0 puts
		// the popup at that window's bottom edge.
		popupWindow.showAtLocation((View) findViewById(R.id.serviceEmail), Gravity.BOTTOM, 0, 0);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				layoutParams.alpha = 1f;
				getWindow().setAttributes(layoutParams);
			}
		});

		// Touches that reach the popup's root view close it, and returning false leaves the event
		// unconsumed.
		popupView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popupWindow.dismiss();
				layoutParams.alpha = 1f;
				getWindow().setAttributes(layoutParams);
				return false;
			}
		});
		TextView emailCopy = (TextView) popupView.findViewById(R.id.send_email_copy);
		TextView cancel = (TextView) popupView.findViewById(R.id.cancel);

		emailCopy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// Copies whatever text emailAddressView shows at that moment, under the label
				// simple_text.
				ClipData clipData = ClipData.newPlainText("simple_text", emailAddressView.getText().toString());

				clipboardManager.setPrimaryClip(clipData);
				popupWindow.dismiss();
				layoutParams.alpha = 1f;
				getWindow().setAttributes(layoutParams);
				ToastUtils.showToastRes(R.string.copy);
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				layoutParams.alpha = 1f;
				getWindow().setAttributes(layoutParams);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resume and pause are paired with page start and end under the same tag, so each visit
		// opens and closes the analytics page under one name.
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
