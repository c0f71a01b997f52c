/*
 * Reads the base_url config value once, when the class first loads.
 */
package com.zalrilin.qile.http;

import com.zalrilin.qile.model.ConfigPublic;

public class HttpURL {

    public static final String BASE_URL = ConfigPublic.getParam("base_url");
}
