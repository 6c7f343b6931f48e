package com.garlelor.falcon.retrofit.model;

/**
 * The platform's receiving bank account for offline transfer recharges.
 */
public class CompanyBankInfo extends BaseResponse {
    private CompanyInfo data;

    public CompanyInfo getData() {
        return data;
    }

    /**
     * Receiving account holder name, account number and bank name.
     */
    public static class CompanyInfo {
        private String acceptName;
        private String acceptAccount;
        private String bankName;

        public String getAcceptName() {
            return acceptName;
        }

        public String getAcceptAccount() {
            return acceptAccount;
        }

        public String getBankName() {
            return bankName;
        }
    }
}
