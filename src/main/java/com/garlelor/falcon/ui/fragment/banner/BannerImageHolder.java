/*
 * Supplies banner pages for a carousel. createView builds one center-cropped drawee image view and
 * keeps it in a field. bindView then gives that view a 300 ms fade hierarchy and loads the image
 * whose URL is a fixed base path plus the banner's image path. bindView writes to the stored view,
 * so createView must run first on the same holder.
 */
package com.garlelor.falcon.ui.fragment.banner;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.garlelor.falcon.retrofit.model.home.HomeBanner;
import com.garlelor.falcon.widget.banner.holder.BannerViewHolder;

public class BannerImageHolder implements BannerViewHolder<HomeBanner> {
    /**
     * Set only by createView, so one holder instance is tied to the single page view it created.
     */
    private SimpleDraweeView imageView;

    @Override
    public View createView(Context context) {
        imageView = new SimpleDraweeView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void bindView(Context context, int position, HomeBanner data) {

        // A new hierarchy is built on every bind and replaces the previous one, so each newly
        // bound image fades in over 300 ms.
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                .setFadeDuration(300)
                .build();
        imageView.setHierarchy(hierarchy);
        // The banner's image path is appended unchanged after the fixed base path, with no
        // encoding.
        Uri uri = Uri.parse("https://images.example/staticCacheImg/images/" + data.getImgurl());
        imageView.setImageURI(uri);
    }
}
