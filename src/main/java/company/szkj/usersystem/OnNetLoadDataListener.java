/*
 * Two callbacks with no arguments, marking where one network load starts and where it ends.
 */
package company.szkj.usersystem;

/**
 * 网络加载开始/结束回调
 */
public interface OnNetLoadDataListener {
    void loadStart();

    void loadEnd();
}
