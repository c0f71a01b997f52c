/* Stand-in for the Ledi report SDK, which can't be had here: it logs each report with its values. */
package com.ledi.util;

import android.content.Context;
import android.util.Log;

public class Operateed {

    private static final String TAG = "Operateed";

    public static void dologin(Context context, String uid, String extra) {
        Log.i(TAG, "dologin uid = " + uid);
    }

    public static void roleInfo1(Context context, String serverId, String serverName, String roleName, String roleId,
                                 String roleLevel, String roleVip, String roleCreateTime) {
        Log.i(TAG, "roleInfo1 " + serverId + "," + serverName + "," + roleName + "," + roleId + ","
                + roleLevel + "," + roleVip + "," + roleCreateTime);
    }

    public static void Payment(Context context, String serverId, String serverName, String roleName, String roleId,
                               String order, String currency, int gem, int cents, String price, String extra, String status) {
        Log.i(TAG, "Payment " + status + " order = " + order + ", " + serverId + "," + serverName + "," + roleName + ","
                + roleId + "," + currency + "," + gem + "," + cents + "," + price + "," + extra);
    }
}
