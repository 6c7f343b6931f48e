/*
 * Serializable holder for one points record: creation time, income source and score. All three are
 * kept as strings with plain getters and setters, and nothing here parses the time or the score.
 */
package com.garlelor.falcon.account.points;

import java.io.Serializable;

public class BeanPoints implements Serializable {
    /**
     * createTime : 字符串 创建时间
     * incomeSource : 字符串 积分来源
     * score : 字符串 分数
     */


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
