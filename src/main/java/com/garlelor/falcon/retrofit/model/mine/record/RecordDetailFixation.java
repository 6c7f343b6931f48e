/*
 * Holds the detail payload of a fixed-term record as a plain data tree, with no logic beyond
 * getters and setters. The outer object carries the common response fields it inherits plus one
 * FixationDetail in data. FixationDetail holds the amounts and status codes together with two
 * lists, one of CrmOrdersListBean and one of SaleRecordListBean. Every setter stores the value or
 * list reference it is given without checking or copying it. So a list changed by the caller after
 * the set is also changed here.
 */
package com.garlelor.falcon.retrofit.model.mine.record;

import com.garlelor.falcon.retrofit.model.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Marked Serializable together with every nested class, so the whole tree can go through Java
 * serialization. That works only if each value it reaches is serializable as well.
 */
public class RecordDetailFixation extends BaseResponse implements Serializable {

    /**
     * Stays null until setData is called, so callers must null-check getData() before reading any
     * amount.
     */
    private FixationDetail data;

    public FixationDetail getData() {
        return data;
    }

    public void setData(FixationDetail data) {
        this.data = data;
    }

    /**
     * Numeric fields are primitives and read back as 0 or 0.0 when never set. The String and List
     * fields read back as null.
     */
    public static class FixationDetail implements Serializable{

        /**
         * All money amounts here are double, so sums of them can carry binary rounding. For
         * example, 0.1 + 0.2 gives 0.30000000000000004, so format or round before comparing or
         * showing them.
         */
        private double total;
        private double principal;
        private double serviceFee;
        private double rateCoupon;
        private String investDate;
        private String calcDate;
        /**
         * Kept as a raw int code. No value is checked or mapped in this class, so the meaning of
         * each number lives wherever it is read.
         */
        private int payStatus;
        private double cumulativeIncome;
        /**
         * Raw int code like payStatus, passed through untouched.
         */
        private int lockState;
        private double overdueDayAmt;
        /**
         * Both lists are null, not empty, when never set. Check them before iterating or taking
         * their size.
         */
        private List<CrmOrdersListBean> crmOrdersList;
        private List<SaleRecordListBean> saleRecordList;
        /**
         * The only boxed field, and it starts at 0 rather than null. It keeps that 0 unless
         * setTransferFlag overrides it, and setTransferFlag(null) is accepted.
         */
        private Integer transferFlag = 0;

        public double getTotal() {
            return total;
        }

        public void setTotal(double total) {
            this.total = total;
        }

        public double getPrincipal() {
            return principal;
        }

        public void setPrincipal(double principal) {
            this.principal = principal;
        }

        public double getServiceFee() {
            return serviceFee;
        }

        public void setServiceFee(double serviceFee) {
            this.serviceFee = serviceFee;
        }

        public double getRateCoupon() {
            return rateCoupon;
        }

        public void setRateCoupon(double rateCoupon) {
            this.rateCoupon = rateCoupon;
        }

        public String getInvestDate() {
            return investDate;
        }

        public void setInvestDate(String investDate) {
            this.investDate = investDate;
        }

        public String getCalcDate() {
            return calcDate;
        }

        public void setCalcDate(String calcDate) {
            this.calcDate = calcDate;
        }

        public int getPayStatus() {
            return payStatus;
        }

        public void setPayStatus(int payStatus) {
            this.payStatus = payStatus;
        }

        public double getCumulativeIncome() {
            return cumulativeIncome;
        }

        public void setCumulativeIncome(double cumulativeIncome) {
            this.cumulativeIncome = cumulativeIncome;
        }

        public int getLockState() {
            return lockState;
        }

        public void setLockState(int lockState) {
            this.lockState = lockState;
        }

        public double getOverdueDayAmt() {
            return overdueDayAmt;
        }

        public void setOverdueDayAmt(double overdueDayAmt) {
            this.overdueDayAmt = overdueDayAmt;
        }

        public List<CrmOrdersListBean> getCrmOrdersList() {
            return crmOrdersList;
        }

        public void setCrmOrdersList(List<CrmOrdersListBean> crmOrdersList) {
            this.crmOrdersList = crmOrdersList;
        }

        public List<SaleRecordListBean> getSaleRecordList() {
            return saleRecordList;
        }

        public void setSaleRecordList(List<SaleRecordListBean> saleRecordList) {
            this.saleRecordList = saleRecordList;
        }

        /**
         * Returns the boxed Integer. Unboxing it into an int throws NullPointerException if null
         * was set earlier.
         */
        public Integer getTransferFlag() {
            return transferFlag;
        }

        public void setTransferFlag(Integer transferFlag) {
            this.transferFlag = transferFlag;
        }

        /**
         * One order row of crmOrdersList. All of its values are stored and returned unchanged.
         */
        public static class CrmOrdersListBean implements Serializable{

            private String id;
            private String pkgCustEfId;
            private String orderNumber;
            private String prdName;
            private int efType;
            private int num;
            private String custIc;
            private String custName;
            private double principal;
            /**
             * The element type is unknown at compile time, so readers must cast each element and
             * can hit a ClassCastException if they guess wrong.
             */
            private List<?> contractListMap;

            public double getPrincipal() {
                return principal;
            }

            public void setPrincipal(double principal) {
                this.principal = principal;
            }

            public String getOrderNumber() {
                return orderNumber;
            }

            public void setOrderNumber(String orderNumber) {
                this.orderNumber = orderNumber;
            }

            public String getPrdName() {
                return prdName;
            }

            public void setPrdName(String prdName) {
                this.prdName = prdName;
            }

            public int getEfType() {
                return efType;
            }

            public void setEfType(int efType) {
                this.efType = efType;
            }

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public String getPkgCustEfId() {
                return pkgCustEfId;
            }

            public void setPkgCustEfId(String pkgCustEfId) {
                this.pkgCustEfId = pkgCustEfId;
            }

            public String getCustIc() {
                return custIc;
            }

            public void setCustIc(String custIc) {
                this.custIc = custIc;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getCustName() {
                return custName;
            }

            public void setCustName(String custName) {
                this.custName = custName;
            }

            public List<?> getContractListMap() {
                return contractListMap;
            }

            public void setContractListMap(List<?> contractListMap) {
                this.contractListMap = contractListMap;
            }
        }

        /**
         * One row of saleRecordList, holding principal, interest and the fee noted below, plus a
         * timestamp and a count.
         */
        public static class SaleRecordListBean implements Serializable{

            private double principal;
            private String orderNumber;
            private double interest;
            private double transactionFee;   //服务费
            /**
             * Kept as the raw string. Nothing here parses or checks its format.
             */
            private String createTime;
            /**
             * Plain int with no range check, so any value set is returned as is.
             */
            private int num;

            public double getPrincipal() {
                return principal;
            }

            public void setPrincipal(double principal) {
                this.principal = principal;
            }

            public String getOrderNumber() {
                return orderNumber;
            }

            public void setOrderNumber(String orderNumber) {
                this.orderNumber = orderNumber;
            }

            public double getTransactionFee() {
                return transactionFee;
            }

            public void setTransactionFee(double transactionFee) {
                this.transactionFee = transactionFee;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public double getInterest() {
                return interest;
            }

            public void setInterest(double interest) {
                this.interest = interest;
            }

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }
        }
    }
}
