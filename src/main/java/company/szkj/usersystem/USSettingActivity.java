/*
 * Settings screen with three entries: permission management opens directly, account management
 * opens only when the login check passes, and logging out runs needLoginAgain and then closes this
 * screen.
 */
package company.szkj.usersystem;

import android.view.View;

import com.vellatec.platform.view.OnClick;

import company.szkj.core.ABaseActivity;
import company.szkj.gifmaker.R;

/**
 * 设置:权限管理、账号管理、退出登录
 */
public class USSettingActivity extends ABaseActivity {

    @Override
    public void addViewIntoContent() {
        addView(R.layout.us_activity_setting);
        initHeaderView();
        enableBack();
        setTitleBg(resources.getColor(R.color.theme_color));
        setTitle("设置");
    }

    @OnClick({R.id.tvAuthorityManage, R.id.tvAccountManage, R.id.tvLoginOut})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvAuthorityManage: //权限管理
                goActivity(USAuthorityManageActivity.class);
                break;
            case R.id.tvAccountManage: //账号管理,需要先登录
                // When the check returns false, nothing opens from here.
                if (userSystemUtils.checkUserLoginStatus(mActivity)) {
                    goActivity(USAccountManageActivity.class);
                }
                break;
            case R.id.tvLoginOut: //退出登录
                // finish comes after this call, so the call still receives a live activity.
                userSystemUtils.needLoginAgain(mActivity);
                finish();
                break;
        }
    }
}
