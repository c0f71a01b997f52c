/*
 * Runs a runtime permission request and reports the outcome to one listener. requestPermission
 * stores the listener and tip settings in static fields. It then either asks the system or, if
 * everything is already granted, reports success at once. The activity must forward its result
 * callback to onRequestPermissionsResult, which reads those same fields. With showTip set, any
 * denial opens a dialog: its cancel button reports denial, and its confirm button asks again,
 * looping back through the same callback.
 */
package com.zalrilin.qile.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

public class PermissionsControl {

    /**
     * Results with any other request code are ignored, which keeps this flow apart from other
     * requests of the activity.
     */
    private static final int REQUEST_CODE = 1001;
    private static PermissionListener listener;
    private static boolean showTip;
    private static TipInfo tipInfo;

    public static class TipInfo {
        String title;
        String content;
        String cancel;
        String ensure;

        public TipInfo(String title, String content, String cancel, String ensure) {
            this.title = title;
            this.content = content;
            this.cancel = cancel;
            this.ensure = ensure;
        }
    }

    public static void requestPermission(Activity activity, PermissionListener listener, String[] permissions, boolean showTip, TipInfo tipInfo) {
        PermissionsControl.listener = listener;
        PermissionsControl.showTip = showTip;
        PermissionsControl.tipInfo = tipInfo;
        // One missing permission is enough to re-request the whole array, not just the missing
        // ones.
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(permissions, REQUEST_CODE);
                return;
            }
        }
        listener.permissionGranted(permissions);
    }

    /**
     * 由Activity的onRequestPermissionsResult调用
     */
    public static void onRequestPermissionsResult(final Activity activity, int requestCode, final String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // An empty grantResults array skips this loop and reports granted.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                if (!showTip) {
                    listener.permissionDenied(permissions);
                    return;
                }
                // tipInfo must be non-null whenever showTip is true, because its fields are read
                // here.
                new AlertDialog.Builder(activity)
                        .setTitle(tipInfo.title)
                        .setMessage(tipInfo.content)
                        .setCancelable(false)
                        .setNegativeButton(tipInfo.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                listener.permissionDenied(permissions);
                            }
                        })
                        .setPositiveButton(tipInfo.ensure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.requestPermissions(permissions, REQUEST_CODE);
                            }
                        })
                        .show();
                return;
            }
        }
        listener.permissionGranted(permissions);
    }
}
