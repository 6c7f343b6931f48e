package com.garlelor.falcon.widget.banner.holder;

/**
 * ViewHolder 对象的创建者
 */
public interface ViewHolderCreator<Holder> {
    /**
     * The type parameter Holder shadows the same-package Holder interface here.
     */
    Holder createHolder();
}
