/*
 * Hosts MyMakeImageFragemnt in a title-less container layout; the fragment supplies its own header
 * and list.
 */
package company.szkj.gifmaker.mine;

import com.vellatec.platform.common.BaseFragment;

import company.szkj.core.ABaseActivity;
import company.szkj.gifmaker.R;

public class MyMakeImageActivity extends ABaseActivity {

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_fragment_no_title);
		showTypeContent(new MyMakeImageFragemnt());
	}

	private void showTypeContent(BaseFragment fragment) {
		// replace drops any fragment already in the container.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, fragment).commit();
	}
}
