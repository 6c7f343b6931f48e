/*
 * Lists the friends the user has invited, one page at a time from getRefereeList. Rows go into
 * friends, which the adapter reads directly. The first page is requested in onCreate behind a
 * loading dialog, and later pages are requested by the load-more footer. Only a successful page
 * with at least one row is appended and advances page, so a failed or empty request leaves the
 * next request at the same page. The empty view and the footer's has-more flag follow the running
 * total and the size of the last page.
 */
package com.garlelor.falcon.account.invite;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garlelor.falcon.R;
import com.garlelor.falcon.base.BaseActivity;
import com.garlelor.falcon.dialog.LoadingDialog;
import com.garlelor.falcon.prefs.UserStore;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.garlelor.falcon.retrofit.model.mine.invited.InviteResponseInfo;
import com.garlelor.falcon.retrofit.model.mine.invited.InvitedFriend;
import com.garlelor.falcon.util.NetworkUtils;
import com.garlelor.falcon.util.ToastUtils;
import com.garlelor.falcon.widget.loadmore.LoadMoreContainer;
import com.garlelor.falcon.widget.loadmore.LoadMoreHandler;
import com.garlelor.falcon.widget.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 邀请记录: the friends the user has invited, from getRefereeList, pageSize rows a page. A page
 * with fewer rows than pageSize is the last one.
 */
public class InviteRecordActivity extends BaseActivity {

    /**
     * A full page means more may follow. With 20 friends, pages 1 and 2 each return 10 rows and
     * keep loading open, and page 3 returns 0 rows, which ends it.
     */
    private final int pageSize = 10;
    /** The next page to request, 1-based. */
    private int page = 1;
    /**
     * Grows by whole pages and is never cleared here, so the list holds every row received since
     * the screen opened.
     */
    private final List<InvitedFriend> friends = new ArrayList<>();
    private FriendAdapter adapter;
    private LoadMoreListViewContainer loadMoreContainer;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_record);

        findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.a6_invite_record_title);

        emptyView = (TextView) findViewById(R.id.emptyView);
        ListView listView = (ListView) findViewById(R.id.listView);
        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.loadMoreListViewContainer);
        loadMoreContainer.useDefaultFooter();
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer container) {
                loadFriends();
            }
        });
        adapter = new FriendAdapter(this);
        listView.setAdapter(adapter);

        // With no network, only a toast shows: no dialog is raised and no first request is sent.
        if (NetworkUtils.isNetworkUnavailable()) {
            ToastUtils.showToastRes(R.string.network_is_not_available);
            return;
        }
        // Both callbacks dismiss the dialog, on success and on error alike, so it does not stay up
        // after the first request.
        LoadingDialog.show(this);
        loadFriends();
    }

    private void loadFriends() {
        // page and pageSize go to the server as strings. page is always the next page not yet
        // received.
        RetrofitClient.getApi().getRefereeList(UserStore.getCustInfoId(), String.valueOf(page), String.valueOf(pageSize))
                .enqueue(new Callback<InviteResponseInfo>() {
                    @Override
                    public void onResponse(Call<InviteResponseInfo> call, Response<InviteResponseInfo> response) {
                        LoadingDialog.dismiss();
                        // A missing body, as Retrofit gives for an HTTP error status, counts as a
                        // failed request. page is not advanced, so a retry asks for the same page.
                        if (response == null || response.body() == null) {
                            loadMoreContainer.loadMoreError(0, getString(R.string.network_request_fail));
                            ToastUtils.showToastRes(R.string.network_request_fail);
                            return;
                        }
                        InviteResponseInfo info = response.body();
                        // Any code other than 1 is a refusal by the server. Its message is shown
                        // both in the footer and as a toast, and page stays where it was.
                        if (info.getResponseCode() != 1) {
                            loadMoreContainer.loadMoreError(info.getResponseCode(), info.getInfo());
                            ToastUtils.showToast(info.getInfo());
                            return;
                        }
                        List<InvitedFriend> data = info.getData();
                        // A null data list counts as zero rows, the same as an empty one.
                        int count = data == null ? 0 : data.size();
                        // Appends and advances only when rows arrived. An empty page changes
                        // neither friends nor page.
                        if (count > 0) {
                            friends.addAll(data);
                            page++;
                            adapter.notifyDataSetChanged();
                        }
                        emptyView.setVisibility(friends.isEmpty() ? View.VISIBLE : View.GONE);
                        // The first flag tells the footer that the whole list is empty, the second
                        // whether more may follow. With pageSize 10, a page of 7 rows ends loading
                        // and a page of 10 leaves it open.
                        loadMoreContainer.loadMoreFinish(friends.isEmpty(), count >= pageSize);
                    }

                    @Override
                    public void onFailure(Call<InviteResponseInfo> call, Throwable t) {
                        LoadingDialog.dismiss();
                        // A transport failure reports code 0 to the footer. page is not advanced,
                        // so the next load asks for the same page.
                        loadMoreContainer.loadMoreError(0, getString(R.string.abnormal_network_access));
                        ToastUtils.showToastRes(R.string.abnormal_network_access);
                    }
                });
    }

    /** Rows of item_invite_record over the activity's friends list. */
    private class FriendAdapter extends BaseAdapter {

        private final LayoutInflater inflater;

        FriendAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return friends.size();
        }

        @Override
        public Object getItem(int position) {
            return friends.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row view is inflated only when the list passes none to reuse. Every text field is
            // set below, so a reused row keeps no text from its old friend.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_invite_record, parent, false);
            }
            InvitedFriend friend = friends.get(position);
            ((TextView) convertView.findViewById(R.id.nickname)).setText(friend.getNickname());
            ((TextView) convertView.findViewById(R.id.mobile)).setText(friend.getMobile());
            ((TextView) convertView.findViewById(R.id.registerTime)).setText(friend.getRegisterTime());
            ((TextView) convertView.findViewById(R.id.remark)).setText(friend.getRemark());
            return convertView;
        }
    }
}
