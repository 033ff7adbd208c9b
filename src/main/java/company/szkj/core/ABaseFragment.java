/*
 * Base fragment that, right after the superclass onCreate, measures the screen and builds the
 * page-jump, user-system and JSON-cache helpers also set up by the activity base. Subclasses call
 * initHeaderView on their inflated layout to bind the shared title bar. The setters after it
 * change that bar and do nothing for any view that was not found or not yet bound.
 */
package company.szkj.core;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellatec.platform.common.BaseInjectFragment;
import com.vellatec.platform.utils.LogUtil;
import com.vellatec.platform.utils.LruJsonCache;
import com.vellatec.platform.utils.SizeUtils;

import company.szkj.gifmaker.R;
import company.szkj.usersystem.UserSystemUtils;

public abstract class ABaseFragment extends BaseInjectFragment implements IConstant{

    protected PageJumpUtils pageJumpUtils;
    protected ImageView ivLeft;
    protected ImageView ivRight;
    protected TextView tvTitle;
    protected TextView tvRight;
    protected RelativeLayout rlHeadLayout;

    protected int contentHeight=0;
    protected int statusHeight=0;
    protected int contentWidth=0;
    protected LruJsonCache lruJsonCache;
    protected UserSystemUtils userSystemUtils;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate so the superclass setup comes first; initApplication reads
        // mActivity and resources.
        initApplication();
    }
    protected void initApplication(){
        statusHeight= SizeUtils.getBarHeight(mActivity);
        // Same formula as the activity base: display height minus status bar height, e.g. 2340 -
        // 66 = 2274.
        contentHeight=resources.getDisplayMetrics().heightPixels-statusHeight;
        contentWidth=resources.getDisplayMetrics().widthPixels;
        pageJumpUtils=new PageJumpUtils(mActivity);
        userSystemUtils =new UserSystemUtils();
        // Opens the cache under the same name ABaseActivity uses.
        lruJsonCache=LruJsonCache.get(mActivity,"water_mark_cache_data");
        LogUtil.e("BaseFragment","statusHeight"+statusHeight+"  contentHeight"+contentHeight+"   contentWidth"+contentWidth);
    }
    /**
     * Must be called before the setters below; until then every header field is null and those
     * calls have no effect.
     */
    public void initHeaderView(View view){
        rlHeadLayout=view.findViewById(R.id.rl_head_layout);
        ivLeft=view.findViewById(R.id.ivLeft);
        ivRight=view.findViewById(R.id.ivRight);
        tvTitle=view.findViewById(R.id.tvTitle);
        tvRight=view.findViewById(R.id.tvRight);
    }
    public void enableBack(){
        if(ivLeft!=null){
            ivLeft.setVisibility(View.VISIBLE);
            // The back arrow finishes the whole host activity, not just this fragment.
            ivLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.finish();
                }
            });
        }
    }

    public void setTitleBg(int color){
        if(rlHeadLayout!=null){
            rlHeadLayout.setBackgroundColor(color);
        }
    }
    public void setTitle(CharSequence text){
        if(tvTitle!=null){
            tvTitle.setText(text);
        }
    }
    public void setRightTitle(CharSequence text){
        if(tvRight!=null){
            // The right text view is made visible each time text is set; nothing in this class
            // hides it again.
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText(text);
        }
    }
}
