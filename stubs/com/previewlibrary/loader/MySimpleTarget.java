// Stand-in for com.previewlibrary.loader.MySimpleTarget (ImagePreview 2.x): told by the media
// loader when one image has loaded or failed.
package com.previewlibrary.loader;

import android.graphics.drawable.Drawable;

public interface MySimpleTarget {

    void onResourceReady();

    /** errorDrawable, when not null, is shown in place of the image. */
    void onLoadFailed(Drawable errorDrawable);
}
