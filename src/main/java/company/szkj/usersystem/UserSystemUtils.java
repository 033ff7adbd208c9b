/*
 * Handles account work for the current user, who is cached in ApplicationLL: auto-login from
 * stored credentials, points and VIP changes, VIP expiry checks, login redirects, and consent or
 * permission dialogs. Most methods follow the same pattern. They read the cached user, change its
 * fields locally, push them to the Bmob backend with update, and store the object back with
 * setLoginUser. Local state therefore changes before the remote write finishes. Order records from
 * createOrderId carry the user's objectId in imei. queryVipStatus reads those orders back to work
 * out the remaining VIP days, which flow into showThisTimeVip and createVipDueLog. Preferences
 * under SP_DEFAULT_NAME hold the saved account, the auto-login switch and a lost-payment flag.
 */
package company.szkj.usersystem;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.utils.LogUtil;
import com.vellatec.platform.utils.MoneyUtils;
import com.vellatec.platform.utils.PkgUtil;
import com.vellatec.platform.utils.SPUtils;
import com.vellatec.platform.utils.TimeUtils;
import com.vellatec.platform.widget.dailog.LDialog;

import company.szkj.core.IConstant;
import company.szkj.core.NameData;
import company.szkj.gifmaker.ApplicationLL;
import company.szkj.gifmaker.PayToVipActivity;
import company.szkj.gifmaker.R;
import company.szkj.gifmaker.entity.OrderInfo;
import company.szkj.gifmaker.entity.VipDueInfo;
import com.vellatec.platform.utils.DeviceUtils;
import company.szkj.gifmaker.user.OnLoadDataListener;
import company.szkj.gifmaker.user.SystemConst;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

/**
 * 用户系统工具类,包含登录,获取用户信息等方法
 */
public class UserSystemUtils implements IConstant {

    /**
     * Computed once, when the class is loaded, so the value stays the same for the life of the
     * process even if the day changes.
     */
    public static final String TASK_TAG_VIDEO = MoneyUtils.getCurTimeInt() + "_look_video";
    public static final String APP_VIP_URL = "http://www.app-site.example/AppHtml/gifVipxy.html";
    public static final String APP_USER_URL = "http://www.app-site.example/AppHtml/gifAppYhzcxy.html";
    public static final String APP_PRIVACY_URL = "http://www.app-site.example/AppHtml/gifAppYscl.html";
    public static final String IS_AUTO_LOGIN = "is_auto_login";
    public static final String LOGIN_ACCOUNT = "login_account";
    /**
     * Prefix added to the stored account when autoLogin builds the backend username, so an account
     * saved as "123" logs in as "gif_123".
     */
    public static final String LOGIN_ACCOUNT_KEY = "gif_";
    public static final String LOGIN_PASSWORD = "login_password";
    public static final String NO_AGREE_CANCEL = "不同意";
    public static final String NO_AGREE_OK = "马上去同意";
    public static final String NO_AGREE_TIP = "你没有同意相关协议和使用读取存储和保存图片相关的权限所以无法进行这项操作，如需使用请重新打开软件先同意相关协议和权限...";
    public static final String SP_DEFAULT_NAME = "gif_data";
    /**
     * Guards createVipDueLog so that one instance writes at most one expiry record once a save has
     * completed. It is set only in the save callback and is never reset here.
     */
    private boolean isCreateVipDue = false;
    /**
     * Field preferences opened at construction. The OK branch of checkIsFirstShow writes through
     * this field directly rather than through getSpUtils.
     */
    private SPUtils spUtils = new SPUtils(ApplicationLL.getContext(), SP_DEFAULT_NAME);
    public static final String TAG = "USLoginActivity";

    public static final String TASK_TAG_COMMENT = "task_comment";


    /**
     * Returns the shared preferences, reopening the same SP_DEFAULT_NAME file if the field was
     * cleared.
     */
    public SPUtils getSpUtils() {
        if (spUtils == null) {
            spUtils = new SPUtils(ApplicationLL.getContext(), SP_DEFAULT_NAME);
        }
        return spUtils;
    }

