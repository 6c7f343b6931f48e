/*
 * Shows the user's experience-money items in a pull-to-refresh list. initView wires the views and
 * the refresh header, then posts a first automatic refresh. Each refresh waits two seconds, calls
 * getList and closes the header. getList fetches with the stored user id and second argument "3",
 * then shows either the empty card or a MyAdapter over the result. The adapter styles each card by
 * its status and opens a web page when an available item is tapped.
 */
package com.garlelor.falcon.account.redpacket;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.garlelor.falcon.WebviewActivity;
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

public class MyExperienceMoneyFragment extends Fragment {

    /**
     * Page name sent to the analytics page start and end calls in onResume and onPause. Both calls
     * must use the same string so they pair up.
     */
    private final String mPageName = "MyExperienceMoneyFragment";
    private RecyclerView recyclerView;
    private List<BeanRedPacket> redPacketList = new ArrayList<>();
    /**
     * The userData preferences, opened in initView. getList and the adapter's click handler read
     * id, custInfoId and bankVerify from it, so initView must run before either of them.
     */
    private SharedPreferences spf;
    private TextView amountType;
    private CardView cardView;
    private TextView use;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Fragment's default onCreateView returns null, so the fragment_red_packet layout below is
        // inflated. MyRedPacketFragment uses the same layout.
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_red_packet, container, false);
        }

        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(final View view) {
        spf = getActivity().getSharedPreferences("userData", Context.MODE_PRIVATE);
        //实例化recyclerview
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        cardView = (CardView) view.findViewById(R.id.card);
        amountType = (TextView)view.findViewById(R.id.amountType);
        use = (TextView)view.findViewById(R.id.use);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        //刷新控件
        final PtrClassicFrameLayout ptrClassicFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptrClassicFrameLayout);

        final MaterialHeader mPtrHeader = new MaterialHeader(getActivity());
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, and the padding is in pixels.
        mPtrHeader.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        mPtrHeader.setPadding(0, 20, 0, 20);
        mPtrHeader.setPtrFrameLayout(ptrClassicFrameLayout);
        ptrClassicFrameLayout.setHeaderView(mPtrHeader);
        ptrClassicFrameLayout.addPtrUIHandler(mPtrHeader);
        ptrClassicFrameLayout.setResistance(1.7f);
        // A refresh starts once the pull reaches 1.2 times the header height. Resistance 1.7 makes
        // the content move less than the finger. Close durations are in milliseconds.
        ptrClassicFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrClassicFrameLayout.setDurationToClose(200);
        ptrClassicFrameLayout.setDurationToCloseHeader(500);
        ptrClassicFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // Each refresh waits 2000 ms before asking for the list, so the header spins at
                // least that long.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getList();
                        // refreshComplete runs right after the request is queued, so the header
                        // closes before the reply arrives. The list changes later, inside
                        // onResponse.
                        frame.refreshComplete();
                    }
                }, 2000);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when the RecyclerView itself, not the content argument,
                // is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });

        // Posted so that autoRefresh runs after layout. This first refresh is what loads the list
        // when the page opens.
        ptrClassicFrameLayout.post(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh();
            }
        });


    }

    private void getList() {
        // Sends the stored user id, or an empty string when none is saved, with second argument
        // "3". MyRedPacketFragment sends "1" to the same endpoint.
        Call<BeanRedPacketList> call = RetrofitSingleton.falconService().getRedPacketList(spf.getString("id", ""), "3");
        call.enqueue(new Callback<BeanRedPacketList>() {
            @Override
            public void onResponse(Response<BeanRedPacketList> response) {
                // Only response code "1" is handled. Any other code, and onFailure, leave the
                // current content unchanged.
                if ("1".equals(response.body().getResponseCode())) {
                    redPacketList = response.body().getData();
                    Log.e("RedPacket", redPacketList.size() + "");

                    // An empty list hides the RecyclerView and reuses the card as a placeholder
                    // whose texts say there is no experience money.
                    if (redPacketList.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        cardView.setVisibility(View.VISIBLE);
                        use.setText("暂无体验金");
                        amountType.setText("体验金");
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        cardView.setVisibility(View.GONE);
                        recyclerView.setAdapter(new MyAdapter(redPacketList));
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });

    }

    /**
     * Binds each BeanRedPacket to a card_red_packet row. Position i is fixed when the row is
     * bound, and the click listener reads the item at that same position.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        private List<BeanRedPacket> actors;

        public MyAdapter(List<BeanRedPacket> actors) {
            this.actors = actors;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_red_packet, viewGroup, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int i) {

            viewHolder.amount.setText("¥" + actors.get(i).getAmount());
            viewHolder.amountType.setText("体验金");
            // Statuses "0", "1" and "2" each set dataPoor and expireTime visibility, the use text
            // and colour, and the background. A status outside these leaves a recycled row showing
            // what its previous item set.
            if (actors.get(i).getStatus().equals("0")) {
                viewHolder.dataPoor.setVisibility(View.INVISIBLE);
                viewHolder.use.setText("已过期");
                viewHolder.use.setTextColor(Color.parseColor("#828282"));
                viewHolder.expireTime.setVisibility(View.INVISIBLE);
                viewHolder.line.setBackgroundResource(R.drawable.bg_red_packet_card0);
            } else if (actors.get(i).getStatus().equals("1")) {

                viewHolder.dataPoor.setVisibility(View.VISIBLE);
                viewHolder.dataPoor.setText("(" + actors.get(i).getDataPoor() + "天过期)");

                // A null or empty expire time counts as no expiry. The date range is hidden and
                // the parentheses text becomes the permanently-valid label.
                if (actors.get(i).getExpireTime() == null || actors.get(i).getExpireTime().isEmpty()){
                    viewHolder.expireTime.setVisibility(View.INVISIBLE);
                    viewHolder.dataPoor.setText("(永久有效)");
                }else {
                    viewHolder.expireTime.setVisibility(View.VISIBLE);
                    // Each "-" in both times becomes "/", so the single "-" joined between them
                    // marks the range. For example, "a-b" and "c-d" show as "a/b-c/d".
                    String createTime = actors.get(i).getCreateTime().replace("-","/");
                    String expireTime = actors.get(i).getExpireTime().replace("-","/");
                    viewHolder.expireTime.setText("使用期限:"+createTime+"-"+expireTime);
                }
                viewHolder.use.setText("立即使用");
                // Restores the colour captured from the layout when the holder was built, because
                // a recycled holder may still carry the grey from an expired or used item.
                viewHolder.use.setTextColor(viewHolder.useColors);
                viewHolder.line.setBackgroundResource(R.drawable.bg_red_packet_card);
            } else if (actors.get(i).getStatus().equals("2")) {
                viewHolder.dataPoor.setVisibility(View.INVISIBLE);
                viewHolder.use.setText("已使用");
                viewHolder.use.setTextColor(Color.parseColor("#828282"));
                if (actors.get(i).getExpireTime() == null || actors.get(i).getExpireTime().isEmpty()){
                    viewHolder.expireTime.setVisibility(View.INVISIBLE);
                    viewHolder.dataPoor.setText("(永久有效)");
                }else {
                    viewHolder.expireTime.setVisibility(View.VISIBLE);
                    String createTime = actors.get(i).getCreateTime().replace("-","/");
                    String expireTime = actors.get(i).getExpireTime().replace("-","/");
                    viewHolder.expireTime.setText("使用期限:"+createTime+"-"+expireTime);
                }
                viewHolder.line.setBackgroundResource(R.drawable.bg_red_packet_card0);
            }

            viewHolder.line1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only available items, with status "1", react to a tap; all others ignore it.
                    if (actors.get(i).getStatus().equals("1")) {
                        Intent it = new Intent(getActivity(), WebviewActivity.class);
                        // The page address carries the stored id, custInfoId and the bankVerify
                        // int (0 when unset) as query parameters.
                        it.putExtra("url", "https://www.lender.example/mobileWebNoviceItem/mobileWebItem?custId=" + spf.getString("id", "") + "&custInfoId=" + spf.getString("custInfoId", "") + "&bankVerify=" + spf.getInt("bankVerify", 0));
                        startActivity(it);
                    }
                }
            });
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
            public LinearLayout line;
            public TextView expireTime;
            public LinearLayout line1;
            private ColorStateList useColors;

            public ViewHolder(View v) {
                super(v);
                amount = (TextView) v.findViewById(R.id.amount);
                amountType = (TextView) v.findViewById(R.id.amountType);
                use = (TextView) v.findViewById(R.id.use);
                dataPoor = (TextView) v.findViewById(R.id.dataPoor);
                expireTime = (TextView)v.findViewById(R.id.expireTime);
                line = (LinearLayout) v.findViewById(R.id.line);
                line1 = (LinearLayout)v.findViewById(R.id.line1);
                // Captured before any bind changes it, so this is the colour defined by the
                // layout.
                useColors = use.getTextColors();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);

    }
}
