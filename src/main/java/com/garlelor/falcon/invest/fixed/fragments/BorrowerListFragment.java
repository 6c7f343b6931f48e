/*
 * Shows the borrowers of one order in a list. newInstance stores the order id in the arguments,
 * onViewCreated wires the list, the adapter and a scroll listener, and onActivityCreated reads the
 * id back and fetches the rows in one request. The scroll listener tells the host activity's
 * ScrollViewContainer whether pulling down is allowed, which happens only while the list rests at
 * its top. Tapping a child view in a row either asks the user to log in or opens the borrower
 * detail screen with that row's ids. The adapter must exist before the response arrives, and the
 * lifecycle runs onViewCreated before onActivityCreated.
 */
package com.garlelor.falcon.invest.fixed.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;

import com.garlelor.falcon.R;
import com.garlelor.falcon.base.BaseLazyFragment;
import com.garlelor.falcon.dialog.LoadingDialog;
import com.garlelor.falcon.invest.DebtorInfoDetailActivity;
import com.garlelor.falcon.invest.fixed.adapter.BorrowerAdapter;
import com.garlelor.falcon.invest.model.FixedBorrower;
import com.garlelor.falcon.invest.view.ScrollViewContainer;
import com.garlelor.falcon.login.LoginActivity;
import com.garlelor.falcon.prefs.LoginManager;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.garlelor.falcon.util.NetworkUtils;
import com.garlelor.falcon.util.ToastUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements BGAOnItemChildClickListener so the adapter can send taps on child views inside a row
 * back to onItemChildClick.
 */
public class BorrowerListFragment extends BaseLazyFragment implements BGAOnItemChildClickListener {

    private ListView listView;
    private BorrowerAdapter borrowerAdapter;
    /**
     * Shown only when the first-page response carries null or empty data, and hidden when rows
     * arrive.
     */
    private View emptyTip;
    /**
     * Stays null if the fragment has no arguments, and is empty when the arguments lack the key;
     * either value is sent as-is in the request.
     */
    private String orderId;
    /**
     * Page index sent with the request; the value 1 selects the branch that replaces the data and
     * toggles the empty tip.
     */
    private int pageNum = 1;

    /**
     * Stores the order id under the same key that readArguments reads; going through setArguments
     * keeps the id when the system recreates the fragment.
     */
    public static BorrowerListFragment newInstance(String orderId) {
        Bundle bundle = new Bundle();
        bundle.putString("order_id", orderId);
        BorrowerListFragment fragment = new BorrowerListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fixed_borrower, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) findView(R.id.borrower_list);
        emptyTip = findView(R.id.empty_tip);
        borrowerAdapter = new BorrowerAdapter(getActivity());
        listView.setAdapter(borrowerAdapter);
        borrowerAdapter.setOnItemChildClickListener(this);
        // The container lookup goes through getActivity(), not this fragment's view, so the host
        // activity's layout must contain R.id.scrollViewContainer.
        bindScrollContainer();

    }

    /**
     * Enables the outer container's pull-down only when scrolling stops with the first row fully
     * at the top. Any other scroll state change disables it, including touch scrolling and flings.
     */
    private void bindScrollContainer() {
        final ScrollViewContainer scrollViewContainer = (ScrollViewContainer) getActivity().findViewById(R.id.scrollViewContainer);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE
                        && listView.getFirstVisiblePosition() == 0
                        && (listView.getChildCount() == 0 || listView.getChildAt(0).getTop() == 0)) {
                    scrollViewContainer.setCanPullDown(true);
                } else {
                    scrollViewContainer.setCanPullDown(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs before loadBorrowers so the request carries the order id.
        readArguments();
        loadBorrowers();
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        orderId = arguments.getString("order_id", "");
    }

    private void loadBorrowers() {
        // With no network the method returns before the loading dialog appears, so no dialog,
        // toast or empty tip is shown.
        if (NetworkUtils.isNetworkUnavailable()) return;

        LoadingDialog.show(getActivity());
        // Passes Integer.MAX_VALUE, the largest int, as the third argument, so no smaller limit
        // goes with the request.
        RetrofitClient.getApi().getBorrowers(orderId, pageNum, Integer.MAX_VALUE)
                .enqueue(new Callback<FixedBorrower>() {
                    @Override
                    public void onResponse(Call<FixedBorrower> call, Response<FixedBorrower> response) {
                        // The dialog closes before any check. An unsuccessful response or a null
                        // body therefore leaves the list and the tip unchanged and shows no
                        // message.
                        LoadingDialog.dismiss();
                        if (response.isSuccessful()) {
                            FixedBorrower body = response.body();
                            if (body != null) {
                                List<FixedBorrower.DataBean> data = body.getData();

                                // The first page toggles the empty tip (null or empty data shows
                                // it) and goes through setData. Later pages go through addMoreData.
                                if (pageNum == 1) {
                                    if (data == null || data.size() <= 0) {
                                        emptyTip.setVisibility(View.VISIBLE);
                                    } else {
                                        emptyTip.setVisibility(View.GONE);
                                    }
                                    borrowerAdapter.setData(data);
                                } else {
                                    borrowerAdapter.addMoreData(data);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<FixedBorrower> call, Throwable t) {
                        // Only transport failures arrive here; an HTTP error status reaches
                        // onResponse with isSuccessful() false and shows no toast.
                        LoadingDialog.dismiss();
                        ToastUtils.showToastRes(R.string.abnormal_network_access);
                    }
                });
    }

    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {
        // Without a login session the user gets a prompt dialog instead of the detail screen.
        if (!LoginManager.isLoggedIn()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.operating_hints);
            builder.setMessage("请登录后再查看");
            builder.setPositiveButton("立即登录", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("type", "定投详情");
                    // Started for a result with request code 100, with a type extra passed to the
                    // login screen.
                    startActivityForResult(intent, 100);
                }
            });
            builder.setNegativeButton(R.string.cancel, null);
            // The back key and taps outside do not close the dialog; only the two buttons do, and
            // the negative one, with a null listener, just dismisses it.
            builder.setCancelable(false);
            builder.show();
        } else {
            Intent intent = new Intent(getActivity(), DebtorInfoDetailActivity.class);
            // position indexes the adapter's current data, so both ids come from the row whose
            // child view was tapped.
            intent.putExtra("order_id", borrowerAdapter.getItem(position).getCrmOrderId());
            intent.putExtra("cust_id",borrowerAdapter.getItem(position).getCustId());
            startActivity(intent);
        }
    }
}
