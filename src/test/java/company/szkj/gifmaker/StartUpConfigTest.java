/*
 * Covers start-up behaviour driven by ConfigInfo: which stored config the app takes, when the
 * update dialog shows and whether it can be cancelled, and the back-key dialog with its rate and
 * exit choices. It also checks which WeChat responses WXEntryActivity logs. Rows are saved through
 * the Bmob SDK or set straight on ApplicationLL.instance. Each click on a dialog is followed by an
 * idle so its dismissal or start has run before the asserts.
 */
package company.szkj.gifmaker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import company.szkj.gifmaker.wxapi.WXEntryActivity;
import company.szkj.usersystem.LoginUser;
import company.szkj.usersystem.USFirstAlertActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartUpConfigTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    private static ConfigInfo config(String version, int newest, int flag) {
        ConfigInfo config = new ConfigInfo();
        config.version = version;
        config.versionCodeNewest = newest;
        config.updateFlag = flag;
        // Each config carries the same update text, and its download URL embeds the newest version
        // code, so the tests can tell which config the app used.
        config.updateContent = "修复了一些问题";
        config.versionNewestUrl = "http://www.app-site.example/gif_" + newest + ".apk";
        return config;
    }

    private static void save(ConfigInfo config) {
        // The result is ignored; the idle that follows delivers the callback.
        config.save(new SaveListener<String>() {
            @Override
            public void done(String objectId, BmobException e) {
            }
        });
        idle();
    }

    /** AppStartActivity reads the store, then MainActivity opens; answers the update dialog or null. */
    private static Dialog startApp() {
        AppRun.launch(AppStartActivity.class, null);
        idle();
        AppRun.follow(MainActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Other dialogs can be showing, so only one holding the update OK button is returned.
        return dialog != null && dialog.findViewById(R.id.btnAppUpdateOk) != null ? dialog : null;
    }

    @Test
    public void startUpTakesTheChannelConfigAndItsUpdateOpensTheDownload() {
        save(config("gif_v169_vivo", 999, 1));
        save(config("gif_v169_ali", 170, 0));
        Activity agreement = AppRun.launch(USFirstAlertActivity.class, null);
        agreement.findViewById(R.id.tvFirstAgree).performClick();
        Dialog update = startApp();
        // Of the two saved rows, the test expects the one whose version is "gif_v169_ali" to be
        // taken, so its 170 and flag 0 drive the dialog.
        assertEquals("gif_v169_ali", ApplicationLL.instance.configInfo.version);
        assertEquals("修复了一些问题", ((TextView) update.findViewById(R.id.tvAppUpdateContent)).getText().toString());
        click(update, R.id.btnAppUpdateOk);
        Intent download = AppRun.nextStarted();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // Confirming must open the APK URL of the config that was taken, and close the dialog.
        assertEquals("http://www.app-site.example/gif_170.apk", download.getDataString());
        assertFalse(update.isShowing());
    }

    @Test
    public void updateDialogIsForcedOnFlag1AndOnlyForANewerVersion() {
        // With no config at all, no update dialog is expected.
        assertNull(startApp());
        ApplicationLL.instance.configInfo = config("gif_v169_ali", 169, 0);
        // 169 is expected to count as not newer; 171 below is newer.
        assertNull(startApp());

        ApplicationLL.instance.configInfo = config("gif_v169_ali", 171, 1);
        Dialog forced = startApp();
        // Flag 1 makes the dialog impossible to cancel and hides its cancel button.
        assertFalse(shadowOf(forced).isCancelable());
        assertEquals(View.GONE, forced.findViewById(R.id.btnAppUpdateCancel).getVisibility());

        ApplicationLL.instance.configInfo = config("gif_v169_ali", 171, 0);
        Dialog normal = startApp();
        assertTrue(shadowOf(normal).isCancelable());
        click(normal, R.id.btnAppUpdateCancel);
        assertFalse(normal.isShowing());
        // Cancelling must only close the dialog and start nothing.
        assertNull(AppRun.nextStarted());
    }

    @Test
    public void backKeyOffersRatingOrAnExitThatLogsOut() {
        ApplicationLL.instance.setLoginUser(new LoginUser());
        ApplicationLL.instance.configInfo = config("gif_v169_ali", 169, 0);
        Activity main = AppRun.launch(MainActivity.class, null);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("去评价", ((TextView) exit.findViewById(R.id.okView)).getText().toString());
        click(exit, R.id.okView);
        // No app resolves the rating intent here, so the test expects a toast and no started
        // activity.
        assertEquals("没有找到可以评价的应用市场", ShadowToast.getTextOfLatestToast());
        assertNull(AppRun.nextStarted());
        assertFalse(exit.isShowing());

        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        exit = ShadowDialog.getLatestDialog();
        assertEquals("退出应用", ((TextView) exit.findViewById(R.id.cancleView)).getText().toString());
        click(exit, R.id.cancleView);
        assertFalse(exit.isShowing());
        // Choosing exit must clear both the logged-in user and the config.
        assertNull(ApplicationLL.instance.getLoginUser());
        assertNull(ApplicationLL.instance.configInfo);
    }

    /** The callback intent WeChat sends: the response's bundle, the token and the SDK's checksum. */
    private static Intent fromWeChat(BaseResp resp) {
        Bundle bundle = new Bundle();
        // Writes the response's fields, errCode among them, into the bundle that WXEntryActivity
        // reads.
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        int sdkVersion = 638058496;
        return new Intent().putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"));
    }

    @Test
    public void weChatErrorResponsesAreLogged() {
        SendMessageToWX.Resp cancelled = new SendMessageToWX.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(cancelled)).setup();
        SendMessageToWX.Resp denied = new SendMessageToWX.Resp();
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        // The first response arrives at setup and the next two through newIntent, so one activity
        // handles all three.
        entry.newIntent(fromWeChat(denied));
        // A fresh Resp keeps errCode at 0, and the assertion below expects it to log nothing.
        entry.newIntent(fromWeChat(new SendMessageToWX.Resp()));
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WXEntryActivity")) {
            logged.add(item.msg);
        }
        // ERR_USER_CANCEL is -2 and ERR_AUTH_DENIED is -4. Only these two, in arrival order, may
        // appear under the tag.
        assertEquals(List.of(">>>errCode = -2", ">>>errCode = -4"), logged);
    }
}