    /**
     * 拿到安全码
     */
    public String getSafeCodeString(String phoneNum) {
        // Three characters are drawn by index from a 64-character alphabet. The first and last
        // wrap the reversed number, and the middle one is inserted after its third digit.
        String randomStr = "";
        int firstIndex = NameData.getInstance().getRandomNumber(64);
        int middleIndex = NameData.getInstance().getRandomNumber(64);
        int lastIndex = NameData.getInstance().getRandomNumber(64);

        randomStr += "0123456789abcdefghigklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ@.".charAt(firstIndex);
        randomStr += "0123456789abcdefghigklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ@.".charAt(middleIndex);
        randomStr += "0123456789abcdefghigklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ@.".charAt(lastIndex);

        // 倒序拼接,第三位之后插入一个随机字符
        String phoneStr = "";
        // Walks the number backwards. For "13812345678" the digits come out as 8,7,6, then the
        // random middle character X is appended, then 54321831, giving "876X54321831". The check
        // for length 3 can only match once, because the insertion makes the length 4. A number
        // shorter than three digits gets no middle character, and an empty number yields just the
        // first and last random characters. phoneNum must be non-null.
        for (int i = phoneNum.length() - 1; i >= 0; i--) {
            phoneStr += phoneNum.charAt(i);
            if (phoneStr.length() == 3) {
                phoneStr += randomStr.charAt(1);
            }
        }
        // Final shape is first random char + reversed number with insertion + last random char, so
        // an 11-digit number yields 14 characters.
        randomStr = randomStr.charAt(0) + phoneStr + randomStr.charAt(2);
        return randomStr;
    }

    /**
     * 通过id获取登录用户的信息
     */
    public void loadUserInfo(String userId, final OnQueryLoginUserListener onQueryLoginUserListener) {
        // With no id there is nothing to query, so the caller still gets a placeholder user with a
        // random nickname through querySuccess.
        if (TextUtils.isEmpty(userId)) {
            LoginUser loginUser = new LoginUser();
            loginUser.nickName = NameData.getInstance().getRandomName();
            if (onQueryLoginUserListener != null) {
                onQueryLoginUserListener.querySuccess(loginUser);
            }
            return;
        }
        BmobQuery<LoginUser> query = new BmobQuery<>();
        query.addWhereEqualTo("objectId", userId);
        // The query runs asynchronously, and the listener is called from the Bmob callback. A
        // query error or an empty result falls back to the same random-name placeholder, so
        // querySuccess is the only outcome reported.
        query.findObjects(new FindListener<LoginUser>() {
            @Override
            public void done(List<LoginUser> list, BmobException e) {
                LoginUser loginUser = null;
                if (e == null && list != null && !list.isEmpty()) {
                    loginUser = list.get(0);
                } else {
                    loginUser = new LoginUser();
                    loginUser.nickName = NameData.getInstance().getRandomName();
                }
                if (onQueryLoginUserListener != null) {
                    onQueryLoginUserListener.querySuccess(loginUser);
                }
            }
        });
    }

    /**
     * 更新用户的积分
     */
    public void updateUserIntegral(final float addIntegral, final OnLoadDataListener onLoadDataListener) {
        // Does nothing, and never calls the listener, when no user is cached.
        LoginUser loginUser = ApplicationLL.instance.getLoginUser();
        if (loginUser != null) {
            // The same amount is added to both integral and experience, so a negative addIntegral
            // lowers both.
            loginUser.integral += addIntegral;
            loginUser.experience += addIntegral;
            // loadSuccess fires in the callback whether or not the update failed. The cached copy
            // is replaced immediately below, before the backend answers.
            loginUser.update(loginUser.getObjectId(), new UpdateListener() {
                @Override
                public void done(BmobException e) {
                    LogUtil.e("GIF_LOG", "用户签名币变动!" + addIntegral);
                    if (onLoadDataListener != null) {
                        onLoadDataListener.loadSuccess();
                    }
                }
            });
            ApplicationLL.instance.setLoginUser(loginUser);
        }
    }

