package com.garlelor.falcon.retrofit.model.mine.redpacket;

import com.garlelor.falcon.retrofit.model.BaseResponse;

import java.util.List;

/**
 * One page of red packets, rate coupons or vouchers.
 */
public class BeanRedPacketList extends BaseResponse {
    private int total;
    private List<BeanRedPacket> data;

    public int getTotal() {
        return total;
    }

    public List<BeanRedPacket> getData() {
        return data;
    }
}
