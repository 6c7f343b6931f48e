package com.garlelor.falcon.widget.banner.listener;

public interface OnItemClickListener {
    /**
     * Receives the position of the clicked banner item.
     */
    void onItemClick(int position);
}
