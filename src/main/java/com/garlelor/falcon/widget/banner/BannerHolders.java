package com.garlelor.falcon.widget.banner;

public class BannerHolders {

    /**
     * ViewHolder 对象的创建者
     */
    public interface BannerHolderCreator<Holder> {
        /**
         * The type parameter Holder is the holder type this creator makes.
         */
        Holder create();
    }
}
