/*
 * Plain holder of one banner entry. The image address, link, share texts and control address are
 * text, and needLogin and shareStatus are ints, each read through a getter.
 */
package com.garlelor.falcon.retrofit.model.home;

/**
 * One entry of the bannel list in Home.
 */
public class HomeBanner {
    private String imgurl;
    private String link;
    private int needLogin;
    private int shareStatus;
    private String shareLink;
    private String shareContent;
    private String shareTitle;
    private String controlAddress;

    public String getImgurl() {
        return imgurl;
    }

    /**
     * The only setter; it writes the same imgurl field that getImgurl reads, so a value set here
     * is what callers of getImgurl see.
     */
    public void setImagurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getLink() {
        return link;
    }

    public int getNeedLogin() {
        return needLogin;
    }

    public int getShareStatus() {
        return shareStatus;
    }

    public String getShareLink() {
        return shareLink;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getControlAddress() {
        return controlAddress;
    }
}
