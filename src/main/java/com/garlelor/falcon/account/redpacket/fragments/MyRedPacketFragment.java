/*
 * Shows every red packet of the current user, fetched in one request with list kind "1", page 1
 * and a page size of Integer.MAX_VALUE, so there is no paging. A pull-to-refresh starts on its own
 * after the view is set up, waits 2000 ms and calls loadRedPackets. Each non-empty answer gets a
 * new RedPacketAdapter; an empty one shows the empty tip. Tapping a card sends a receive request
 * with the packet's id and amount and the stored bank account. On success a dialog shows the
 * amount, and closing it starts another refresh so the list is fetched again.
 */
package com.garlelor.falcon.account.redpacket.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.R;
import com.garlelor.falcon.base.BaseLazyFragment;
import com.garlelor.falcon.prefs.UserStore;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.garlelor.falcon.util.NetworkUtils;
import com.garlelor.falcon.util.PtrRefreshHelper;
import com.garlelor.falcon.util.ToastUtils;
import com.garlelor.falcon.retrofit.model.ResponseCode;
import com.garlelor.falcon.retrofit.model.mine.redpacket.BeanRedPacket;
import com.garlelor.falcon.retrofit.model.mine.redpacket.BeanRedPacketList;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//使用红包
public class MyRedPacketFragment extends BaseLazyFragment {

