/*
 * Base for a platform SDK. Most hooks are empty for subclasses to override, while the class keeps
 * role and order fields and stores login data in the login_info preferences of
 * GameActivity.gameActivity. recharge only fills the role and order fields from the game's JSON.
 * changeAccount and returnLogin both wipe the saved login, and returnLogin then calls
 * login(false).
 */
package com.zalrilin.qile.sdkbase;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.listener.InitListener;
import com.zalrilin.qile.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道SDK基类，游戏通过它调用渠道
 */
public abstract class AbsPlatformSDK {

    private static String TAG = "AbsPlatformSDK";
    public static final String LOGIN_INFO = "login_info";

    protected String sdkOpenid;
    protected String sdkToken;
    protected String sdkTimeStamp;

    //角色信息，由游戏设置
    public String m_serverId;
    public String m_serverName;
    public String m_roleId;
    public String m_roleName;
    public String m_roleLevel;
    public String m_roleVip;
    public String m_roleCreateTime;

    //订单信息
    protected String m_channel;
    protected String m_storeName;
    protected String m_storePrice;
    protected String m_change_gem;
    protected String m_order;
    protected String m_extra;

    public void init(InitListener listener) {
    }

    public void login(boolean autoLogin) {
    }

    /**
     * 充值，params为游戏传入的json
     */
    public void recharge(String params) {
        try {
            // optString gives an empty string for a missing key, so only malformed JSON reaches
            // the catch. The catch logs the input and leaves the earlier field values as they
            // were.
            JSONObject object = new JSONObject(params);
            m_serverId = object.optString("serverId");
            m_serverName = object.optString("serverName");
            m_roleId = object.optString("roleId");
            m_roleName = object.optString("roleName");
            m_channel = object.optString("channel");
            m_storeName = object.optString("storeName");
            m_storePrice = object.optString("storePrice");
            m_change_gem = object.optString("change_gem");
        } catch (JSONException e) {
            LogUtil.i(TAG, "充值参数错误: " + params);
        }
    }

    public void changeAccount() {
        clearLoginInfo();
    }

    /**
     * Returning false makes GameActivity fall back to the default back behaviour.
     */
    public boolean showPlatformExit() {
        return false;
    }

    public void showPlatformExitView() {
    }

    public void uploadGameData(int type) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    protected void saveLoginInfo(String openid, String token, String timeStamp) {
        // apply writes asynchronously: the values are visible at once to reads on this
        // SharedPreferences object but reach disk later.
        getLoginInfo().edit().putString("openid", openid).putString("token", token)
                .putString("timeStamp", timeStamp).apply();
    }

    /**
     * 清除登录信息并重新登录
     */
    protected void returnLogin() {
        clearLoginInfo();
        login(false);
    }

    protected void paySuccess() {
        uploadGameData(5);
    }

    private void clearLoginInfo() {
        getLoginInfo().edit().clear().apply();
    }

    private SharedPreferences getLoginInfo() {
        return GameActivity.gameActivity.getSharedPreferences(LOGIN_INFO, Context.MODE_PRIVATE);
    }
}
