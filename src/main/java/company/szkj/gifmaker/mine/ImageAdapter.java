/*
 * Grid adapter for MaterialBean items held in the base class's mList. Each cell shows the image,
 * sized to a third of the screen width, and the item's time as a date. Images load with Glide from
 * visit_url, or from the local path when no URL is set. Taps on an image, and in manage mode on
 * its check icon, call back into the owning MyMakeImageFragemnt with the item's path; isManageMode
 * also decides whether the check icon shows.
 */
package company.szkj.gifmaker.mine;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.vellatec.platform.utils.SizeUtils;
import com.vellatec.platform.view.ViewInject;
import com.vellatec.platform.view.ViewUtils;
import com.vellatec.platform.widget.recyclerview.RecyclerViewAdapterBase;

import company.szkj.gifmaker.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ImageAdapter extends RecyclerViewAdapterBase<MaterialBean> {
	private MyMakeImageFragemnt fragemnt;
	/**
	 * Defaults to showing selection icons; the fragment switches this off before attaching the
	 * adapter.
	 */
	private boolean isManageMode = true;

	public ImageAdapter(MyMakeImageFragemnt fragemnt) {
		super(fragemnt.getContext());
		this.fragemnt = fragemnt;
	}

	public void setManageMode(boolean manageMode) {
		isManageMode = manageMode;
	}

	@Override
	public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent,
			int viewType) {
		View view = getLayoutInflater().inflate(
				R.layout.layout_list_item_common_image, parent, false);
		return new ContentViewHolder(view);
	}

	/**
	 * Marks every item selected and redraws all rows so the check icons update.
	 */
	public void selectAll() {
		for (int i = 0; i < mList.size(); i++) {
			MaterialBean data = mList.get(i);
			data.isSelected = true;
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Builds a new list in adapter order; it is empty when nothing is selected.
	 */
	public ArrayList<MaterialBean> getSelectList() {
		ArrayList<MaterialBean> selectedList = new ArrayList<>();
		for (int i = 0; i < mList.size(); i++) {
			MaterialBean data = mList.get(i);
			if (data.isSelected) {
				selectedList.add(data);
			}
		}
		return selectedList;
	}

	/**
	 * Sets the view's size in place. On a 1080 px screen with 10 dp at density 3, the cell is
	 * 1050/3 = 350 px wide and 350/0.75 = 466 px high.
	 */
	public void daynamicCalImageWH(View imageView, int cutPadding,
			int imageCount, double scaleHW) {
		int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		screenWidth -= SizeUtils.dp2px(mContext, cutPadding);
		int w = screenWidth / imageCount;
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		lp.width = w;
		lp.height = (int) (w / scaleHW);
	}

	@Override
	public void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof ContentViewHolder) {
			final MaterialBean item = getItem(position);
			final ContentViewHolder contentHolder = (ContentViewHolder) holder;
			daynamicCalImageWH(contentHolder.ivDesignItemImage, 10, 3, 0.75);

			if (TextUtils.isEmpty(item.visit_url) &&
					!TextUtils.isEmpty(item.path)) {
				String url = "file://" + item.path;
				Glide.with(mContext).load(url).into(contentHolder.ivDesignItemImage);
			} else {
				Glide.with(mContext).load(item.visit_url).into(contentHolder.ivDesignItemImage);
			}
			contentHolder.ivDesignItemImage.setOnClickListener(new DetailListener(item));
			
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// time is read as epoch milliseconds.
			String title = df.format(item.time);
			contentHolder.tvDesignItemName.setText("" + title);
			contentHolder.tvDesignItemName.setVisibility(View.VISIBLE);

			if (isManageMode) {
				contentHolder.ivDesignItemSelect.setVisibility(View.VISIBLE);
				if (item.isSelected) {
					contentHolder.ivDesignItemSelect.setImageResource(R.mipmap.ic_check_selected);
				} else {
					contentHolder.ivDesignItemSelect.setImageResource(R.mipmap.ic_check_unselected);
				}
				// In manage mode the check icon gets the same listener as the image, so both open
				// the preview.
				contentHolder.ivDesignItemSelect.setOnClickListener(new DetailListener(item));
				contentHolder.ivDesignItemImage.setOnClickListener(new DetailListener (item));
			} else {
				contentHolder.ivDesignItemSelect.setVisibility(View.GONE);
			}
		}
	}

	class DetailListener implements View.OnClickListener {
		MaterialBean bean;

		public DetailListener(MaterialBean item) {
			this.bean = item;
		}

		@Override
		public void onClick(View v) {
			fragemnt.clickOneImage(bean.path);
		}
	}

	static class ContentViewHolder extends RecyclerView.ViewHolder {
		@ViewInject(R.id.ivDesignItemImage)
		public ImageView ivDesignItemImage;

		@ViewInject(R.id.tvDesignItemName)
		public TextView tvDesignItemName;

		@ViewInject(R.id.tvDesignItemDate)
		public TextView tvDesignItemDate;

		@ViewInject(R.id.ivDesignItemSelect)
		public ImageView ivDesignItemSelect;

		public ContentViewHolder(View itemView) {
			super(itemView);
			ViewUtils.inject(this, itemView);
		}
	}

}
