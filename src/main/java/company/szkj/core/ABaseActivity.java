/*
 * Base activity that, once initApplicationData is called, builds shared helpers (preferences, page
 * jumps, user system, JSON cache), measures the screen, and then checks the app's signing
 * certificate. initAppCheck gets the first signature from getSMd5Str, which hashes it with
 * encryptionMD5 into lowercase hex. If the digest does not have the expected start and end,
 * initAppCheck closes every activity through AppManager.
 */
package company.szkj.core;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.vellatec.platform.common.BaseTitleActivity;
import com.vellatec.platform.utils.AppManager;
import com.vellatec.platform.utils.LogUtil;
import com.vellatec.platform.utils.LruJsonCache;
import com.vellatec.platform.utils.SPUtils;
import com.vellatec.platform.utils.SizeUtils;

import company.szkj.usersystem.UserSystemUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class ABaseActivity extends BaseTitleActivity implements IConstant {

    protected PageJumpUtils pageJumpUtils;

    protected int contentHeight=0;
    protected int statusHeight=0;
    protected int contentWidth=0;
    protected LruJsonCache lruJsonCache;
    public SPUtils spUtils;
    protected UserSystemUtils userSystemUtils;

    @Override
    public void initApplicationData() {
        initApplication();

    }

    protected void initApplication(){
        spUtils =new SPUtils(mActivity, "gif_data");
        pageJumpUtils=new PageJumpUtils(mActivity);
        userSystemUtils =new UserSystemUtils();
        statusHeight=SizeUtils.getBarHeight(mActivity);
        // Content height is the screen height minus the status bar, e.g. a 2340 px screen with a
        // 66 px bar gives 2274.
        contentHeight=resources.getDisplayMetrics().heightPixels-statusHeight;
        contentWidth=resources.getDisplayMetrics().widthPixels;
        lruJsonCache=LruJsonCache.get(mActivity,"water_mark_cache_data");

        LogUtil.e("BaseFragment","statusHeight"+statusHeight+"  contentHeight"+contentHeight+"   contentWidth"+contentWidth);

        // The check runs last, after every field above has been set.
        initAppCheck();
    }

    //apk防止恶意篡改
    protected void initAppCheck() {
        String sMd5Str =getSMd5Str();//签名md5串
        // An empty string, which getSMd5Str returns when the package lookup fails, skips the check
        // instead of closing the app.
        if (!TextUtils.isEmpty(sMd5Str)) {
            // Only six hex characters at each end are compared, not the full 32-character digest.
            if (!(sMd5Str.startsWith("5d1691") && sMd5Str.endsWith("493b8a"))) {
                //非法 关闭所有activity
                AppManager.getAppManager().finishAllActivity();
            }
        }
    }

    public  String getSMd5Str(){
        try {

            String packageName = getPackageName();
            PackageInfo packageInfo = getPackageManager().getPackageInfo(
                    packageName, PackageManager.GET_SIGNATURES);
            // 签名信息
            Signature[] signatures = packageInfo.signatures;
            // Only the first signature is hashed.
            byte[] cert = signatures[0].toByteArray();// 将签名转换为字节数组流
            return encryptionMD5(cert);// 32位十六进制字符串

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the app's own package cannot be found.
        return "";
    }
    public static String encryptionMD5(byte[] byteStr) {
        MessageDigest messageDigest = null;

        StringBuffer md5StrBuff = new StringBuffer();

        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(byteStr);

            byte[] byteArray = messageDigest.digest();

            for (byte value : byteArray) {// 字节转16进制
                // toHexString drops leading zeros, so a byte like 0x0A gives "a" and is padded to
                // "0a", keeping every byte two characters and the whole result 32 characters.
                if (Integer.toHexString(0xFF & value).length() == 1) {
                    md5StrBuff.append("0").append(Integer.toHexString(0xFF & value));
                } else {
                    md5StrBuff.append(Integer.toHexString(0xFF & value));
                }
            }

        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable the buffer stays empty and an empty string is returned, which
            // initAppCheck treats as a reason to skip the check.
            e.printStackTrace();
        }

        return md5StrBuff.toString();
    }

}
