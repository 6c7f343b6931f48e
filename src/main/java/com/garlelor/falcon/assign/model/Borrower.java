/*
 * Holds three borrower strings, username, custName and custIc, read through getters only, with no
 * setters or validation.
 */
package com.garlelor.falcon.assign.model;

/**
 * Borrower identity in BorrowerInfo and RecordResponse.
 */
public class Borrower {
    private String username;
    private String custName;
    private String custIc;

    public String getUsername() {
        return username;
    }

    public String getCustName() {
        return custName;
    }

    public String getCustIc() {
        return custIc;
    }
}
