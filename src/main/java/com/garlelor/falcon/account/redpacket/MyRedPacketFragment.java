/*
 * Lists the user's red packets in a pull-to-refresh page and lets the user claim one. initView
 * sets up the list and the refresh header, then posts a first automatic refresh. Each refresh
 * waits two seconds, calls getList and closes the header. getList fetches with the stored user id
 * and second argument "1", then shows either the empty card or a MyAdapter over the result.
 * Tapping a row sends receiveRed for that item. A success opens a dialog whose dismissal starts
 * another refresh through the ptrClassicFrameLayout field, so the list reloads after a claim.
 */
package com.garlelor.falcon.account.redpacket;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.R;
import com.garlelor.falcon.retrofit.RetrofitSingleton;
import com.garlelor.falcon.retrofit.model.ResponseCode;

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

public class MyRedPacketFragment extends Fragment {

    private final String mPageName = "MyRedPacketFragment";
    private RecyclerView recyclerView;
    private List<BeanRedPacket> redPacketList = new ArrayList<>();
    private SharedPreferences spf;
    private CardView cardView;
    private TextView amountType;
    private TextView use;
    /**
     * Kept as a field, unlike in MyExperienceMoneyFragment, because the claim dialog's close
     * handler must start a refresh on it.
     */
    private PtrClassicFrameLayout ptrClassicFrameLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base Fragment returns null, so the shared fragment_red_packet layout is inflated
        // without attaching it; the fragment manager adds it to the container.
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

    private void initView(View view) {
        // Opens the userData preferences read by getList and by each claim request. It must be set
        // before the first refresh posted below runs.
        spf = getActivity().getSharedPreferences("userData", Context.MODE_PRIVATE);
        //实例化recyclerview
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        cardView = (CardView) view.findViewById(R.id.card);
        amountType = (TextView) view.findViewById(R.id.amountType);
        use = (TextView) view.findViewById(R.id.use);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        //刷新控件

        ptrClassicFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptrClassicFrameLayout);

