/*
 * Stand-in for the Baidu game SDK (sign-in, billing and ads), which can't be had here.
 * Init answers 0 for an app id > 0 with a key; login shows a plain account dialog; pay answers
 * unpaid (-31) unless a test sets the result; the exit dialog calls onGameExit; the rest only logs.
 */
package com.baidu.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;
import android.widget.EditText;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.UUID;

/**
 * The account dialog accepts any non-empty name without a password, and the access token is a
 * random UUID made on the device, whereas the real SDK signs the user in with a Baidu account and
 * gets the token from Baidu. Pay shows no payment screen and answers at once from the static
 * result.
 */
public class BDGameSDK {

    private static final String TAG = "BDGameSDK";
    private static final int UNPAID = -31;
    private static Activity activity;
    private static String loginUid;
    private static String loginAccessToken;
    private static int payResult = UNPAID;
    // Kept where a test can fire them.
    public static IResponse<Void> changeAccountListener;
    public static IResponse<Void> sessionInvalidListener;

    public static void init(Activity activity, BDGameSDKSetting setting, IResponse<Void> response) {
        BDGameSDK.activity = activity;
        Log.i(TAG, "init appID = " + setting.appID);
        if (setting.appID > 0 && setting.appKey != null && !setting.appKey.isEmpty()) {
            response.onResponse(0, "init success", null);
        } else {
            response.onResponse(-10, "init fail", null);
        }
    }

    public static void login(IResponse<Void> response) {
        login(activity, response);
    }

    public static void login(Activity activity, IResponse<Void> response) {
        EditText account = new EditText(activity);
        account.setId(android.R.id.edit);
        account.setHint("账号");
        new AlertDialog.Builder(activity)
                .setTitle("百度账号登录")
                .setView(account)
                .setCancelable(false)
                .setPositiveButton("登录", (dialog, which) -> {
                    String name = account.getText().toString().trim();
                    if (name.isEmpty()) {
                        response.onResponse(-1, "empty account", null);
                        return;
                    }
                    loginUid = name;
                    loginAccessToken = UUID.randomUUID().toString();
                    Log.i(TAG, "login uid = " + name);
                    response.onResponse(0, "login success", null);
                })
                .setNegativeButton("取消", (dialog, which) -> response.onResponse(-20, "login cancel", null))
                .show();
    }

    public static String getLoginUid() {
        return loginUid;
    }

    public static String getLoginAccessToken() {
        return loginAccessToken;
    }

    public static void logout() {
        Log.i(TAG, "logout uid = " + loginUid);
        loginUid = null;
        loginAccessToken = null;
    }

    // Stand-in accounts are never name-verified: state 0.
    public static void queryLoginUserAuthenticateState(Activity activity, IResponse<Integer> response) {
        response.onResponse(0, "", 0);
    }

    /** For tests only: the result of the next pay; after it, pay answers unpaid again. */
    public static void setPayResult(int resultCode) {
        payResult = resultCode;
    }

    public static void pay(Activity activity, PayOrderInfo order, String notifyUrl, IResponse<PayOrderInfo> response) {
        int result = payResult;
        payResult = UNPAID;
        Log.i(TAG, "pay " + order + " result = " + result);
        response.onResponse(result, result == 0 ? "paid" : "unpaid", order);
    }

    public static void gameExit(Activity activity, OnGameExitListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("退出游戏？")
                .setPositiveButton("退出", (dialog, which) -> listener.onGameExit())
                .setNegativeButton("取消", null)
                .show();
    }

    public static void setSuspendWindowChangeAccountListener(Activity activity, IResponse<Void> listener) {
        changeAccountListener = listener;
    }

    public static void setSessionInvalidListener(IResponse<Void> listener) {
        sessionInvalidListener = listener;
    }

    public static void getAnnouncementInfo(Activity activity) {
        Log.i(TAG, "getAnnouncementInfo");
    }

    public static void showFloatView(Activity activity) {
        Log.i(TAG, "showFloatView");
    }

    public static void closeFloatView(Activity activity) {
        Log.i(TAG, "closeFloatView");
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }
}