    /**
     * 消费用户金币
     */
    public void spentUserIntegral() {
        // Fixed charge of 50 points, used by verificationUser for each allowed action of a non-VIP
        // user. Nothing stops the balance from going negative here.
        LoginUser loginUser = ApplicationLL.instance.getLoginUser();
        if (loginUser != null) {
            loginUser.integral -= 50.0F;
            loginUser.update(loginUser.getObjectId(), new UpdateListener() {
                @Override
                public void done(BmobException e) {
                    LogUtil.e("GIF_LOG", "用户币变动!");
                }
            });
            ApplicationLL.instance.setLoginUser(loginUser);
        }
    }

    /**
     * Grants VIP after a purchase and adds money×100 points, truncated to an int. For example, 6.0
     * adds 600 points, and remainUseDay and spentMoney grow by buyVipDay and money. With no cached
     * user, loadSuccess is still called so the caller's flow continues.
     */
    public void toBeVip(final double money, int buyVipDay, final OnLoadDataListener onLoadDataListener) {
        final LoginUser loginUser = ApplicationLL.instance.getLoginUser();
        if (loginUser != null) {
            loginUser.setVip(true);
            loginUser.integral += (float) ((int) (money * 100));
            loginUser.remainUseDay += buyVipDay;
            loginUser.spentMoney += money;
            loginUser.update(loginUser.getObjectId(), new UpdateListener() {
                @Override
                public void done(BmobException e) {
                    ApplicationLL.instance.setLoginUser(loginUser);
                    LogUtil.e("GIF_LOG", "用户成功成为Vip,花费!" + money);
                    if (onLoadDataListener != null) {
                        onLoadDataListener.loadSuccess();
                    }
                }
            });
            // The cache is set here immediately and again in the update callback, so callers see
            // the VIP state before the backend confirms it.
            ApplicationLL.instance.setLoginUser(loginUser);
        } else {
            if (onLoadDataListener != null) {
                onLoadDataListener.loadSuccess();
            }
        }
    }

    public interface OnUpdateHeadListener {
        void success();
    }

    /**
     * Skips the update when the URL matches the current one. headUrl must be non-null because
     * equals is called on it. The success listener runs only when the backend update returns no
     * error, while the local cache already holds the new URL.
     */
    public void updateUserHead(final Context mContext, final String headUrl, final OnUpdateHeadListener onUpdateHeadListener) {
        LoginUser loginUser = ApplicationLL.instance.getLoginUser();
        if (loginUser != null && !headUrl.equals(loginUser.headImageUrl)) {
            loginUser.headImageUrl = headUrl;
            loginUser.update(loginUser.getObjectId(), new UpdateListener() {
                @Override
                public void done(BmobException e) {
                    if (e != null) {
                        AlertUtil.showLong(mContext, "更新头像失败，请稍后再试!");
                        return;
                    }
                    AlertUtil.showLong(mContext, "更新头像成功!");
                    LogUtil.e("GIF_LOG", "用户成功更新头像");
                    if (onUpdateHeadListener != null) {
                        onUpdateHeadListener.success();
                    }
                }
            });
            ApplicationLL.instance.setLoginUser(loginUser);
        }
    }


    /**
     * Writes an order record for a redeemed or repaired VIP period and ignores the save result.
     * imei holds the user's objectId, which is the key queryVipStatus later matches against
     * getCompatibleUserIds. buyVipDay sets how many days that order contributes.
     */
    private void createOrderId(LoginUser user, String descript, double money, int vipDay) {
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.oderId = "2222222222222";
        orderInfo.orderStatus = "成功兑换";
        orderInfo.money = money;
        orderInfo.buyVipDay = vipDay;
        orderInfo.isZfb = true;
        orderInfo.descript = descript;
        orderInfo.downloadChannel = "gif_v169_ali";
        // Falls back to a random name so the record always has a nickname.
        orderInfo.nickName = user.nickName != null ? user.nickName : NameData.getInstance().getRandomName();
        orderInfo.imei = user.getObjectId();
        orderInfo.save(new SaveListener<String>() {
            @Override
            public void done(String objectId, BmobException e) {

            }
        });
    }

