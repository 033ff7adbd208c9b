/*
 * Launch screen that queries the online config whose version equals CONFIG_VERSION +
 * CONFIG_VERSION_USER_FLAG, keeps the first match on ApplicationLL and then opens MainActivity.
 */
package company.szkj.gifmaker;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import company.szkj.core.ABaseActivity;
import company.szkj.gifmaker.user.SystemConst;

import java.util.List;

/**
 * 启动页:读取在线配置后进入首页
 */
public class AppStartActivity extends ABaseActivity {

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_app_start);
        BmobQuery<ConfigInfo> query = new BmobQuery<>();
        query.addWhereEqualTo("version", SystemConst.CONFIG_VERSION + SystemConst.CONFIG_VERSION_USER_FLAG);
        query.findObjects(new FindListener<ConfigInfo>() {
            @Override
            public void done(List<ConfigInfo> list, BmobException e) {
                // On an error or when nothing matches, configInfo is left untouched and the app
                // still moves on; finish removes this screen from the back stack.
                if (e == null && list != null && !list.isEmpty()) {
                    ApplicationLL.instance.configInfo = list.get(0);
                }
                goActivity(MainActivity.class);
                finish();
            }
        });
    }
}
