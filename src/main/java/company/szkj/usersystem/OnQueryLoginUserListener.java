/*
 * A single callback that hands over the queried user; no failure callback is declared.
 */
package company.szkj.usersystem;

/**
 * 查询用户信息回调
 */
public interface OnQueryLoginUserListener {
    void querySuccess(LoginUser loginUser);
}