    private final String pageName = "MyRedPacketFragment";
    private RecyclerView recyclerView;
    /**
     * Replaced by the data of each successful answer.
     */
    private List<BeanRedPacket> dataList = new ArrayList<>();
    private PtrClassicFrameLayout refreshLayout;
    private TextView emptyTipView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_red_packet, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        emptyTipView = (TextView) view.findViewById(R.id.empty_tip);
        // The shared layout's empty tip gets this fragment's own text.
        emptyTipView.setText("暂无红包");
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptrClassicFrameLayout);
        PtrRefreshHelper.setupRefreshHeader(getActivity(), refreshLayout);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // Without a network the pull ends at once and nothing is requested.
                if (NetworkUtils.isNetworkUnavailable()) {
                    ToastUtils.showToastRes(R.string.network_is_not_available);
                    frame.refreshComplete();
                    return;
                }
                // After 2000 ms the request is enqueued; the pull is ended when its answer or
                // failure arrives.
                frame.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        loadRedPackets();
                    }
                }, 2000L);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the list is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });

        // Posted so that the first automatic refresh runs after initView returns and leads to the
        // first load.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        });
    }

    private void loadRedPackets() {
        // Page 1 with Integer.MAX_VALUE as the size asks for all packets at once, so each load
        // starts over rather than appending.
        RetrofitClient.getApi().getRedPacketList(UserStore.getUserId(), "1", 1, Integer.MAX_VALUE)
                .enqueue(new Callback<BeanRedPacketList>() {
                    @Override
                    public void onResponse(Call<BeanRedPacketList> call, Response<BeanRedPacketList> response) {
                        // Ended first, so the pull header stops for every answer, including ones
                        // that fail below.
                        refreshLayout.refreshComplete();
                        // Anything thrown while handling the answer is only printed and leaves the
                        // screen as it was. One example is a null data list reaching size().
                        try {
                            if (response == null || response.body() == null) {
                                ToastUtils.showToastRes(R.string.network_request_fail);
                                return;
                            }
                            if (1 == response.body().getResponseCode()) {
                                dataList = response.body().getData();
                                // An empty list hides the list view and shows the tip. Otherwise a
                                // new adapter is set, replacing any earlier one.
                                if (dataList.size() == 0) {
                                    recyclerView.setVisibility(View.GONE);
                                    emptyTipView.setVisibility(View.VISIBLE);
                                } else {
                                    emptyTipView.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    RedPacketAdapter adapter = new RedPacketAdapter(dataList);
                                    recyclerView.setAdapter(adapter);
                                }
                            } else {
                                // A non-success code shows the server's message and keeps the
                                // current list.
                                ToastUtils.showToast(response.body().getInfo());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<BeanRedPacketList> call, Throwable t) {
                        refreshLayout.refreshComplete();
                        // A network failure only ends the pull and shows a message.
                        ToastUtils.showToastRes(R.string.abnormal_network_access);
                    }
                });
    }

    /**
     * Draws each packet as a card and turns a tap on the card into a receive request.
     */
    public class RedPacketAdapter extends RecyclerView.Adapter<RedPacketAdapter.CardViewHolder> {
        private List<BeanRedPacket> dataList;

        public RedPacketAdapter(List<BeanRedPacket> list) {
            this.dataList = list;
        }

        @Override
        public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View cardView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.card_red_packet, parent, false);
            return new CardViewHolder(cardView);
        }

        @Override
        public void onBindViewHolder(CardViewHolder holder, final int position) {
            final BeanRedPacket packet = dataList.get(position);
            // The amount in its string form, with a currency sign before it.
            holder.amountText.setText(String.format("\u00a5%s", packet.getAmount()));
            holder.amountTypeText.setText("红包");
            // Status "0" is expired, "1" is claimable with days left, and "2" is used. Any other
            // status changes none of these views, so a recycled card keeps its earlier look.
            if ("0".equals(packet.getStatus())) {//过期
                holder.dataPoorText.setVisibility(View.INVISIBLE);
                holder.useText.setText("已过期");
                holder.backgroundLayout.setBackgroundResource(R.drawable.bg_red_packet_card0);
            } else if ("1".equals(packet.getStatus())) {//领取
                holder.dataPoorText.setVisibility(View.VISIBLE);
                holder.dataPoorText.setText("(" + packet.getDataPoor() + "天过期)");
                holder.useText.setText("立即领取");
                holder.backgroundLayout.setBackgroundResource(R.drawable.bg_red_packet_card);
            } else if ("2".equals(packet.getStatus())) {//已使用
                holder.dataPoorText.setVisibility(View.INVISIBLE);
                holder.useText.setText("已使用");
                holder.backgroundLayout.setBackgroundResource(R.drawable.bg_red_packet_card0);
            }
            // The listener is set for every status, so a tap on an expired or used card sends the
            // same request.
            holder.clickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the packet's id and amount together with the stored bank account and
                    // its verify value as a string.
                    RetrofitClient.getApi().receiveRedPacket(packet.getId(), packet.getAmount(), UserStore.getBankAccount(), String.valueOf(UserStore.getBankVerify())).enqueue(new Callback<ResponseCode>() {
                        @Override
                        public void onResponse(Call<ResponseCode> call, Response<ResponseCode> response) {
                            try {
                                if (response == null || response.body() == null) {
                                    ToastUtils.showToastRes(R.string.network_request_fail);
                                    return;
                                }
                                if (1 == response.body().getResponseCode()) {
                                    // Success opens a dialog that cannot be cancelled, so the back
                                    // key does not close it; only a tap on the background image
                                    // does.
                                    final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
                                    dialog.setContentView(R.layout.dialog_red_packet);
                                    dialog.setCancelable(false);
                                    Window dialogWindow = dialog.getWindow();
                                    if (dialogWindow != null) {
                                        dialogWindow.setWindowAnimations(R.style.Anim_Slide_Dialog);
                                    }
                                    TextView amount1Text = (TextView) dialog.findViewById(R.id.amount1);
                                    TextView amountText = (TextView) dialog.findViewById(R.id.amount);
                                    amountText.setText("恭喜获得" + packet.getAmount() + "元红包");
                                    amount1Text.setText(String.format("%s元", packet.getAmount()));
                                    ImageView blankImage = (ImageView) dialog.findViewById(R.id.background);
                                    blankImage.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                            // Dismissing posts autoRefresh, which runs
                                            // onRefreshBegin and fetches the list again after its
                                            // 2000 ms delay.
                                            refreshLayout.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    refreshLayout.autoRefresh();
                                                }
                                            });
                                        }
                                    });
                                    dialog.show();
                                } else {
                                    ToastUtils.showToast(response.body().getInfo());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseCode> call, Throwable t) {
                            ToastUtils.showToastRes(R.string.abnormal_network_access);
                        }
                    });
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return dataList == null ? 0 : dataList.size();
        }

        public class CardViewHolder extends RecyclerView.ViewHolder {

            public TextView amountText;
            TextView amountTypeText;
            public TextView useText;
            TextView dataPoorText;
            public LinearLayout backgroundLayout;
            public TextView expireTimeText;
            public LinearLayout clickLayout;

            /**
             * The views are looked up once per holder; each bind only sets their content and
             * listeners.
             */
            public CardViewHolder(View itemView) {
                super(itemView);
                amountText = (TextView) itemView.findViewById(R.id.amount);
                amountTypeText = (TextView) itemView.findViewById(R.id.amountType);
                useText = (TextView) itemView.findViewById(R.id.use);
                dataPoorText = (TextView) itemView.findViewById(R.id.dataPoor);
                backgroundLayout = (LinearLayout) itemView.findViewById(R.id.line);
                expireTimeText = (TextView) itemView.findViewById(R.id.expireTime);
                clickLayout = (LinearLayout) itemView.findViewById(R.id.line1);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and page end are reported to analytics under pageName on resume and pause, so
        // each visible period is paired.
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }
}
