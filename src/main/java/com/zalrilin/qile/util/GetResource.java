/*
 * Looks up a string resource by its name in the app's own package.
 */
package com.zalrilin.qile.util;

import android.content.Context;

public class GetResource {

    public static String getResourceString(Context context, String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
