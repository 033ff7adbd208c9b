/*
 * Binds MaterialBean items into grid cells. Each cell is sized to a third of the screen width,
 * loads its image with Glide from a remote URL or a local file, shows the item time as a date, and
 * may show a selection mark. Taps are forwarded to the owning MySpiltImageFragment as a preview
 * request. Selection state lives on each bean, so selectAll and getSelectList work on the same
 * list the cells draw from.
 */
package company.szkj.gifmaker.splitimage;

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
import company.szkj.gifmaker.mine.MaterialBean;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class SplitImageAdapter extends RecyclerViewAdapterBase<MaterialBean> {
    private MySpiltImageFragment fragment;
    /**
     * Defaults to true, so check marks show unless the owner switches this off before the first
     * bind.
     */
    private boolean isManageMode = true;


    public SplitImageAdapter(MySpiltImageFragment fragment) {
        super(fragment.getContext());
        this.fragment = fragment;
    }


    public void setManageMode(boolean isManageMode) {
        this.isManageMode = isManageMode;
    }


    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        return new ContentViewHolder(getLayoutInflater().inflate(R.layout.layout_list_item_common_image, parent, false));
    }

    /**
     * Sets isSelected on every bean, then redraws all cells so the check marks update.
     */
    public void selectAll() {
        for (int i = 0; i < mList.size(); i++) {
            MaterialBean bean = mList.get(i);
            bean.isSelected = true;
        }
        notifyDataSetChanged();
    }


    /**
     * Returns a new list of the selected beans in list order; it is empty when nothing is selected
     * or the list is empty.
     */
    public ArrayList<MaterialBean> getSelectList() {
        ArrayList<MaterialBean> list = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            MaterialBean bean = mList.get(i);
            if (bean.isSelected) {
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * Width is the screen width minus the dp gap, split by the column count. Height is that width
     * divided by the width-to-height ratio. Example: a 1080px screen with 10dp at density 3 (30px)
     * and 3 columns gives 1050/3 = 350px wide and 350/0.75 ≈ 466px tall. The values are written
     * into the view's existing layout params object, and colume must not be zero.
     */
    public void daynamicCalImageWH(View imageView, int spaceDP, int colume, double whscale) {
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        int width = (screenWidth - SizeUtils.dp2px(mContext, spaceDP)) / colume;
        int height = (int) (width / whscale);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = width;
        params.height = height;
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ContentViewHolder) {
            final MaterialBean item = getItem(position);
            ContentViewHolder contentHolder = (ContentViewHolder) holder;
            // Sizing is redone on every bind, so a recycled view always gets the current
            // screen-based size.
            daynamicCalImageWH(contentHolder.ivDesignItemImage, 10, 3, 0.75f);
            String url = item.visit_url;
            if (TextUtils.isEmpty(item.visit_url) && !TextUtils.isEmpty(item.path)) {
                url = "file://" + item.path;
                Glide.with(mContext).load(url).into(contentHolder.ivDesignItemImage);
            } else {
                Glide.with(mContext).load(item.visit_url).into(contentHolder.ivDesignItemImage);
            }
            contentHolder.ivDesignItemImage.setOnClickListener(new DetailListener(item));
            // DateFormat.format accepts a Date or a Number of epoch milliseconds, formatted in the
            // default time zone to minute precision.
            DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String date = simpleDateFormat.format(item.time);
            contentHolder.tvDesignItemName.setText(date);
            contentHolder.tvDesignItemName.setVisibility(View.VISIBLE);
            // Visibility and icon are set on both branches because a recycled holder may still
            // show the previous item's state.
            if (isManageMode) {
                contentHolder.ivDesignItemSelect.setVisibility(View.VISIBLE);
                if (item.isSelected) {
                    contentHolder.ivDesignItemSelect.setImageResource(R.mipmap.ic_check_selected);
                } else {
                    contentHolder.ivDesignItemSelect.setImageResource(R.mipmap.ic_check_unselected);
                }
                contentHolder.ivDesignItemSelect.setOnClickListener(new DetailListener(item));
                contentHolder.ivDesignItemImage.setOnClickListener(new DetailListener(item));
            } else {
                contentHolder.ivDesignItemSelect.setVisibility(View.GONE);
            }
        }

    }


    /**
     * Captures the bean at bind time, so a tap reports that item's path to the fragment.
     */
    class DetailListener implements View.OnClickListener {
        MaterialBean bean;

        public DetailListener(MaterialBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            fragment.clickOneImage(bean.path);
        }
    }


    /**
     * Fields are filled by ViewUtils.inject from the ViewInject ids in the inflated item layout.
     */
    static class ContentViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.tvDesignItemDate)
        public TextView tvDesignItemDate;

        @ViewInject(R.id.tvDesignItemName)
        public TextView tvDesignItemName;
        @ViewInject(R.id.ivDesignItemSelect)
        public ImageView ivDesignItemSelect;


        @ViewInject(R.id.ivDesignItemImage)
        public ImageView ivDesignItemImage;


        public ContentViewHolder(View itemView) {
            super(itemView);
            ViewUtils.inject(this, itemView);
        }

    }
}
