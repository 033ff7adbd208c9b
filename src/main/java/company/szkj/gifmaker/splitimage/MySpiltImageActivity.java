/*
 * Hosts the split-image list screen: it inflates a container layout and keeps the folder path from
 * the launching intent's image_path extra. It then installs MySpiltImageFragment, which reads that
 * path back through this activity.
 */
package company.szkj.gifmaker.splitimage;

import com.vellatec.platform.common.BaseFragment;

import company.szkj.core.ABaseActivity;
import company.szkj.gifmaker.R;

public class MySpiltImageActivity extends ABaseActivity {
    public String path;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_fragment_no_title);
        path = getIntent().getStringExtra("image_path");
        showTypeContent(new MySpiltImageFragment());
    }

    private void showTypeContent(BaseFragment content) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, content).commit();
    }
}