    /**
     * 更新用户的积分
     *
     * @param isAdd true是增加,false是扣除
     */
    public void updateUserScore(boolean isAdd, int updateNum) {
        LoginUser loginUser = ApplicationLL.instance.getLoginUser();
        if (loginUser != null) {
            if (isAdd) {
                loginUser.integral += updateNum;
                loginUser.experience += updateNum;
            } else {
                loginUser.integral -= updateNum;
            }
            loginUser.update(loginUser.getObjectId(), new UpdateListener() {
                @Override
                public void done(BmobException e) {
                    LogUtil.e("GIF_LOG", "更新成功:");
                }
            });
        }
    }

    /**
     * 检查用户的权限,也是是否允许执行操作
     */
    public boolean verificationUser() {
        // When ads are off, every action is allowed at no cost. When ads are on, a non-VIP user
        // needs strictly more than 50 points. At 50 the action is refused, and at 60 it is allowed
        // and the balance drops to 10 through spentUserIntegral. VIP users are never charged.
        if (SystemConst.adIsOpen) {
            // Unlike the other methods, this branch dereferences the cached user without a null
            // check, so a user must be logged in before it is called.
            LoginUser loginUser = ApplicationLL.instance.getLoginUser();
            if (!loginUser.isVip && !(loginUser.integral > 50.0F)) {
                return false;
            }
            if (!loginUser.isVip) {
                spentUserIntegral();
            }
        }
        return true;
    }

    /**
     * 检测用户是否是Vip用户
     */
    public boolean checkIsVip() {
        LoginUser loginUser = ApplicationLL.instance.getLoginUser();
        return loginUser != null && loginUser.isVip;
    }

    /*
     * 检测是曾经是否开通过Vip
     * 如果消费金额>1那么就是曾经是vip
     * */
    public boolean checkIsOpenVipOld() {
        // For example, a spent total of 6.0 counts as a former VIP, while exactly 1.0 does not.
        boolean isOpenOld = false;
        if (ApplicationLL.instance.getLoginUser() == null) {
            return isOpenOld;
        }
        LoginUser loginUser = ApplicationLL.instance.getLoginUser();
        if (loginUser.spentMoney > 1.0) {
            isOpenOld = true;
        }
        return isOpenOld;
    }

