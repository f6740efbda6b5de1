// Stand-in for com.previewlibrary.loader.IZoomMediaLoader (ImagePreview 2.x): the app's image
// loader, through which the preview pages show their images.
package com.previewlibrary.loader;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

public interface IZoomMediaLoader {

    void displayImage(Fragment context, String path, ImageView imageView, MySimpleTarget simpleTarget);

    void displayGifImage(Fragment context, String path, ImageView imageView, MySimpleTarget simpleTarget);

    /** The page went out of sight: pause its requests. */
    void onStop(Fragment context);

    void clearMemory(Context c);
}
