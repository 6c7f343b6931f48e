package com.garlelor.falcon.retrofit.model.mine.invited;

import com.garlelor.falcon.retrofit.model.BaseResponse;

import java.util.List;

/**
 * Friends invited by the user (referee list).
 */
public class InviteResponseInfo extends BaseResponse {
    private List<InvitedFriend> data;

    public List<InvitedFriend> getData() {
        return data;
    }
}
