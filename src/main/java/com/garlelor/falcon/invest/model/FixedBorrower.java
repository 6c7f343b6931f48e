/*
 * Carries a set of borrower records: the outer object, which extends BaseResponse, holds a count
 * and a list, and the nested DataBean holds one borrower's loan terms, income, credit and contact
 * details as plain fields with getters and setters. Nothing here fills, filters or checks the
 * list, and total is stored separately from data, so total need not equal data.size(). Many
 * numeric-looking values, such as age, income and overdue counts, are Strings, while contMoney and
 * realyRate are doubles and sex, num and payment are ints.
 */
package com.garlelor.falcon.invest.model;

import com.garlelor.falcon.retrofit.model.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class FixedBorrower extends BaseResponse {

    /**
     * Stored as given; calling setTotal(20) while data holds 10 items keeps both values, so paging
     * code must not assume they match.
     */
    private int total;

    /**
     * Null until setData runs, so iterating getData() on an unset instance throws
     * NullPointerException.
     */
    private List<DataBean> data;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show
     * through getData.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One borrower record. Its String fields default to null and its numeric ones to 0, and no
     * field depends on another. Because it implements Serializable, every field must stay
     * serializable; String, double and int all are.
     */
    public static class DataBean implements Serializable {
        private String rePaymentPurpose;
        private String rePayment;
        private String repaymentSource;
        /**
         * Money held as a double, so fractional amounts can carry binary rounding: 0.1 + 0.2 gives
         * 0.30000000000000004. Format the value before display.
         */
        private double contMoney;
        private int sex;
        /**
         * A String here, while a field of the same name is an int in InvestmentDetailCustomer;
         * copying between them needs Integer.parseInt, which throws NumberFormatException on
         * non-numeric text.
         */
        private String periods;
        private double realyRate;
        private String compayCity;
        private String personalNature;
        private String carProduction;
        private String applayLoanNumber;
        private String succLoanNumber;
        private String overdueAmount;
        private String overdueNumber;
        private String creditRating;
        private String houseProperty;
        private String seriousOverdue;
        private String litiAdminiSituation;
        private String limitManagement;
        /**
         * DataBean has no toString of its own, so logging a record prints only the class name and
         * hash code, not these values.
         */
        private String mobile;
        private String custIc;
        /**
         * Age is text here, so sorting by it compares characters: "9" sorts after "10".
         */
        private String custAge;
        private String companyPosition;
        private String industry;
        private String companyScale;
        private String annualIncome;
        private String custId;
        private String crmOrderId;
        private String crmCustInfoId;
        /**
         * num and payment are ints with no range check, and the class gives no meaning to any
         * particular value.
         */
        private int num;
        private int payment;
        /**
         * 婚姻状况
          */
        private String marital;
        /**
         * 月收入
         */
        private String monthlyIncome;


        private String professionAscription;

        //Borrower's name
        private String custName;

        /**
         * A separate field from rePaymentPurpose, with its own getter and setter. The two names
         * differ only in the case of one letter, so setting one leaves the other unchanged.
         */
        private String repaymentPurpose;



        public double getContMoney() {
            return contMoney;
        }

        public void setContMoney(double contMoney) {
            this.contMoney = contMoney;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getCustIc() {
            return custIc;
        }

        public void setCustIc(String custIc) {
            this.custIc = custIc;
        }

        public String getCustName() {
            return custName;
        }

        public void setCustName(String custName) {
            this.custName = custName;
        }

        /**
         * Reads rePaymentPurpose; getRepaymentPurpose further down reads the other field, so use
         * the getter that matches the setter that was called.
         */
        public String getRePaymentPurpose() {
            return rePaymentPurpose;
        }

        public void setRePaymentPurpose(String rePaymentPurpose) {
            this.rePaymentPurpose = rePaymentPurpose;
        }

        public String getRePayment() {
            return rePayment;
        }

        public void setRePayment(String rePayment) {
            this.rePayment = rePayment;
        }

        public String getRepaymentSource() {
            return repaymentSource;
        }

        public void setRepaymentSource(String repaymentSource) {
            this.repaymentSource = repaymentSource;
        }

        /**
         * Returns repaymentPurpose, which is independent of getRePaymentPurpose; if only the other
         * one was set, this returns null.
         */
        public String getRepaymentPurpose() {
            return repaymentPurpose;
        }

        public void setRepaymentPurpose(String repaymentPurpose) {
            this.repaymentPurpose = repaymentPurpose;
        }

        public String getPeriods() {
            return periods;
        }

        public void setPeriods(String periods) {
            this.periods = periods;
        }


        public String getProfessionAscription() {
            return professionAscription;
        }

        public void setProfessionAscription(String professionAscription) {
            this.professionAscription = professionAscription;
        }

        /**
         * sex is an int that defaults to 0, so an unset value reads the same as a stored 0.
         */
        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }


        /**
         * No scaling is applied; the value comes back exactly as it was set.
         */
        public double getRealyRate() {
            return realyRate;
        }

        public void setRealyRate(double realyRate) {
            this.realyRate = realyRate;
        }

        public String getCompayCity() {
            return compayCity;
        }

        public void setCompayCity(String compayCity) {
            this.compayCity = compayCity;
        }

        public String getPersonalNature() {
            return personalNature;
        }

        public void setPersonalNature(String personalNature) {
            this.personalNature = personalNature;
        }

        public String getCarProduction() {
            return carProduction;
        }

        public void setCarProduction(String carProduction) {
            this.carProduction = carProduction;
        }

        public String getApplayLoanNumber() {
            return applayLoanNumber;
        }

        public void setApplayLoanNumber(String applayLoanNumber) {
            this.applayLoanNumber = applayLoanNumber;
        }

        public String getCompanyPosition() {
            return companyPosition;
        }

        public void setCompanyPosition(String companyPosition) {
            this.companyPosition = companyPosition;
        }

        public String getCustAge() {
            return custAge;
        }

        public void setCustAge(String custAge) {
            this.custAge = custAge;
        }

        /**
         * Stored as text, so a caller summing overdue amounts must parse it and handle null first.
         */
        public String getOverdueAmount() {
            return overdueAmount;
        }

        public void setOverdueAmount(String overdueAmount) {
            this.overdueAmount = overdueAmount;
        }

        public String getIndustry() {
            return industry;
        }

        public void setIndustry(String industry) {
            this.industry = industry;
        }

        /**
         * crmCustInfoId, custId and crmOrderId are separate String fields; none of them is checked
         * for uniqueness or format here.
         */
        public String getCrmCustInfoId() {
            return crmCustInfoId;
        }

        public void setCrmCustInfoId(String crmCustInfoId) {
            this.crmCustInfoId = crmCustInfoId;
        }

        public String getCustId() {
            return custId;
        }

        public void setCustId(String custId) {
            this.custId = custId;
        }

        public String getSuccLoanNumber() {
            return succLoanNumber;
        }

        public void setSuccLoanNumber(String succLoanNumber) {
            this.succLoanNumber = succLoanNumber;
        }

        public String getLimitManagement() {
            return limitManagement;
        }

        public void setLimitManagement(String limitManagement) {
            this.limitManagement = limitManagement;
        }

        public int getPayment() {
            return payment;
        }

        public void setPayment(int payment) {
            this.payment = payment;
        }

        public String getCompanyScale() {
            return companyScale;
        }

        public void setCompanyScale(String companyScale) {
            this.companyScale = companyScale;
        }

        public String getCreditRating() {
            return creditRating;
        }

        public void setCreditRating(String creditRating) {
            this.creditRating = creditRating;
        }

        public String getHouseProperty() {
            return houseProperty;
        }

        public void setHouseProperty(String houseProperty) {
            this.houseProperty = houseProperty;
        }

        public String getSeriousOverdue() {
            return seriousOverdue;
        }

        public void setSeriousOverdue(String seriousOverdue) {
            this.seriousOverdue = seriousOverdue;
        }

        public String getOverdueNumber() {
            return overdueNumber;
        }

        public void setOverdueNumber(String overdueNumber) {
            this.overdueNumber = overdueNumber;
        }

        /**
         * 法律及行政诉讼
         */
        public String getLitiAdminiSituation() {
            return litiAdminiSituation;
        }

        public void setLitiAdminiSituation(String litiAdminiSituation) {
            this.litiAdminiSituation = litiAdminiSituation;
        }

        /**
         * 婚姻状态
         */
        public String getMarital() {
            // marital is a String in this class but an int in InvestmentDetailCustomer, so a value
            // moved between them needs converting.
            return marital;
        }

        public void setMarital(String marital) {
            this.marital = marital;
        }

        /**
         * 月收入
         */
        public String getMonthlyIncome() {
            return monthlyIncome;
        }

        public void setMonthlyIncome(String monthlyIncome) {
            this.monthlyIncome = monthlyIncome;
        }

        /**
         * 订单编号
         */
        public String getCrmOrderId() {
            return crmOrderId;
        }

        public void setCrmOrderId(String crmOrderId) {
            this.crmOrderId = crmOrderId;
        }


        /**
         * 年收入
         */
        public String getAnnualIncome() {
            // annualIncome and monthlyIncome are both Strings and are not tied together; a monthly
            // value of "1000" does not make annualIncome "12000".
            return annualIncome;
        }

        public void setAnnualIncome(String annualIncome) {
            this.annualIncome = annualIncome;
        }
    }
}
