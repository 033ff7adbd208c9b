/*
 * Login and registration share one click handler, which trims both fields, rejects empty input,
 * then calls login or signUp on a LoginUser. A progress dialog opens before each request and is
 * closed first in its callback. Success in either case goes to loginSuccess; failure shows the
 * server's message in a dialog and leaves the screen open.
 */
package company.szkj.usersystem;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.view.OnClick;
import com.vellatec.platform.view.ViewInject;
import com.vellatec.platform.widget.dailog.LProgressLoadingDialog;

import company.szkj.core.ABaseActivity;
import company.szkj.core.NameData;
import company.szkj.gifmaker.ApplicationLL;
import company.szkj.gifmaker.R;

/**
 * 账号密码登录/注册
 */
public class USLoginActivity extends ABaseActivity {
    @ViewInject(R.id.etAccount)
    private EditText etAccount;
    @ViewInject(R.id.etPassword)
    private EditText etPassword;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.us_activity_login);
        initHeaderView();
        enableBack();
        setTitleBg(resources.getColor(R.color.theme_color));
        setTitle("登录");
    }

    @OnClick({R.id.btnLogin, R.id.btnRegister})
    private void onClick(View v) {
        String account = etAccount.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        // Because of the trim, spaces around the password are dropped before it is sent and
        // stored, and a field of only spaces counts as empty.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            AlertUtil.showShort(mActivity, "账号和密码不能为空");
            return;
        }
        switch (v.getId()) {
            case R.id.btnLogin:
                login(account, password);
                break;
            case R.id.btnRegister:
                register(account, password);
                break;
        }
    }

    private void login(final String account, final String password) {
        LoginUser loginUser = new LoginUser();
        // The username sent to the server carries the LOGIN_ACCOUNT_KEY prefix, while loginSuccess
        // stores the bare account; login and register must build the username the same way to
        // reach the same user.
        loginUser.setUsername(UserSystemUtils.LOGIN_ACCOUNT_KEY + account);
        loginUser.setPassword(password);
        LProgressLoadingDialog.initProgressLoadingDialog(mActivity, "正在登录...");
        loginUser.login(new SaveListener<LoginUser>() {
            @Override
            public void done(LoginUser user, BmobException e) {
                LProgressLoadingDialog.closeDialog();
                if (e == null) {
                    loginSuccess(account, password, user, "登录成功!");
                } else {
                    AlertUtil.showDialogAlert(mActivity, "登录失败,请检查账号和密码是否正确!(" + e.getMessage() + ")");
                }
            }
        });
    }

    private void register(final String account, final String password) {
        LoginUser loginUser = new LoginUser();
        loginUser.setUsername(UserSystemUtils.LOGIN_ACCOUNT_KEY + account);
        loginUser.setPassword(password);
        // Only sign-up sets a random nickname and a safe code derived from the account.
        loginUser.nickName = NameData.getInstance().getRandomName();
        loginUser.safeCode = userSystemUtils.getSafeCodeString(account);
        LProgressLoadingDialog.initProgressLoadingDialog(mActivity, "正在注册...");
        loginUser.signUp(new SaveListener<LoginUser>() {
            @Override
            public void done(LoginUser user, BmobException e) {
                LProgressLoadingDialog.closeDialog();
                if (e == null) {
                    loginSuccess(account, password, user, "注册成功!");
                } else {
                    AlertUtil.showDialogAlert(mActivity, "注册失败!(" + e.getMessage() + ")");
                }
            }
        });
    }

    /**
     * 保存账号密码用于自动登录,更新当前用户并关闭界面
     */
    private void loginSuccess(String account, String password, LoginUser user, String tip) {
        // The account is stored without the prefix, and the password as typed after trimming, next
        // to the auto-login flag.
        spUtils.putString(UserSystemUtils.LOGIN_ACCOUNT, account);
        spUtils.putString(UserSystemUtils.LOGIN_PASSWORD, password);
        spUtils.putBoolean(UserSystemUtils.IS_AUTO_LOGIN, true);
        ApplicationLL.instance.setLoginUser(user);
        AlertUtil.showShort(mActivity, tip);
        finish();
    }
}
