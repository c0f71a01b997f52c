/* Stand-in for the Ledi report SDK's init (see com.ledi.util.Operateed): it logs its values. */
package com.qt.ld;

import android.app.Activity;
import android.util.Log;

public class LediDialogd {

    public static void quick(Activity activity, String gid, String qid) {
        Log.i("LediDialogd", "quick gid = " + gid + ", qid = " + qid);
    }
}
