/*
 * Bmob table row holding the online config, which the launch screen looks up by version.
 */
package company.szkj.gifmaker;

import cn.bmob.v3.BmobObject;

/**
 * 在线配置:版本更新信息和功能模式,按version查询
 */
public class ConfigInfo extends BmobObject {
    public String updateContent;
    //1 强制更新
    public int updateFlag;
    public String versionNewestUrl;
    public int versionCodeNewest;
    public int modelType;
    public String version;
}
