/*
 * Holds the signed-in account as a BmobUser subclass, adding device binding, profile, version,
 * spending, VIP and ban status, points and usage counts. Every field is public and starts at an
 * empty string, zero or false, so a freshly built object reads as a non-VIP, non-banned user with
 * nothing set. The account screen reads isVip and spentMoney both directly and through getters, so
 * renaming a field affects both routes.
 */
package company.szkj.usersystem;

import cn.bmob.v3.BmobUser;

public class LoginUser extends BmobUser {
    public String bindImei = "";
    public String lastImei = "";//历史绑定设备
    public String safeCode = "";//校验安全码
    public String nickName ="";
    public String headImageUrl ="";
    public String mobileName = "";//手机名

    public String downloadChannel = "";
    public String currentVersion = "";//当前版本号
    /**
     * Kept as a double; the account deletion screen shows its extra warning to a VIP only when
     * this is above 1, so exactly 1.00 does not count.
     */
    public double spentMoney = 0.00;
    public int remainUseDay = 0;
    /**
     * The getter is isVip() and the setter setVip(), so the field and getter share a name; the
     * setter assigns without this because its parameter is named vip.
     */
    public boolean isVip = false;
    /**
     * Uses the same isX()/setX() naming as isVip, with the setter parameter named forbid.
     */
    public boolean isForbid = false;//是否封号停用
    public float integral = 0;//积分
    public float experience = 0;//经验值
    public int useCounts = 0;//使用的次数
    public String getBindImei() {
        return bindImei;
    }

    public void setBindImei(String bindImei) {
        this.bindImei = bindImei;
    }


    public String getSafeCode() {
        return safeCode;
    }

    public void setSafeCode(String safeCode) {
        this.safeCode = safeCode;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }


    public String getDownloadChannel() {
        return downloadChannel;
    }

    public void setDownloadChannel(String downloadChannel) {
        this.downloadChannel = downloadChannel;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public double getSpentMoney() {
        return spentMoney;
    }

    public void setSpentMoney(double spentMoney) {
        this.spentMoney = spentMoney;
    }

    public int getRemainUseDay() {
        return remainUseDay;
    }

    public void setRemainUseDay(int remainUseDay) {
        this.remainUseDay = remainUseDay;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    public boolean isForbid() {
        return isForbid;
    }

    public void setForbid(boolean forbid) {
        isForbid = forbid;
    }

    public float getIntegral() {
        return integral;
    }

    public void setIntegral(float integral) {
        this.integral = integral;
    }

    public int getUseCounts() {
        return useCounts;
    }

    public void setUseCounts(int useCounts) {
        this.useCounts = useCounts;
    }

    public float getExperience() {
        return experience;
    }

    public void setExperience(float experience) {
        this.experience = experience;
    }

    public String getMobileName() {
        return mobileName;
    }

    public void setMobileName(String mobileName) {
        this.mobileName = mobileName;
    }

    public String getLastImei() {
        return lastImei;
    }

    public void setLastImei(String lastImei) {
        this.lastImei = lastImei;
    }
}
