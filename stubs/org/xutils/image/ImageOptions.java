/*
 * Stand-in for xUtils3 (org.xutils), written for this project because no such library is
 * served by the package registries; only the members the project calls.
 */
package org.xutils.image;

import android.widget.ImageView;

/** How {@link ImageManager#bind} shows an image; made with {@link Builder}. */
public class ImageOptions {

    int radius;
    boolean crop;
    boolean ignoreGif = true;
    ImageView.ScaleType imageScaleType;

    private ImageOptions() {
    }

    public static class Builder {
        private final ImageOptions options = new ImageOptions();

        /** Corner radius in pixels; 0 leaves the corners square. */
        public Builder setRadius(int radius) {
            options.radius = radius;
            return this;
        }

        /** Crop the image to the view's size (centred) before showing it. */
        public Builder setCrop(boolean crop) {
            options.crop = crop;
            return this;
        }

        /** Kept only; a GIF always shows its first frame. */
        public Builder setIgnoreGif(boolean ignoreGif) {
            options.ignoreGif = ignoreGif;
            return this;
        }

        /** Scale type set on the view when the image is bound. */
        public Builder setImageScaleType(ImageView.ScaleType imageScaleType) {
            options.imageScaleType = imageScaleType;
            return this;
        }

        public ImageOptions build() {
            return options;
        }
    }
}
