// Stand-in for me.jessyan.autosize.AutoSizeConfig (AndroidAutoSize; no registry serves it): on
// first use it reads the design size from the manifest meta-data design_width_in_dp /
// design_height_in_dp and, before each activity (and, with setCustomFragment(true), each support
// fragment that implements CustomAdapt) is created, sets the display density so that the design
// width (or height) in dp fills the screen.
package me.jessyan.autosize;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.blankj.utilcode.util.Utils;

import me.jessyan.autosize.internal.CustomAdapt;

public final class AutoSizeConfig {

    private static final String TAG = "AndroidAutoSize";
    private static volatile AutoSizeConfig sInstance;

    private final Application application;
    private int designWidthInDp;
    private int designHeightInDp;
    /**
     * Screen size is read once here: this stub never updates it after a configuration change such
     * as rotation, unlike the library, which refreshes it through registered callbacks.
     */
    private final int screenWidth;
    private final int screenHeight;
    private final int statusBarHeight;
    private final float initScaledDensityRatio;
    private boolean customFragment;
    private boolean log;
    /**
     * Starts false in this stub, so height-based adaptation leaves out the status bar by default;
     * in the library it starts true.
     */
    private boolean useDeviceSize;
    private boolean baseOnWidth = true;

    public static AutoSizeConfig getInstance() {
        if (sInstance == null) {
            synchronized (AutoSizeConfig.class) {
                if (sInstance == null) {
                    // Callbacks are installed only on this first call, so earlier activities keep
                    // their density; the library instead sets itself up at application start
                    // through its own content provider.
                    sInstance = new AutoSizeConfig(Utils.getApp());
                }
            }
        }
        return sInstance;
    }

    private AutoSizeConfig(Application application) {
        this.application = application;
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                designWidthInDp = info.metaData.getInt("design_width_in_dp");
                designHeightInDp = info.metaData.getInt("design_height_in_dp");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, e);
        }
        DisplayMetrics metrics = application.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        initScaledDensityRatio = metrics.scaledDensity / metrics.density;
        int statusBarId = application.getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = statusBarId > 0 ? application.getResources().getDimensionPixelSize(statusBarId) : 0;
        application.registerActivityLifecycleCallbacks(new ActivityCallbacks());
    }

    /** With true, support fragments that implement CustomAdapt get their own density. */
    public AutoSizeConfig setCustomFragment(boolean customFragment) {
        this.customFragment = customFragment;
        return this;
    }

    public AutoSizeConfig setLog(boolean log) {
        this.log = log;
        return this;
    }

    /** With false, the status bar's height is left out of the screen height. */
    public AutoSizeConfig setUseDeviceSize(boolean useDeviceSize) {
        this.useDeviceSize = useDeviceSize;
        return this;
    }

    /** Adapt activities that are not CustomAdapt by the design width (true) or height (false). */
    public AutoSizeConfig setBaseOnWidth(boolean baseOnWidth) {
        this.baseOnWidth = baseOnWidth;
        return this;
    }

    private void autoConvertDensity(Activity activity, Object target) {
        boolean onWidth = baseOnWidth;
        float sizeInDp = 0;
        if (target instanceof CustomAdapt) {
            onWidth = ((CustomAdapt) target).isBaseOnWidth();
            sizeInDp = ((CustomAdapt) target).getSizeInDp();
        }
        if (sizeInDp <= 0) {
            sizeInDp = onWidth ? designWidthInDp : designHeightInDp;
        }
        if (sizeInDp <= 0) {
            return;
        }
        int screenSize = onWidth ? screenWidth : (useDeviceSize ? screenHeight : screenHeight - statusBarHeight);
        float density = screenSize / sizeInDp;
        applyDensity(activity.getResources(), density);
        applyDensity(application.getResources(), density);
        if (log) {
            Log.d(TAG, target.getClass().getName() + " density " + density + " (" + sizeInDp + " dp "
                    + (onWidth ? "wide" : "high") + ")");
        }
    }

    private void applyDensity(Resources resources, float density) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        metrics.density = density;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
        metrics.scaledDensity = density * initScaledDensityRatio;
    }

    private class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (customFragment && activity instanceof FragmentActivity) {
                ((FragmentActivity) activity).getSupportFragmentManager()
                        .registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                            @Override
                            public void onFragmentCreated(@NonNull FragmentManager fm, @NonNull Fragment f,
                                                          Bundle savedInstanceState) {
                                if (f instanceof CustomAdapt) {
                                    autoConvertDensity(f.getActivity(), f);
                                }
                            }
                        }, true);
            }
            autoConvertDensity(activity, activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            autoConvertDensity(activity, activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
