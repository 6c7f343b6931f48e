/*
 * Shows the signed-in user's points: two totals at the top and a paged history list below that
 * loads more as the user pulls. A pull to refresh resets paging to page 1 and calls
 * loadPointsCount, which starts the totals request and then, without waiting for it, the first
 * list page through loadPoints. A pull to load more raises page and calls loadPoints alone. The
 * page field is shared by both paths, and every list callback ends whichever refresh or load-more
 * animation is running, then either replaces or appends the adapter's rows, or rolls page back on
 * failure.
 */
package com.garlelor.falcon.account.points;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.R;
import com.garlelor.falcon.base.BaseActivity;
import com.garlelor.falcon.prefs.UserStore;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.garlelor.falcon.retrofit.model.mine.points.BeanPoints;
import com.garlelor.falcon.retrofit.model.mine.points.BeanPointsCount;
import com.garlelor.falcon.retrofit.model.mine.points.BeanPointsList;
import com.garlelor.falcon.util.NetworkUtils;
import com.garlelor.falcon.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyPointsActivity extends BaseActivity {
    /**
     * Key under which page start and end are reported to analytics in onResume and onPause.
     */
    private final String pageName = "MyPointsActivity";

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.usefulPoints)
    TextView usefulPoints;
    @BindView(R.id.usedPoints)
    TextView usedPoints;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * Built in initView, so loadPoints must not run before initView has finished.
     */
    private PointsAdapter pointsAdapter;
    /**
     * Holds only the rows from the latest response, not the whole list shown, since each response
     * overwrites it.
     */
    private List<BeanPoints> pointsList = new ArrayList<>();
    /**
     * One-based number of the last list page asked for; loadPoints sends it with a page size of
     * 10.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_points);
        initView();
    }

    private void initView() {
        toolbarTitle.setText("我的积分");
        /**
         * 下拉刷新的控件
         */
        MaterialHeader header = (MaterialHeader) refreshLayout.getRefreshHeader();
        if (header != null) {
            header.setColorSchemeColors(getResources().getIntArray(R.array.google_colors));
        }
        refreshLayout.setEnableLoadMore(true);
        ClassicsFooter classicsFooter = new ClassicsFooter(this);
        refreshLayout.setRefreshFooter(classicsFooter);
        // With auto load-more off, the next page is fetched only when the user pulls up past the
        // footer.
        refreshLayout.setEnableAutoLoadMore(false);
        // Starts the first refresh, so the screen loads its data without a user gesture.
        refreshLayout.autoRefresh();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        pointsAdapter = new PointsAdapter(recyclerView);
        recyclerView.setAdapter(pointsAdapter);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // page is raised before the request, so each call asks for the page after the last
                // one loaded.
                page++;
                loadPoints();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Only a refresh checks the network first; it stops the spinner at once so it does
                // not wait for a request that is never sent.
                if (NetworkUtils.isNetworkUnavailable()) {
                    ToastUtils.showToastRes(R.string.network_is_not_available);
                    refreshLayout.finishRefresh();
                    return;
                }
                // Resetting to 1 makes loadPoints replace the adapter's rows instead of appending
                // to them.
                page = 1;
                loadPointsCount();
            }
        });
    }

    private void loadPointsCount() {
        RetrofitClient.getApi().getPointsCount(UserStore.getUserId()).enqueue(new Callback<BeanPointsCount>() {
            @Override
            public void onResponse(Call<BeanPointsCount> call, Response<BeanPointsCount> response) {
                try {
                    // The totals request ends here on an empty body and does not retry; the list
                    // request was already sent on its own.
                    if (response == null || response.body() == null) {
                        ToastUtils.showToastRes(R.string.network_request_fail);
                        return;
                    }
                    // A response code of 1 means success; any other code shows the server's info
                    // text instead.
                    if (1 == response.body().getResponseCode()) {
                        usefulPoints.setText(response.body().getSocre());
                        usedPoints.setText(response.body().getUsedSocre());
                    } else {
                        ToastUtils.showToast(response.body().getInfo());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BeanPointsCount> call, Throwable t) {
                ToastUtils.showToastRes(R.string.abnormal_network_access);
            }
        });
        // Sent right after the totals request is queued, so the two requests run in parallel and
        // may finish in either order.
        loadPoints();
    }

    private void loadPoints() {
        RetrofitClient.getApi().getPointsList(UserStore.getUserId(), page, 10).enqueue(new Callback<com.garlelor.falcon.retrofit.model.mine.points.BeanPointsList>() {
            @Override
            public void onResponse(Call<com.garlelor.falcon.retrofit.model.mine.points.BeanPointsList> call, Response<com.garlelor.falcon.retrofit.model.mine.points.BeanPointsList> response) {
                try {
                    // Both the refresh and load-more animations are stopped whichever one started
                    // this request, since the same callback serves both.
                    refreshLayout.finishRefresh(0);
                    refreshLayout.finishLoadMore();
                    if (response == null || response.body() == null) {
                        ToastUtils.showToastRes(R.string.network_request_fail);
                        // Rolls page back so the next load-more asks for the same page again; for
                        // example, a failed page 3 leaves page at 2, and the next pull raises it
                        // to 3 again. The page > 1 guard keeps a failed refresh at page 1.
                        if (page > 1) page--;
                        return;
                    }
                    if (1 == response.body().getResponseCode()) {
                        pointsList = response.body().getData();
                        // Only an empty first page hides the list; an empty later page leaves the
                        // list visible and appends nothing.
                        if ((page == 1 && pointsList.size() == 0)) {
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            if (page == 1)
                                pointsAdapter.setData(pointsList);
                            else
                                pointsAdapter.addMoreData(pointsList);
                        }
                    } else {
                        ToastUtils.showToast(response.body().getInfo());
                        if (page > 1) page--;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<com.garlelor.falcon.retrofit.model.mine.points.BeanPointsList> call, Throwable t) {
                refreshLayout.finishRefresh(0);
                refreshLayout.finishLoadMore();
                ToastUtils.showToastRes(R.string.abnormal_network_access);
                if (page > 1) page--;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back, from either the system button or the toolbar arrow, hands this result code to the
        // calling activity.
        setResult(200);
        super.onBackPressed();
    }

    @OnClick({R.id.toolbar_back, R.id.bottom})
    public void onViewClicked(View view) {
        // Both bound views share this handler, so the view id picks the action.
        switch (view.getId()) {
            case R.id.toolbar_back:
                onBackPressed();
                break;
            case R.id.bottom:
                // Opens the fixed points page in whatever app handles a VIEW intent for that URI.
                Intent intent = new Intent("android.intent.action.VIEW");
                Uri uri = Uri.parse("http://points.example");
                intent.setData(uri);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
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
