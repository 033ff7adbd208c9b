/*
 * Shows the images of one folder in a three-column staggered grid, with pull-to-refresh disabled
 * and no selection marks. On lazy load it refills the adapter from the folder path held by
 * MySpiltImageActivity. It shows an empty view when nothing is found, and tapping that view closes
 * the activity. The adapter calls clickOneImage to open a preview of a tapped image.
 */
package company.szkj.gifmaker.splitimage;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.vellatec.platform.view.OnClick;
import com.vellatec.platform.view.ViewInject;
import com.vellatec.platform.widget.recyclerview.PtrRecyclerView;

import company.szkj.core.ABaseFragment;
import company.szkj.core.FileBrowerManage;
import company.szkj.gifmaker.R;
import company.szkj.gifmaker.mine.ImagePreViewActivity;

public class MySpiltImageFragment extends ABaseFragment {
    @ViewInject(R.id.ptrRecyclerView)
    private PtrRecyclerView ptrRecyclerView;
    @ViewInject(R.id.llEmpty)
    private LinearLayout llEmpty;

    private SplitImageAdapter mAdapter;


    @Override
    public void initContentView(View content) {
        super.initContentView(content);
        initHeaderView(content);
        enableBack();
        setTitleBg(resources.getColor(R.color.theme_color));
        setTitle(resources.getString(R.string.image_maker_split));
        ptrRecyclerView.getRefreshableView().setLayoutManager(new StaggeredGridLayoutManager(3, RecyclerView.VERTICAL));
        mAdapter = new SplitImageAdapter(this);
        // With manage mode off, the adapter hides the check marks, so a tap on a cell only opens
        // the preview.
        mAdapter.setManageMode(false);
        mAdapter.setMode(PtrRecyclerView.Mode.DISABLED);
        ptrRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void lazyLoadData() {
        super.lazyLoadData();
        // Clearing first keeps a repeated lazy load from appending the same files a second time.
        mAdapter.clear();
        // Assumes the host is MySpiltImageActivity; the cast throws ClassCastException under any
        // other host.
        mAdapter.appendList(FileBrowerManage.getFileList(((MySpiltImageActivity) mActivity).path, false));
        mAdapter.notifyDataSetChanged();
        // Checked after the refill, so the empty view always matches the list that was just
        // loaded.
        if (mAdapter.getList().size() < 1) {
            llEmpty.setVisibility(View.VISIBLE);
        } else {
            llEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_my_joint_image;
    }


    public void clickOneImage(String path) {
        Intent intent = new Intent(mActivity, ImagePreViewActivity.class);
        // The preview gets the only_look flag and the file path under the same image_path key this
        // screen itself receives.
        intent.putExtra("only_look", true);
        intent.putExtra("image_path", path);
        startActivity(intent);
    }

    @OnClick({R.id.llEmpty})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.llEmpty:
                mActivity.finish();
                break;
            default:
                break;
        }
    }
}
