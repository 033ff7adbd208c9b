/*
 * Lets the user reach this app's page in system settings. The camera row and the storage row both
 * call openApplicationSettings, which starts the application-details settings screen for this
 * package and returns false if starting it throws.
 */
package company.szkj.usersystem;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.vellatec.platform.view.OnClick;
import com.vellatec.platform.view.ViewInject;

import company.szkj.core.ABaseActivity;
import company.szkj.gifmaker.R;

/**
 * 应用权限管理
 * */
public class USAuthorityManageActivity extends ABaseActivity {
    @ViewInject(R.id.goSetCamera)
    public TextView goSetCamera;
    @ViewInject(R.id.goSetWrite)
    public TextView goSetWrite;
    @Override
    public void addViewIntoContent() {
        addView(R.layout.us_activity_authority_manage);
        initHeaderView();
        enableBack();
        setTitle("应用授权管理");
    }

    @OnClick({R.id.goSetCamera,R.id.goSetWrite})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.goSetCamera:
            case R.id.goSetWrite:
                openApplicationSettings(123);
                break;
        }
    }

    /**
     * 弹出系统应用设置窗口
     */
    public boolean openApplicationSettings(int requestCode) {
        // Any Throwable, such as no activity being able to handle the intent, is caught and turned
        // into false; true means the settings screen was started.
        try {
            Intent intent = new Intent(
                    android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + mActivity.getPackageName()));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            mActivity.startActivityForResult(intent, requestCode);
        } catch (Throwable ex) {
            return false;
        }
        return true;
    }
}
