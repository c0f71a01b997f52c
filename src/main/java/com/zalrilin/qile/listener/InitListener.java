/*
 * Callback pair through which an SDK's init reports success or failure.
 */
package com.zalrilin.qile.listener;

public interface InitListener {

    void initSuccess();

    void initFail();
}
