/*
 * Exercises the user system end to end under Robolectric. It covers the first-run agreement screen
 * and when it reappears, register and login, automatic login at start, the mine page and settings
 * screens, account deletion, and feedback. Accounts and feedback go through the Bmob SDK. signUp()
 * creates a user and makes it the current one on ApplicationLL.instance, while users() and
 * feedback() read back every stored row. Each of these idles the main looper before its result is
 * read. click() and text() find views from the decor view of either an activity or a dialog, so
 * dialog buttons are reached the same way as screen views.
 */
package company.szkj.usersystem;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import company.szkj.gifmaker.AppRun;
import company.szkj.gifmaker.AppStartActivity;
import company.szkj.gifmaker.ApplicationLL;
import company.szkj.gifmaker.MainActivity;
import company.szkj.gifmaker.R;
import company.szkj.gifmaker.entity.FeedBackInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserSystemTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Object screen, int id) {
        // Anything that is not an Activity is cast to Dialog, so other types fail with a
        // ClassCastException.
        View root = screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView()
                : ((Dialog) screen).getWindow().getDecorView();
        root.findViewById(id).performClick();
        idle();
    }

    private static String text(Object screen, int id) {
        View root = screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView()
                : ((Dialog) screen).getWindow().getDecorView();
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void type(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    private static String nextPage() {
        // Policy links are opened through a chooser, and the page address is the data of the
        // intent wrapped in EXTRA_INTENT.
        Intent chooser = AppRun.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString();
    }

    private static void skipsToAppStart() {
        // The agreement screen must start AppStartActivity at once, meaning it was skipped. The
        // launched activity itself is not kept.
        AppRun.launch(USFirstAlertActivity.class, null);
        assertEquals(AppStartActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
    }

    private static SharedPreferences prefs() {
        // gif_data holds the isFirstShow and isCanShow keys that decide whether the agreement
        // screen shows.
        return RuntimeEnvironment.getApplication().getSharedPreferences("gif_data", Context.MODE_PRIVATE);
    }

    private static LoginUser signUp(String account, boolean vip, double spent) {
        // The username gets the gif_ prefix and a fixed password. The save callback is ignored,
        // and after one idle the user becomes the current one whatever the outcome. vip and spent
        // decide whether deletion first shows the VIP warning.
        LoginUser user = new LoginUser();
        user.setUsername("gif_" + account);
        user.setPassword("pw123456");
        user.nickName = "小明" + account;
        user.isVip = vip;
        user.spentMoney = spent;
        user.signUp(new SaveListener<LoginUser>() {
            @Override
            public void done(LoginUser result, BmobException e) {
            }
        });
        idle();
        ApplicationLL.instance.setLoginUser(user);
        return user;
    }

    private static <T> List<T> rows(FindListener<T> listener, final List<T> found) {
        // A query with no constraints returns every row of T. The listener fills found during
        // idle, and the same list is then returned.
        new BmobQuery<T>().findObjects(listener);
        idle();
        return found;
    }

    private static List<LoginUser> users() {
        final List<LoginUser> found = new ArrayList<>();
        return rows(new FindListener<LoginUser>() {
            @Override
            public void done(List<LoginUser> list, BmobException e) {
                found.addAll(list);
            }
        }, found);
    }

    private static List<FeedBackInfo> feedback() {
        final List<FeedBackInfo> found = new ArrayList<>();
        return rows(new FindListener<FeedBackInfo>() {
            @Override
            public void done(List<FeedBackInfo> list, BmobException e) {
                found.addAll(list);
            }
        }, found);
    }

    /**
     * Nothing starts until a choice is made. Both policy links open pages, and cancel starts
     * nothing. Choosing only to look goes through AppStartActivity to the main screen. After that
     * the agreement is skipped, yet checkIsFirstShow still reports true and shows a dialog whose
     * ok button reopens the agreement. Only tapping agree makes checkIsFirstShow false.
     */
    @Test
    public void agreementOpensItsPagesAndLetsYouOnlyLookOrAgree() {
        Activity agreement = AppRun.launch(USFirstAlertActivity.class, null);
        assertNull(AppRun.nextStarted());
        click(agreement, R.id.tvFirstAgreeZCXY);
        assertEquals("http://www.gifmaker-docs.example/AppHtml/gifAppYhzcxy.html", nextPage());
        click(agreement, R.id.tvFirstAgreeYSZC);
        assertEquals("http://www.gifmaker-docs.example/AppHtml/gifAppYscl.html", nextPage());
        click(agreement, R.id.tvFirstAgreeCancel);
        assertNull(AppRun.nextStarted());

        click(agreement, R.id.tvFirstAgreeCancelOnlyLook);
        AppRun.follow(AppStartActivity.class);
        idle();
        Activity main = AppRun.follow(MainActivity.class);
        // The relaunch on the same day is skipped even though the user has not agreed.
        skipsToAppStart();
        assertTrue(new UserSystemUtils().checkIsFirstShow(main));
        Dialog notAgreed = ShadowDialog.getLatestDialog();
        assertEquals("马上去同意", text(notAgreed, R.id.okView));
        click(notAgreed, R.id.okView);
        assertFalse(notAgreed.isShowing());
        agreement = AppRun.follow(USFirstAlertActivity.class);
        assertNull(AppRun.nextStarted());

        click(agreement, R.id.tvFirstAgree);
        AppRun.follow(AppStartActivity.class);
        skipsToAppStart();
        assertFalse(new UserSystemUtils().checkIsFirstShow(main));
    }

    /**
     * isCanShow stores a day as a yyyyMMdd integer. With isFirstShow true, a stored day one month
     * back brings the agreement up, and today's date skips it. With isFirstShow false, it is
     * skipped whatever the stored day is.
     */
    @Test
    public void agreementShowsAgainOnlyOnAnotherDayUntilAgreed() {
        Calendar day = Calendar.getInstance();
        int today = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(day.getTime()));
        day.add(Calendar.MONTH, -1);
        int sameDayLastMonth = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(day.getTime()));
        prefs().edit().putBoolean("isFirstShow", true).putInt("isCanShow", sameDayLastMonth).commit();
        AppRun.launch(USFirstAlertActivity.class, null);
        assertNull(AppRun.nextStarted());
        prefs().edit().putInt("isCanShow", today).commit();
        skipsToAppStart();
        prefs().edit().putBoolean("isFirstShow", false).putInt("isCanShow", 0).commit();
        skipsToAppStart();
    }

    /**
     * Register and login both make the typed account, stored with the gif_ prefix, the current
     * user. Clearing only the in-memory user still lets MainActivity restore the login behind a
     * loading dialog. The stored row then records one use, the app version, and the device name:
     * Build.MANUFACTURER and Build.MODEL joined by an underscore, with whitespace removed, so a
     * model "X 1" becomes "X1".
     */
    @Test
    public void registerLogInAndLogInAgainAtStart() {
        Activity login = AppRun.launch(USLoginActivity.class, null);
        type(login, R.id.etAccount, "13800000000");
        type(login, R.id.etPassword, "secret1");
        click(login, R.id.btnRegister);
        assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("gif_13800000000", ApplicationLL.instance.getLoginUser().getUsername());

        ApplicationLL.instance.setLoginUser(null);
        login = AppRun.launch(USLoginActivity.class, null);
        type(login, R.id.etAccount, "13800000000");
        type(login, R.id.etPassword, "secret1");
        click(login, R.id.btnLogin);
        assertEquals("登录成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("gif_13800000000", ApplicationLL.instance.getLoginUser().getUsername());

        ApplicationLL.instance.setLoginUser(null);
        AppRun.launch(MainActivity.class, null);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals("正在初始化，请稍候...", text(loading, com.vellatec.platform.R.id.platformLoadingTip));
        idle();
        assertFalse(loading.isShowing());
        assertEquals("gif_13800000000", ApplicationLL.instance.getLoginUser().getUsername());
        LoginUser stored = users().get(0);
        assertEquals(1, stored.useCounts);
        assertEquals("1.6.9", stored.currentVersion);
        assertEquals(Build.MANUFACTURER + "_" + Build.MODEL.replaceAll("\\s", ""), stored.mobileName);
    }

    /**
     * Typing only the account makes login show the empty-fields toast. A blank account with a
     * password makes register show a second toast, which is counted rather than read. A wrong
     * password ends in an alert that starts with the failure text, with no current user and still
     * only the one signed-up row.
     */
    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() {
        signUp("13900000000", false, 0);
        ApplicationLL.instance.setLoginUser(null);
        Activity login = AppRun.launch(USLoginActivity.class, null);
        type(login, R.id.etAccount, "13900000000");
        click(login, R.id.btnLogin);
        assertEquals("账号和密码不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.etAccount, " ");
        type(login, R.id.etPassword, "pw123456");
        click(login, R.id.btnRegister);
        assertEquals(2, ShadowToast.shownToastCount());
        type(login, R.id.etAccount, "13900000000");
        type(login, R.id.etPassword, "wrong");
        click(login, R.id.btnLogin);
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(refused).getMessage().toString().startsWith("登录失败"));
        assertNull(ApplicationLL.instance.getLoginUser());
        assertEquals(1, users().size());
    }

    /**
     * A non-VIP user still sees the VIP badge, drawn from icon_vip_no. Both permission buttons
     * open the system app-details settings for this package. Logging out clears the current user,
     * so a new MainActivity does not restore it, shows the logged-out name, hides the badge and
     * sends a tap on the user area to login.
     */
    @Test
    public void mineShowsTheUserAndSettingsOpenPermissionsAccountAndLogOut() {
        signUp("13700000000", false, 0);
        Activity main = AppRun.launch(MainActivity.class, null);
        idle();
        assertEquals("小明13700000000", text(main, R.id.tvUserName));
        ImageView vip = main.findViewById(R.id.ivUserVip);
        assertEquals(View.VISIBLE, vip.getVisibility());
        assertEquals(R.drawable.icon_vip_no, shadowOf(vip.getDrawable()).getCreatedFromResId());

        click(main, R.id.tvSetting);
        Activity setting = AppRun.follow(USSettingActivity.class);
        click(setting, R.id.tvAuthorityManage);
        Activity authority = AppRun.follow(USAuthorityManageActivity.class);
        for (int id : new int[]{R.id.goSetCamera, R.id.goSetWrite}) {
            click(authority, id);
            Intent details = AppRun.nextStarted();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
            assertEquals("package:company.szkj.gifmaker", details.getDataString());
        }
        // The settings screen is still alive, so its account entry can be clicked after the
        // permissions screen was opened.
        click(setting, R.id.tvAccountManage);
        Activity account = AppRun.follow(USAccountManageActivity.class);
        assertEquals("gif_13700000000", text(account, R.id.tvAccountNumber));
        assertEquals("小明13700000000", text(account, R.id.tvAccountNickName));

        click(setting, R.id.tvLoginOut);
        AppRun.follow(USLoginActivity.class);
        assertNull(ApplicationLL.instance.getLoginUser());
        main = AppRun.launch(MainActivity.class, null);
        idle();
        assertNull(ApplicationLL.instance.getLoginUser());
        assertEquals("点击登录", text(main, R.id.tvUserName));
        assertEquals(View.GONE, main.findViewById(R.id.ivUserVip).getVisibility());
        click(main, R.id.llUserInfo);
        AppRun.follow(USLoginActivity.class);
    }

    /**
     * A non-VIP user goes straight to the confirm alert, and its negative button keeps the
     * account. A VIP user, signed up with vip true and 6 spent, first gets a warning dialog and
     * then the confirm. Confirming removes only that row, shows the success dialog and returns to
     * login with no current user. When the server-side delete fails, a failure alert appears, the
     * user stays logged in and nothing starts.
     */
    @Test
    public void accountDeletionCanBeCancelledWarnsAVipAndKeepsTheLoginOnFailure() {
        signUp("13600000000", false, 0);
        Activity account = AppRun.launch(USAccountManageActivity.class, null);
        click(account, R.id.tvAccountOut);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirm alert being the latest dialog shows that no warning came before it for a
        // non-VIP user.
        assertEquals(confirm, ShadowDialog.getLatestDialog());
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(1, users().size());

        signUp("13500000000", true, 6);
        Activity main = AppRun.launch(MainActivity.class, null);
        click(main, R.id.tvSetting);
        Activity setting = AppRun.follow(USSettingActivity.class);
        click(setting, R.id.tvAccountManage);
        account = AppRun.follow(USAccountManageActivity.class);
        click(account, R.id.tvAccountOut);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(text(warning, com.vellatec.platform.R.id.platformDialogMessage).startsWith("你是尊贵的VIP用户"));
        click(warning, R.id.okView);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("注销成功，你的账号相关数据已清除！", text(done, com.vellatec.platform.R.id.platformDialogMessage));
        click(done, R.id.okView);
        AppRun.follow(USLoginActivity.class);
        assertNull(ApplicationLL.instance.getLoginUser());
        assertEquals(1, users().size());
        // Only the first user, whose deletion was cancelled, remains.
        assertEquals("gif_13600000000", users().get(0).getUsername());

        LoginUser kept = signUp("13700000000", false, 0);
        kept.delete(kept.getObjectId(), new UpdateListener() { // the server's delete will fail
            @Override
            public void done(BmobException e) {
            }
        });
        idle();
        // The row was deleted beforehand, so this deletion is expected to fail.
        click(AppRun.launch(USAccountManageActivity.class, null), R.id.tvAccountOut);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("注销失败，请稍后再试!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(kept, ApplicationLL.instance.getLoginUser());
        assertNull(AppRun.nextStarted());
    }

    /**
     * The saved row stores the user's object id in imei, the text as content and the contact with
     * the gif_ prefix. Both fields are cleared after the success toast.
     */
    @Test
    public void feedbackIsSavedWithTheUserAndContact() {
        LoginUser user = signUp("13400000000", false, 0);
        Activity main = AppRun.launch(MainActivity.class, null);
        click(main, R.id.tvFeedBack);
        Activity screen = AppRun.follow(USFeedBackActivity.class);
        type(screen, R.id.feedback_input, "合成太慢了");
        type(screen, R.id.feedback_contact, "wx123456");
        click(screen, R.id.feedback_submit);
        assertEquals("提交成功，感谢您的反馈，我们会尽快处理！", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(screen, R.id.feedback_input));
        assertEquals("", text(screen, R.id.feedback_contact));
        FeedBackInfo saved = feedback().get(0);
        assertEquals(user.getObjectId(), saved.imei);
        assertEquals("合成太慢了", saved.content);
        assertEquals("gif_wx123456", saved.contact);
    }

    /**
     * Content must be longer than 2 characters and contact longer than 5. The two-character text
     * gets a toast, while "wx123" (5) gets an alert instead, so the toast count stays at 1 and
     * nothing is saved. "wx1234" (6) is saved. With no current user, imei is left empty.
     */
    @Test
    public void feedbackNeedsContentOver2AndContactOver5() {
        Activity screen = AppRun.launch(USFeedBackActivity.class, null);
        type(screen, R.id.feedback_input, "太慢");
        type(screen, R.id.feedback_contact, "wx123456");
        click(screen, R.id.feedback_submit);
        assertEquals("意见内容字数太少!", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.feedback_input, "太慢了");
        type(screen, R.id.feedback_contact, "wx123");
        click(screen, R.id.feedback_submit);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("请留下你的联系方式"));
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(feedback().isEmpty());
        type(screen, R.id.feedback_contact, "wx1234");
        click(screen, R.id.feedback_submit);
        assertEquals("", feedback().get(0).imei);
    }
}
