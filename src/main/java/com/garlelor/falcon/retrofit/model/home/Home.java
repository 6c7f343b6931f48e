/*
 * Holds the home screen response: a banner list, an invest list, a single transfer entry, a newbie
 * list and a single fixed-invest entry, on top of what BaseResponse carries. Each field is only
 * stored and returned, and every field stays null until its setter is called.
 */
package com.garlelor.falcon.retrofit.model.home;

import com.garlelor.falcon.retrofit.model.BaseResponse;

import java.util.List;

public class Home extends BaseResponse {
    private List<HomeBanner> bannel;
    private List<HomeInvest> investInfo;
    private HomeAssign transferInfo;
    private List<HomeNewbie> newHands;
    /**
     * Reached through getFixation and setFixation, so the accessor names do not match this field's
     * name.
     */
    private HomeFixation fixedInvestInfo;

    public List<HomeBanner> getBannel() {
        return bannel;
    }

    public void setBannel(List<HomeBanner> bannel) {
        this.bannel = bannel;
    }

    public List<HomeInvest> getInvestInfo() {
        return investInfo;
    }

    public void setInvestInfo(List<HomeInvest> investInfo) {
        this.investInfo = investInfo;
    }

    public HomeAssign getTransferInfo() {
        return transferInfo;
    }

    public void setTransferInfo(HomeAssign transferInfo) {
        this.transferInfo = transferInfo;
    }

    public List<HomeNewbie> getNewHands() {
        return newHands;
    }

    public void setNewHands(List<HomeNewbie> newHands) {
        this.newHands = newHands;
    }

    public HomeFixation getFixation() {
        return fixedInvestInfo;
    }

    public void setFixation(HomeFixation homeFixation) {
        this.fixedInvestInfo = homeFixation;
    }

}
