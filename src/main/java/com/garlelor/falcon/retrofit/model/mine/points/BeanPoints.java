/*
 * Holds one points entry as three Strings: a time, a source and a score.
 */
package com.garlelor.falcon.retrofit.model.mine.points;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so the JVM derives one from the class shape, and
 * adding or renaming a field changes it.
 */
public class BeanPoints implements Serializable {

    private String createTime;
    private String incomeSource;
    private String score;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getIncomeSource() {
        return incomeSource;
    }

    public void setIncomeSource(String incomeSource) {
        this.incomeSource = incomeSource;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
