/*
 * Adds two String point totals, socre and usedSocre, to BaseResponse. Both are null until set and
 * need parsing before any arithmetic.
 */
package com.garlelor.falcon.retrofit.model.mine.points;

import com.garlelor.falcon.retrofit.model.BaseResponse;

public class BeanPointsCount extends BaseResponse {

    private String socre;
    private String usedSocre;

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
