/*
 * Shows a paged, sortable list of investments fetched through Retrofit, inside a lazily loaded
 * fragment. Reloads go through the pull-to-refresh header: resetAndRefresh, the sort buttons,
 * refresh events and returning from the detail screen all end in autoRefresh, whose onRefreshBegin
 * resets page to 1 and calls loadInvestments. Scrolling to the end requests the next page while
 * fewer items are held than the server's total. Replies fill the shared investments list that
 * InvestmentAdapter reads, and requestSerial makes replies to superseded first-page requests be
 * ignored.
 */
package com.rendatra.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garlelor.falcon.R;
import com.garlelor.falcon.base.BaseLazyFragment;
import com.garlelor.falcon.event.RefreshEvent;
import com.garlelor.falcon.event.RefreshMessages;
import com.garlelor.falcon.invest.InvestmentDetailActivity;
import com.garlelor.falcon.invest.model.Investment;
import com.garlelor.falcon.invest.model.InvestmentInfo;
import com.garlelor.falcon.retrofit.RetrofitClient;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FixationFragment extends BaseLazyFragment {

	private static final String TAG = "FixationFragment";
	@BindView(R.id.iv_progress_order)
	ImageView ivProgressOrder;
	@BindView(R.id.tv_progress_order)
	TextView tvProgressOrder;
	@BindView(R.id.ll_progress_order)
	LinearLayout llProgressOrder;
	@BindView(R.id.earningRateOrder)
	LinearLayout earningRateOrder;
	@BindView(R.id.periodsOrder)
	LinearLayout periodsOrder;
	@BindView(R.id.recyclerView)
	RecyclerView recyclerView;
	@BindView(R.id.refresh_layout)
	PtrClassicFrameLayout refreshLayout;
	@BindView(R.id.defaultOrder)
	TextView defaultOrder;
	/**
	 * Item count from the latest successful first-page reply; the endless scroll loads more only
	 * while investments holds fewer items than this.
	 */
	private int total = 0;
	/**
	 * Backing list for InvestmentAdapter; cleared and refilled on a successful first-page reply
	 * and extended by each later page.
	 */
	private List<Investment> investments = new ArrayList<>();
	@BindView(R.id.earningRateImg)
	ImageView earningRateImg;
	@BindView(R.id.earningRateLabel)
	TextView earningRateLabel;
	@BindView(R.id.periodsImg)
	ImageView periodsImg;
	@BindView(R.id.periodsLabel)
	TextView periodsLabel;

	/**
	 * Next page to request, starting at 1; advanced only after a reply with response code 1, so a
	 * failed page is requested again on the next scroll.
	 */
	private int page = 1;

	/**
	 * Counts first-page requests; a reply is used only if no newer first-page request has been made.
	 */
	private int requestSerial = 0;

	/**
	 * Sent to the API as the page size and also passed to the footer helper whenever its state is
	 * set.
	 */
	private int pageSize = 10;
	/**
	 * sortField and sortOrder go out with every request; the sort buttons change them just before
	 * triggering a refresh.
	 */
	private String sortField = "default";
	private String sortOrder = "asc";
	/**
	 * Values 5 and 6 are also used, by the progress button, for descending and ascending progress;
	 * resetSortHighlight reads this to know which button to restore.
	 */
	private int sortType = 0; // 0 default, 1 rate_down, 2 rate_up, 3period_down, 4 period_up

	public FixationFragment() {
	}

	public static FixationFragment newInstance() {
		Bundle args = new Bundle();

		FixationFragment fragment = new FixationFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_fixation, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setupViews();

		// The guard is needed because onViewCreated can run again for the same instance while
		// unregistering happens only in onDestroy, and EventBus throws when an object registers
		// twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	private void setupViews() {
		final PtrClassicFrameLayout refreshLayout = findView(R.id.refresh_layout);
		final RecyclerView recyclerView = findView(R.id.recyclerView);
		View tipContainer = findView(R.id.empty_tip);

		RecyclerView.LayoutManager layout = new LinearLayoutManager(getContext());
		recyclerView.setLayoutManager(layout);

		// The adapter must exist before any reply calls notifyDataSetChanged; the RecyclerView
		// itself gets the WrapperAdapter around it.
		adapter = new InvestmentAdapter();
		recyclerView.setAdapter(new WrapperAdapter(adapter));

		// Drives loading of the pages after the first.
		recyclerView.addOnScrollListener(scrollListener);

		setupRefresh(refreshLayout, recyclerView);
	}

	private void setupRefresh(final PtrClassicFrameLayout refreshLayout, final RecyclerView list) {
		// 初始化刷新
		PtrRefreshHelper.setupRefreshHeader(getActivity(), refreshLayout);

		refreshLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Lets the header be pulled only when the list cannot scroll further up, so a pull
				// in mid-list scrolls instead of refreshing.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, list, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// 下拉刷新
				page = 1;
				// Every pull, and every autoRefresh call elsewhere, restarts from page 1, so the
				// reply replaces the whole list.
				loadInvestments();
			}
		});
	}

	@Override
	protected void onLazyLoad() {
		super.onLazyLoad();
		// The first load, when the fragment is lazily activated, goes through the delayed auto
		// refresh like every other reload.
		resetAndRefresh();
	}

	@Override
	protected void onVisibleChanged(boolean isVisibleToUser) {
		super.onVisibleChanged(isVisibleToUser);
		// Reloads whenever the tab becomes visible with nothing loaded, e.g. after a failed first
		// request or one that returned zero items.
		if (isVisibleToUser && investments.size() == 0) {
			resetAndRefresh();
		}
	}

	private InvestmentAdapter adapter;

	/**
	 * Requests the current page with the current sort; the callbacks stop the header refresh and
	 * reset the footer, a first-page reply replaces the list and later pages extend it.
	 */
	private void loadInvestments() {
		final PtrClassicFrameLayout refreshLayout = findView(R.id.refresh_layout);
		final RecyclerView recyclerView = findView(R.id.recyclerView);

		// Offline no request is sent, but the header and footer are still stopped so their loading
		// indicators do not stay on.
		if (NetworkUtils.isNetworkUnavailable()) {
			loading = true;
			refreshLayout.refreshComplete();
			LoadingFooterHelper.setState(recyclerView, LoadingFooter.LoadingState.Normal);
			return;
		}

		Call<InvestmentInfo> call = RetrofitClient.getApi().getInvestments(page, pageSize,
				sortField, sortOrder, 3);

		// Only first-page requests bump the serial, so later pages share the serial of the load
		// they continue. E.g. page 2 is sent with serial 4, then a sort sends page 1 with serial
		// 5: the page 2 reply sees 4 != 5 and is dropped.
		if (page == 1) requestSerial++;
		final int serial = requestSerial;

		call.enqueue(new Callback<InvestmentInfo>() {
			@Override
			public void onResponse(Call<InvestmentInfo> call, Response<InvestmentInfo> response) {
				// A reply to a request made before the latest first-page request is dropped.
				if (serial != requestSerial) return;
				// Reset before any body check so every other response outcome stops the header and
				// footer, even the failing ones.
				loading = false;
				refreshLayout.refreshComplete();
				LoadingFooterHelper.setState(recyclerView, LoadingFooter.LoadingState.Normal);

				try {
					if (response == null || response.body() == null) {
						ToastUtils.showToastRes(R.string.network_request_fail);
						return;
					}

					// Only code 1 counts as success; any other code shows the server's info text
					// and leaves page unchanged.
					if (1 == response.body().getResponseCode()) {
						InvestmentInfo info = response.body();

						// page still holds the number that was requested here, because it is
						// advanced only after this block.
						if (page == 1) {
							total = info.getTotal();
							investments.clear();
						}

						// This uses the total from the first page even when the reply is a later
						// page; with total 0 the cleared list stays empty behind the tip.
						if (total > 0) {
							View tipContainer = findView(R.id.empty_tip);
							tipContainer.setVisibility(View.GONE);
							investments.addAll(info.getData());
							adapter.notifyDataSetChanged();
						} else {
							adapter.notifyDataSetChanged();
							View tipContainer = findView(R.id.empty_tip);
							tipContainer.setVisibility(View.VISIBLE);
						}
						// E.g. after page 1 succeeds page becomes 2, which the next
						// scroll-triggered load requests.
						page++;

					} else {
						ToastUtils.showToast(response.body().getInfo());
					}
				} catch (Exception e) {
					// Failures while reading the body or updating views are only logged; the
					// header and footer were already reset above.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Call<InvestmentInfo> call, Throwable t) {
				// Same staleness rule as onResponse; a current failure stops the header and footer
				// and keeps page unchanged for a retry.
				if (serial != requestSerial) return;
				loading = true;
				refreshLayout.refreshComplete();
				LoadingFooterHelper.setState(recyclerView, LoadingFooter.LoadingState.Normal);
				ToastUtils.showToastRes(R.string.abnormal_network_access);
			}
		});
	}

	private EndlessScrollListener scrollListener = new EndlessScrollListener() {
		@Override
		public void onLoadNextPage(View view) {
			super.onLoadNextPage(view);
			RecyclerView recyclerView = (RecyclerView) view;
			LoadingFooter.LoadingState state = LoadingFooterHelper.getState(recyclerView);
			// A footer already in Loading means a page request is pending, so a second one is not
			// sent.
			if (state == LoadingFooter.LoadingState.Loading) {
				return;
			}

			// E.g. with total 25 and 20 items loaded, page 3 is requested; once 25 are held the
			// footer switches to TheEnd instead.
			if (investments.size() < total) {
				LoadingFooterHelper.setState(getActivity(), recyclerView, pageSize,
						LoadingFooter.LoadingState.Loading, null);

				loadInvestments();
			} else {
				//the end

				LoadingFooterHelper.setState(getActivity(), recyclerView, pageSize,
						LoadingFooter.LoadingState.TheEnd, null);
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 100 is the request code used when an item opens InvestmentDetailActivity, so coming back
		// from the detail screen reloads from page 1 whatever the result code.
		if (requestCode == 100) {
			resetAndRefresh();
		}
	}

	/**
	 * Resets to page 1, scrolls to the top and starts the header's auto refresh after 250 ms; the
	 * load itself happens in onRefreshBegin.
	 */
	private void resetAndRefresh() {
		page = 1;

		// Before the view exists there is nothing to scroll or refresh, so only page is reset;
		// events and results can arrive then because registration outlives the view.
		if (getView() == null) return;

		RecyclerView recyclerView = (RecyclerView) findView(R.id.recyclerView);
		recyclerView.scrollToPosition(0);

		final PtrClassicFrameLayout refreshLayout = findView(R.id.refresh_layout);
		refreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshLayout.autoRefresh();
			}
		}, 250);
	}

	// 重置字体颜色和图片标示
	private void resetSortHighlight() {
		// Restores black text and the neutral arrow only on the button that sortType points to, so
		// the clicked button can then be highlighted alone.
		switch (sortType) {
			case 0:
				defaultOrder.setTextColor(ContextCompat.getColor(getContext(), R.color.purely_black));
				break;
			case 1:
			case 2:
				earningRateLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.purely_black));
				earningRateImg.setImageResource(R.drawable.sort_default);
				break;
			case 3:
			case 4:
				periodsLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.purely_black));
				periodsImg.setImageResource(R.drawable.sort_default);
				break;
			case 5:
			case 6:
				tvProgressOrder.setTextColor(ContextCompat.getColor(getContext(), R.color.purely_black));
				ivProgressOrder.setImageResource(R.drawable.sort_default);
				break;
			default:
				break;
		}
	}

	/**
	 * Reads investments directly, so every change to that list is followed by
	 * notifyDataSetChanged.
	 */
	class InvestmentAdapter extends RecyclerView.Adapter {

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// Every holder comes from createItemViewHolder, so this cast holds.
			bindItemView((ItemViewHolder) holder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createItemViewHolder(parent, viewType);
		}

		@Override
		public int getItemCount() {
			return investments.size();
		}

		public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(getContext())
					.inflate(R.layout.item_fixation_list, parent, false);

			ItemViewHolder holder = new ItemViewHolder(itemView);

			return holder;
		}

		/**
		 * Holders are recycled, so each status branch below sets the image, right label and
		 * progress visibility itself instead of relying on the previous item's state.
		 */
		public void bindItemView(ItemViewHolder holder, int position) {
			final Investment investment = investments.get(position);

			// 标题
			holder.title.setText(investment.getOrderNumber());

			// 预期年化收益
			if (investment.getActivitiesRate() == 0) {
				holder.incomeRate.setText(NumberFormatter.format2Decimals(investment.getRealyRate()));
				holder.incomeRate.append(SpanUtils.setSmallSizeSpanToEnd("%", 0));
			} else {
				// With a bonus the base part comes first, then the bonus: e.g. realyRate 9.5 and
				// activitiesRate 1.5 show 8 as the base, then a small "%+", then 1.5 and a small
				// "%".
				holder.incomeRate.setText(NumberFormatter.format2Decimals(investment.getRealyRate() - investment.getActivitiesRate()));
				holder.incomeRate.append(SpanUtils.setSmallSizeSpan("%+", 0, 1));
				holder.incomeRate.append(NumberFormatter.format2Decimals(investment.getActivitiesRate()));
				holder.incomeRate.append(SpanUtils.setSmallSizeSpanToEnd("%", 0));
			}

			// 理财产品期限
			String periodsLabel = investment.getPeriods() + LoanLabels.getTermUnitLabel(investment.getPkgType());
			// The value from getTermUnitCode is used as the unit label's length, so only that many
			// trailing characters get the small size; e.g. periods 12 with a two-character unit
			// and code 2 starts the span at index 2.
			int peroidsUnitLabelStart = periodsLabel.length() - LoanLabels.getTermUnitCode(investment.getPkgType());
			holder.terminalLabel.setText(SpanUtils.setSmallSizeSpanToEnd(periodsLabel, peroidsUnitLabelStart));
			// For pkgType 1 the label set above is replaced by the assignment period plus two unit
			// characters; e.g. 30 gives a four-character string whose small span starts at 2.
			if (investment.getPkgType() == 1) {
				String periodsLabel2 = investment.getAssignmentPeriod().intValue() + "天后";
				int peroidsUnitLabelStart2 = periodsLabel2.length() - 2;
				holder.terminalLabel.setText(SpanUtils.setSmallSizeSpanToEnd(periodsLabel2, peroidsUnitLabelStart2));
			}

			if (investment.getPkgType() == 1) {
				holder.progressBar.setVisibility(View.GONE);
				holder.progressText.setVisibility(View.GONE);

				holder.middleLabel.setText(R.string.free_transfer);
			} else {
				holder.middleLabel.setText(R.string.periods);
			}

			// Default right-hand value, the remaining amount with its last character, the unit, in
			// small size; several status branches below overwrite it.
			String residueAmountLabel = NumberFormatter.format2Decimals(investment.getRemainingAmount()) + "元";
			int residueAmountUnitLabelStart = residueAmountLabel.length() - 1;
			holder.residueAmount.setText(SpanUtils.setSmallSizeSpanToEnd(residueAmountLabel, residueAmountUnitLabelStart));

			// Status 0 is the only branch that can show the progress bar and text, and only when
			// pkgType is not 1.
			if (investment.getTradeStatus() == 0) {
				holder.statusImage.setImageResource(R.drawable.investment_can_invest);

				// 状态标签
				holder.rightLabel.setText("可投金额");
				String amountLabel = NumberFormatter.format2Decimals(investment.getRemainingAmount()) + "元";
				int amountUnitLabelStart = amountLabel.length() - 1;
				holder.residueAmount.setText(SpanUtils.setSmallSizeSpanToEnd(amountLabel, amountUnitLabelStart));

				if (investment.getPkgType() == 1) {
					holder.progressBar.setVisibility(View.GONE);
					holder.progressText.setVisibility(View.GONE);
				} else {
					holder.progressBar.setVisibility(View.VISIBLE);
					holder.progressText.setVisibility(View.VISIBLE);
				}
				// The bar gets the progress truncated to an int, while the text shows the
				// formatted value.
				holder.progressBar.setProgress((int) investment.getProgress());
				holder.progressText.setText(MessageFormat.format("{0}%", NumberFormatter.format2Decimals(investment.getProgress())));

			} else if (investment.getTradeStatus() == 3
					|| investment.getTradeStatus() == 7
					|| investment.getTradeStatus() == 12) {

				if (investment.getPkgType() == 1) {
					holder.statusImage.setImageResource(R.drawable.investment_card_finish);
					holder.progressBar.setVisibility(View.GONE);
					holder.progressText.setVisibility(View.GONE);

					holder.rightLabel.setText("结束时间");
					holder.residueAmount.setText(SafeSubstring.substring(investment.getExpireTime(), 0, 10));
				} else {
					holder.statusImage.setImageResource(R.drawable.investment_card_full_scale);
					holder.progressBar.setVisibility(View.GONE);
					holder.progressText.setVisibility(View.GONE);

					holder.rightLabel.setText("满标人次");
					holder.residueAmount.setText(String.valueOf(investment.getFullScaleCount()));
				}
			} else if (investment.getTradeStatus() == 1) {
				holder.statusImage.setImageResource(R.drawable.investment_card_finish);
				holder.progressBar.setVisibility(View.GONE);
				holder.progressText.setVisibility(View.GONE);

				if (investment.getPkgType() == 1) {
					holder.rightLabel.setText("结束时间");
					holder.residueAmount.setText(SafeSubstring.substring(investment.getExpireTime(), 0, 10));
				} else {
					holder.rightLabel.setText("还款日");
					holder.residueAmount.setText(SafeSubstring.substring(investment.getRepaymentDate(), 0, 10));
				}

			} else if (investment.getTradeStatus() == 4
					|| investment.getTradeStatus() == 15) {
				holder.statusImage.setImageResource(R.drawable.investment_card_finish);
				holder.progressBar.setVisibility(View.GONE);
				holder.progressText.setVisibility(View.GONE);

				holder.rightLabel.setText("结束时间");
				holder.residueAmount.setText(SafeSubstring.substring(investment.getFinishTime(), 0, 10));
			} else {
				if (investment.getPkgType() == 1) {
					holder.statusImage.setImageResource(R.drawable.investment_card_finish);
					holder.progressBar.setVisibility(View.GONE);
					holder.progressText.setVisibility(View.GONE);

					holder.rightLabel.setText("结束时间");
					holder.residueAmount.setText(SafeSubstring.substring(investment.getFoundingTime(), 0, 10));
				} else {
					// Other statuses outside pkgType 1 clear the image and right label but keep
					// the remaining amount set above.
					holder.statusImage.setImageDrawable(null);
					holder.progressBar.setVisibility(View.GONE);
					holder.progressText.setVisibility(View.GONE);
					holder.rightLabel.setText("");
				}
			}

			// A fresh listener is set on each bind, capturing this position's investment, so a
			// recycled view opens the item it now shows.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), InvestmentDetailActivity.class);
					intent.putExtra("id", investment.getId());
					intent.putExtra("detail_type", "定投详情");
					// onActivityResult checks this request code to reload after returning.
					startActivityForResult(intent, 100);
				}
			});
		}
	}

	private static class ItemViewHolder extends RecyclerView.ViewHolder {
		private TextView title;
		private TextView incomeRate;
		private TextView terminalLabel;
		private TextView residueAmount;
		private ImageView statusImage;
		private ProgressBar progressBar;
		private TextView progressText;
		private TextView rightLabel;
		private TextView middleLabel;

		ItemViewHolder(View itemView) {
			super(itemView);

			title = (TextView) itemView.findViewById(R.id.fixation_title);
			incomeRate = (TextView) itemView.findViewById(R.id.incomeRate);
			terminalLabel = (TextView) itemView.findViewById(R.id.fixation_terminal);
			residueAmount = (TextView) itemView.findViewById(R.id.residue_amount);
			statusImage = (ImageView) itemView.findViewById(R.id.statusImg);
			progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
			progressText = (TextView) itemView.findViewById(R.id.progress);
			rightLabel = (TextView) itemView.findViewById(R.id.rightLabel);
			middleLabel = (TextView) itemView.findViewById(R.id.middleLabel);
		}
	}

	@Override
	public void onDestroy() {
		// Paired with the guarded register in onViewCreated; events can therefore arrive after the
		// view is gone, which resetAndRefresh handles through its getView check.
		EventBus.getDefault().unregister(this);

		super.onDestroy();
	}

	@Subscribe
	public void onRefreshEvent(RefreshEvent event) {
		if (event == null) return;

		// Only the buy and network-failure messages reload; any other refresh message is ignored.
		if (RefreshMessages.BUY_REFRESH.equals(event.getMessage())
				|| RefreshMessages.NETWORK_FAIL_REFRESH.equals(event.getMessage())) {
			resetAndRefresh();
		}
	}

	/**
	 * Tapping the active sort button flips its direction; tapping another un-highlights the old
	 * one and starts that field descending. E.g. rate taps go 1 desc, 2 asc, then back to 1 desc,
	 * since any sortType other than 1 takes the first branch.
	 */
	@OnClick({R.id.defaultOrder, R.id.earningRateOrder, R.id.periodsOrder, R.id.ll_progress_order})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.defaultOrder:
				resetSortHighlight();
				defaultOrder.setTextColor(ContextCompat.getColor(getContext(), R.color.main_red));
				sortType = 0;
				sortField = "default";
				sortOrder = "asc";
				recyclerView.scrollToPosition(0);
				// autoRefresh runs onRefreshBegin, which resets page to 1 before loading with the
				// new sort.
				refreshLayout.autoRefresh();
				break;
			case R.id.earningRateOrder:
				if (sortType != 1) {
					//重置字体颜色和图片标示
					resetSortHighlight();
					earningRateLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.main_red));
					earningRateImg.setImageResource(R.drawable.sort_down);

					sortType = 1;
					sortOrder = "desc";
				} else {
					earningRateImg.setImageResource(R.drawable.sort_up);
					sortType = 2;
					sortOrder = "asc";
				}

				sortField = "rate";
				recyclerView.scrollToPosition(0);
				refreshLayout.autoRefresh();
				break;
			case R.id.periodsOrder:
				if (sortType != 3) {
					//重置字体颜色和图片标示
					resetSortHighlight();
					periodsLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.main_red));

					sortType = 3;
					periodsImg.setImageResource(R.drawable.sort_down);
					sortOrder = "desc";

				} else {
					periodsImg.setImageResource(R.drawable.sort_up);
					sortOrder = "asc";

					sortType = 4;
				}
				sortField = "period";
				recyclerView.scrollToPosition(0);
				refreshLayout.autoRefresh();
				break;
			// Progress sorting cycles sortType 5 and 6 the same way rate uses 1 and 2.
			case R.id.ll_progress_order:
				if (sortType != 5) {
					resetSortHighlight();
					tvProgressOrder.setTextColor(ContextCompat.getColor(getContext(), R.color.main_red));
					sortType = 5;
					ivProgressOrder.setImageResource(R.drawable.sort_down);

					sortOrder = "desc";
				} else {
					sortType = 6;
					ivProgressOrder.setImageResource(R.drawable.sort_up);
					sortOrder = "asc";
				}
				sortField = "progress";

				recyclerView.scrollToPosition(0);
				refreshLayout.autoRefresh();
				break;
		}
	}

	/**
	 * Set false by every current reply and true when offline or after a current failure.
	 */
	public boolean loading;
}
