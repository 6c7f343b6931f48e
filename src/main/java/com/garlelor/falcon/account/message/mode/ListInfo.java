/*
 * Holds one list result: the total record count, kept as a String, and the MessageInfo items. Both
 * start null until their setters run.
 */
package com.garlelor.falcon.account.message.mode;

import java.util.List;

/**
 * Description: 列表项目
 */
public class ListInfo {
    private String totalrecord;
    private List<MessageInfo> resultlist;


    public String getTotalrecord() {
        return totalrecord;
    }

    public void setTotalrecord(String totalrecord) {
        this.totalrecord = totalrecord;
    }

    public List<MessageInfo> getResultlist() {
        return resultlist;
    }

    public void setResultlist(List<MessageInfo> resultlist) {
        this.resultlist = resultlist;
    }
}
