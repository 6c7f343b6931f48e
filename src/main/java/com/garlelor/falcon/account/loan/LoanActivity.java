/*
 * Shows the signed-in user's loan orders in a pull-to-refresh list that loads more rows as the
 * user scrolls. A refresh sets page to 1 and calls loadOrders. The endless scroll listener calls
 * loadOrders again while fewer rows are held than the server's total. Each successful non-empty
 * reply fills orders, advances page and notifies BorrowAdapter, which binds rows from that same
 * list. A total below 1 replaces the list with an empty view whose hotline link asks for
 * confirmation and then for the phone-call permission before dialing. Rows in status 1 or 4 open
 * their contract in WebViewActivity.
 */
package com.garlelor.falcon.account.loan;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.R;
import com.garlelor.falcon.WebViewActivity;
import com.garlelor.falcon.base.BaseActivity;
import com.garlelor.falcon.prefs.PermissionHelper;
import com.garlelor.falcon.prefs.UserStore;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.garlelor.falcon.retrofit.model.mine.loan.BorrowInfo;
import com.garlelor.falcon.retrofit.model.mine.loan.BorrowingOrder;
import com.garlelor.falcon.util.NetworkUtils;
import com.garlelor.falcon.util.PtrRefreshHelper;
import com.garlelor.falcon.util.SafeSubstring;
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
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoanActivity extends BaseActivity {

    /** 调试标记*/
    private final String tag = "LoanActivity";
    /**
     * Row count the server last reported, which the scroll listener uses to decide whether another
     * page exists. It starts at Integer.MAX_VALUE so loading is allowed before any reply, and
     * because it is static it keeps its value across instances of this screen.
     */
    private static int totalCount = Integer.MAX_VALUE;
    BorrowAdapter adapter;
    public PtrClassicFrameLayout refreshLayout;
    FrameLayout emptyView;
    RecyclerView recyclerView;
    /**
     * Rows that BorrowAdapter shows; a page-1 reply replaces its content and later pages append to
     * it.
     */
    List<BorrowingOrder> orders;
    /**
     * Next page to request, counted from 1; loadOrders reads it, and only a successful non-empty
     * reply increments it.
     */
    private int page = 1;
    private int pageSize = 10;
    private PermissionHelper permissionHelper = new PermissionHelper(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        emptyView = (FrameLayout) findViewById(R.id.frameLayout);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrFrame);

        /*
        * 返回
        */
        TextView toolbar_back = (TextView) findViewById(R.id.toolbar_back);
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /*
        * 标题内容
        */
        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText("我的借款");

        orders = new ArrayList<>();

        PtrRefreshHelper.setupRefreshHeader(this, refreshLayout);
        // Pull-to-refresh always starts over from the first page.
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is accepted only when the recycler view is scrolled to its top, so
                // pulling mid-list scrolls instead.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Without a network the header is closed at once, so the spinner does not stay up
                // with no request pending.
                if (NetworkUtils.isNetworkUnavailable()) {
                    ToastUtils.showToastRes(R.string.network_is_not_available);
                    frame.refreshComplete();
                    return;
                }

                // Resetting page before loading makes the reply replace orders instead of
                // appending, and makes a still-pending reply for a later page be dropped.
                page = 1;
                loadOrders();
            }
        });

        // autoRefresh is posted so it runs after onCreate returns and the layout is in the window;
        // it fires onRefreshBegin, which loads the first page.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        });

        EndlessScrollListener scrollListener = new EndlessScrollListener() {
            @Override
            public void onLoadNextPage(View loadMoreView) {
                super.onLoadNextPage(loadMoreView);
                // A footer already in Loading means a request is in flight, so scrolling to the
                // end again sends nothing.
                if (LoadingFooterHelper.getState(recyclerView) == LoadingFooter.LoadingState.Loading) {
                    return;
                }

                // With a total of 25 and 20 rows held, another page is requested; with 25 held,
                // the footer switches to TheEnd instead.
                if (orders.size() < totalCount) {
                    LoadingFooterHelper.setState(LoanActivity.this, recyclerView, pageSize, LoadingFooter.LoadingState.Loading, null);
                    loadOrders();
                } else {
                    //the end
                    LoadingFooterHelper.setState(LoanActivity.this, recyclerView,
                            pageSize, LoadingFooter.LoadingState.TheEnd, null);
                }
            }
        };

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BorrowAdapter(this);
        // BorrowAdapter is wrapped before being set, and LoadingFooterHelper reads and sets the
        // footer state through the recycler view.
        WrapperAdapter wrapperAdapter = new WrapperAdapter(adapter);
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.addOnScrollListener(scrollListener);

    }

    private void loadOrders() {
        // The page is captured so the reply can tell whether a refresh reset it while the request
        // was pending.
        final int requestPage = page;
        Call<BorrowInfo> call = RetrofitClient.getApi()
                .getBorrowInfo(UserStore.getUserId(), page, pageSize);
        call.enqueue(new Callback<BorrowInfo>() {
            @Override
            public void onResponse(Call<BorrowInfo> call, Response<BorrowInfo> response) {
                // A reply to a page asked before a refresh started over is dropped.
                if (requestPage != page) {
                    return;
                }
                // Both the refresh header and a loading footer are reset before the body is
                // examined, so either indicator stops whatever the reply holds.
                refreshLayout.refreshComplete();
                if (LoadingFooterHelper.getState(recyclerView) == LoadingFooter.LoadingState.Loading) {
                    LoadingFooterHelper.setState(recyclerView, LoadingFooter.LoadingState.Normal);
                }
                try {
                    if (response != null && response.body() != null) {
                        BorrowInfo info = response.body();
                        if (info != null) {
                            // A response code of 1 marks success; any other code shows the
                            // server's info text as a toast.
                            if (1 == info.getResponseCode()) {
                                // With no orders at all, the list is hidden and the empty view
                                // shown, and the hotline link gets a confirmation dialog that
                                // leads to callPhone.
                                if (info.getTotal() < 1) {
                                    emptyView.setVisibility(View.VISIBLE);
                                    refreshLayout.setVisibility(View.GONE);
                                    TextView callNumber = (TextView) findViewById(R.id.callNumber);
                                    callNumber.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            AlertDialog.Builder dialog = new AlertDialog.Builder(LoanActivity.this);
                                            dialog.setTitle(R.string.operating_hints);
                                            dialog.setMessage("确定拨打尊贵VIP热线：" + getString(R.string.telephone));
                                            dialog.setPositiveButton(R.string.cp_ok, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    callPhone();
                                                }
                                            });
                                            dialog.show();
                                        }
                                    });
                                } else {
                                    emptyView.setVisibility(View.GONE);
                                    refreshLayout.setVisibility(View.VISIBLE);
                                    // The total is kept for the scroll listener's end check.
                                    totalCount = info.getTotal();
                                    // An empty or null page leaves orders and page unchanged.
                                    if (info.getCrmOrderList() != null && info.getCrmOrderList().size() > 0) {
                                        // Page 1 replaces the list; a later page resets the footer
                                        // to Normal and appends.
                                        if (page == 1) {
                                            orders.clear();
                                        } else {
                                            LoadingFooterHelper.setState(recyclerView, LoadingFooter.LoadingState.Normal);
                                        }
                                        orders.addAll(info.getCrmOrderList());
                                        adapter.notifyDataSetChanged();
                                        // page moves on only after rows were added, so the next
                                        // load asks for the following page.
                                        page++;
                                    }
                                }

                            } else {
                                ToastUtils.showToast(info.getInfo());
                            }
                        }
                    } else {
                        ToastUtils.showToastRes(R.string.network_request_fail);
                    }
                } catch (Exception e) {
                    // Any exception while reading the reply is printed and otherwise ignored,
                    // leaving the list as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BorrowInfo> call, Throwable t) {
                // A transport failure resets the same indicators and shows a network error toast;
                // orders and page stay unchanged, so the next pull or scroll asks for the same
                // page again.
                refreshLayout.refreshComplete();
                if (LoadingFooterHelper.getState(recyclerView) == LoadingFooter.LoadingState.Loading) {
                    LoadingFooterHelper.setState(recyclerView, LoadingFooter.LoadingState.Normal);
                }
                ToastUtils.showToastRes(R.string.abnormal_network_access);
            }
        });


    }

    /**
     * Requests the phone-call permission with a rationale message and, once it is granted, dials
     * the hotline number from the string resources; a denial does nothing.
     */
    private void callPhone() {

        permissionHelper.requestPermission("请授予示例金融[拨打电话]权限！", new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted(String... permissions) {

                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getString(R.string.telephone)));
                // The permission is checked again just before the call intent, since starting
                // ACTION_CALL without it throws a SecurityException.
                if (ActivityCompat.checkSelfPermission(LoanActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivity(intent);

            }

            @Override
            public void onDenied(String... permissions) {

            }
        }, Manifest.permission.CALL_PHONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results must reach permissionHelper so that callPhone's granted or denied callback runs.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Binds rows straight from the activity's orders list, so calling notifyDataSetChanged after
     * changing that list is enough to update the view.
     */
    class BorrowAdapter extends RecyclerView.Adapter<ContractViewHolder> {

        /** layout inflater */
        LayoutInflater inflater;
        Context context;

        BorrowAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public ContractViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ContractViewHolder(
                    inflater.inflate(R.layout.borrow_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ContractViewHolder holder, int position) {
            try {
                final BorrowingOrder order = orders.get(position);

                holder.contractNumber.setText(order.getNumber());
                // Only loan times of at least 10 characters show their first 10; a 16-character
                // value is cut to 10, while a null, empty or 8-character value shows --.
                if (!TextUtils.isEmpty(order.getLoanTime()) && order.getLoanTime().length() >= 10) {
                    holder.leftContent.setText(SafeSubstring.substring(order.getLoanTime(), 0, 10));
                } else {
                    holder.leftContent.setText("--");
                }

                // The amount always shows two decimals, so 1500 becomes 1500.00; Locale.CHINA
                // keeps a period as the decimal separator whatever the device locale.
                holder.middleContent.setText(String.format(Locale.CHINA, "%.2f", order.getMoney()));
                // Shows the current period over the total, for example 3/12.
                holder.rightContent.setText(order.getPeriod() + "/" + order.getPeriods());

                // Statuses 1 and 4 mark the contract link as available and 0, 2, 3 and 7 grey it
                // out; any other status leaves the color and clickability the recycled view last
                // had.
                if (order.getStatus() == 1
                        || order.getStatus() == 4) {
                    holder.viewContract.setTextColor(ContextCompat.getColor(context, R.color.yellow_font));
                    holder.itemView.setClickable(true);
                } else if (order.getStatus() == 0
                        || order.getStatus() == 2
                        || order.getStatus() == 3
                        || order.getStatus() == 7) {
                    holder.viewContract.setTextColor(ContextCompat.getColor(context, R.color.button_login_gray));
                    holder.itemView.setClickable(false);
                }

                // The status text follows the same codes, with 3 and 7 sharing a label; an
                // unlisted status keeps the recycled view's text.
                if (order.getStatus() == 0) {
                    holder.orderStatus.setText("交易中");
                } else if (order.getStatus() == 1) {
                    holder.orderStatus.setText("进入还款");
                } else if (order.getStatus() == 2) {
                    holder.orderStatus.setText("流标");
                } else if (order.getStatus() == 3
                        || order.getStatus() == 7) {
                    holder.orderStatus.setText("满标");
                } else if (order.getStatus() == 4) {
                    holder.orderStatus.setText("交易成功");
                }


                // The click handler checks the status again, so only orders in status 1 or 4 open
                // the contract page, built from the order id and passed as the url extra.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (order.getStatus() == 1
                                || order.getStatus() == 4) {
                            Intent intent = new Intent(LoanActivity.this, WebViewActivity.class);
                            intent.putExtra("url", "https://www.lender.example/mobileWebContract/getContract?orderId=" + order.getId());
                            LoanActivity.this.startActivity(intent);
                        }
                    }
                });
            } catch (Exception e) {
                // A binding error is printed, and the row keeps whatever it already showed.
                e.printStackTrace();
            }

        }

        @Override
         public int getItemCount() {
            return orders.size();
        }

    }

    /**
     * ContractViewHolder
     */
    class ContractViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        TextView contractNumber;
        TextView viewContract;
        TextView leftContent;
        TextView middleContent;
        TextView rightContent;
        TextView orderStatus;

        /**
         * Each row's views are looked up once here, so binding does not search the layout again.
         */
        ContractViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            contractNumber = (TextView) itemView.findViewById(R.id.contractNumber);
            leftContent = (TextView) itemView.findViewById(R.id.leftContent);
            middleContent = (TextView) itemView.findViewById(R.id.middleContent);
            rightContent = (TextView) itemView.findViewById(R.id.rightContent);
            viewContract = (TextView) itemView.findViewById(R.id.viewContract);
            orderStatus = (TextView) itemView.findViewById(R.id.orderStatus);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen to the analytics agent under tag; each page start here pairs with
        // the page end sent from onPause.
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
