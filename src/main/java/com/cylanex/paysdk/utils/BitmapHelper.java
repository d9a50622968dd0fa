/*
 * Builds a new xUtils image options object on each call that keeps GIFs animated and stretches
 * images to fill the whole view.
 */
package com.cylanex.paysdk.utils;

import android.widget.ImageView;

import org.xutils.image.ImageOptions;

public class BitmapHelper {

    public static ImageOptions getBitmapUtils() {
       return new ImageOptions.Builder()
                .setIgnoreGif(false)
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .build();
    }
}
