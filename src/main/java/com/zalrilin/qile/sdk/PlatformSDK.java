/*
 * Connects the game's platform layer to the BDGameSDK and mirrors key events to the Operateed and
 * LediDialogd reporting calls. init reads app parameters from ConfigPublic and asks for storage
 * and phone permissions, then continues into sdkInit whatever the answer is. The SDK's init
 * callback sets isSDKInit, which gates lifecycle forwarding. Login, account switching and session
 * expiry store the SDK uid and token through saveLoginInfo, and their failures go to accoutError.
 * A purchase runs from recharge's worker thread to a server order request, then through a handler
 * message to BDGameSDK.pay, with order and role data kept in inherited m_ fields shared across
 * these steps.
 */
package com.zalrilin.qile.sdk;

import android.Manifest;
import android.os.Handler;
import android.os.Message;

import com.baidu.gamesdk.ActivityAdPage;
import com.baidu.gamesdk.ActivityAnalytics;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.OnGameExitListener;
import com.baidu.platformsdk.PayOrderInfo;
import com.ledi.util.Operateed;
import com.qt.ld.LediDialogd;
import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.dialog.LoadingDialog;
import com.zalrilin.qile.http.HttpManager;
import com.zalrilin.qile.http.HttpURL;
import com.zalrilin.qile.listener.InitListener;
import com.zalrilin.qile.model.ConfigPublic;
import com.zalrilin.qile.permission.PermissionListener;
import com.zalrilin.qile.permission.PermissionsControl;
import com.zalrilin.qile.sdkbase.AbsPlatformSDK;
import com.zalrilin.qile.util.GetResource;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.MakeText;
import com.zalrilin.qile.util.ThreadPoolUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformSDK extends AbsPlatformSDK {

    private static String TAG = "PlatformSDK";

    /**
     * Filled by init from ConfigPublic and read across the class. app_Id must hold a decimal
     * integer, because sdkInit passes it through Integer.parseInt, which throws
     * NumberFormatException otherwise.
     */
    public static String app_Id;
    public static String app_Key;

    /**
     * When either app_gid or app_qid is empty, every Operateed or LediDialogd call in this class
     * is skipped after a log line, so these two values act as the switch for that reporting.
     */
    public static String app_gid;
    public static String app_qid;


    /**
     * Created in sdkInit, so both stay null until the permission callback has run. onStop and
     * onDestroy null-check the ad page, while onResume and onPause rely on isSDKInit instead.
     */
    private ActivityAdPage mActivityAdPage;
    private ActivityAnalytics mActivityAnalytics;

    /**
     * Endpoint that recharge posts the order JSON to; its reply must carry a non-empty cpOrderId
     * for payment to start.
     */
    private String payLink = HttpURL.BASE_URL + "/service/pay/baiduv4";

    private String confirmLink = HttpURL.BASE_URL + "/service/confirm/baiduv4";
    /**
     * Set only when BDGameSDK.init reports code 0, and never reset in this class.
     */
    private boolean isSDKInit;

    @Override
    public void init(InitListener listener) {
        super.init(listener);

        // Parameters are read before the permission request so that sdkInit, which runs from the
        // permission callback, sees them.
        app_Id = ConfigPublic.getParam("app_Id");
        app_Key = ConfigPublic.getParam("app_Key");
        app_gid = ConfigPublic.getParam("app_gid");
        app_qid = ConfigPublic.getParam("app_qid");
        // 申请权限
        PermissionsControl.TipInfo tipInfo = new PermissionsControl.TipInfo(GetResource.getResourceString(GameActivity.gameActivity, "permission_activity_title_set"),
                GetResource.getResourceString(GameActivity.gameActivity, "permission_activity_content_set"),
                GetResource.getResourceString(GameActivity.gameActivity, "permission_activity_cancle_set"),
                GetResource.getResourceString(GameActivity.gameActivity, "permission_activity_ensure_set"));
        // Both callbacks call sdkInit, so a denial only changes the log line; whether the listener
        // gets success or failure depends solely on the SDK init result.
        PermissionsControl.requestPermission(GameActivity.gameActivity, new PermissionListener() {
            @Override
            public void permissionGranted(String[] permission) {
                LogUtil.i(TAG, "permissions用户允许访问存储和电话权限");
                sdkInit(listener);
            }

            @Override
            public void permissionDenied(String[] permission) {
                LogUtil.i(TAG, "permissions用户拒绝访问存储和电话权限");
                sdkInit(listener);
            }
        }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, true, tipInfo);


    }

    /**
     * 初始化函数
     */
    public void sdkInit(InitListener listener) {
        //baidu
        setSuspendWindowChangeAccountListener();//切换账号
        setSessionInvalidListener();//过期监听
        BDGameSDKSetting mBDGameSDKSetting = new BDGameSDKSetting();
        mBDGameSDKSetting.setAppID(Integer.parseInt(app_Id));// 设置appID
        mBDGameSDKSetting.setAppKey(app_Key);// 设置AppKey
        //正式环境
        mBDGameSDKSetting.setDomain(BDGameSDKSetting.Domain.RELEASE);
        mBDGameSDKSetting.setOrientation(BDGameSDKSetting.Orientation.LANDSCAPE);

        // Code 0 sets isSDKInit and fires initSuccess before the optional LediDialogd.quick call,
        // so a missing app_gid or app_qid never turns success into failure; any other code calls
        // initFail.
        BDGameSDK.init(GameActivity.gameActivity, mBDGameSDKSetting, new IResponse<Void>() {

            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {

                switch (resultCode) {
                    case 0:
                        isSDKInit = true;
                        listener.initSuccess();
                        //Ledi
                        if (IsEmtry.isEmtry(app_gid) || IsEmtry.isEmtry(app_qid)) {
                            LogUtil.i(TAG, "请检查奇天参数");
                            return;
                        }
                        LediDialogd.quick(GameActivity.gameActivity, app_gid, app_qid);
                        LogUtil.i(TAG, "执行了奇天初始化quick: gid = " + app_gid + " ,qid = " + app_qid);
                        break;
                    default:
                        listener.initFail();
                        break;
                }
            }
        });

        //baidu
        BDGameSDK.getAnnouncementInfo(GameActivity.gameActivity);
        // These objects are built right after the init request rather than inside its callback, so
        // they exist even when init fails; lifecycle forwarding still waits for isSDKInit.
        mActivityAnalytics = new ActivityAnalytics(GameActivity.gameActivity);
        mActivityAdPage = new ActivityAdPage(GameActivity.gameActivity, new ActivityAdPage.Listener() {

            @Override
            public void onClose() {

            }
        });


    }


    @Override
    public void login(boolean autoLogin) {
        super.login(autoLogin);
        // On code 0 the uid and access token become sdkOpenid and sdkToken, with an empty
        // timestamp, and are saved before the float view and the real-name query start; the uid is
        // also what Operateed.dologin reports. Code -20, logged as a cancel, and every other code
        // go to accoutError.
        BDGameSDK.login(GameActivity.gameActivity, new IResponse<Void>() {

            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                switch (resultCode) {
                    case 0:
                        //Baidu
                        sdkOpenid = BDGameSDK.getLoginUid();
                        sdkToken = BDGameSDK.getLoginAccessToken();
                        sdkTimeStamp = "";
                        saveLoginInfo(sdkOpenid, sdkToken, sdkTimeStamp);
                        BDGameSDK.showFloatView(GameActivity.gameActivity);
                        userAuthentication();
                        //LEDI
                        if (IsEmtry.isEmtry(app_gid) || IsEmtry.isEmtry(app_qid)) {
                            LogUtil.i(TAG, "请检查奇天参数");
                            return;

                        }
                        Operateed.dologin(GameActivity.gameActivity, sdkOpenid, "");
                        LogUtil.i(TAG, "执行了奇天登录成功dologin：UID = " + sdkOpenid );
                        break;
                    case -20:
                        LogUtil.i(TAG, "登录取消");
                        accoutError("会话失效操作登录取消");
                        break;
                    default:
                        LogUtil.i(TAG, "登录失败");
                        accoutError("会话失效操作登录失败");
                        break;
                }
            }
        });
    }

    /**
     * 充值
     */
    @Override
    public void recharge(String params) {
        super.recharge(params);
        // The worker thread closes this dialog once the HTTP call returns, then passes the outcome
        // to handler as message 1 (failure toast) or message 2 (start payment).
        LoadingDialog.showLoadingDialog(GameActivity.gameActivity);
        //网络请求成功后开启支付 获取cp订单号
        ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject();
                    // Body sent to payLink, built from inherited fields, for example serverid 3,
                    // channel bd, amount 6 and openid u1.
                    object.put("serverid", m_serverId);
                    object.put("channel", m_channel);
                    object.put("amount", m_storePrice);
                    object.put("openid", sdkOpenid);
                    final String json = object.toString();
                    LogUtil.i(TAG, "支付请求json = " + json);
                    HttpManager httpManager = new HttpManager(GameActivity.gameActivity);
                    String result = httpManager.httpPost(payLink, json, "json");
                    LogUtil.i(TAG, "支付结果result = " + result);
                    LoadingDialog.stopLoadingDialog();
                    // An empty reply, an empty cpOrderId, or a reply that is not JSON or lacks
                    // cpOrderId (caught as JSONException) all end as message 1; only a non-empty
                    // order id sends message 2.
                    if (IsEmtry.isEmtry(result)) {
                        handler.sendEmptyMessage(1); //获取cp订单号失败
                    } else {
                        JSONObject object2 = new JSONObject(result);
                        // m_order is stored before the emptiness check; the pay request and the
                        // Payment reports in the handler and in uploadGameData later reuse it.
                        m_order = object2.getString("cpOrderId");
                        //获取cp订单号成功
                        if (!IsEmtry.isEmtry(m_order)) {
                            handler.sendEmptyMessage(2);
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs PlatformSDK; recharge's worker uses it to run the toast and the pay call on that
     * thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://获取cp订单号失败
                    MakeText.toast(GameActivity.gameActivity,"获取cp订单失败");
                    break;
                case 2://开启支付
                    // Joins five values with underscores: server 3, channel bd, openid u1, item
                    // gems and price 6 give 3_bd_u1_gems_6. It is kept in m_extra for the Payment
                    // reports.
                    m_extra = m_serverId + "_" + m_channel + "_" + sdkOpenid + "_" + m_storeName + "_" + m_storePrice;
                    // m_storePrice is a whole-unit decimal string scaled to cents, so "6" becomes
                    // 600; a non-numeric price makes Long.valueOf throw NumberFormatException.
                    PayOrderInfo order = new PayOrderInfo();
                    // 设置合作方订单号
                    order.setCooperatorOrderSerial(m_order);
                    // 设置商品名称
                    order.setProductName(m_storeName);
                    // 金额
                    order.setTotalPriceCent(Long.valueOf(m_storePrice) * 100);
                    // 汇率
                    order.setRatio(10);
                    // 扩展信息
                    order.setExtInfo(m_extra);
                    // cp 用户id
                    order.setCpUid(sdkOpenid);
                    // Code 0 calls paySuccess. Codes -30 and -31 send a "fail" Payment report when
                    // app_gid and app_qid are set, and -31 also shows a toast. Code -32, an
                    // unknown result according to its log, only logs, and any other code does
                    // nothing.
                    BDGameSDK.pay(GameActivity.gameActivity, order, null, new IResponse<PayOrderInfo>() {

                        @Override
                        public void onResponse(int resultCode, String resultDesc, PayOrderInfo extraData) {
                            switch (resultCode) {
                                case 0:
                                    LogUtil.i(TAG, "支付成功:" + resultDesc);
                                    paySuccess();
                                    break;
                                case -30:
                                    LogUtil.i(TAG, "取消支付");
                                    if (IsEmtry.isEmtry(app_gid) || IsEmtry.isEmtry(app_qid)) {
                                        LogUtil.i(TAG, "请检查奇天参数");
                                        return;
                                    }
                                    // m_change_gem and m_storePrice must be integer strings here
                                    // or Integer.parseInt throws inside the callback; the reported
                                    // price is scaled by 100, so 6 becomes 600.
                                    Operateed.Payment(GameActivity.gameActivity, m_serverId, m_serverName, m_roleName, m_roleId, m_order, "元宝", Integer.parseInt(m_change_gem), Integer.parseInt(m_storePrice) * 100, m_storePrice, m_extra, "fail");
                                        LogUtil.i(TAG, "执行了奇天支付成功Payment");
                                    break;
                                case -31:
                                    LogUtil.i(TAG, "支付失败：" + resultDesc);
                                    MakeText.toast(GameActivity.gameActivity,"支付失败");
                                    if (IsEmtry.isEmtry(app_gid) || IsEmtry.isEmtry(app_qid)) {
                                            LogUtil.i(TAG, "请检查奇天参数");
                                            return;
                                        }
                                    Operateed.Payment(GameActivity.gameActivity, m_serverId, m_serverName, m_roleName, m_roleId, m_order, "元宝", Integer.parseInt(m_change_gem), Integer.parseInt(m_storePrice) * 100, m_storePrice, m_extra, "fail");
                                        LogUtil.i(TAG, "执行了奇天支付成功Payment");
                                    break;
                                case -32:
                                    LogUtil.i(TAG, "订单已经提交，支付结果未知");
                                    break;
                                default:
                            }
                        }
                    });
                    break;
            }
        }
    };

    /**
     * 注销账号
     */
    @Override
    public void changeAccount() {
        super.changeAccount();
        // After the base call, the SDK session is ended and the float view hidden; no new login is
        // started here.
        BDGameSDK.logout();
        BDGameSDK.closeFloatView(GameActivity.gameActivity);
    }

    /**
     * 是否打开平台内部退出界面
     */
    @Override
    public boolean showPlatformExit() {
        // Always true, so the platform's own exit flow in showPlatformExitView is used.
        return true;
    }

    /**
     * 平台内部退出界面
     */
    @Override
    public void showPlatformExitView() {
        super.showPlatformExitView();
        // The process ends only when the SDK calls onGameExit, which releases the ad page, closes
        // the float view and calls System.exit(0).
        BDGameSDK.gameExit(GameActivity.gameActivity, new OnGameExitListener() {

            @Override
            public void onGameExit() {
                mActivityAdPage.onDestroy();
                BDGameSDK.closeFloatView(GameActivity.gameActivity);
                System.exit(0);
            }
        });
    }


    /**
     * 切换账号
     */
    private void setSuspendWindowChangeAccountListener() {
        // Code 0 replaces the stored uid and token with those of the newly chosen account; -21 and
        // every other code both lead to accoutError, so the two branches behave the same.
        BDGameSDK.setSuspendWindowChangeAccountListener(GameActivity.gameActivity, new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                LogUtil.i(TAG, "切换账号resultCode ==== " + resultCode);
                switch (resultCode) {
                    case 0:
                        sdkOpenid = BDGameSDK.getLoginUid();
                        sdkToken = BDGameSDK.getLoginAccessToken();
                        sdkTimeStamp = "";
                        saveLoginInfo(sdkOpenid, sdkToken, sdkTimeStamp);
                        break;
                    case -21:
                        accoutError("切换账号失败");
                        break;
                    default:
                        accoutError("切换账号失败");
                        break;
                }
            }
        });
    }

    /**
     * 过期监听
     */
    private void setSessionInvalidListener() {
        // Only code 0 is acted on: the user is told the session expired and sdklogin runs. Other
        // codes are ignored.
        BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {

            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                if (resultCode == 0) {
                    MakeText.toast(GameActivity.gameActivity,"会话失效，请重新登录");
                    LogUtil.i(TAG, "会话失效，请重新登录");

                    sdklogin();
                }
            }
        });
    }

    /**
     * Logs in again after session expiry without an activity argument. Unlike login, it only saves
     * the new uid and token: it does not reopen the float view, query real-name state or call
     * Operateed.dologin. Cancels (-20) and failures go to accoutError.
     */
    private void sdklogin() {
        BDGameSDK.login(new IResponse<Void>() {

            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                switch (resultCode) {
                    case 0:
                        sdkOpenid = BDGameSDK.getLoginUid();
                        sdkToken = BDGameSDK.getLoginAccessToken();
                        sdkTimeStamp = "";
                        saveLoginInfo(sdkOpenid, sdkToken, sdkTimeStamp);
                        break;
                    case -20:
                        LogUtil.i(TAG, "登录取消");
                        accoutError("会话失效操作登录取消");
                        break;
                    default:
                        LogUtil.i(TAG, "登录失败");
                        accoutError("会话失效操作登录失败");
                        break;
                }
            }
        });
    }

    /**
     * 获取用户信息失败处理
     */
    public void accoutError(String message) {
        // Shared exit path for login and account-switch failures: the SDK is logged out and the
        // float view hidden before returnLogin is called.
        BDGameSDK.logout();
        BDGameSDK.closeFloatView(GameActivity.gameActivity);
        returnLogin();
    }

    private void userAuthentication(){
         // Only logs the real-name state: extraData 0 means unverified, 1 a verified minor and 2 a
         // verified adult. Nothing is stored or enforced, and a non-zero resultCode is ignored.
         BDGameSDK.queryLoginUserAuthenticateState(GameActivity.gameActivity, new IResponse<Integer>(){

            @Override
            public void onResponse(int resultCode, String resultDesc, Integer extraData) {
                if(resultCode == 0){
                    switch(extraData){
                    case 0:
                        LogUtil.i(TAG, "该用户未进行实名验证");
                        break;
                    case 1:
                        LogUtil.i(TAG, "该用户已进行实名验证 : 未成年");
                        break;
                    case 2:
                        LogUtil.i(TAG, "该用户已进行实名验证 : 成年");
                        break;
                    default:
                        break;
                    }
                }
            }
        }
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped until init succeeds, so the SDK, analytics and ad page receive resume calls only
        // after a successful BDGameSDK.init.
        if (isSDKInit){
            mActivityAnalytics.onResume();
            mActivityAdPage.onResume();
            //百度
            BDGameSDK.onResume(GameActivity.gameActivity);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the same gate as onResume, so pause and resume calls reach the SDK objects in
        // matching pairs.
        if (isSDKInit) {
            //百度
            mActivityAdPage.onPause();
            mActivityAnalytics.onPause();

            BDGameSDK.onPause(GameActivity.gameActivity);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Uses a null check rather than isSDKInit, so the ad page is stopped even when init failed
        // after sdkInit created it.
        if (mActivityAdPage != null) {
            mActivityAdPage.onStop();//百度
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Like onStop, this runs once sdkInit has created the ad page, whatever the init result
        // was.
        if (mActivityAdPage != null) {
            mActivityAdPage.onDestroy();//百度
        }
    }

    @Override
    public void uploadGameData(int type) {
        super.uploadGameData(type);
        // Types 2 (enter server) and 3 (level up) send the same roleInfo1 report built from the
        // inherited role fields. Type 5 (payment success) sends a "success" Payment using the
        // m_order and m_extra kept from the last recharge. Any other type only reaches super.
        switch (type) {
            case 2://进入服务器
                if (IsEmtry.isEmtry(app_gid) || IsEmtry.isEmtry(app_qid)) {
                    LogUtil.i(TAG, "请检查奇天参数");
                    return;
                }
                Operateed.roleInfo1(GameActivity.gameActivity, m_serverId, m_serverName, m_roleName, m_roleId, m_roleLevel, m_roleVip, m_roleCreateTime);
                LogUtil.i(TAG, "执行了奇天进入服务器roleInfo1");
                break;
            case 3://角色升级
                if (IsEmtry.isEmtry(app_gid) || IsEmtry.isEmtry(app_qid)) {
                    LogUtil.i(TAG, "请检查奇天参数");
                    return;
                }
                Operateed.roleInfo1(GameActivity.gameActivity, m_serverId, m_serverName, m_roleName, m_roleId, m_roleLevel, m_roleVip, m_roleCreateTime);
                LogUtil.i(TAG, "执行了奇天角色升级roleInfo1");
                break;
            case 5://支付成功
                if (IsEmtry.isEmtry(app_gid) || IsEmtry.isEmtry(app_qid)) {
                    LogUtil.i(TAG, "请检查奇天参数");
                    return;
                }
                Operateed.Payment(GameActivity.gameActivity, m_serverId, m_serverName, m_roleName, m_roleId, m_order, "元宝", Integer.parseInt(m_change_gem), Integer.parseInt(m_storePrice) * 100, m_storePrice, m_extra, "success");
                    LogUtil.i(TAG, "执行了奇天支付成功Payment");
                break;
        }
    }



}
