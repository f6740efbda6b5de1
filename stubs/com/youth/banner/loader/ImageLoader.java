// Stand-in for com.youth.banner.loader.ImageLoader (youth Banner 1.4.x; no registry serves it): an
// image loader whose banner pages are plain ImageViews; subclasses load the image.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {

    @Override
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
