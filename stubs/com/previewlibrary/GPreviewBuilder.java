// Stand-in for com.previewlibrary.GPreviewBuilder (ImagePreview 2.x): starts a preview activity
// (a GPreviewActivity) on the given items at the given position.
package com.previewlibrary;

import android.app.Activity;
import android.content.Intent;

import com.previewlibrary.enitity.IThumbViewInfo;

import java.util.ArrayList;
import java.util.List;

public class GPreviewBuilder {

    /** How the position among the items is shown. */
    public enum IndicatorType {
        /**
         * Only Dot here; the library's IndicatorType also has Number, a page count.
         */
        Dot
    }

    private final Activity activity;
    private final Intent intent = new Intent();

    private GPreviewBuilder(Activity activity) {
        this.activity = activity;
    }

    public static GPreviewBuilder from(Activity activity) {
        return new GPreviewBuilder(activity);
    }

    public GPreviewBuilder to(Class<? extends GPreviewActivity> activityClass) {
        intent.setClass(activity, activityClass);
        return this;
    }

    public GPreviewBuilder setData(List<? extends IThumbViewInfo> data) {
        intent.putParcelableArrayListExtra(GPreviewActivity.KEY_DATA, new ArrayList<IThumbViewInfo>(data));
        return this;
    }

    public GPreviewBuilder setCurrentIndex(int index) {
        intent.putExtra(GPreviewActivity.KEY_INDEX, index);
        return this;
    }

    public GPreviewBuilder setType(IndicatorType type) {
        intent.putExtra(GPreviewActivity.KEY_TYPE, type.name());
        return this;
    }

    public void start() {
        activity.startActivity(intent);
    }
}
