/*
 * Hosts the game screen. On creation it builds a PlatformSDK and initialises it, calling
 * login(false) on success and showing a toast on failure. Resume, pause, stop and destroy are each
 * forwarded to that same SDK object, and permission results go to PermissionsControl. The back key
 * either opens the SDK's exit view or falls back to the default behaviour.
 */
package com.zalrilin.qile.activity;

import android.app.Activity;
import android.os.Bundle;

import com.zalrilin.qile.listener.InitListener;
import com.zalrilin.qile.permission.PermissionsControl;
import com.zalrilin.qile.sdk.PlatformSDK;
import com.zalrilin.qile.sdkbase.AbsPlatformSDK;
import com.zalrilin.qile.util.MakeText;

public class GameActivity extends Activity {

    public static GameActivity gameActivity;
    public AbsPlatformSDK platformSDK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the SDK is built, because ConfigPublic and AbsPlatformSDK reach assets and
        // preferences through this static field.
        gameActivity = this;
        platformSDK = new PlatformSDK();
        platformSDK.init(new InitListener() {
            @Override
            public void initSuccess() {
                platformSDK.login(false);
            }

            @Override
            public void initFail() {
                MakeText.toast(GameActivity.this, "初始化失败");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        platformSDK.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        platformSDK.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        platformSDK.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        platformSDK.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsControl.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        if (platformSDK.showPlatformExit()) {
            platformSDK.showPlatformExitView();
        } else {
            super.onBackPressed();
        }
    }
}
