/*
 * Static tutorial screen that shows its layout under a themed title bar with a back button.
 */
package company.szkj.gifmaker;

import company.szkj.core.ABaseActivity;

/**
 * 使用教程:说明GIF尺寸裁剪界面的用法
 */
public class TeachUsActivity extends ABaseActivity {

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_teach_us);
        initHeaderView();
        enableBack();
        setTitleBg(resources.getColor(R.color.theme_color));
        setTitle("使用教程");
    }
}
