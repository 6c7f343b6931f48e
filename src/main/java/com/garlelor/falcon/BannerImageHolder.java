/*
 * Supplies the image pages for the home banner carousel from HomeBanner data. createView builds
 * one SimpleDraweeView and keeps it in a field, and updateUI later configures and loads that same
 * view, so createView must run first.
 */
package com.garlelor.falcon;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.garlelor.falcon.retrofit.model.home.HomeBanner;
import com.garlelor.falcon.widget.banner.holder.Holder;

public class BannerImageHolder implements Holder<HomeBanner> {
    private SimpleDraweeView draweeView;

    @Override
    public View createView(Context context) {
        draweeView = new SimpleDraweeView(context);
        draweeView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return draweeView;
    }

    @Override
    public void updateUI(Context context, int position, HomeBanner data) {
        // A new hierarchy with a 300 ms fade is built on each bind and replaces the previous one
        // on the view below.
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                .setFadeDuration(300)
                .build();
        // Only positions 0, 1 and 2 get a bundled failure image, so position 1 falls back to
        // banner_default_2, while position 3 and beyond show no fallback.
        switch (position) {
            case 0:
                hierarchy.setFailureImage(ContextCompat.getDrawable(context, R.drawable.banner_default_1),
                        ScalingUtils.ScaleType.FIT_CENTER);
                break;
            case 1:
                hierarchy.setFailureImage(ContextCompat.getDrawable(context, R.drawable.banner_default_2),
                        ScalingUtils.ScaleType.FIT_CENTER);
                break;
            case 2:
                hierarchy.setFailureImage(ContextCompat.getDrawable(context, R.drawable.banner_default_3),
                        ScalingUtils.ScaleType.FIT_CENTER);
                break;
            default:
                break;
        }
        Uri uri;
        // The literal "default" selects a fixed local resource URI instead of a server image.
        if (data.getImgurl().equals("default")) {
            uri = Uri.parse("res://com.garlelor.falcon/2130837598");

        } else {
            // A relative path such as "a.jpg" becomes BEL_BANNER_URL followed by "a.jpg".
            String imgUrl  =BuildConfig.BEL_BANNER_URL+ data.getImgurl();
            uri = Uri.parse(imgUrl);
        }
        // The hierarchy is set before the URI so that this load uses the fade and failure image.
        draweeView.setHierarchy(hierarchy);
        draweeView.setImageURI(uri);

    }
}
