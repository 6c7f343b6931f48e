/*
 * Wraps a recharge record response: the BaseResponse fields plus a data list of Record entries,
 * each holding four String values.
 */
package com.garlelor.falcon.retrofit.model.mine;

import com.garlelor.falcon.retrofit.model.BaseResponse;

import java.util.List;

public class RechargeRecord extends BaseResponse {

    /**
     * Null until setData is called, so callers see an absent list and an empty list as different
     * states.
     */
    private List<Record> data;

    public List<Record> getData() {
        return data;
    }

    public void setData(List<Record> data) {
        this.data = data;
    }

    public static class Record {
        /**
         * All four values, including the amount-named ones, are Strings, so any arithmetic needs
         * parsing by the caller.
         */
        private String BILL_AMS;
        private String BILL_AMT;
        private String DESLINE1;
        private String HS_INPD;

        public String getBILL_AMS() {
            return BILL_AMS;
        }

        public void setBILL_AMS(String BILL_AMS) {
            this.BILL_AMS = BILL_AMS;
        }

        public String getBILL_AMT() {
            return BILL_AMT;
        }

        public void setBILL_AMT(String BILL_AMT) {
            this.BILL_AMT = BILL_AMT;
        }

        public String getHS_INPD() {
            return HS_INPD;
        }

        public void setHS_INPD(String HS_INPD) {
            this.HS_INPD = HS_INPD;
        }

        public String getDESLINE1() {
            return DESLINE1;
        }

        public void setDESLINE1(String DESLINE1) {
            this.DESLINE1 = DESLINE1;
        }
    }
}