    /**
     * 自动登录,登录成功后在线更新用户信息
     */
    public void autoLogin(final Context mContext, final SPUtils spUtils, final OnNetLoadDataListener onNetLoadDataListener) {
        final LoginUser hasLoginUser = ApplicationLL.instance.getLoginUser();
        // Runs only when nothing is logged in yet and preferences are available. It returns
        // silently, with no loadStart or loadEnd, when the saved account or password is empty or
        // the auto-login switch is off. The switch defaults to true.
        if (spUtils == null || hasLoginUser != null) {
            return;
        }
        boolean isAutoLogin = spUtils.getBoolean(IS_AUTO_LOGIN, true);
        String loginAccount = spUtils.getString(LOGIN_ACCOUNT);
        String loginPassword = spUtils.getString(LOGIN_PASSWORD);
        if (TextUtils.isEmpty(loginAccount) || TextUtils.isEmpty(loginPassword) || !isAutoLogin) {
            return;
        }
        // From here on, every path ends with exactly one loadEnd, after either the profile update
        // or the login failure.
        if (onNetLoadDataListener != null) {
            onNetLoadDataListener.loadStart();
        }
        LoginUser loginUser = new LoginUser();
        loginUser.setUsername(LOGIN_ACCOUNT_KEY + loginAccount);
        loginUser.setPassword(loginPassword);
        loginUser.login(new SaveListener<LoginUser>() {
            @Override
            public void done(LoginUser bmobUser, BmobException e) {
                if (e == null) {
                    // Reads the backend's current-user object after login rather than the bmobUser
                    // argument, then updates its usage count, channel, app version and device
                    // name.
                    LoginUser loginUser = LoginUser.getCurrentUser(LoginUser.class);
                    //更新用户信息
                    loginUser.useCounts++;
                    loginUser.downloadChannel = "gif_v169_ali";
                    loginUser.currentVersion = PkgUtil.getAppVersionName(mContext);
                    loginUser.mobileName = DeviceUtils.getManufacturer() + "_" + DeviceUtils.getModel();
                    // Runs before the update so that any repaired VIP flag and spent amount are
                    // saved in the same write.
                    checkVipIsLost(loginUser, spUtils);
                    loginUser.update(new UpdateListener() {
                        @Override
                        public void done(BmobException e) {
                            //更新单例
                            ApplicationLL.instance.setLoginUser(loginUser);
                            LogUtil.e("GIF_LOG", "自动登录成功");
                            if (onNetLoadDataListener != null) {
                                onNetLoadDataListener.loadEnd();
                            }
                        }
                    });
                } else {
                    if (onNetLoadDataListener != null) {
                        onNetLoadDataListener.loadEnd();
                    }
                    LogUtil.e("GIF_LOG", "自动登录失败，请检查账号密码是否正确！");
                }
            }
        });
    }


    /**
     * 兼容补单
     */
    public void checkVipIsLost(LoginUser currentLoginUser, SPUtils spUtils) {
        // Repairs a lost payment. If the "pay_result_flag_wx" flag is set and the user is not VIP,
        // the user is granted VIP, credited 6.0 spent, and a 31-day order is written. It does not
        // save the user itself, so the caller must call update afterwards, as autoLogin does.
        if (spUtils == null || currentLoginUser == null) {
            return;
        }
        // In the repair branch the flag stays set. It is cleared only on a later call, when the
        // user is already VIP or the flag is off.
        boolean isLost = spUtils.getBoolean("pay_result_flag_wx", false);
        if (isLost && !currentLoginUser.isVip) {
            currentLoginUser.isVip = true;
            currentLoginUser.spentMoney += 6.0;
            createOrderId(currentLoginUser, "掉单暂补月卡", 6.0, 31);
        } else {
            spUtils.putBoolean("pay_result_flag_wx", false);
        }
    }

    /**
     * 系统兼容补单
     */
    public void sysCheckVipIsLost(final LoginUser currentLoginUser, SPUtils spUtils) {
        // Same repair as checkVipIsLost, but it saves the user itself. The 31-day order is written
        // only after the update callback, whatever its result.
        if (spUtils == null || currentLoginUser == null) {
            return;
        }
        boolean isLost = spUtils.getBoolean("pay_result_flag_wx", false);
        if (isLost && !currentLoginUser.isVip) {
            currentLoginUser.isVip = true;
            currentLoginUser.spentMoney += 6.0;
            currentLoginUser.update(new UpdateListener() {
                @Override
                public void done(BmobException e) {
                    createOrderId(currentLoginUser, "微信掉单暂补月卡", 6.0, 31);
                }
            });
        } else {
            spUtils.putBoolean("pay_result_flag_wx", false);
        }
    }

