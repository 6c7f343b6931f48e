package com.garlelor.falcon.retrofit.model;

/**
 * Answer of login, register and user queries (user and activity flags), and of many plain calls.
 */
public class ResponseCode extends BaseResponse {
    private User user;
    private int activityStatus;
    private int noviceItemSendStatus;
    private int fiveCouponsSendStatus;
    private FingerGesturesBean fingerGestures;

    public User getUser() {
        return user;
    }

    public int getActivityStatus() {
        return activityStatus;
    }

    public int getNoviceItemSendStatus() {
        return noviceItemSendStatus;
    }

    public int getFiveCouponsSendStatus() {
        return fiveCouponsSendStatus;
    }

    public FingerGesturesBean getFingerGestures() {
        return fingerGestures;
    }

    /**
     * Hint state; the gesture prompt shows while firstHintStatus is not "1".
     */
    public static class FingerGesturesBean {
        private String firstHintStatus;

        public String getFirstHintStatus() {
            return firstHintStatus;
        }
    }
}
