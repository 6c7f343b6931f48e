/*
 * Plain holder for a response code and two score strings, socre and usedSocre, each read and
 * written through getters and setters. Unlike BeanPoints it is not Serializable, and nothing here
 * converts the values.
 */
package com.garlelor.falcon.account.points;

public class BeanPointsCount {
    private String responseCode;
    private String socre;
    private String usedSocre;

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getSocre() {
        return socre;
    }

    public void setSocre(String socre) {
        this.socre = socre;
    }

    public String getUsedSocre() {
        return usedSocre;
    }

    public void setUsedSocre(String usedSocre) {
        this.usedSocre = usedSocre;
    }
}
