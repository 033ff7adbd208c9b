/*
 * Lists the image files in the app cache directory as a three-column staggered grid, reading them
 * again each time lazyLoadData runs. Tapping an image opens ImagePreViewActivity for its path. An
 * empty list shows a placeholder that closes the screen when tapped.
 */
package company.szkj.gifmaker.mine;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.vellatec.platform.cache.ApplicationCache;
import com.vellatec.platform.view.OnClick;
import com.vellatec.platform.view.ViewInject;
import com.vellatec.platform.widget.recyclerview.PtrRecyclerView;

import company.szkj.core.ABaseFragment;
import company.szkj.core.FileBrowerManage;
import company.szkj.gifmaker.R;

public class MyMakeImageFragemnt extends ABaseFragment {
	@ViewInject(R.id.ptrRecyclerView)
	private PtrRecyclerView ptrRecyclerView;
	@ViewInject(R.id.llEmpty)
	private LinearLayout llEmpty;
	private ImageAdapter mAdapter;
	
	@Override
	public int getContentView() {
		return R.layout.fragment_my_joint_image;
	}

	@Override
	public void initContentView(View rootView) {
		super.initContentView(rootView);
		initHeaderView(rootView);
		enableBack();
		setTitleBg(resources.getColor(R.color.theme_color));
		setTitle(resources.getString(R.string.image_maker_my));
		ptrRecyclerView.getRefreshableView().setLayoutManager(
				new StaggeredGridLayoutManager(3,
						StaggeredGridLayoutManager.VERTICAL));
		mAdapter = new ImageAdapter (this);

		// Selection icons and pull-to-refresh are both turned off, so the grid is view-only.
		mAdapter.setManageMode(false);
		mAdapter.setMode(PtrRecyclerView.Mode.DISABLED);

		ptrRecyclerView.setAdapter(mAdapter);
	}

	@Override
	public void lazyLoadData() {
		super.lazyLoadData();
		// Clearing first keeps a repeated load from duplicating entries.
		mAdapter.clear();
		mAdapter.appendList(FileBrowerManage.getFileList(ApplicationCache.getAppCachePath(), true));
		mAdapter.notifyDataSetChanged();
		// The empty placeholder shows only when the cache yields no files.
		if (mAdapter.getList().size() < 1) {
			llEmpty.setVisibility(View.VISIBLE);
		} else {
			llEmpty.setVisibility(View.GONE);
		}
	}

	public void clickOneImage(String path) {
		Intent intent = new Intent(mActivity, ImagePreViewActivity.class);
		// The preview reads these two extras; only_look is always passed as true here.
		intent.putExtra("only_look", true);
		intent.putExtra("image_path", path);
		startActivity(intent);
	}

	/**
	 * Tapping the empty placeholder finishes the host activity.
	 */
	@OnClick({ R.id.llEmpty })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.llEmpty:
			mActivity.finish();
			break;
		}
	}
}
