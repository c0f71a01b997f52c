/*
 * Shows one non-cancellable progress dialog, held in a static field, and dismisses it later from
 * any thread.
 */
package com.zalrilin.qile.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LoadingDialog {

    private static ProgressDialog dialog;

    public static void showLoadingDialog(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setMessage("加载中...");
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 可在子线程调用，在主线程关闭
     */
    public static void stopLoadingDialog() {
        // Posting to the main looper keeps the dismiss on the UI thread. The null check makes a
        // second stop, or a stop without a show, do nothing.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
    }
}
