/*
 * Drives GameActivity under Robolectric against BDGameSDK and a local order server. Behaviour is
 * checked through log lines, shown dialogs and toasts, and saved login preferences. Each test
 * calls start, optionally pre-granting the two permissions, then simulates user actions. These
 * include typing an account into the login dialog, delivering the permission result, or firing
 * listeners that BDGameSDK keeps in static fields. Dialogs and toasts run through the main looper,
 * so the helpers idle it after each step, and waitFor polls for results that arrive later.
 */
package com.zalrilin.qile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;

import com.baidu.gamesdk.BDGameSDK;
import com.sun.net.httpserver.HttpServer;
import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.http.HttpURL;
import com.zalrilin.qile.sdk.PlatformSDK;
import com.zalrilin.qile.sdkbase.AbsPlatformSDK;

import gameserver.OrderServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    private ActivityController<GameActivity> controller;
    private GameActivity activity;
    /**
     * Started lazily by recharge and stopped after each test, so its port is free for the next
     * test.
     */
    private HttpServer orderServer;

    @After
    public void tearDown() {
        if (orderServer != null) {
            orderServer.stop(0);
        }
    }

    /**
     * With granted false, tests expect a pending permission request and deliver its result
     * themselves by calling onRequestPermissionsResult.
     */
    private void start(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        }
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Matches against tag and message joined as "tag: msg", so a check such as "BDGameSDK: pay"
     * pins both parts.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if ((item.tag + ": " + item.msg).contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * Fills the EditText that BDGameSDK.login gives the id android.R.id.edit, then presses the
     * positive button, which hands the account to the SDK's response.
     */
    private static void login(String account) {
        AlertDialog dialog = latestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(account);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 250 times at 20 ms each, about five seconds, idling the main looper every
        // time so posted callbacks can run. On timeout it returns quietly and leaves the caller's
        // asserts to fail.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    private void recharge() throws Exception {
        if (orderServer == null) {
            // The server listens on the port of the configured base URL, so the HTTP request made
            // during recharge reaches it.
            orderServer = OrderServer.start(URI.create(HttpURL.BASE_URL).getPort());
        }
        activity.platformSDK.recharge("{\"serverId\":\"1\",\"serverName\":\"s1\",\"roleId\":\"r1\",\"roleName\":\"hero\","
                + "\"channel\":\"bd\",\"storeName\":\"gem\",\"storePrice\":\"6\",\"change_gem\":\"60\"}");
        // The loading dialog must be showing right after recharge returns. It must be gone once
        // either a pay call is logged or a toast appears.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        waitFor(() -> !loading.isShowing() && (logged("BDGameSDK: pay") || ShadowToast.shownToastCount() > 0));
        assertFalse(loading.isShowing());
    }

    private SharedPreferences loginInfo() {
        return activity.getSharedPreferences(AbsPlatformSDK.LOGIN_INFO, Context.MODE_PRIVATE);
    }

    @Test
    public void initWithPermissionsReportsLediAndShowsLogin() {
        start(true);
        assertTrue(logged("quick gid = 1001, qid = 2001"));
        assertEquals("百度账号登录", shadowOf(latestDialog()).getTitle());
    }

    @Test
    public void initRefusedShowsTipThenStillInits() {
        start(false);
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        // Request code 1001 matches the one PermissionsControl uses, so this result is not
        // ignored.
        activity.onRequestPermissionsResult(1001, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog tip = latestDialog();
        assertEquals("权限申请", shadowOf(tip).getTitle());
        assertEquals("游戏需要存储和电话权限，请允许后继续", shadowOf(tip).getMessage());
        assertEquals("重新申请", tip.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        assertEquals("取消", tip.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        // Cancel in the tip reports denial, yet the login dialog is still expected, so init must
        // go on without the permissions.
        tip.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("百度账号登录", shadowOf(latestDialog()).getTitle());
    }

    @Test
    public void initFailsOnRefusedAppId() {
        start(false);
        // Expected to make init fail, as shown by the toast and by the absence of any login
        // dialog.
        PlatformSDK.app_Id = "0";
        activity.onRequestPermissionsResult(1001, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals("初始化失败", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void loginSavesAccountAndReportsLedi() {
        start(true);
        login("alice");
        assertEquals("alice", loginInfo().getString("openid", null));
        assertNotNull(loginInfo().getString("token", null));
        assertTrue(logged("showFloatView"));
        // BDGameSDK answers authentication state 0 for every account; the test expects this
        // unverified-user log after login.
        assertTrue(logged("该用户未进行实名验证"));
        assertTrue(logged("dologin uid = alice"));
    }

    @Test
    public void loginCancelReturnsToLoginAndEmptyGidSkipsDologin() {
        start(true);
        AlertDialog first = latestDialog();
        // Cancel makes BDGameSDK answer -20. The test then expects a logout, a closed float view
        // and a fresh login dialog.
        first.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(logged("logout"));
        assertTrue(logged("closeFloatView"));
        assertNotSame(first, latestDialog());
        assertTrue(latestDialog().isShowing());

        PlatformSDK.app_gid = "";
        login("alice");
        assertEquals("alice", loginInfo().getString("openid", null));
        assertTrue(logged("showFloatView"));
        assertFalse(logged("dologin"));
    }

    @Test
    public void lifecycleReachesSdkOnlyAfterInit() {
        start(false);
        // Pausing before any permission result must not reach the SDK, since init has not run yet.
        controller.pause();
        assertFalse(logged("onResume") || logged("onPause"));
        activity.onRequestPermissionsResult(1001, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        controller.resume().pause().stop().destroy();
        for (String call : new String[]{"ActivityAnalytics: onResume", "ActivityAdPage: onResume", "BDGameSDK: onResume",
                "ActivityAnalytics: onPause", "ActivityAdPage: onPause", "BDGameSDK: onPause", "ActivityAdPage: onStop", "ActivityAdPage: onDestroy"}) {
            assertTrue(call, logged(call));
        }
    }

    @Test
    public void rechargePaysTheServersOrder() throws Exception {
        start(true);
        login("alice");
        // setPayResult lasts for one pay only; later pays fall back to -31.
        BDGameSDK.setPayResult(0);
        recharge();
        // The order id must look like a 36-character UUID. storePrice 6 becomes 600 cents, ratio
        // 10 is 60 gems over price 6, and ext joins serverId, channel, uid, storeName and price as
        // 1_bd_alice_gem_6.
        Matcher pay = Pattern.compile("pay order = ([0-9a-f-]{36}), product = gem, cents = 600, ratio = 10, "
                + "ext = 1_bd_alice_gem_6, cpUid = alice result = 0").matcher(lastLog("BDGameSDK"));
        assertTrue(pay.matches());
        assertTrue(logged("Payment success order = " + pay.group(1) + ", 1,s1,hero,r1,元宝,60,600,6,1_bd_alice_gem_6"));
    }

    @Test
    public void rechargeFailuresReportFail() throws Exception {
        start(true);
        login("alice");
        // With no setPayResult the pay answers -31, which must toast 支付失败. The second run uses -30
        // and expects the fail log without any toast.
        recharge();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(logged("Payment fail"));

        ShadowLog.clear();
        ShadowToast.reset();
        BDGameSDK.setPayResult(-30);
        recharge();
        assertTrue(logged("Payment fail"));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void rechargeWithoutOrderToastsOrderFailure() throws Exception {
        start(true);
        // Without a login, the order step must fail with the order toast. The second part makes
        // the server answer 200 with an empty JSON object, which must also count as no order.
        recharge();
        assertEquals("获取cp订单失败", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        orderServer.removeContext("/service/pay/baiduv4");
        orderServer.createContext("/service/pay/baiduv4", exchange -> {
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        recharge();
        assertEquals("获取cp订单失败", ShadowToast.getTextOfLatestToast());
        assertFalse(logged("BDGameSDK: pay"));
    }

    @Test
    public void uploadGameDataReportsRoleOnEnterAndLevelUp() {
        start(true);
        AbsPlatformSDK sdk = activity.platformSDK;
        sdk.m_serverId = "1";
        sdk.m_serverName = "s1";
        sdk.m_roleName = "hero";
        sdk.m_roleId = "r1";
        sdk.m_roleLevel = "10";
        sdk.m_roleVip = "2";
        sdk.m_roleCreateTime = "1700000000";
        // Types 2 and 3 both log the same role line under the tag Operateed, in the order
        // serverId, serverName, roleName, roleId, level, vip, create time; type 4 logs nothing.
        sdk.uploadGameData(2);
        assertEquals("roleInfo1 1,s1,hero,r1,10,2,1700000000", lastLog("Operateed"));
        ShadowLog.clear();
        sdk.uploadGameData(3);
        assertEquals("roleInfo1 1,s1,hero,r1,10,2,1700000000", lastLog("Operateed"));
        ShadowLog.clear();
        sdk.uploadGameData(4);
        assertTrue(ShadowLog.getLogsForTag("Operateed").isEmpty());
    }

    @Test
    public void changeAccountLogsOutAndClearsLogin() {
        start(true);
        login("alice");
        activity.platformSDK.changeAccount();
        assertTrue(logged("logout uid = alice"));
        assertTrue(logged("closeFloatView"));
        assertTrue(loginInfo().getAll().isEmpty());
    }

    @Test
    public void backShowsBaiduExitDialog() {
        start(true);
        // showPlatformExit is expected to be true here, so back opens the exit dialog instead of
        // finishing the activity.
        activity.onBackPressed();
        AlertDialog exit = latestDialog();
        assertEquals("退出游戏？", shadowOf(exit).getTitle());
        assertTrue(exit.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void floatWindowAccountSwitch() {
        start(true);
        login("alice");
        // A second BDGameSDK.login opens another account dialog. Code 0 from the float-window
        // listener then makes bob the saved account, and code -21 logs out and opens a new login
        // dialog.
        BDGameSDK.login(activity, (code, desc, data) -> { });
        login("bob");
        BDGameSDK.changeAccountListener.onResponse(0, "", null);
        assertEquals("bob", loginInfo().getString("openid", null));

        AlertDialog last = latestDialog();
        BDGameSDK.changeAccountListener.onResponse(-21, "", null);
        idle();
        assertTrue(logged("logout uid = bob"));
        assertTrue(loginInfo().getAll().isEmpty());
        assertNotSame(last, latestDialog());
    }

    @Test
    public void sessionExpiredLogsInAgain() {
        start(true);
        login("alice");
        AlertDialog last = latestDialog();
        // Code -1 from the session listener must change nothing, giving no toast and no new
        // dialog; only code 0 toasts and reopens login.
        BDGameSDK.sessionInvalidListener.onResponse(-1, "", null);
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(last, latestDialog());

        BDGameSDK.sessionInvalidListener.onResponse(0, "", null);
        idle();
        assertEquals("会话失效，请重新登录", ShadowToast.getTextOfLatestToast());
        login("carol");
        assertEquals("carol", loginInfo().getString("openid", null));
    }

    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.get(logs.size() - 1).msg;
    }
}
