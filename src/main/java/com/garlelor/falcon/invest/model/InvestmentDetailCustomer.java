/*
 * Holds one customer's profile, credit history and loan terms as a Serializable bean, with a
 * private field, a getter and a setter for each value and no logic between them. It shares many
 * field names with FixedBorrower.DataBean but not all types: custAge, periods and marital are ints
 * here and Strings there, and the phone number is custMobile rather than mobile. Two fields,
 * custName and payment, are declared further down among the methods; Java lets a method use a
 * field declared after it, so the order has no effect.
 */
package com.garlelor.falcon.invest.model;

import java.io.Serializable;

/**
 * Serializable with no custom readObject or writeObject, so default serialization writes every
 * field; all of them are String, int or double, which serialize as they are.
 */
public class InvestmentDetailCustomer implements Serializable {
    /**customer's user name**/
    private String username;
    /**customer's age**/
    private int custAge;
    /**customer's sex**/
    private int sex;
    /**repayment purpose**/
    private String rePaymentPurpose;
    /**repayment method**/
    private String rePayment;
    /**repayment terms**/
    private int periods;
    /**real rate**/
    private double realyRate;
    /**company city name**/
    private String companyCityName;
    /**personal nature**/
    private String personalNature;
    /** total submited application borrow number**/
    private String applayLoanNumber;
    /**total successful loan number**/
    private String succLoanNumber;
    /**repayment source**/
    private String repaymentSource;
    /**credit rating**/
    private String creditRating;
    /**house property **/
    private String houseProperty;
    /**serious overdue**/
    private String seriousOverdue;
    /**second hand flag**/
    private int isSecondHand;
    /**customer ic**/
    private String custIc;
    /**companyPosition**/
    private String companyPosition;
    /**industry**/
    private String industry;
    /**companyScale**/
    private String companyScale;
    /**litiAdminiSituation**/
    private String litiAdminiSituation;
    /**逾期金额**/
    private String overdueAmount;
    /**
     * An int with no named values in this class; 0 is both the default and a value that can be
     * stored.
     */
    private int marital;
    /**
     * Monthly and annual income are Strings and are not linked, so setting one leaves the other as
     * it was.
     */
    private String monthlyIncome;
    /**权限管理**/
    private String limitManagement;
    private String annualIncome;
    /**逾期次数**/
    private String overdueNumber;
    /**车辆相关**/
    private String vehicleProperty;
    /**资产类型**/
    private int assetsType;
    /**签约金额**/
    private double contMoney;
    /**
     * carProduction and custMobile have no format checks; whatever String is passed, null
     * included, is stored.
     */
    private String carProduction;
    private String custMobile;

    public String getCustMobile() {
        return custMobile;
    }

    public void setCustMobile(String custMobile) {
        this.custMobile = custMobile;
    }

    /**
     * Returns 0 if setAssetsType was never called.
     */
    public int getAssetsType() {
        return assetsType;
    }

    public void setAssetsType(int assetsType) {
        this.assetsType = assetsType;
    }
    public String getCompanyPosition() {
        return companyPosition;
    }

    public void setCompanyPosition(String companyPosition) {
        this.companyPosition = companyPosition;
    }

    public String getCompanyScale() {
        return companyScale;
    }

    public void setCompanyScale(String companyScale) {
        this.companyScale = companyScale;
    }

    /**
     * Age is an int here, so copying FixedBorrower.DataBean's String custAge needs
     * Integer.parseInt, which throws NumberFormatException for text such as "" or "30 years".
     */
    public int getCustAge() {
        return custAge;
    }

    public void setCustAge(int custAge) {
        this.custAge = custAge;
    }

    public String getCustIc() {
        return custIc;
    }

    public void setCustIc(String custIc) {
        this.custIc = custIc;
    }

    /**
     * Reads custName, which is declared just below this getter and setter pair rather than with
     * the other fields.
     */
    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    /**customer's name**/
    private String custName;


    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    /**
     * An int, not a boolean, so a caller testing it must decide which values count as true; an
     * unset value reads 0.
     */
    public int getIsSecondHand() {
        return isSecondHand;
    }

    public void setIsSecondHand(int isSecondHand) {
        this.isSecondHand = isSecondHand;
    }



    public int getMarital() {
        return marital;
    }

    public void setMarital(int marital) {
        this.marital = marital;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getVehicleProperty() {
        return vehicleProperty;
    }

    public void setVehicleProperty(String vehicleProperty) {
        this.vehicleProperty = vehicleProperty;
    }

    public String getCompanyCityName() {
        return companyCityName;
    }

    public void setCompanyCityName(String companyCityName) {
        this.companyCityName = companyCityName;
    }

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

    /**
     * An int with no lower bound, so 0 or a negative count is stored as given, and any division by
     * it must check the value first.
     */
    public int getPeriods() {
        return periods;
    }

    public void setPeriods(int periods) {
        this.periods = periods;
    }


    /**
     * The backing field is declared just below this pair; like every int field here, it defaults
     * to 0.
     */
    public int getPayment() {
        return payment;
    }

    public void setPayment(int payment) {
        this.payment = payment;
    }

    /**payment**/
    private int payment;


    public double getRealyRate() {
        return realyRate;
    }

    public void setRealyRate(double realyRate) {
        this.realyRate = realyRate;
    }

    public String getMonthlyIncome() {
        return monthlyIncome;
    }

    public void setMonthlyIncome(String monthlyIncome) {
        this.monthlyIncome = monthlyIncome;
    }

    /**
     * A double, so a sum such as 0.1 + 0.2 gives 0.30000000000000004; round or format the value
     * before showing it.
     */
    public double getContMoney() {
        return contMoney;
    }

    public void setContMoney(double contMoney) {
        this.contMoney = contMoney;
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

    public String getOverdueAmount() {
        return overdueAmount;
    }

    public void setOverdueAmount(String overdueAmount) {
        this.overdueAmount = overdueAmount;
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
    public String getPersonalNature() {
        return personalNature;
    }

    public void setPersonalNature(String personalNature) {
        this.personalNature = personalNature;
    }

    /**
     * 法律及行政诉讼
     */
    public String getLitiAdminiSituation() {
        // Returns the same field a plain getter would; the explicit this changes nothing.
        return this.litiAdminiSituation;
    }

    public void setLitiAdminiSituation(String litiAdminiSituation) {
        this.litiAdminiSituation = litiAdminiSituation;
    }

    public String getRepaymentSource() {
        return repaymentSource;
    }

    public void setRepaymentSource(String repaymentSource) {
        this.repaymentSource = repaymentSource;
    }

    /**
     * 年收入
     */
    public String getAnnualIncome() {
        // Stored as text, so comparing two incomes with compareTo orders them by character: "9000"
        // comes after "10000".
        return annualIncome;
    }

    public void setAnnualIncome(String annualIncome) {
        this.annualIncome = annualIncome;
    }
}
