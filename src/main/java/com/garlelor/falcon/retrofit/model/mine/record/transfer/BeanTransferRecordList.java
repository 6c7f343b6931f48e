/*
 * Adds a total count and this page's list of records to BaseResponse's responseCode and info; if
 * an answer sets neither, total stays 0 and data null.
 */
package com.garlelor.falcon.retrofit.model.mine.record.transfer;

import com.garlelor.falcon.retrofit.model.BaseResponse;

import java.util.List;

/**
 * One page of the user's transfer records.
 */
public class BeanTransferRecordList extends BaseResponse {
    private int total;
    private List<BeanTransferRecord> data;

    public int getTotal() {
        return total;
    }

    public List<BeanTransferRecord> getData() {
        return data;
    }
}
