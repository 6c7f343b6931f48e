/*
 * Shows the signed-in user's vouchers in a pull-to-refresh list and lets an unused one be picked.
 * View setup reads the optional "type" argument, attaches a MaterialHeader to the refresh layout
 * and starts one automatic refresh. Each refresh calls getList after a delay, and getList fetches
 * the list using the user id stored in the "userData" preferences. A successful response shows a
 * placeholder card when the list is empty, or installs a new MyAdapter otherwise. The adapter
 * styles each row by status; tapping an unused voucher returns a result to the hosting activity
 * and finishes it, with code 100 plus id and amount when type is "investment", otherwise 400.
 */
package com.garlelor.falcon.account.redpacket;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.R;
import com.garlelor.falcon.retrofit.RetrofitSingleton;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 代金券页面
 */
public class MyVouchersFragment extends Fragment {
    /**
     * Page name reported to MobclickAgent in onResume and onPause, so both calls must use the same
     * value.
     */
    private final String mPageName = "MyVouchersFragment";
    private SharedPreferences spf;
    private RecyclerView recyclerView;
    private CardView cardView;
    /**
     * Replaced on each successful response; MyAdapter keeps the list it was built with.
     */
    private List<BeanRedPacket> redPacketList = new ArrayList<>();
    /**
     * Either "" or "investment". It is set once in initView and read by the adapter to decide what
     * tapping an unused voucher does.
     */
    private String type = "";
    private TextView amountType;
    private TextView use;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base Fragment's onCreateView returns null, so the fragment_red_packet layout is
        // inflated here.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (null == view) {
            view = inflater.inflate(R.layout.fragment_red_packet, container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        // Private "userData" preferences; getList reads the user id from their "id" key and falls
        // back to "" when it is absent.
        spf = getContext().getSharedPreferences("userData", Activity.MODE_PRIVATE);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        cardView = (CardView) view.findViewById(R.id.card);
        amountType = (TextView) view.findViewById(R.id.amountType);
        use = (TextView) view.findViewById(R.id.use);
        Bundle bundle = getArguments();
        // Only an exact "investment" value switches the mode; a missing bundle, a missing key or
        // any other value leaves type as "".
        if (null != bundle) {
            String value = bundle.getString("type", "");
            if (value.equals("investment")) {
                type = "investment";
            }
        }
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        final PtrClassicFrameLayout ptrClassicFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptrClassicFrameLayout);
        MaterialHeader mPtrHeader = new MaterialHeader(getActivity());
        // 使用MaterialHeader作为下拉刷新的头部
        PtrFrameLayout.LayoutParams layoutParams = new PtrFrameLayout.LayoutParams(-1, -2);
        mPtrHeader.setLayoutParams(layoutParams);
        mPtrHeader.setPadding(0, 20, 0, 20);
        mPtrHeader.setPtrFrameLayout(ptrClassicFrameLayout);
        ptrClassicFrameLayout.setHeaderView(mPtrHeader);
        // The header is also registered as a UI handler so that it receives the pull and refresh
        // events it animates.
        ptrClassicFrameLayout.addPtrUIHandler(mPtrHeader);

        ptrClassicFrameLayout.setResistance(1.7f);
        ptrClassicFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        // Close animations last 200 ms for the content and 500 ms for the header.
        ptrClassicFrameLayout.setDurationToClose(200);
        ptrClassicFrameLayout.setDurationToCloseHeader(500);

        ptrClassicFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // getList runs 2000 ms after the pull. refreshComplete follows as soon as the
                // request is enqueued, so the header closes before the response arrives and the
                // list may update later.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getList();//重新拉取数据刷新列表
                        //End the refreshing
                        frame.refreshComplete();
                    }
                }, 2000);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                             View header) {
                // Checks the RecyclerView instead of the content argument, so a pull starts a
                // refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });
        // 标注页面首次加载时就自动进入刷新状态
        ptrClassicFrameLayout.post(new Runnable() {
            @Override
            public void run() {
                // Posting delays autoRefresh until layout has run. It enters onRefreshBegin, so
                // the first load also waits the 2 s delay.
                ptrClassicFrameLayout.autoRefresh();
            }
        });
    }

    private void getList() {
        Log.e("cyy", "id=" + spf.getString("id", ""));
        // The second argument "2" is sent unchanged. Retrofit delivers the callback on Android's
        // main thread, which is why onResponse can update views directly.
        Call<BeanRedPacketList> call = RetrofitSingleton.falconService().getRedPacketList(spf.getString("id", ""), "2");
        call.enqueue(new Callback<BeanRedPacketList>() {
            @Override
            public void onResponse(Response<BeanRedPacketList> response) {
                // A null body or any response code other than "1" leaves the screen and
                // redPacketList unchanged.
                if (response.body() != null && "1".equals(response.body().getResponseCode())) {
                    redPacketList = response.body().getData();
                    Log.e("MeYang", redPacketList.size() + "");
                    // An empty list hides the RecyclerView and shows the placeholder card with its
                    // own texts instead.
                    if (redPacketList.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        cardView.setVisibility(View.VISIBLE);
                        use.setText("暂无代金券");
                        amountType.setText("代金券");
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        cardView.setVisibility(View.GONE);
                        // A new adapter is set on every refresh rather than updating the old one.
                        recyclerView.setAdapter(new MyAdapter(redPacketList));
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        /**
         * Holds the list object passed in; getItemCount treats null as zero rows.
         */
        private List<BeanRedPacket> actors;

        public MyAdapter(List<BeanRedPacket> actors) {
            this.actors = actors;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.card_red_packet, viewGroup, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
            viewHolder.amount.setText("¥" + actors.get(i).getAmount());
            viewHolder.amountType.setText("代金券");
            // Holders are recycled, so listeners from an earlier binding are cleared first;
            // otherwise a holder reused for an expired or used voucher would still react to taps.
            viewHolder.itemView.setOnClickListener(null);
            viewHolder.line1.setOnClickListener(null);
            //status  0过期,1未使用；2已使用
            if (actors.get(i).getStatus().equals("0")) {
                // Status "0" greys the label and uses the card0 background. A status outside 0, 1
                // and 2 sets only the amount and type text, so the rest of the row keeps whatever
                // an earlier binding left.
                viewHolder.dataPoor.setVisibility(View.INVISIBLE);
                viewHolder.use.setTextColor(Color.parseColor("#828282"));
                viewHolder.use.setText("已过期");
                viewHolder.expireTime.setVisibility(View.VISIBLE);
                // Every "-" in both times becomes "/", and the two times are then joined by "-",
                // so the joining dash is the only one in the result.
                String createTime = actors.get(i).getCreateTime().replace("-", "/");
                String expireTime = actors.get(i).getExpireTime().replace("-", "/");
                viewHolder.expireTime.setText("使用期限:" + createTime + "-" + expireTime);
                viewHolder.line.setBackgroundResource(R.drawable.bg_red_packet_card0);
            } else if (actors.get(i).getStatus().equals("1")) {
                viewHolder.dataPoor.setVisibility(View.VISIBLE);
                // dataPoor is shown as a day count; for example, a value of 5 gives "(5天过期)".
                viewHolder.dataPoor.setText("(" + actors.get(i).getDataPoor() + "天过期)");
                viewHolder.use.setText("立即使用");
                // useColors holds the label colours from the inflated layout and restores them
                // after a recycled holder was greyed to #828282.
                viewHolder.use.setTextColor(viewHolder.useColors);
                viewHolder.expireTime.setVisibility(View.VISIBLE);
                viewHolder.line.setBackgroundResource(R.drawable.bg_red_packet_card2);
                String createTime = actors.get(i).getCreateTime().replace("-", "/");
                String expireTime = actors.get(i).getExpireTime().replace("-", "/");
                viewHolder.expireTime.setText("使用期限:" + createTime + "-" + expireTime);
                //立即使用 投资页面
                if (type.equals("investment")) {
                    // In investment mode the whole row responds to taps.
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewHolder.useVoucherImg.setVisibility(View.VISIBLE);
                             /*
                        将选中的代金券放在intent里返回
                        */
                            TextView voucherAmount = (TextView) getActivity().findViewById(R.id.voucherAmount);
                            // Writes the amount into the hosting activity's voucherAmount view
                            // (amount 50 gives "50元"), so the activity layout must contain that
                            // id.
                            voucherAmount.setText(actors.get(i).getAmount() + "元");
                            Intent intent = new Intent();
                            intent.putExtra("id", actors.get(i).getId());
                            intent.putExtra("amount", actors.get(i).getAmount());
                            // Result code 100 carries the voucher's id and amount back to the
                            // caller before the activity closes.
                            getActivity().setResult(100, intent);
                            getActivity().finish();
                        }
                    });
                } else {
                    //立即使用 返回结果400并关闭页面
                    viewHolder.line1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getActivity().setResult(400);
                            getActivity().finish();
                        }
                    });
                }
            } else if (actors.get(i).getStatus().equals("2")) {
                viewHolder.dataPoor.setVisibility(View.INVISIBLE);
                viewHolder.use.setText("已使用");
                viewHolder.use.setTextColor(Color.parseColor("#828282"));
                viewHolder.expireTime.setVisibility(View.VISIBLE);
                String createTime = actors.get(i).getCreateTime().replace("-", "/");
                String expireTime = actors.get(i).getExpireTime().replace("-", "/");
                viewHolder.expireTime.setText("使用期限:" + createTime + "-" + expireTime);
                // Used vouchers share the grey card0 background with expired ones.
                viewHolder.line.setBackgroundResource(R.drawable.bg_red_packet_card0);
            }
        }

        @Override
        public int getItemCount() {
            return actors == null ? 0 : actors.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView amount;
            public TextView amountType;
            public TextView use;
            public TextView dataPoor;
            public TextView expireTime;
            public LinearLayout line;
            public LinearLayout line1;
            private View itemView;
            private TextView useVoucherImg;
            private ColorStateList useColors;

            public ViewHolder(View v) {
                super(v);
                amount = (TextView) v.findViewById(R.id.amount);
                amountType = (TextView) v.findViewById(R.id.amountType);
                use = (TextView) v.findViewById(R.id.use);
                // Captured before any binding changes the colour, so it keeps the layout's
                // original colour state list.
                useColors = use.getTextColors();
                dataPoor = (TextView) v.findViewById(R.id.dataPoor);
                expireTime = (TextView) v.findViewById(R.id.expireTime);
                line = (LinearLayout) v.findViewById(R.id.line);
                line1 = (LinearLayout) v.findViewById(R.id.line1);
                // Shadows the base class's itemView field with the same root view.
                itemView = v;
                useVoucherImg = (TextView) v.findViewById(R.id.useVoucherImg);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts Umeng page timing, which onPause ends.
        MobclickAgent.onPageStart(mPageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }
}
