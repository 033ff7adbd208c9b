/*
 * Checks what a VIP unlocks on the preview screen and how the app gates those actions for users
 * without login or without VIP. It also covers the pay flow, start-up VIP checks that warn or
 * switch VIP off, and the make-up order for a lost WeChat payment. Users are signed up through the
 * Bmob SDK, and the rows the tests read or write are JSON arrays in files/bmob/<table>.json.
 * orders() writes OrderInfo rows with chosen creation dates, and status() runs
 * UserSystemUtils.queryVipStatus on them to test the day arithmetic.
 */
package company.szkj.gifmaker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.vellatec.platform.cache.ApplicationCache;
import com.vellatec.platform.utils.SPUtils;

import company.szkj.gifmaker.mine.ImagePreViewActivity;
import company.szkj.gifmaker.wxapi.OKHttpUtils;
import company.szkj.usersystem.LoginUser;
import company.szkj.usersystem.USLoginActivity;
import company.szkj.usersystem.UserSystemUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VipTest {
    /**
     * The exact toast text expected whenever a gated action meets a logged-out user.
     */
    private static final String LOGIN_TIP = "使用需要先登录噢，快去登录吧！(选择QQ授权登录只需一键操作很快的哦)";

    private static LoginUser user(boolean vip) {
        // Every user gets the same name and password, and isVip is set before signUp so the stored
        // row carries it. The signUp result is ignored.
        LoginUser user = new LoginUser();
        user.setUsername("gif_13800000000");
        user.setPassword("pw123456");
        user.isVip = vip;
        user.signUp(new SaveListener<LoginUser>() {
            @Override
            public void done(LoginUser result, BmobException e) {
            }
        });
        return user;
    }

    private static JsonArray rows(String table) {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "bmob/" + table + ".json");
        try {
            // A table with no file yet reads as empty. An I/O error becomes an AssertionError so
            // callers need not declare it.
            return file.exists() ? JsonParser.parseString(Files.readString(file.toPath())).getAsJsonArray() : new JsonArray();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static String day(int fromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, fromToday);
        // Locale.US keeps the digits ASCII so the result matches the stored dates; day(-28) is the
        // date 28 days ago.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
    }

    /** Writes the user's OrderInfo rows: pairs of (created so many days ago, VIP days bought). */
    private static void orders(LoginUser user, int... agoAndDays) throws Exception {
        JsonArray rows = new JsonArray();
        // Values are taken in pairs, so an odd count would run past the array.
        for (int i = 0; i < agoAndDays.length; i += 2) {
            JsonObject row = new JsonObject();
            row.addProperty("objectId", "order" + i);
            row.addProperty("imei", user.getObjectId());
            row.addProperty("buyVipDay", agoAndDays[i + 1]);
            // Rows are stamped at noon of the chosen day. orders(user, 28, 31) writes one 31-day
            // order created 28 days ago.
            row.addProperty("createdAt", day(-agoAndDays[i]) + " 12:00:00");
            rows.add(row);
        }
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "bmob/OrderInfo.json");
        file.getParentFile().mkdirs();
        // Each call replaces the whole table, so orders from an earlier call are gone.
        Files.writeString(file.toPath(), rows.toString());
    }

    private static ImagePreViewActivity preview() throws Exception {
        // The image is placed in the app cache path, where the share, save and open-folder actions
        // expect a made file.
        String path = AppRun.image(new File(ApplicationCache.getAppCachePath()), "made.jpg", 64, 48, Color.RED);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePreViewActivity.class).putExtra("image_path", path);
        return AppRun.launch(ImagePreViewActivity.class, intent);
    }

    @Test
    public void vipSharesSavesAndOpensTheFolder() throws Exception {
        ApplicationLL.instance.setLoginUser(user(true));
        ImagePreViewActivity preview = preview();

        preview.findViewById(R.id.tvRight).performClick();
        Intent chooser = AppRun.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The expected content URI maps the cache file to the external root under the fileprovider
        // authority.
        assertEquals("content://company.szkj.gifmaker.fileprovider/external/ASiZhou/GifMaker/made.jpg",
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        preview.findViewById(R.id.tvToolsSave).performClick();
        AppRun.waitFor(() -> "保存成功!".equals(ShadowToast.getTextOfLatestToast()));
        File[] copies = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
        assertEquals(1, copies.length);
        assertTrue(copies[0].getName().endsWith("made.jpg"));
        // The saved copy must be a full copy with the same length as the cached original.
        assertEquals(new File(ApplicationCache.getAppCachePath(), "made.jpg").length(), copies[0].length());

        preview.findViewById(R.id.tvImagePathOpen).performClick();
        // Opening the folder passes the cache directory with a trailing slash as the intent's
        // data.
        assertEquals(Uri.parse(ApplicationCache.getAppCachePath() + "/"), AppRun.nextStarted().getData());
    }

    @Test
    public void gatesAskForLoginThenForVip() throws Exception {
        ImagePreViewActivity preview = preview();
        for (int id : new int[]{R.id.tvRight, R.id.tvToolsSave, R.id.tvImagePathOpen}) {
            // Clearing toasts first makes each pass prove that its own click showed the login tip.
            ShadowToast.reset();
            preview.findViewById(id).performClick();
            assertEquals(USLoginActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
            assertEquals(LOGIN_TIP, ShadowToast.getTextOfLatestToast());
        }

        ApplicationLL.instance.setLoginUser(user(false));
        ConfigInfo config = new ConfigInfo();
        // modelType 1 is set here; with it, the test expects the offer dialog to show the task
        // button.
        config.modelType = 1;
        ApplicationLL.instance.configInfo = config;
        for (int id : new int[]{R.id.tvRight, R.id.tvToolsSave, R.id.tvImagePathOpen}) {
            preview.findViewById(id).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.tvGetChanceTask).getVisibility());
            dialog.findViewById(R.id.tvGetChanceOpenVip).performClick();
            assertFalse(dialog.isShowing());
            assertEquals(PayToVipActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        }
        // Each click above started exactly one activity, since nextStarted() consumed every one.
        assertNull(AppRun.nextStarted());

        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=company.szkj.gifmaker"));
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new ActivityInfo();
        storeApp.activityInfo.packageName = "store.app";
        storeApp.activityInfo.name = "store.app.Details";
        // Registers a store app for the market intent so the task button has something to start.
        shadowOf(preview.getPackageManager()).addResolveInfoForIntent(store, storeApp);
        preview.findViewById(R.id.tvToolsSave).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvGetChanceTask).performClick();
        assertEquals(store.getData(), AppRun.nextStarted().getData());

        // Marking the comment task as done must hide the task button in the next offer dialog.
        new SPUtils(preview, UserSystemUtils.SP_DEFAULT_NAME).putBoolean(UserSystemUtils.TASK_TAG_COMMENT, true);
        preview.findViewById(R.id.tvImagePathOpen).performClick();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.tvGetChanceTask).getVisibility());
    }

    @Test
    public void payingSavesAPrePayOrderThatFailsUnpaid() throws Exception {
        AppRun.launch(PayToVipActivity.class, null);
        // Opening the pay screen while logged out is expected to send the user to login.
        assertEquals(USLoginActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());

        LoginUser user = user(false);
        ApplicationLL.instance.setLoginUser(user);
        Activity pay = AppRun.launch(PayToVipActivity.class, null);
        pay.findViewById(R.id.btnPay).performClick();
        TextView status = pay.findViewById(R.id.tvPayStatus);
        // Ordering is expected to fail here. The test waits for the status text, then checks that
        // the pre-pay row was kept as unpaid and that the user, local and stored, is still not a
        // VIP.
        AppRun.waitFor(() -> status.getText().toString().startsWith("下单失败"));
        assertEquals("下单失败，请稍后再试!", ShadowToast.getTextOfLatestToast());
        JsonObject prePay = rows("PrePayInfo").get(0).getAsJsonObject();
        assertEquals(user.getObjectId(), prePay.get("imei").getAsString());
        assertEquals("未支付", prePay.get("orderStatus").getAsString());
        assertFalse(ApplicationLL.instance.getLoginUser().isVip);
        assertFalse(rows("LoginUser").get(0).getAsJsonObject().get("isVip").getAsBoolean());
        assertEquals(0, rows("OrderInfo").size());
    }

    @Test
    public void anOrderServerErrorStatusIsAnErrorNotAnOrder() throws Exception {
        // Port 0 lets the system pick a free loopback port, which is read back for the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"prepayId\":\"wx1\"}".getBytes();
            // The body looks like a valid prepay answer, but the 500 status alone must make the
            // client report an error.
            exchange.sendResponseHeaders(500, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String[] answer = new String[1];
        OKHttpUtils http = new OKHttpUtils();
        http.setOnOKHttpGetListener(new OKHttpUtils.OKHttpGetListener() {
            @Override
            public void error(String error) {
                answer[0] = "error " + error;
            }

            @Override
            public void success(String json) {
                answer[0] = "success " + json;
            }
        });
        http.get("http://localhost:" + server.getAddress().getPort() + "/waterApi/payWithWeixin");
        AppRun.waitFor(() -> answer[0] != null);
        server.stop(0);
        assertEquals("error 请求失败", answer[0]);
    }

    @Test
    public void vipStatusAtStartWarnsThenAsksToBuyAndTurnsVipOff() throws Exception {
        LoginUser user = user(true);
        SPUtils sp = new SPUtils(RuntimeEnvironment.getApplication(), UserSystemUtils.SP_DEFAULT_NAME);
        // The stored account is the username without its "gif_" prefix. The test expects the
        // launch to log that user in and keep VIP.
        sp.putString(UserSystemUtils.LOGIN_ACCOUNT, "13800000000");
        sp.putString(UserSystemUtils.LOGIN_PASSWORD, "pw123456");
        // A 31-day order from 28 days ago is near its end, so the first launch must warn with the
        // due-soon toast.
        orders(user, 28, 31);
        AppRun.launch(MainActivity.class, null);
        AppRun.waitFor(() -> "会员快要到期了，为了不影响您的使用请尽快续费!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ApplicationLL.instance.getLoginUser().isVip);

        // Clearing the session makes the second launch start logged out, like the first.
        ApplicationLL.instance.setLoginUser(null);
        orders(user, 40, 31);
        AppRun.launch(MainActivity.class, null);
        // Waits for a second VipDueInfo row and the dialog. Row 1 is the one checked below,
        // expected to mark the VIP closed for this user.
        AppRun.waitFor(() -> rows("VipDueInfo").size() == 2 && ShadowDialog.getLatestDialog().isShowing());
        TextView ok = ShadowDialog.getLatestDialog().findViewById(R.id.okView);
        assertEquals("购买Vip", ok.getText().toString());
        ok.performClick();
        assertEquals(PayToVipActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        assertFalse(ApplicationLL.instance.getLoginUser().isVip);
        assertFalse(rows("LoginUser").get(0).getAsJsonObject().get("isVip").getAsBoolean());
        JsonObject due = rows("VipDueInfo").get(1).getAsJsonObject();
        assertTrue(due.get("isCloseVip").getAsBoolean());
        assertEquals(user.getObjectId(), due.get("imei").getAsString());
    }

    @Test
    public void lostWeChatOrderIsMadeUpOnTabChange() {
        LoginUser user = user(false);
        ApplicationLL.instance.setLoginUser(user);
        SPUtils sp = new SPUtils(RuntimeEnvironment.getApplication(), UserSystemUtils.SP_DEFAULT_NAME);
        // The flag marks a WeChat payment whose result never arrived.
        sp.putBoolean("pay_result_flag_wx", true);
        Activity main = AppRun.launch(MainActivity.class, null);
        // Opening tab 1 is expected to make up the lost order: a 31-day, 6.0 order, VIP switched
        // on and spending stored.
        main.findViewById(R.id.rbTab1).performClick();
        AppRun.waitFor(() -> rows("OrderInfo").size() == 1);
        assertTrue(user.isVip);
        JsonObject stored = rows("LoginUser").get(0).getAsJsonObject();
        assertTrue(stored.get("isVip").getAsBoolean());
        assertEquals(6.0, stored.get("spentMoney").getAsDouble(), 0);
        JsonObject order = rows("OrderInfo").get(0).getAsJsonObject();
        assertEquals(user.getObjectId(), order.get("imei").getAsString());
        assertEquals(6.0, order.get("money").getAsDouble(), 0);
        assertEquals(31, order.get("buyVipDay").getAsInt());
        assertEquals("微信掉单暂补月卡", order.get("descript").getAsString());
        // The default passed is true, so reading false proves the flag was written back.
        assertFalse(sp.getBoolean("pay_result_flag_wx", true));

        main.findViewById(R.id.rbTab0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Changing tabs again must not make up the order a second time.
        assertEquals(1, rows("OrderInfo").size());
    }

    private static final class Status implements UserSystemUtils.OnQueryVipListener {
        /**
         * Holds the last callback as text, so one string compare checks both the kind of status
         * and its date.
         */
        String seen;

        public void onVipDueSoon(String dueTime) {
            seen = "soon " + dueTime;
        }

        public void onVipDue(String dueTime) {
            seen = "due " + dueTime;
        }

        public void onVipNormal(String dueTime) {
            seen = "normal " + dueTime;
        }

        public void onVipNotNormal() {
            seen = "none";
        }
    }

    private static String status(LoginUser user, int... agoAndDays) throws Exception {
        orders(user, agoAndDays);
        // Each query starts from a VIP, so a switch-off can be seen in isVip.
        user.isVip = true;
        Status status = new Status();
        new UserSystemUtils().queryVipStatus(status);
        // The query's callback runs on the main looper, so seen is set only after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        return status.seen;
    }

    @Test
    public void daysLeftDecideDueSoonExpiredOrNormal() throws Exception {
        LoginUser user = user(true);
        ApplicationLL.instance.setLoginUser(user);
        // A 31-day order from 27 days ago is expected at day(5), normal. From 28 days ago it is
        // day(4), due soon. The reported date is one day past creation plus days.
        assertEquals("normal " + day(5), status(user, 27, 31));
        assertEquals("soon " + day(4), status(user, 28, 31));
        assertEquals("soon " + day(2), status(user, 30, 31));
        assertEquals("normal " + day(1), status(user, 31, 31));
        assertEquals("due " + day(0), status(user, 32, 31));
        // The expired query must also switch the user's VIP off; with no orders, none is reported.
        assertFalse(user.isVip);
        assertEquals("none", status(user));
    }

    @Test
    public void daysLeftAddWhatEachOrderLeftUnusedBeforeTheNext() throws Exception {
        LoginUser user = user(true);
        ApplicationLL.instance.setLoginUser(user);
        // The first order ran out 69 days ago, so it adds nothing. The second, from 40 days ago,
        // still had 21 days left when the 11-day order came 30 days ago, so that order runs 32
        // days to 2 days from now, reported one day later as day(3).
        assertEquals("soon " + day(3), status(user, 100, 31, 40, 31, 30, 11));
        // Here each order carries over the days left from the one before. The 30-day-old order
        // runs 31 + 21 = 52 days to day(22), and the 5-day one from 20 days ago adds 42 left,
        // reaching day(27), reported as day(28).
        assertEquals("normal " + day(28), status(user, 40, 31, 30, 31, 20, 5));
    }
}
