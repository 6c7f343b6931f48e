/*
 * Pairs a total record count with a list of MessageInfo entries; it does not extend BaseResponse.
 */
package com.garlelor.falcon.retrofit.model.mine.message;

import java.util.List;

public class ListInfo {
    /**
     * Independent of resultlist.size(); resultlist is null until set.
     */
    private int totalrecord;
    private List<MessageInfo> resultlist;

    public int getTotalrecord() {
        return totalrecord;
    }

    public void setTotalrecord(int totalrecord) {
        this.totalrecord = totalrecord;
    }

    public List<MessageInfo> getResultlist() {
        return resultlist;
    }

    public void setResultlist(List<MessageInfo> resultlist) {
        this.resultlist = resultlist;
    }
}
