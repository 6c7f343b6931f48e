/*
 * Declares the listener interface for a tap on a banner item, given its position.
 */
package com.garlelor.falcon.widget.banner;

public class BannerCallbacks {

    public interface BannerClickListener {
        void onItemClick(int position);
    }
}
