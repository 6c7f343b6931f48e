/*
 * Carries one transfer's detail as a response object, split into an order part and a borrower
 * part, each a nested object that is null when never set. The outer class and CustInfoDetailBean
 * implement Serializable, so the whole answer can be written into a Bundle argument in one piece.
 */
package com.garlelor.falcon.assign.model;

import com.garlelor.falcon.retrofit.model.BaseResponse;

import java.io.Serializable;

/**
 * Transfer detail (order and borrower), passed to the detail tabs as the "assignDetail" argument.
 */
public class AssignDetailInfo extends BaseResponse implements Serializable {
    /**
     * Not transient, so serializing this object also serializes the order detail; AssignDetail
     * must itself be serializable, or writing the object fails with NotSerializableException.
     */
    private AssignDetail orderInfo;
    /**
     * Null when never set, so a reader of the borrower part checks for null before using it.
     */
    private CustInfoDetailBean custInfoDetail;

    public AssignDetail getOrderInfo() {
        return orderInfo;
    }

    public CustInfoDetailBean getCustInfoDetail() {
        return custInfoDetail;
    }

    /**
     * Borrower profile and loan summary of the transfer.
     */
    public static class CustInfoDetailBean implements Serializable {
        /**
         * Identity fields are kept as plain strings with no format check.
         */
        private String custName;
        private String custMobile;
        private String custIc;
        /**
         * custAge, sex and marital are ints, so each reads 0 when never set. sex and marital are
         * codes whose meaning this class does not define.
         */
        private int custAge;
        private int sex;
        private int marital;
        private String industry;
        private String companyScale;
        private String companyPosition;
        private String companyCityName;
        private String personalNature;
        private String annualIncome;
        private String litiAdminiSituation;
        private String houseProperty;
        private String carProduction;
        /**
         * The loan amount, rate and period count are numbers, so they can be formatted or compared
         * directly, unlike the string fields below.
         */
        private double contMoney;
        private double realyRate;
        private int periods;
        private String rePaymentPurpose;
        /**
         * An int code like sex and marital, read as 0 when never set.
         */
        private int payment;
        private String repaymentSource;
        /**
         * Loan and overdue counts and amounts are strings, so they are shown as sent, and any sum
         * or comparison must parse them first and must handle a null or non-numeric value.
         */
        private String applayLoanNumber;
        private String succLoanNumber;
        private String overdueNumber;
        private String overdueAmount;
        private String seriousOverdue;
        private String creditRating;
        private String limitManagement;

        public String getCustName() {
            return custName;
        }

        public String getCustMobile() {
            return custMobile;
        }

        public String getCustIc() {
            return custIc;
        }

        public int getCustAge() {
            return custAge;
        }

        public int getSex() {
            return sex;
        }

        public int getMarital() {
            return marital;
        }

        public String getIndustry() {
            return industry;
        }

        public String getCompanyScale() {
            return companyScale;
        }

        public String getCompanyPosition() {
            return companyPosition;
        }

        public String getCompanyCityName() {
            return companyCityName;
        }

        public String getPersonalNature() {
            return personalNature;
        }

        public String getAnnualIncome() {
            return annualIncome;
        }

        public String getLitiAdminiSituation() {
            return litiAdminiSituation;
        }

        public String getHouseProperty() {
            return houseProperty;
        }

        public String getCarProduction() {
            return carProduction;
        }

        public double getContMoney() {
            return contMoney;
        }

        public double getRealyRate() {
            return realyRate;
        }

        public int getPeriods() {
            return periods;
        }

        public String getRePaymentPurpose() {
            return rePaymentPurpose;
        }

        public int getPayment() {
            return payment;
        }

        public String getRepaymentSource() {
            return repaymentSource;
        }

        public String getApplayLoanNumber() {
            return applayLoanNumber;
        }

        public String getSuccLoanNumber() {
            return succLoanNumber;
        }

        public String getOverdueNumber() {
            return overdueNumber;
        }

        public String getOverdueAmount() {
            return overdueAmount;
        }

        public String getSeriousOverdue() {
            return seriousOverdue;
        }

        public String getCreditRating() {
            return creditRating;
        }

        public String getLimitManagement() {
            return limitManagement;
        }
    }
}
