/*
 * Lists in-progress transfer records from getTransferingRecords page by page, with pull-to-refresh
 * and load-more on scroll. onResume posts an auto-refresh, and the refresh handler waits 2 s, sets
 * page to 1 and calls loadRecords. The scroll listener asks for the next page only while
 * records.size() is below the server total. loadRecords replaces and cancels any earlier call,
 * then appends each successful page to records. RecordAdapter renders that list, and tapping a
 * card opens InvestmentDetailActivity for the record's sale id.
 */
package com.garlelor.falcon.account.transferrecord.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.R;
import com.garlelor.falcon.base.BaseLazyFragment;
import com.garlelor.falcon.invest.InvestmentDetailActivity;
import com.garlelor.falcon.prefs.UserStore;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.garlelor.falcon.retrofit.model.mine.record.transfer.BeanTransferRecord;
import com.garlelor.falcon.retrofit.model.mine.record.transfer.BeanTransferRecordList;
import com.garlelor.falcon.util.LoanLabels;
import com.garlelor.falcon.util.NetworkUtils;
import com.garlelor.falcon.util.NumberFormatter;
import com.garlelor.falcon.util.PtrRefreshHelper;
import com.garlelor.falcon.util.SafeSubstring;
import com.garlelor.falcon.util.SpanUtils;
import com.garlelor.falcon.util.ToastUtils;
import com.garlelor.falcon.widget.recyclerview.EndlessScrollListener;
import com.garlelor.falcon.widget.recyclerview.LoadingFooter;
import com.garlelor.falcon.widget.recyclerview.LoadingFooterHelper;
import com.garlelor.falcon.widget.recyclerview.WrapperAdapter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TransferingRecordFragment extends BaseLazyFragment {

	private RecyclerView recyclerView;
	private PtrClassicFrameLayout refreshLayout;
	/**
	 * Same string is given to onPageStart in onResume and onPageEnd in onPause so analytics pairs
	 * them.
	 */
	private final String pageName = "TransferingRecordFragment";
	private View emptyView;
	private RecordAdapter adapter;

	/**
	 * total comes from the latest successful response; page is the one-based next page; pageSize
	 * is the page length sent with every request.
	 */
	private int total = 0;
	private int page = 1;
	private int pageSize = 10;
	/**
	 * Accumulates pages since the last refresh and is handed to the adapter by reference.
	 */
	private List<BeanTransferRecord> records = new ArrayList<>();
	/**
	 * The request most recently sent; a newer request cancels it.
	 */
	private Call<BeanTransferRecordList> pendingCall;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Unlike the base class's view, this always inflates its own layout.
		return inflater.inflate(R.layout.fragment_inverst_record, container, false);
	}

	@Override
	public void onViewCreated(View rootView, Bundle savedInstanceState) {
		super.onViewCreated(rootView, savedInstanceState);
		initViews(rootView);
	}

	private void initViews(View rootView) {
		recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
		final LinearLayoutManager llm = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(llm);

		emptyView = rootView.findViewById(R.id.empty_tip);
		refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrClassicFrameLayout);
		PtrRefreshHelper.setupRefreshHeader(getActivity(), refreshLayout);
		refreshLayout.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Without a network, refreshComplete is called right away, since no request will
				// end the refresh later.
				if (NetworkUtils.isNetworkUnavailable()) {
					ToastUtils.showToastRes(R.string.network_is_not_available);
					frame.refreshComplete();
				} else {
					frame.postDelayed(new Runnable() {
						@Override
						public void run() {
							// Resetting page here makes the response handler clear records before
							// the first page is added.
							page = 1;
							loadRecords();
						}
					}, 2000L);
				}
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// recyclerView is checked instead of the content view, so pulling down works only
				// at the top of the list.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
			}
		});
		// RecordAdapter sits inside WrapperAdapter, and data reaches it only through setRecords.
		adapter = new RecordAdapter();
		WrapperAdapter wrapperAdapter = new WrapperAdapter(adapter);
		recyclerView.setAdapter(wrapperAdapter);
		recyclerView.addOnScrollListener(scrollListener);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(pageName);
		// Posting defers autoRefresh until the view is laid out, and each resume reloads from page
		// 1.
		refreshLayout.post(new Runnable() {
			@Override
			public void run() {
				refreshLayout.autoRefresh();
			}
		});
	}

	private EndlessScrollListener scrollListener = new EndlessScrollListener() {
		@Override
		public void onLoadNextPage(View view) {
			super.onLoadNextPage(view);
			LoadingFooter.LoadingState state = LoadingFooterHelper.getState(recyclerView);
			// A Loading footer means a request is in flight, so repeated scroll callbacks return
			// early.
			if (state == LoadingFooter.LoadingState.Loading) {
				return;
			}
			// Example: total 12 and pageSize 10 load page 2 when 10 records are held; with 12
			// held, TheEnd is shown instead.
			if (records.size() < total) {
				// loading more
				LoadingFooterHelper.setState(getActivity(), recyclerView, pageSize, LoadingFooter.LoadingState.Loading, null);
				if (NetworkUtils.isNetworkUnavailable()) {
					ToastUtils.showToastRes(R.string.network_is_not_available);
					LoadingFooterHelper.setState(recyclerView, LoadingFooter.LoadingState.Normal);
				} else
					loadRecords();
			} else {
				// the end
				LoadingFooterHelper.setState(getActivity(), recyclerView, pageSize, LoadingFooter.LoadingState.TheEnd, null);
			}
		}
	};

	private void loadRecords() {
		// Only the newest call may update the list; the cancelled one reaches onFailure and
		// returns because isCanceled is true.
		if (pendingCall != null) {
			pendingCall.cancel();
		}
		pendingCall = RetrofitClient.getApi().getTransferingRecords(UserStore.getUserId(), page, pageSize);
		pendingCall.enqueue(new Callback<BeanTransferRecordList>() {
			@Override
			public void onResponse(Call<BeanTransferRecordList> call, Response<BeanTransferRecordList> response) {
				// Indicators are stopped before the null-body check so a failed body does not
				// leave the header or footer spinning.
				refreshLayout.refreshComplete();
				LoadingFooterHelper.setState(recyclerView, LoadingFooter.LoadingState.Normal);
				if (response == null||response.body() == null) {
					ToastUtils.showToastRes(R.string.network_request_fail);
					return;
				}
				// Code 1 means success; other codes toast the server's info text and keep page and
				// records unchanged.
				if (1 == response.body().getResponseCode()){
					total = response.body().getTotal();
					// 刷新数据前，需要清空旧的数据源
					if (page == 1) {
						records.clear();
					}

					// A zero total shows the empty tip and still passes the list on, so a refresh
					// that returns nothing clears the old cards.
					if (total > 0) {
						records.addAll(response.body().getData());
						emptyView.setVisibility(View.GONE);
						adapter.setRecords(records);
					} else {
						emptyView.setVisibility(View.VISIBLE);
						adapter.setRecords(records);
					}
					// Incremented only on success, so a failed load is retried for the same page.
					page++;
				} else {
					ToastUtils.showToast(response.body().getInfo());
				}
			}

			@Override
			public void onFailure(Call<BeanTransferRecordList> call, Throwable t) {
				// Cancelled calls return early; the call that replaced them resets the indicators.
				if (call.isCanceled()) {
					return;
				}
				refreshLayout.refreshComplete();
				LoadingFooterHelper.setState(recyclerView, LoadingFooter.LoadingState.Normal);
				ToastUtils.showToastRes(R.string.abnormal_network_access);
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
	}


	public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.RecordViewHolder>{

		private List<BeanTransferRecord> records = new ArrayList<>();

		/**
		 * Keeps the caller's list object and redraws everything.
		 */
		void setRecords(List<BeanTransferRecord> records){
			this.records = records;
			notifyDataSetChanged();
		}

		@Override
		public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_account, parent, false);
			return new RecordViewHolder(view);
		}

		@Override
		public void onBindViewHolder(RecordViewHolder holder, int position) {
			final BeanTransferRecord record = records.get(position);
			// Type name and product number are joined with no separator.
			holder.productName.setText(String.format("%s%s", record.getPrdTypeName(), record.getPrdNumber()));
			holder.rateType.setText("打折率");

			String createTime = record.getCreateTime();
			if(!TextUtils.isEmpty(createTime)){//只显示第一个空格之前的字符串
				createTime = SafeSubstring.substring(createTime,0,createTime.indexOf(" "));
			}
			holder.investTime.setText(createTime);

			// Example: period 2 of periods 6 gives "2/6" plus the term-unit label for the product
			// type.
			String q = record.getPeriod() + "/" + record.getPeriods() + LoanLabels.getTermUnitLabel(record.getProductType());
			int length = q.length();
			// The span covers as many trailing characters as getTermUnitCode returns for the
			// product type.
			holder.period.setText(SpanUtils.setSmallSizeSpanToEnd(q,length-LoanLabels.getTermUnitCode(record.getProductType())));
			holder.periodType.setText("转让期数");

			String s = NumberFormatter.format2Decimals(record.getRemainAmt()) + "元";
			length = s.length();
			// length-1 shrinks only the final "元" after the two-decimal remaining amount.
			holder.investment.setText(SpanUtils.setSmallSizeSpanToEnd(s,length-1));
			holder.moneyType.setText("转让金额");

			String q1 = NumberFormatter.format2Decimals(record.getDiscountRate()) + "%";
			int length1 = q1.length();
			// Only the trailing "%" of the discount rate is drawn smaller.
			holder.rate.setText(SpanUtils.setSmallSizeSpanToEnd(q1,length1-1));

			// 点击查看出让产品详情(转让中详情)
			holder.bottomLine.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(getActivity(), InvestmentDetailActivity.class);
					// The detail screen receives the sale id, the customer id from UserStore,
					// status 2 and a fixed detail type.
					intent.putExtra("saleId",record.getSaleId());
					intent.putExtra("custInfoId", UserStore.getCustInfoId());
					intent.putExtra("status",2);
					intent.putExtra("detail_type","债权转让中详情");
					startActivity(intent);
				}
			});
		}

		@Override
		public int getItemCount() {
			// Returns 0 when setRecords was given null.
			return records == null ? 0 : records.size();
		}

		/**
		 * Looks up each card view once so binding only sets text and the click listener.
		 */
		public class RecordViewHolder extends RecyclerView.ViewHolder{

			public TextView productName;
			TextView investTime;
			public TextView period;
			TextView periodType;
			TextView rateType;
			TextView moneyType;
			public TextView investment;
			public TextView rate;
			LinearLayout bottomLine;

			public RecordViewHolder(View rootView) {
				super(rootView);
				productName = (TextView) rootView.findViewById(R.id.productName);
				investTime= (TextView) rootView.findViewById(R.id.investTime);
				rate= (TextView) rootView.findViewById(R.id.rate);
				period= (TextView) rootView.findViewById(R.id.period);
				periodType = (TextView) rootView.findViewById(R.id.periodType);
				rateType = (TextView) rootView.findViewById(R.id.rateType);
				moneyType = (TextView) rootView.findViewById(R.id.moneyType);
				investment = (TextView) rootView.findViewById(R.id.investment);
				bottomLine = (LinearLayout) rootView.findViewById(R.id.bottomLine);
			}
		}
	}

}
