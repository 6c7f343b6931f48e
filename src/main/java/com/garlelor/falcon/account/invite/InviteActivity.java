package com.garlelor.falcon.account.invite;

import android.content.Intent;
import android.os.Bundle;

import com.garlelor.falcon.WebViewActivity;
import com.garlelor.falcon.base.BaseActivity;
import com.garlelor.falcon.prefs.UserStore;

/**
 * 邀请好友: opens the invite page in WebViewActivity, which shows the page's title and, on
 * mobileWeb/inviteActivity pages, the "邀请记录" button to InviteRecordActivity. This screen only
 * hands over and closes.
 */
public class InviteActivity extends BaseActivity {

    static final String INVITE_URL = "https://www.lending.example/mobileWeb/inviteActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, WebViewActivity.class);
        // The page is told who invites, with the same parameters WebViewActivity sends on reload.
        intent.putExtra("url", INVITE_URL + "?custInfoId=" + UserStore.getCustInfoId()
                + "&custId=" + UserStore.getUserId());
        startActivity(intent);
        finish();
    }
}
