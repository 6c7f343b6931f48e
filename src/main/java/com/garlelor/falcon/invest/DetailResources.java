package com.garlelor.falcon.invest;

/**
 * Process-wide state of the product detail screen. InvestmentDetailActivity releases it when it is
 * destroyed, so nothing registered by its panels outlives the page.
 */
public class DetailResources {

    private DetailResources() {
    }

    /**
     * Drops every listener registered with {@link StateBroadcaster} by the detail panels; the next
     * detail page starts with an empty list.
     */
    public static void release() {
        StateBroadcaster.clearListeners();
    }
}
