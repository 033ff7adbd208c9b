/*
 * Application subclass that publishes itself through the static instance in onCreate, sets up the
 * cache and Bmob, and holds the logged-in user and the online config for the whole process. Its
 * static helpers build unique names under the app cache path from the current time plus a shared
 * counter.
 */
package company.szkj.gifmaker;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import cn.bmob.v3.Bmob;

import com.vellatec.platform.cache.ApplicationCache;

import company.szkj.usersystem.LoginUser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 应用入口:初始化缓存目录和Bmob,保存当前登录用户与在线配置
 */
public class ApplicationLL extends Application {
    /**
     * Null until onCreate runs; getContext returns this same field.
     */
    public static ApplicationLL instance;
    //在线配置(启动页查询,没有查到时为null)
    public ConfigInfo configInfo;
    private LoginUser loginUser;
    //同一毫秒内生成多个文件时区分文件名
    private static final AtomicInteger fileCounter = new AtomicInteger();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ApplicationCache.initCache(this);
        Bmob.initialize(this, "your_bmob_application_id");
    }

    public static Context getContext() {
        return instance;
    }

    public LoginUser getLoginUser() {
        return loginUser;
    }

    public void setLoginUser(LoginUser loginUser) {
        this.loginUser = loginUser;
    }

    /**
     * 当前用户所有可能记在订单imei里的id:用户id和绑定过的设备号
     */
    public List<String> getCompatibleUserIds() {
        // The order is object id, then bound device id, then last device id. Empty fields are
        // skipped, equal values are not merged, and with no login the list is empty.
        List<String> ids = new ArrayList<>();
        if (loginUser != null) {
            if (!TextUtils.isEmpty(loginUser.getObjectId())) {
                ids.add(loginUser.getObjectId());
            }
            if (!TextUtils.isEmpty(loginUser.bindImei)) {
                ids.add(loginUser.bindImei);
            }
            if (!TextUtils.isEmpty(loginUser.lastImei)) {
                ids.add(loginUser.lastImei);
            }
        }
        return ids;
    }

    /**
     * 在缓存目录下生成一个新的文件路径(文件不创建),例如 .../GifMaker/1700000000000_3_gifBack.gif
     */
    public static String getRandomFileName(String name) {
        String folder = ApplicationCache.getAppCachePath();
        // The atomic counter keeps two calls in the same millisecond apart; for example, counters
        // 3 and 4 give different names even when the times are equal.
        return new File(folder, System.currentTimeMillis() + "_" + fileCounter.incrementAndGet() + "_" + name).getPath();
    }

    /**
     * 在缓存目录下新建一个空文件夹,返回路径(末尾不带"/")
     */
    public static String getCacheFolderNewRandom(String name) {
        String folder = ApplicationCache.getAppCachePath();
        File file = new File(folder, name + "_" + System.currentTimeMillis() + "_" + fileCounter.incrementAndGet());
        file.mkdirs();
        return file.getPath();
    }
}
