/*
 * Lets the user pick at most one voucher from the list the server returns for the current user,
 * then hands the choice back to the caller on back press. The intent's voucherId preselects a row
 * once the list arrives. selectedIndex and selectedVoucherId together decide which row shows the
 * use tag, and amountView holds the chosen amount as text ending in 元. onBackPressed reads that
 * text back, strips the suffix and returns it with the id under result code 100. The toolbar's
 * right text opens a rules page in WebViewActivity.
 */
package com.garlelor.falcon.invest;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.garlelor.falcon.WebViewActivity;
import com.garlelor.falcon.base.BaseActivity;
import com.garlelor.falcon.invest.model.Voucher;
import com.garlelor.falcon.invest.model.VoucherInfo;
import com.garlelor.falcon.prefs.UserStore;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.garlelor.falcon.util.NumberFormatter;
import com.garlelor.falcon.util.SafeSubstring;
import com.garlelor.falcon.util.ToastUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VoucherActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Page name for the analytics start and end calls.
     */
    private final String pageName = "VoucherActivity";

    TextView amountView;
    LinearLayout selectedLayout;
    TextView emptyView;

    List<Voucher> vouchers = new ArrayList<>();

    VoucherAdapter adapter;

    /**
     * Adapter position of the chosen row, or -1 before any row matches. It can stay set after the
     * choice is cleared, so binding also checks selectedVoucherId.
     */
    private int selectedIndex = -1;

    /**
     * Id of the chosen voucher, empty when none is chosen. getStringExtra returns null if the
     * intent has no voucherId, and the isEmpty checks treat that as empty.
     */
    private String selectedVoucherId = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher);
        emptyView = (TextView) findViewById(R.id.noVoucher);
        selectedLayout = (LinearLayout) findViewById(R.id.selectedVoucherLayout);
        // The selection summary stays hidden until a non-empty list arrives.
        selectedLayout.setVisibility(View.GONE);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        TextView toolbarBackLeft = (TextView) findViewById(R.id.toolbar_back);
        TextView toolbarRightText = (TextView) findViewById(R.id.toolbar_right_text);
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        amountView = (TextView) findViewById(R.id.voucherAmount);
        toolbarTitle.setText("选择代金券");
        toolbarRightText.setText(R.string.use_rule);
        selectedVoucherId = getIntent().getStringExtra("voucherId");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        toolbarBackLeft.setOnClickListener(this);
        toolbarRightText.setOnClickListener(this);
        // No adapter is attached until the response comes back, so the list shows nothing until
        // then.
        loadVouchers(recyclerView);
    }

    private void loadVouchers(final RecyclerView recyclerView) {
        RetrofitClient.getApi().getVouchers(UserStore.getUserId()).enqueue(new Callback<VoucherInfo>() {
            @Override
            public void onResponse(Call<VoucherInfo> call, Response<VoucherInfo> response) {
                try {
                    if (response == null || response.body() == null) {
                        ToastUtils.showToastRes(R.string.network_request_fail);
                        return;
                    }
                    VoucherInfo voucherInfo = response.body();
                    // A responseCode of 1 is success; other codes show the server's info text. A
                    // null data list changes nothing on screen.
                    if (1 == voucherInfo.getResponseCode()) {
                        List<Voucher> list = voucherInfo.getData();
                        if (list != null) {
                            // An empty list hides the list and the summary and shows the
                            // empty-state text instead.
                            if (list.size() == 0) {
                                recyclerView.setVisibility(View.GONE);
                                selectedLayout.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                selectedLayout.setVisibility(View.VISIBLE);
                                vouchers = list;
                                // Preselection: the first voucher whose id equals the passed
                                // voucherId sets selectedIndex and the summary amount. With no
                                // match, selectedIndex stays -1 and no row is tagged.
                                if (!TextUtils.isEmpty(selectedVoucherId)) {
                                    for (int i = 0; i < vouchers.size(); i++) {
                                        Voucher voucher = vouchers.get(i);
                                        if (voucher.getId().equals(selectedVoucherId)) {
                                            selectedIndex = i;
                                            // same "元" suffix that onBackPressed strips off
                                            amountView.setText(MessageFormat.format("{0}元", voucher.getAmount()));
                                            break;
                                        }
                                    }
                                }
                                // A new adapter is created on each successful load, after
                                // selectedIndex is known, so the first bind already shows the
                                // preselected tag.
                                adapter = new VoucherAdapter();
                                recyclerView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        ToastUtils.showToast(voucherInfo.getInfo());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<VoucherInfo> call, Throwable t) {
                ToastUtils.showToastRes(R.string.abnormal_network_access);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_back:
                onBackPressed();
                break;
            case R.id.toolbar_right_text:
                // Opens the usage rules in the in-app web view, passing the page address in the
                // url extra.
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", "https://www.p2p-lender.example/jsp/mobileWeb/contract/cashCouponRule.jsp");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The amount text is expected to end in one suffix character, so 50元 becomes 50 in the
        // voucherAmount extra. Result code 100 carries both extras in every case; the id is
        // whatever selectedVoucherId holds, which is empty after a cleared choice.
        String amountStr = amountView.getText().toString();
        Intent intent = new Intent();
        intent.putExtra("id", selectedVoucherId);
        intent.putExtra("voucherAmount", SafeSubstring.substring(amountStr, 0, amountStr.length() - 1));
        setResult(100, intent);
        super.onBackPressed();
    }

    class VoucherViewHolder extends RecyclerView.ViewHolder {
        private TextView amountView;
        private TextView daysLeftView;
        private TextView dateRangeView;
        private TextView useTagView;

        private View rootView;

        VoucherViewHolder(View view) {
            super(view);
            rootView = view;
            amountView = (TextView) view.findViewById(R.id.amount);
            daysLeftView = (TextView) view.findViewById(R.id.dataPoor);
            dateRangeView = (TextView) view.findViewById(R.id.expireTime);
            useTagView = (TextView) view.findViewById(R.id.useVoucherImg);
        }
    }

    class VoucherAdapter extends RecyclerView.Adapter {

        private LayoutInflater inflater;

        VoucherAdapter() {
            inflater = LayoutInflater.from(VoucherActivity.this);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((VoucherViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateItemHolder(parent, viewType);
        }

        public VoucherViewHolder inflateItemHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.card_red_packet, parent, false);
            return new VoucherViewHolder(view);
        }

        public void bindItem(final VoucherViewHolder viewHolder, int position) {
            final Voucher voucher = vouchers.get(position);
            // The card shows the amount through formatInteger, while the summary uses
            // MessageFormat on the raw amount.
            viewHolder.amountView.setText(NumberFormatter.formatInteger(voucher.getAmount()));
            // Builds text such as (3天过期) from the days-left count, then a date range from the
            // first ten characters of the create and expire times.
            viewHolder.daysLeftView.setText("(");
            viewHolder.daysLeftView.append(String.valueOf(voucher.getBetweenDays()));
            viewHolder.daysLeftView.append("天过期)");
            viewHolder.dateRangeView.setText(SafeSubstring.substring(voucher.getCreateTime(), 0, 10));
            viewHolder.dateRangeView.append("-");
            viewHolder.dateRangeView.append(SafeSubstring.substring(voucher.getExpireTime(), 0, 10));
            // The tag shows only when this position is the chosen index and a voucher id is set. A
            // cleared choice therefore hides it even though selectedIndex keeps its value.
            if (position == selectedIndex && !TextUtils.isEmpty(selectedVoucherId)) {
                viewHolder.useTagView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.useTagView.setVisibility(View.GONE);
            }

            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition gives the holder's current position at click time. The
                    // voucher is the one captured when the row was bound.
                    int index = viewHolder.getAdapterPosition();
                    // Tapping the chosen row toggles it. A visible tag clears the id and sets the
                    // summary to 0.00元; a hidden tag picks the voucher again. Only this holder's
                    // tag changes, so no full refresh is needed.
                    if (selectedIndex == index) {
                        if (viewHolder.useTagView.getVisibility() == View.VISIBLE) {
                            selectedVoucherId = "";
                            viewHolder.useTagView.setVisibility(View.GONE);
                            amountView.setText("0.00元");
                        } else if (viewHolder.useTagView.getVisibility() == View.GONE) {
                            selectedVoucherId = voucher.getId();
                            viewHolder.useTagView.setVisibility(View.VISIBLE);
                            amountView.setText(MessageFormat.format("{0}元", voucher.getAmount()));
                        }
                    } else {
                        // Tapping another row moves the choice there and rebinds every row, so the
                        // old tag disappears and the new one appears. For example, with row 0
                        // chosen, tapping row 2 sets selectedIndex to 2 and only row 2 shows its
                        // tag.
                        selectedVoucherId = voucher.getId();
                        selectedIndex = index;
                        adapter.notifyDataSetChanged();
                        amountView.setText(MessageFormat.format("{0}元", voucher.getAmount()));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return vouchers.size();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the activity session and the named page to the analytics agent; onPause ends
        // both.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(pageName);
    }
}
