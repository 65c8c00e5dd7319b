/*
 * Builds the app's Fresco pipeline config and loads a URL into a SimpleDraweeView at a reduced
 * decode size. getDefaultImagePipelineConfig turns downsampling on, which lets Fresco honour the
 * ResizeOptions that setImgForWh sets by decoding fewer pixels rather than scaling a full bitmap.
 */
package com.norlenor.carservice.util;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * The app's Fresco set-up.
 */
public class ImagePipelineConfigUtils {

    public static ImagePipelineConfig getDefaultImagePipelineConfig(Context context) {
        return ImagePipelineConfig.newBuilder(context)
                .setDownsampleEnabled(true)
                .build();
    }

    /**
     * Loads the image into the view, decoded at about width x height pixels.
     */
    public static void setImgForWh(SimpleDraweeView view, String url, int width, int height) {
        // A null URL becomes an empty string, so Uri.parse is never handed null.
        if (url == null) {
            url = "";
        }
        // ResizeOptions(width, height) is a target size; Fresco decodes near it, not exactly to
        // it.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(new ResizeOptions(width, height))
                .build();
        // Passing the view's current controller lets Fresco reuse it instead of building a fresh
        // one on each call.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setImageRequest(request)
                .build();
        view.setController(controller);
    }
}
