/*
 * True for a null or zero-length string; whitespace counts as content.
 */
package com.zalrilin.qile.util;

public class IsEmtry {

    public static boolean isEmtry(String str) {
        return str == null || str.length() == 0;
    }
}
