/*
 * Shows a view as a toast by adding it straight to the WindowManager with toast-like layout
 * params, then removing it on the main thread after 2 or 3.5 seconds. setView must come before
 * show, and setGravity only affects shows made after it, since show passes the current params to
 * addView.
 */
package com.company.common.ui.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * A toast shown in its own window, for when the app's notifications (and so the system Toast) are
 * switched off. It removes itself after the duration.
 */
public class ToastCompat {
    /**
     * Mirror the system toast lengths; any duration other than Toast.LENGTH_LONG, including custom
     * millisecond values, counts as short.
     */
    private static final long SHORT_MILLIS = 2000;
    private static final long LONG_MILLIS = 3500;

    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    /**
     * Bound to the main looper, so the removal runs on the UI thread whichever thread called show.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View view;
    private int duration = Toast.LENGTH_SHORT;

    public ToastCompat(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.type = WindowManager.LayoutParams.TYPE_TOAST;
        params.windowAnimations = android.R.style.Animation_Toast;
        // Not focusable or touchable, so touches and keys go to the app beneath the toast.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        params.gravity = gravity;
        params.x = xOffset;
        params.y = yOffset;
    }

    public void show() {
        // Adding the same view again while it is still shown throws, because a view can belong to
        // only one window at a time.
        windowManager.addView(view, params);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips removeView when the view has already left its window, so a view that is no
                // longer attached is not removed twice.
                if (view.getParent() != null) {
                    windowManager.removeView(view);
                }
            }
        }, duration == Toast.LENGTH_LONG ? LONG_MILLIS : SHORT_MILLIS);
    }
}
