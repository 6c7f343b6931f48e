/*
 * Detail screen for one fixed-term investment order. The order id and record type are read from
 * the intent extras, and the order's detail is fetched through the API client and written into the
 * bound text views. bindDetail then stores the lock state and transfer flag and uses them to set
 * the sell button's look and to choose which list, if any, goes into the bottom container. The
 * sell button reads the same two values to show a lock warning, do nothing, or open
 * FixedSellActivity. If the sell screen returns result 400, this screen closes.
 */
package com.garlelor.falcon.account.investrecord;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garlelor.falcon.R;
import com.garlelor.falcon.WebViewActivity;
import com.garlelor.falcon.base.BaseActivity;
import com.garlelor.falcon.dialog.LoadingDialog;
import com.garlelor.falcon.prefs.UserStore;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.garlelor.falcon.retrofit.model.mine.record.RecordDetailFixation;
import com.garlelor.falcon.util.LoanLabels;
import com.garlelor.falcon.util.NetworkUtils;
import com.garlelor.falcon.util.NumberFormatter;
import com.garlelor.falcon.util.SpanUtils;
import com.garlelor.falcon.util.ToastUtils;

import java.text.MessageFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FixedRecordDetailActivity extends BaseActivity {
	
	
	@BindView(R.id.toolbar_back) TextView toolbarBack;
	@BindView(R.id.toolbar_title) TextView toolbarTitle;
	@BindView(R.id.tv_total_amount) TextView tvTotalAmount;
	@BindView(R.id.btn_sell) Button btnSell;
	@BindView(R.id.tv_principal) TextView tvPrincipal;
	@BindView(R.id.tv_add_interest) TextView tvAddInterest;
	@BindView(R.id.tv_total_income) TextView tvTotalIncome;
	@BindView(R.id.tv_interest_date) TextView tvInterestDate;
	@BindView(R.id.tv_advance_penalty) TextView tvAdvancePenalty;
	@BindView(R.id.tv_service_fee) TextView tvServiceFee;
	@BindView(R.id.tv_status) TextView tvStatus;
	@BindView(R.id.detail_bottom_container) FrameLayout detailBottomContainer;
	@BindView(R.id.tv_invest_date) TextView tvInvestDate;
	
	@BindView(R.id.toolbar_right_text) TextView toolbarRightText;
	/**
	 * Comes from the "id" extra and is used for the detail request, the sell intent and the
	 * contract URL.
	 */
	private String orderId;
	/**
	 * Read with getInt, so it is 0 when the extra is absent. Only the value 1005 adds the
	 * investment-order list in bindDetail.
	 */
	private int recordType;
	private ListView investList;
	/**
	 * Both adapters feed the same investList. On the two-tab panel the order adapter is created on
	 * the first tap of its tab and then reused.
	 */
	private TransferRecordAdapter saleRecordAdapter;
	private InvestOrderAdapter crmOrderAdapter;
	/**
	 * transferFlag and lockState stay 0 until bindDetail runs. A sell tap before the response
	 * arrives therefore passes both checks in onViewClicked and opens the sell screen.
	 */
	private int transferFlag;
	private int lockState;
	
	@Override
	protected void onCreate(final @Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fixed_invest_detail);
		// Runs after setContentView because it writes to the bound toolbar views.
		readIntentExtras();
	}
	
	private void readIntentExtras() {
		toolbarTitle.setText("项目详情");
		toolbarRightText.setText("查看协议");
		Bundle extras = getIntent().getExtras();
		// With no extras the toolbar texts are still set, but nothing is fetched and the detail
		// views stay empty.
		if (extras == null) {
			return;
		}
		orderId = extras.getString("id");
		recordType = extras.getInt("record_type");
		fetchDetail(orderId);
	}
	
	@OnClick(R.id.btn_sell)
	public void onViewClicked() {
		
		// Lock state 1 shows a warning that can only be dismissed by its button. Transfer flag 1
		// or 2 makes the tap do nothing. Any other state opens the sell screen with request code
		// 100.
		if (lockState == 1) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(R.string.operating_hints);
			alert.setCancelable(false);
			alert.setMessage("该产品处于锁定期，暂不能出售，请锁定期后再操作");
			alert.setPositiveButton(R.string.cp_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			alert.show();
		} else if (transferFlag != 1 && transferFlag != 2) {
			Intent intent = new Intent(this, FixedSellActivity.class);
			intent.putExtra("id", orderId);
			startActivityForResult(intent, 100);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so any started activity that returns result 400 closes
		// this screen.
		if (resultCode == 400) {
			finish();
		}
	}
	
	@OnClick(R.id.toolbar_back)
	public void onBackClicked() {
		onBackPressed();
	}
	
	private void fetchDetail(String orderId) {
		// When offline, only a toast is shown: no loading dialog and no request.
		if (NetworkUtils.isNetworkUnavailable()) {
			ToastUtils.showToastRes(R.string.network_is_not_available);
			return;
		}
		// The loading dialog is dismissed in both onResponse and onFailure, so every request that
		// is sent closes it.
		LoadingDialog.show(this);
		RetrofitClient.getApi().getFixationDetail(UserStore.getUserId(), orderId)
		              .enqueue(new Callback<RecordDetailFixation>() {
			              @Override
			              public void onResponse(Call<RecordDetailFixation> call, Response<RecordDetailFixation>
					              response) {
				              LoadingDialog.dismiss();
				              // A missing body gives an error toast. A body whose response code is
				              // not 1 is ignored, leaving the views blank.
				              if (response == null || response.body() == null) {
					              ToastUtils.showToastRes(R.string.network_request_fail);
					              return;
				              }
				              RecordDetailFixation detailFixation = response.body();
				              if (detailFixation.getResponseCode() == 1) {
					              RecordDetailFixation.FixationDetail detailFixationData = detailFixation.getData();
					              String amount = MessageFormat.format("{0}元", NumberFormatter.format2Decimals
							              (detailFixationData.getTotal()));
					              // The pattern adds one unit character after the formatted
					              // number, so amount.length() - 1 is that character's index. For
					              // example, "100.00" becomes an 7-character string whose index 6
					              // gets the small-size span.
					              tvTotalAmount.setText(SpanUtils.setSmallSizeSpanToEnd(amount, amount.length() -
							              1));
					              tvInvestDate.setText(detailFixationData.getInvestDate());
					              tvPrincipal.setText(NumberFormatter.format2Decimals(detailFixationData
							              .getPrincipal()));
					              tvAddInterest.setText(NumberFormatter.format2Decimals(detailFixationData
							              .getRateCoupon()));
					              tvServiceFee.setText(NumberFormatter.format2Decimals(detailFixationData
							              .getServiceFee()));
					              tvInterestDate.setText(detailFixationData.getCalcDate());
					              tvTotalIncome.setText(NumberFormatter.format2Decimals(detailFixationData
							              .getCumulativeIncome()));
					              tvAdvancePenalty.setText(NumberFormatter.format2Decimals(detailFixationData
							              .getOverdueDayAmt()));
					              // The status text comes from the lock state, not from the
					              // transfer flag.
					              tvStatus.setText(LoanLabels.getStageLabel(detailFixationData.getLockState()));
					              // Called last, so the click handlers only see the real lock
					              // state and transfer flag after all fields are filled.
					              bindDetail(detailFixationData);
				              }
			              }
			
			              @Override
			              public void onFailure(Call<RecordDetailFixation> call, Throwable t) {
				              ToastUtils.showToastRes(R.string.abnormal_network_access);
							  LoadingDialog.dismiss();
			              }
		              });
	}
	
	private void bindDetail(final RecordDetailFixation.FixationDetail detailFixationData) {
		lockState = detailFixationData.getLockState();
		transferFlag = detailFixationData.getTransferFlag();
		// A locked order gets the gray button. The 1005 branch below turns it red only when it is
		// not locked, so it stays gray in every case.
		if (lockState == 1) {
			// 没到期
			btnSell.setBackgroundResource(R.drawable.button_gray);
		}
		if (detailFixationData.getTransferFlag().intValue() == 1) {
			btnSell.setBackgroundResource(R.drawable.button_gray);
			btnSell.setText("出售中");
			// Transfer flag 1: a two-tab panel whose transfer-record tab is selected first, with
			// its adapter filled right away.
			View bottomView = getLayoutInflater().inflate(R.layout.layout_fixed_record_tab, null);
			final TextView transferTab = (TextView)bottomView.findViewById(R.id.tv_transfer_tab);
			final TextView investOrderTab = (TextView)bottomView.findViewById(R.id.invest_order_tab);
			final View transferTabIndicator = bottomView.findViewById(R.id.transfer_tab_indicator);
			final View investTabIndicator = bottomView.findViewById(R.id.invest_tab_indicator);
			final View emptyTip = bottomView.findViewById(R.id.empty_tip);
			detailBottomContainer.addView(bottomView);
			investList = (ListView)bottomView.findViewById(R.id.invest_list);
			saleRecordAdapter = new TransferRecordAdapter(this);
			investList.setAdapter(saleRecordAdapter);
			saleRecordAdapter.setData(detailFixationData.getSaleRecordList());
			investList.setEmptyView(emptyTip);
			
			// Both tabs share one ListView and its empty view. Switching moves the indicator,
			// swaps the text colors and swaps the adapter without fetching again.
			investOrderTab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					transferTabIndicator.setVisibility(View.GONE);
					investTabIndicator.setVisibility(View.VISIBLE);
					investOrderTab.setTextColor(ContextCompat.getColor(FixedRecordDetailActivity.this, R.color
							.main_red));
					transferTab.setTextColor(ContextCompat.getColor(FixedRecordDetailActivity.this, R.color
							.text_4d4d4d));
					if (crmOrderAdapter == null) {
						crmOrderAdapter = new InvestOrderAdapter(FixedRecordDetailActivity.this);
						crmOrderAdapter.setData(detailFixationData.getCrmOrdersList());
					}
					investList.setAdapter(crmOrderAdapter);
				}
			});
			transferTab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					transferTabIndicator.setVisibility(View.VISIBLE);
					investTabIndicator.setVisibility(View.GONE);
					investOrderTab.setTextColor(ContextCompat.getColor(FixedRecordDetailActivity.this, R.color
							.text_4d4d4d));
					transferTab.setTextColor(ContextCompat.getColor(FixedRecordDetailActivity.this, R.color
							.main_red));
					if (saleRecordAdapter == null) {
						saleRecordAdapter = new TransferRecordAdapter(FixedRecordDetailActivity.this);
						saleRecordAdapter.setData(detailFixationData.getSaleRecordList());
					}
					investList.setAdapter(saleRecordAdapter);
				}
			});
			
			
		} else if (detailFixationData.getTransferFlag().intValue() == 2) {
			btnSell.setBackgroundResource(R.drawable.button_gray);
			btnSell.setText("已售完");
			View bottomView = getLayoutInflater().inflate(R.layout.layout_incoming_detail_bottom, null);
			investList = (ListView)bottomView.findViewById(R.id.invest_list);
			TextView listTitle = (TextView)bottomView.findViewById(R.id.list_title);
			View emptyTip = bottomView.findViewById(R.id.empty_tip);
			investList.setEmptyView(emptyTip);
			listTitle.setText("转让记录");
			detailBottomContainer.addView(bottomView);
			saleRecordAdapter = new TransferRecordAdapter(this);
			investList.setAdapter(saleRecordAdapter);
			saleRecordAdapter.setData(detailFixationData.getSaleRecordList());
		} else if (1005 == recordType) {
			if (lockState != 1) {
				btnSell.setBackgroundResource(R.drawable.button_red);
			}
			View bottomView = getLayoutInflater().inflate(R.layout.layout_incoming_detail_bottom, null);
			investList = (ListView)bottomView.findViewById(R.id.invest_list);
			View emptyTip = bottomView.findViewById(R.id.empty_tip);
			investList.setEmptyView(emptyTip);
			
			detailBottomContainer.addView(bottomView);
			
			crmOrderAdapter = new InvestOrderAdapter(this);
			investList.setAdapter(crmOrderAdapter);
			crmOrderAdapter.setData(detailFixationData.getCrmOrdersList());
		}
	}
	
	@OnClick(R.id.toolbar_right_text)
	public void onContractClicked() {
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("type","extra_agreement"); 
		// orderId is joined onto the query as-is. If no extras were given it is null, and the text
		// "null" is sent.
		intent.putExtra("url","https://www.lending.example/mobileAutomaticInvest/getContractList?defOrderId="+orderId);
		startActivity(intent);
	}
	
	
	@OnClick(R.id.label_total_income)
	public void onTotalIncomeClicked() {
		// A finished transfer (flag 2) shows a plain explanation. Otherwise the text is parsed
		// with Html.fromHtml so its leading phrase appears in bold.
		if (transferFlag == 2) {
			// 完成
			showDialog((CharSequence)"本笔投资订单所产生的累计利息收益（扣除债权转让等相关手续费用后）");
		} else {
			showDialog(Html.fromHtml("<b>截止今日</b>，本笔投资订单持有期内所产生的累计利息收益（不包含债权转让等相关手续费用）"));
		}
	}
	
	private void showDialog(CharSequence text) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(text);
		// A null listener still closes the dialog when the button is pressed, so there is a single
		// button and nothing else to handle.
		dialog.setPositiveButton(R.string.ensure, null);
		dialog.show();
	}
}
