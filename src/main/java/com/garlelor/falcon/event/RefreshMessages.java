/*
 * String constants for refresh messages: after a transfer to available completes, after a network
 * failure, after login and after a buy.
 */
package com.garlelor.falcon.event;

public class RefreshMessages {
    public static String SALE_TRANSFER_REFRESH = "sale transfer success to refresh";//转为可用完成，需要刷新
    public static String NETWORK_FAIL_REFRESH = "network fail to refresh";//网络刷新失败时提醒刷新
    public static String LOGIN_REFRESH = "login success to refresh";//登录成功后需要刷新页面
    public static String BUY_REFRESH = "buy success to refresh";//买入之后需要刷新
}
