package com.norlenor.carservice.util;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * Image loading with Glide.
 */
public class GlideUtil {

    /**
     * Fills the view with the image, cropped to its size.
     */
    public static void LoadImageFill(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).centerCrop().into(imageView);
    }

    /**
     * Cropped image with rounded corners (radius in dp); the placeholder shows while loading and on error.
     */
    public static void LoadCornersImage(Context context, String url, @DrawableRes int placeholder, ImageView imageView, int radiusDp) {
        int radius = (int) (radiusDp * context.getResources().getDisplayMetrics().density + 0.5f);
        Glide.with(context).load(url)
                .placeholder(placeholder)
                .error(placeholder)
                .transform(new CenterCrop(), new RoundedCorners(Math.max(radius, 1)))
                .into(imageView);
    }
}
