/*
 * Receives the requested permission array once a request ends granted or denied.
 */
package com.zalrilin.qile.permission;

public interface PermissionListener {

    void permissionGranted(String[] permission);

    void permissionDenied(String[] permission);
}
