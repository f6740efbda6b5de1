// Stand-in for com.previewlibrary.enitity.IThumbViewInfo (ImagePreview 2.x): one item to preview.
package com.previewlibrary.enitity;

import android.graphics.Rect;
import android.os.Parcelable;

public interface IThumbViewInfo extends Parcelable {

    String getUrl();

    /** Where the thumbnail sits on screen, or null. */
    Rect getBounds();

    /** A video to play for this item, or null for a still image. */
    String getVideoUrl();
}
