/* Stand-in for the Baidu game SDK's analytics: it only logs its calls. */
package com.baidu.gamesdk;

import android.app.Activity;
import android.util.Log;

public class ActivityAnalytics {

    private static final String TAG = "ActivityAnalytics";

    public ActivityAnalytics(Activity activity) {
    }

    public void onResume() {
        Log.i(TAG, "onResume");
    }

    public void onPause() {
        Log.i(TAG, "onPause");
    }
}