    /**
     * 清空用户信息重新登录
     */
    public void needLoginAgain(final Context mContext) {
        // Clears the cached user and turns the auto-login switch off, so autoLogin will not sign
        // the old account back in.
        ApplicationLL.instance.setLoginUser(null);
        SPUtils spUtils = new SPUtils(mContext, SP_DEFAULT_NAME);
        spUtils.putBoolean(IS_AUTO_LOGIN, false);
        Intent loginIntent = new Intent(mContext, USLoginActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity Context, such as the application context,
        // start the login screen.
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(loginIntent);
    }

    /**
     * 需要用户重新登录
     */
    public void needLogin(final Context mContext) {
        Intent loginIntent = new Intent(mContext, USLoginActivity.class);
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(loginIntent);
    }


    /**
     * Callback for queryVipStatus. Each of the three dated callbacks receives the expiry day as
     * formatted by TimeUtils.milliseconds2StringOnlyDay.
     */
    public interface OnQueryVipListener {

        //即将到期
        void onVipDueSoon(String dueTime);

        //已到期
        void onVipDue(String dueTime);

        //正常使用期
        void onVipNormal(String dueTime);

        /**
         * Called when the user has no matching orders or the computed days are zero or fewer.
         */
        void onVipNotNormal();
    }

    /**
     * Calls nothing when no user is cached, when SystemConst.isForBidUse is set, when the user is
     * not VIP, or when the query fails. Orders are matched on imei against all compatible user ids
     * and sorted by creation time in ascending order.
     */
    public void queryVipStatus(final OnQueryVipListener onQueryVipListener) {
        final LoginUser loginUser = ApplicationLL.instance.getLoginUser();
        if (loginUser == null) {
            return;
        }
        if (!SystemConst.isForBidUse && loginUser.isVip) {
            BmobQuery<OrderInfo> query = new BmobQuery<>();
            query.addWhereContainedIn("imei", ApplicationLL.instance.getCompatibleUserIds());
            query.order("createdAt");

            query.findObjects(new FindListener<OrderInfo>() {
                @Override
                public void done(List<OrderInfo> list, BmobException e) {
                    if (e == null) {
                        if (list == null || list.size() <= 0) {
                            if (onQueryVipListener != null) {
                                onQueryVipListener.onVipNotNormal();
                            }
                        } else {
                            int listSize = list.size();
                            if (listSize == 1) {
                                OrderInfo orderInfo = list.get(0);
                                showThisTimeVip(orderInfo.getCreatedAt(), orderInfo.buyVipDay, loginUser, onQueryVipListener);
                            } else {
                                // 累加每个订单在下一个订单生效前未用完的天数
                                long leftDay = 0;
                                // The index is advanced inside the loop by ++i. The last order has
                                // no successor and adds nothing here; its days are added after the
                                // loop.
                                for (int i = 0; i < listSize; ) {
                                    OrderInfo preOrderInfo = list.get(i);
                                    if (++i < listSize) {
                                        OrderInfo afterOrderInfo = list.get(i);
                                        long preTimeMillis = TimeUtils.string2Milliseconds(preOrderInfo.getCreatedAt());
                                        long afterTimeMillis = TimeUtils.string2Milliseconds(afterOrderInfo.getCreatedAt());
                                        // Integer division drops partial days, so orders 10.9 days
                                        // apart count as 10 used days.
                                        long diffUseDay = (afterTimeMillis - preTimeMillis) / (1000 * 60 * 60 * 24);
                                        long buyVipDay = preOrderInfo.buyVipDay;
                                        long preLeftDay = buyVipDay - diffUseDay;
                                        if (preLeftDay < 0) {
                                            preLeftDay = 0;
                                        }
                                        leftDay += preLeftDay;
                                    }
                                }
                                OrderInfo orderInfo = list.get(listSize - 1);
                                long lastBuyVipDay = orderInfo.buyVipDay + leftDay;
                                showThisTimeVip(orderInfo.getCreatedAt(), (int) lastBuyVipDay, loginUser, onQueryVipListener);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Computes the expiry day as the order's day plus availableDay plus one. For example, an order
     * on day D with 31 days expires at the start of day D+32.
     */
    private void showThisTimeVip(String createdAt, int availableDay, LoginUser loginUser, OnQueryVipListener onQueryVipListener) {
        LogUtil.e("time", "" + createdAt);
        Date date = TimeUtils.string2Date(createdAt);
        if (availableDay > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int do_date = calendar.get(Calendar.DATE);
            // Calendar is lenient by default, so a day number past the month's end rolls into the
            // following months.
            calendar.set(Calendar.DATE, do_date + availableDay + 1);
            String lastDateTime = TimeUtils.milliseconds2StringOnlyDay(calendar.getTimeInMillis());
            // If the formatted expiry day is empty, no callback is made.
            if (!TextUtils.isEmpty(lastDateTime)) {
                // Both times are taken at midnight of their day, so the rounded difference is a
                // whole number of days.
                long curTime = TimeUtils.string2Milliseconds(TimeUtils.milliseconds2StringOnlyDay(System.currentTimeMillis()) + " 00:00:00");
                long lastTime = TimeUtils.string2Milliseconds(lastDateTime + " 00:00:00");
                long daySpaceTime = Math.round((lastTime - curTime) / (1000.0 * 60 * 60 * 24));
                // Two to four days left means due soon. Zero or fewer means expired, which also
                // logs and clears VIP through createVipDueLog. Exactly one day, or five or more,
                // counts as normal.
                if (daySpaceTime > 1 && daySpaceTime < 5) {
                    createVipDueLog("会员还有" + daySpaceTime + "天到期", false, loginUser);
                    if (onQueryVipListener != null) {
                        onQueryVipListener.onVipDueSoon(lastDateTime);
                    }
                } else if (daySpaceTime < 1) {
                    createVipDueLog("会员已到期", true, loginUser);
                    if (onQueryVipListener != null) {
                        onQueryVipListener.onVipDue(lastDateTime);
                    }
                } else {
                    if (onQueryVipListener != null) {
                        onQueryVipListener.onVipNormal(lastDateTime);
                    }
                }
            }
        } else {
            if (onQueryVipListener != null) {
                onQueryVipListener.onVipNotNormal();
            }
        }
    }

    public void createVipDueLog(String des, boolean whetherQuit, LoginUser loginUser) {
        // Writes at most one expiry record per instance once a save has completed. It applies only
        // to a cached user whose spentMoney is not negative.
        if (loginUser != null && !isCreateVipDue && loginUser.spentMoney >= 0) {
            VipDueInfo vipDueInfo = new VipDueInfo();
            vipDueInfo.imei = loginUser.getObjectId();
            vipDueInfo.descript = des;
            vipDueInfo.nickName = loginUser != null ? loginUser.nickName : "";
            vipDueInfo.buyVipDay = loginUser != null ? loginUser.remainUseDay : 0;
            vipDueInfo.money = loginUser != null ? loginUser.spentMoney : 0.0;
            vipDueInfo.isCloseVip = whetherQuit;
            vipDueInfo.save(new SaveListener<String>() {
                @Override
                public void done(String objectId, BmobException e) {
                    isCreateVipDue = true;
                }
            });
            // For an expired membership, VIP is cleared locally and on the backend, and the update
            // result is ignored.
            if (whetherQuit && loginUser != null) {
                loginUser.isVip = false;
                loginUser.update(new UpdateListener() {
                    @Override
                    public void done(BmobException e) {

                    }
                });
            }
        }
    }


    /**
     * 完成任务兑换天卡
     */
    public void toBeVipTask(final OnLoadDataListener onLoadDataListener) {
        // Grants VIP without changing points or remainUseDay. After the backend update returns, a
        // 1-day order of 0.5 is written so that queryVipStatus can count it.
        final LoginUser loginUser = ApplicationLL.instance.getLoginUser();
        if (loginUser != null) {
            loginUser.setVip(true);
            loginUser.update(loginUser.getObjectId(), new UpdateListener() {
                @Override
                public void done(BmobException e) {
                    ApplicationLL.instance.setLoginUser(loginUser);
                    createOrderId(loginUser, "任务奖励天卡", 0.5, 1);
                    LogUtil.e("GIF_LOG", "用户兑换成功成为Vip!");
                    if (onLoadDataListener != null) {
                        onLoadDataListener.loadSuccess();
                    }
                }
            });
            ApplicationLL.instance.setLoginUser(loginUser);
        }
    }


    /**
     * When no user is cached, opens the login screen and shows a tip, then returns false so the
     * caller stops.
     */
    public boolean checkUserLoginStatus(final Context mContext) {
        LoginUser loginUser = ApplicationLL.instance.getLoginUser();
        if (loginUser == null) {
            needLogin(mContext);
            String tipStr = "使用需要先登录噢，快去登录吧！(选择QQ授权登录只需一键操作很快的哦)";
            AlertUtil.showLong(mContext, tipStr);
            return false;
        }
        return true;
    }


    public boolean checkIsFirstShow(final Activity mActivity) {
        // Returns the stored "isFirstShow" flag, which defaults to false. When it is true, a
        // dialog is shown and true is returned, which makes checkStorage stop before asking for
        // permissions.
        boolean isFirst = getSpUtils().getBoolean("isFirstShow", false);
        if (isFirst) {
            LDialog.openMessageDialog("马上去同意", "不同意", "温馨提示"
                    , "你没有同意相关协议和使用读取存储和保存图片相关的权限所以无法进行这项操作，如需使用请重新打开软件先同意相关协议和权限..."
                    , new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.cancleView:
                                    LDialog.closeLDialog();
                                    break;
                                case R.id.okView:
                                    LDialog.closeLDialog();
                                    // Before opening the consent screen again, the OK button
                                    // resets "isCanShow" to 0.
                                    spUtils.putInt("isCanShow", 0);
                                    Intent startIntent = new Intent(mActivity, USFirstAlertActivity.class);
                                    startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mActivity.startActivity(startIntent);
                                    break;
                            }
                        }
                    }, mActivity);
        }
        return isFirst;
    }

    /**
     * Asks for storage write permission through HiPermission. Only onFinish reports back through
     * loadSuccess; closing the dialog or denying the permission calls nothing.
     */
    public void checkStorage(final Activity mActivity, final OnLoadDataListener onLoadDataListener) {
        // A finishing Activity cannot host the dialogs, so the method returns without calling the
        // listener.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (checkIsFirstShow(mActivity)) {
            return;
        }
        final List<PermissionItem> permissionItems = new ArrayList<>();
        permissionItems.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, mActivity.getString(R.string.permission_storage), R.drawable.permission_ic_storage));
        HiPermission.create(mActivity)
                .permissions(permissionItems)
                .title("权限申请提示")
                .msg("为了能正常的进行缓存编辑图片文件，我们需要您开启以下权限")
                .style(R.style.PermissionDefaultNormalStyle)
                .checkMutiPermission(new PermissionCallback() {
                    @Override
                    public void onClose() {
                    }

                    @Override
                    public void onFinish() {
                        if (onLoadDataListener != null) {
                            onLoadDataListener.loadSuccess();
                        }
                    }

                    @Override
                    public void onDeny(String permission, int position) {

                    }

                    @Override
                    public void onGuarantee(String permission, int position) {

                    }
                });
    }


    /**
     * 显示需要开通服务的提示框
     */
    public void showFreeDialog(final Activity mContext, String tipStr) {
        // The cancel label comes from the XPopup library's resources.
        String cancelStr = mContext.getResources().getString(com.lxj.xpopup.R.string.cancel);
        String inputStr = mContext.getString(R.string.vip_service_open_tip);
        LDialog.openMessageDialog(mContext.getResources().getString(R.string.vip_ok)
                , cancelStr
                , tipStr
                , inputStr, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.cancleView:
                                LDialog.closeLDialog();
                                break;
                            case R.id.okView:
                                LDialog.closeLDialog();
                                // The OK button closes the dialog and opens the VIP purchase
                                // screen, while cancel only closes it.
                                Intent goVipIntent = new Intent(mContext, PayToVipActivity.class);
                                mContext.startActivity(goVipIntent);
                                break;
                        }
                    }
                }, mContext);
        // Called after the dialog is opened, so it applies to this dialog.
        LDialog.setLDialogCancel(true);
    }
}