        final MaterialHeader mPtrHeader = new MaterialHeader(getActivity());
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, and the padding is in pixels.
        mPtrHeader.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        mPtrHeader.setPadding(0, 20, 0, 20);
        mPtrHeader.setPtrFrameLayout(ptrClassicFrameLayout);
        ptrClassicFrameLayout.setHeaderView(mPtrHeader);
        ptrClassicFrameLayout.addPtrUIHandler(mPtrHeader);
        ptrClassicFrameLayout.setResistance(1.7f);
        // A pull longer than 1.2 header heights starts a refresh. Close durations are in
        // milliseconds.
        ptrClassicFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrClassicFrameLayout.setDurationToClose(200);
        ptrClassicFrameLayout.setDurationToCloseHeader(500);
        ptrClassicFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // The 2000 ms delay keeps the spinner visible before the request is sent.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getList();
                        // Called right after enqueue, so the header closes while the request is
                        // still in flight. The list changes only when onResponse runs.
                        frame.refreshComplete();
                    }
                }, 2000);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull-down starts only when the RecyclerView is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });

        // Posting defers autoRefresh until the view is laid out. This refresh is what fills the
        // list when the page first shows.
        ptrClassicFrameLayout.post(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh();
            }
        });

    }

    private void getList() {
        // Uses the same endpoint as the experience page but with "1" as the second argument. An
        // empty id is sent when none is stored.
        Call<BeanRedPacketList> call = RetrofitSingleton.falconService().getRedPacketList(spf.getString("id", ""), "1");
        call.enqueue(new Callback<BeanRedPacketList>() {
            @Override
            public void onResponse(Response<BeanRedPacketList> response) {
                // Only response code "1" changes the view. Other codes and onFailure leave the
                // current content shown, as does a null body(). getData() must be non-null.
                if (response.body() != null && "1".equals(response.body().getResponseCode())) {
                    redPacketList = response.body().getData();
                    Log.e("RedPacket", redPacketList.size() + "");
                    // Empty data reuses the card as a placeholder and labels it as having no red
                    // packets.
                    if (redPacketList.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        cardView.setVisibility(View.VISIBLE);
                        use.setText("暂无红包");
                        amountType.setText("红包");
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
     * Binds BeanRedPacket items to card_red_packet rows and turns a row tap into a claim request
     * for the item at the bound position i.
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
            viewHolder.amountType.setText("红包");
            // Each branch sets dataPoor visibility, the use text and the background. Unlike the
            // experience page, the use text colour and expireTime are never changed here. A status
            // other than "0", "1" or "2" leaves a recycled row as it was.
            if (actors.get(i).getStatus().equals("0")) {
                viewHolder.dataPoor.setVisibility(View.INVISIBLE);
                viewHolder.use.setText("已过期");
                viewHolder.line.setBackgroundResource(R.drawable.bg_red_packet_card0);
            } else if (actors.get(i).getStatus().equals("1")) {
                viewHolder.dataPoor.setVisibility(View.VISIBLE);
                // The days left from getDataPoor go inside the parentheses; for example, 3 gives
                // "(3天过期)".
                viewHolder.dataPoor.setText("(" + actors.get(i).getDataPoor() + "天过期)");
                viewHolder.use.setText("立即领取");
                viewHolder.line.setBackgroundResource(R.drawable.bg_red_packet_card);
            } else if (actors.get(i).getStatus().equals("2")) {
                viewHolder.dataPoor.setVisibility(View.INVISIBLE);
                viewHolder.use.setText("已使用");
                viewHolder.line.setBackgroundResource(R.drawable.bg_red_packet_card0);
            }

            // The listener is replaced on every bind, so a recycled row claims its current item.
            viewHolder.line1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // There is no status check, so each tap, on any row, sends the item id, the
                    // amount, the stored bankAccount and bankVerify strings and an empty last
                    // argument.
                    Call<ResponseCode> call = RetrofitSingleton.falconService().receiveRed(actors.get(i).getId(), actors.get(i).getAmount(), spf.getString("bankAccount", ""), spf.getString("bankVerify", ""), "");
                    call.enqueue(new Callback<ResponseCode>() {
                        @Override
                        public void onResponse(Response<ResponseCode> response) {
                            // The fragment may be detached by the time the reply arrives, and a
                            // missing body has nothing to show. Both cases are dropped silently.
                            if (getActivity() == null || response.body() == null) {
                                return;
                            }
                            // Here the response code is compared as an int, while the list
                            // response compares the string "1".
                            if (response.body().getResponseCode() == 1) {
                                final Dialog redPacketDialog = new Dialog(getActivity(), R.style.CustomDialog);
                                redPacketDialog.setContentView(R.layout.dialog_red_packet);
                                // The dialog is not cancelable, so Back does not close it; only a
                                // tap on the background image dismisses it.
                                redPacketDialog.setCancelable(false);
                                redPacketDialog.getWindow().setWindowAnimations(R.style.Anim_Slide_Dialog);
                                TextView amount1 = (TextView) redPacketDialog.findViewById(R.id.amount1);
                                TextView amount = (TextView) redPacketDialog.findViewById(R.id.amount);
                                // Both texts come from the claimed item's amount string; for
                                // example, "5" shows "恭喜获得5元红包" and "5元".
                                amount.setText("恭喜获得" + actors.get(i).getAmount() + "元红包");
                                amount1.setText(actors.get(i).getAmount() + "元");
                                ImageView background = (ImageView) redPacketDialog.findViewById(R.id.background);
                                background.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        redPacketDialog.dismiss();
                                        // Refreshing after dismissal reloads the list from the
                                        // server after the claim. The reload still waits the 2000
                                        // ms delay.
                                        ptrClassicFrameLayout.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                ptrClassicFrameLayout.autoRefresh();
                                            }
                                        });
                                    }
                                });
                                redPacketDialog.show();
                            } else {
                                // Any other code shows the server's info text as a long toast.
                                Toast.makeText(getActivity(), response.body().getInfo(), Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            // A network failure shows a fixed claim-failed toast, but only while
                            // the fragment is attached.
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "领取失败", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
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

            public ViewHolder(View v) {
                super(v);
                amount = (TextView) v.findViewById(R.id.amount);
                amountType = (TextView) v.findViewById(R.id.amountType);
                use = (TextView) v.findViewById(R.id.use);
                dataPoor = (TextView) v.findViewById(R.id.dataPoor);
                line = (LinearLayout) v.findViewById(R.id.line);
                expireTime = (TextView) v.findViewById(R.id.expireTime);
                line1 = (LinearLayout)v.findViewById(R.id.line1);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the analytics page timer that onPageEnd in onPause stops; both calls are keyed by
        // mPageName.
        MobclickAgent.onPageStart(mPageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }
}
