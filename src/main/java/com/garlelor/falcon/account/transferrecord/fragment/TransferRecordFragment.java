/*
 * Shows a paged, pull-to-refresh list of transfer records fetched from listBoughtTransfers for the
 * user id in UserStore. Each onResume posts an auto-refresh, and onRefreshBegin waits 2 s, resets
 * page to 1 and calls loadRecords. Scrolling to the end calls onLoadNextPage, which calls
 * loadRecords only while fewer records are held than the server's total. loadRecords cancels any
 * earlier call and stores each successful page in the shared records list. RecordAdapter renders
 * that same list into cards, and tapping a card opens ProductDetailActivity.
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
import com.garlelor.falcon.account.transferrecord.activity.ProductDetailActivity;
import com.garlelor.falcon.base.BaseLazyFragment;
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

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TransferRecordFragment extends BaseLazyFragment {

	private RecyclerView recyclerView;
	private PtrClassicFrameLayout refreshLayout;
	/**
	 * Key passed to MobclickAgent.onPageStart in onResume and to onPageEnd in onPause, so both
	 * calls name the same page.
	 */
	private final String pageName = "TransferRecordFragment";
	private View emptyView;
	private RecordAdapter adapter;

	/**
	 * Set from each successful response and compared with records.size() to decide whether another
	 * page exists.
	 */
	private int total = 0;
	/**
	 * One-based number of the next page to request; it is reset to 1 by a refresh and advanced
	 * only after a successful response.
	 */
	private int page = 1;
	private int pageSize = 10;
	/**
	 * Holds every page loaded since the last refresh; after setRecords the adapter holds this same
	 * list object, not a copy.
	 */
	private List<BeanTransferRecord> records = new ArrayList<>();
	/**
	 * The request most recently sent; a newer request cancels it.
	 */
	private Call<BeanTransferRecordList> pendingCall;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base fragment's view is used if it returns one, and this layout is inflated only
		// when it returns null.
		View superRootView = super.onCreateView(inflater, container, savedInstanceState);
		return superRootView == null ? inflater.inflate(R.layout.fragment_inverst_record, container, false)
				: superRootView;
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
				// With no network, the refresh is completed at once so the pull-to-refresh header
				// does not keep spinning with no request behind it.
				if (NetworkUtils.isNetworkUnavailable()) {
					ToastUtils.showToastRes(R.string.network_is_not_available);
					frame.refreshComplete();
				} else {
					frame.postDelayed(new Runnable() {
						@Override
						public void run() {
							// Setting page to 1 makes the response handler clear the old records
							// before adding the new first page.
							page = 1;
							loadRecords();
						}
					}, 2000L);
				}
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// The pull-down check uses recyclerView rather than the passed content view, so a
				// refresh can start only when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
			}
		});
		adapter = new RecordAdapter();
		// The RecyclerView is given the wrapper, not RecordAdapter, and RecordAdapter still
		// receives the record list through setRecords.
		WrapperAdapter wrapperAdapter = new WrapperAdapter(adapter);
		recyclerView.setAdapter(wrapperAdapter);
		recyclerView.addOnScrollListener(scrollListener);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(pageName);
		// The refresh is posted rather than called directly, and because it runs on every resume,
		// returning to the screen reloads from page 1.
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
			// While the footer shows Loading, a request is already running, so a second scroll
			// event does not start a duplicate request for the same page.
			if (state == LoadingFooter.LoadingState.Loading) {
				return;
			}
			// Example: with total 25 and pageSize 10, after two pages records.size() is 20 < 25,
			// so page 3 is loaded; after that the size is 25, and the next scroll shows TheEnd.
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
		// Cancelling the older call stops a stale page from being added after a newer request, and
		// its onFailure returns early because isCanceled is true.
		if (pendingCall != null) {
			pendingCall.cancel();
		}
		pendingCall = RetrofitClient.getApi().listBoughtTransfers(UserStore.getUserId(), page, pageSize);
		pendingCall.enqueue(new Callback<BeanTransferRecordList>() {
			@Override
			public void onResponse(Call<BeanTransferRecordList> call, Response<BeanTransferRecordList> response) {
				// Both loading indicators are reset before the body is checked, so every delivered
				// response ends them, including a null body.
				refreshLayout.refreshComplete();
				LoadingFooterHelper.setState(recyclerView, LoadingFooter.LoadingState.Normal);
				if (response == null||response.body() == null) {
					ToastUtils.showToastRes(R.string.network_request_fail);
					return;
				}
				// A response code of 1 is treated as success; any other code shows the server's
				// info text, and page is left unchanged.
				if (1 == response.body().getResponseCode()){
					total = response.body().getTotal();
					// 刷新数据前，需要清空旧的数据源
					if (page == 1) {
						records.clear();
					}
					// When total is 0, only the empty tip is shown, and the records list (already
					// cleared on page 1) is still passed on so old cards disappear.
					if (total > 0) {
						records.addAll(response.body().getData());
						adapter.setRecords(records);
						emptyView.setVisibility(View.GONE);
					} else {
						adapter.setRecords(records);
						emptyView.setVisibility(View.VISIBLE);
					}
					// page advances only here, so after a failure the next attempt requests the
					// same page again.
					page++;
				} else {
					ToastUtils.showToast(response.body().getInfo());
				}
			}

			@Override
			public void onFailure(Call<BeanTransferRecordList> call, Throwable t) {
				// A cancelled call leaves the indicators alone because the newer call that
				// replaced it will reset them.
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

	public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.RecordViewHolder> {

		private List<BeanTransferRecord> records = new ArrayList<>();

		/**
		 * Stores the given list by reference and redraws all items; later changes to the
		 * fragment's list show up on the next notify.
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
			// The product label is the type name followed directly by the product number, with no
			// separator.
			holder.productName.setText(MessageFormat.format("{0}{1}", record.getPrdTypeName(), record.getPrdNumber()));
			holder.rateType.setText("打折率");

			String createTime = record.getCreateTime();
			if(!TextUtils.isEmpty(createTime)){//只显示第一个空格之前的字符串
				createTime = SafeSubstring.substring(createTime,0,createTime.indexOf(" "));
			}
			holder.investTime.setText(createTime);

			// Example: remaining period 3 and total period 12 give "3/12" followed by the
			// term-unit label for the product type.
			String q = record.getRemainPeriod() + "/" + record.getTperiod() + LoanLabels.getTermUnitLabel(record.getProductType());
			int length = q.length();
			// The small-size span starts at the string length minus getTermUnitCode's value, so
			// that many trailing characters are drawn smaller.
			holder.period.setText(SpanUtils.setSmallSizeSpanToEnd(q,length-LoanLabels.getTermUnitCode(record.getProductType())));
			holder.periodType.setText("剩余期数");

			String s = NumberFormatter.format2Decimals(record.getTotalAmt())+"元";
			length = s.length();
			// The span starts at length-1, so only the trailing "元" is drawn smaller; for example
			// "100.00元" has length 7 and the span covers index 6.
			holder.investment.setText(SpanUtils.setSmallSizeSpanToEnd(s,(length-1)));
			holder.moneyType.setText("买入债权");

			String q1 = NumberFormatter.format2Decimals(record.getDiscountRate()) + "%";
			int length1 = q1.length();
			holder.rate.setText(SpanUtils.setSmallSizeSpanToEnd(q1,length1-1));
			// 点击查看出让产品详情(买入债权产品详情)
			holder.bottomLine.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(getActivity(), ProductDetailActivity.class);
					intent.putExtra("id",record.getEfOrderId());
					// keepDay is checked for null first; only the values "0" and "3" add the mode
					// extra for the detail screen.
					if (record.getKeepDay() != null && (record.getKeepDay().equals("0")|| record.getKeepDay().equals("3"))) {
						intent.putExtra("mode","canShowNot");
					}
					intent.putExtra("type","转让");
					startActivity(intent);

				}
			});
		}

		@Override
		public int getItemCount() {
			// A null list is treated as empty, so setRecords(null) shows no items instead of
			// throwing.
			return records == null ? 0 : records.size();
		}

		/**
		 * Each holder looks up its card's views once in the constructor so onBindViewHolder only
		 * sets text and the click listener.
		 */
		public class RecordViewHolder extends RecyclerView.ViewHolder{

			public TextView productName;
			TextView investTime;
			public TextView period;
			TextView periodType;
			TextView rateType;
			public TextView investment;
			TextView moneyType;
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
				investment = (TextView) rootView.findViewById(R.id.investment);
				moneyType = (TextView) rootView.findViewById(R.id.moneyType);
				bottomLine = (LinearLayout) rootView.findViewById(R.id.bottomLine);
			}
		}
	}

}
