/*
 * Lists the signed-in user's messages in a pull-to-refresh ListView with a load-more footer. A
 * refresh sets page to 1 and calls loadMessages, and the footer's load-more callback calls it for
 * the current page. Each successful non-empty reply appends to messages, advances page and tells
 * the footer whether more records remain. MessageAdapter holds the same messages list, so
 * notifying it after a change redraws the rows. Both back paths set result code 200 for the
 * caller.
 */
package com.garlelor.falcon.account.message;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.R;
import com.garlelor.falcon.account.circleView;
import com.garlelor.falcon.base.BaseActivity;
import com.garlelor.falcon.prefs.UserStore;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.garlelor.falcon.retrofit.model.mine.message.MessageInfo;
import com.garlelor.falcon.retrofit.model.mine.message.ResponseInfo;
import com.garlelor.falcon.util.NetworkUtils;
import com.garlelor.falcon.util.PtrRefreshHelper;
import com.garlelor.falcon.util.ToastUtils;
import com.garlelor.falcon.widget.loadmore.LoadMoreContainer;
import com.garlelor.falcon.widget.loadmore.LoadMoreHandler;
import com.garlelor.falcon.widget.loadmore.LoadMoreListViewContainer;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageActivity extends BaseActivity {

    /** 调试标记*/
    private final String tag = "MessageActivity";
    private MessageAdapter adapter;
    private ListView listView;
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreListViewContainer loadMoreContainer;
    /**
     * Next page to request, counted from 1; only a successful non-empty reply advances it.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Shared with MessageAdapter by reference, so changes made here are what the list shows.
     */
    private List<MessageInfo> messages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_massage);


        initViews();

    }

    private void initViews() {
        /*
        * 返回
        */
        TextView toolbar_back = (TextView) findViewById(R.id.toolbar_back);
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        /*
        * 标题内容
        */
        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText("我的消息");

        listView = (ListView) findViewById(R.id.listView);
        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.loadMoreListViewContainer);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrFrame);


        PtrRefreshHelper.setupRefreshHeader(this, refreshLayout);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is accepted only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Without a network the header closes at once and nothing is requested.
                if (NetworkUtils.isNetworkUnavailable()) {
                    ToastUtils.showToastRes(R.string.network_is_not_available);
                    frame.refreshComplete();
                    return;
                }
                // Before page 1 is requested, the footer is reset to report that more data exists,
                // so paging can resume after an earlier end.
                loadMoreContainer.loadMoreFinish(false, true);
                page = 1;
                loadMessages();
            }
        });
        // Posted so autoRefresh runs after onCreate returns; it triggers onRefreshBegin and with
        // it the first page load.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        });

        // load more container
        loadMoreContainer.useDefaultFooter();
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Loads whatever page is current, which an earlier success has already moved to
                // the next one.
                loadMessages();
            }
        });

        adapter = new MessageAdapter(this, messages);
        listView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // Result code 200 is set before finishing, and the toolbar back button also comes through
        // here, so both exits report it.
        setResult(200);
        super.onBackPressed();
    }

    private void loadMessages() {
        // The page is captured so a reply can be dropped when a refresh reset page while it was
        // pending, for example a page-3 reply arriving after a pull set page to 1.
        final int requestPage = page;
        Call<ResponseInfo> call = RetrofitClient.getApi()
                .getMessages(UserStore.getUserId(), requestPage, pageSize);
        call.enqueue(new Callback<ResponseInfo>() {
            @Override
            public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
                if (requestPage != page) {
                    return;
                }

                refreshLayout.refreshComplete();
                try {
                    if (response != null && response.body() != null) {
                        int code = response.body().getResponseCode();

                        // Only code 1 updates the list; any other code leaves the list and footer
                        // as they were.
                        if (1 == code) {
                            // Page 1 replaces the list, so a refresh does not duplicate rows.
                            if (requestPage == 1) {
                                messages.clear();
                            }
                            List<MessageInfo> list = response.body().getInfo().getResultlist();
                            if (null != list && list.size() > 0) {
                                messages.addAll(list);
                                // More data is reported when the total record count is larger than
                                // the number of rows loaded so far. For example, a total of 25 with
                                // 10 loaded gives true.
                                loadMoreContainer.loadMoreFinish(false, response.body().getInfo().getTotalrecord() > messages.size());
                                page++;
                            } else {
                                // An empty or null page tells the footer that nothing more
                                // remains, and page is not advanced.
                                loadMoreContainer.loadMoreFinish(false, false);
                            }
                            // Notified even for an empty page, so a list cleared by a refresh is
                            // redrawn.
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtils.showToastRes(R.string.network_request_fail);
                    }
                } catch (Exception e) {
                    // Exceptions while reading the reply are printed and otherwise ignored.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseInfo> call, Throwable t) {
                // On failure only the refresh header is closed and a network error toast is shown;
                // page stays put, so the next attempt repeats the same page.
                refreshLayout.refreshComplete();
                ToastUtils.showToastRes(R.string.abnormal_network_access);
            }
        });


    }

    /**
     * Adapts messages to rows, reusing convertView and a holder stored in its tag.
     */
    private class MessageAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<MessageInfo> messages = new ArrayList<>();

        MessageAdapter(Context context, List<MessageInfo> messages) {
            inflater = LayoutInflater.from(context);
            this.messages = messages;
        }

        public void setMessages(List<MessageInfo> messages) {
            // Only replaces the list reference; the adapter must still be notified for the rows to
            // change.
            this.messages = messages;
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so a row's id changes when rows shift.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MessageViewHolder holder;
            // A new row is inflated and its views looked up once; a recycled row reuses the holder
            // kept in its tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_massage, parent, false);
                holder = new MessageViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.title);
                holder.timeView = (TextView) convertView.findViewById(R.id.time);
                holder.contentView = (TextView) convertView.findViewById(R.id.content);
                holder.newMarkView = (circleView) convertView.findViewById(R.id.newMassage);
                convertView.setTag(holder);
            } else {
                holder = (MessageViewHolder) convertView.getTag();
            }

            MessageInfo info = messages.get(position);
            holder.titleView.setText(info.getTitle());
            holder.timeView.setText(info.getTime());
            holder.contentView.setText(info.getContent());
            // A status of "0" shows the new-message mark and any other value hides it, so a
            // recycled row does not keep a stale mark.
            if (info.getStatus().equals("0")) {
                holder.newMarkView.setVisibility(View.VISIBLE);
            } else {
                holder.newMarkView.setVisibility(View.GONE);
            }
            return convertView;
        }

        private class MessageViewHolder {
            TextView titleView;
            TextView timeView;
            TextView contentView;
            circleView newMarkView;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen to the analytics agent under tag, paired with the page end sent from
        // onPause.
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
