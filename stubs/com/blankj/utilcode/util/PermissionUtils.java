// Stand-in for utilcode's PermissionUtils. The served one (utilcode 1.30.7, built on AndroidX) asks
// through UtilsTransActivity, an AndroidX AppCompatActivity that cannot be created over support
// library 28's resources; the build leaves both out. Only what the app calls:
// permission(...).callback(FullCallback).request(). Permissions not yet granted are asked for in
// PermissionActivity, a plain translucent Activity declared in the app's manifest, which shows the
// system prompt and hands the user's answer to the callback.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PermissionUtils {

    /** The request whose system prompt PermissionActivity shows. */
    private static PermissionUtils pending;

    private final String[] permissions;
    private FullCallback callback;

    private PermissionUtils(String... permissions) {
        this.permissions = permissions;
    }

    public static PermissionUtils permission(String... permissions) {
        return new PermissionUtils(permissions);
    }

    public PermissionUtils callback(FullCallback callback) {
        this.callback = callback;
        return this;
    }

    /** Answers at once when every permission is already granted, else opens the system prompt. */
    public void request() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(Utils.getApp(), permission) != PackageManager.PERMISSION_GRANTED) {
                pending = this;
                Utils.getApp().startActivity(new Intent(Utils.getApp(), PermissionActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            }
        }
        callback.onGranted(Arrays.asList(permissions));
    }

    /** The answer: all granted, or those denied (forever where the system would show no rationale). */
    private void answer(Activity activity) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        List<String> deniedForever = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                denied.add(permission);
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    deniedForever.add(permission);
                }
            }
        }
        if (denied.isEmpty()) {
            callback.onGranted(granted);
        } else {
            callback.onDenied(deniedForever, denied);
        }
    }

    public interface FullCallback {
        void onGranted(List<String> permissionsGranted);

        void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied);
    }

    /**
     * Shows the system prompt for the pending request, finishes with the user's answer and hands it
     * on once destroyed, so that the screen below sees no other activity of the app left.
     */
    public static class PermissionActivity extends Activity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (pending == null) {
                finish();
                return;
            }
            ActivityCompat.requestPermissions(this, pending.permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            finish();
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            PermissionUtils request = pending;
            pending = null;
            if (request != null) {
                request.answer(this);
            }
        }
    }
}
