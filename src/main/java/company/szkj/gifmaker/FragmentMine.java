/*
 * Me tab that shows the logged-in user's head image, nickname and VIP icon from ApplicationLL,
 * with links to works, VIP purchase, feedback and settings. The header is rebuilt in
 * initContentView and again in lazyLoadData, so each lazy load redraws it from the current login
 * user.
 */
package company.szkj.gifmaker;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellatec.platform.utils.SizeUtils;
import com.vellatec.platform.view.OnClick;
import com.vellatec.platform.view.ViewInject;

import company.szkj.core.ABaseFragment;
import company.szkj.core.GlideUtils;
import company.szkj.gifmaker.mine.MyMakeImageActivity;
import company.szkj.usersystem.LoginUser;
import company.szkj.usersystem.USFeedBackActivity;
import company.szkj.usersystem.USLoginActivity;
import company.szkj.usersystem.USSettingActivity;

/**
 * 我的:用户信息和个人功能入口
 */
public class FragmentMine extends ABaseFragment {
    @ViewInject(R.id.ivUserHead)
    private ImageView ivUserHead;
    @ViewInject(R.id.tvUserName)
    private TextView tvUserName;
    @ViewInject(R.id.ivUserVip)
    private ImageView ivUserVip;

    @Override
    public int getContentView() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initContentView(View root) {
        super.initContentView(root);
        initHeaderView(root);
        setTitle("我的");
        showUserInfo();
    }

    @Override
    public void lazyLoadData() {
        super.lazyLoadData();
        showUserInfo();
    }

    /**
     * 已登录显示头像、昵称和VIP状态,未登录显示"点击登录"
     */
    private void showUserInfo() {
        // 60dp is converted to pixels so the round head image has the same visual size on every
        // screen density.
        int headSize = SizeUtils.dp2px(mActivity, 60);
        LoginUser loginUser = ApplicationLL.instance.getLoginUser();
        if (loginUser != null) {
            // A logged-in user with no head image URL gets the same default drawable as a
            // logged-out user.
            if (!TextUtils.isEmpty(loginUser.headImageUrl)) {
                GlideUtils.LoadCircleImage(mActivity, loginUser.headImageUrl, ivUserHead, headSize);
            } else {
                GlideUtils.LoadCircleImage(mActivity, R.drawable.us_head_default, ivUserHead, headSize);
            }
            tvUserName.setText(loginUser.getNickName());
            ivUserVip.setVisibility(View.VISIBLE);
            // When logged in, one of two VIP icons shows; when logged out, GONE hides the icon so
            // it takes no space.
            ivUserVip.setImageResource(loginUser.isVip ? R.drawable.icon_vip : R.drawable.icon_vip_no);
        } else {
            GlideUtils.LoadCircleImage(mActivity, R.drawable.us_head_default, ivUserHead, headSize);
            tvUserName.setText("点击登录");
            ivUserVip.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.llUserInfo, R.id.tvMyWorks, R.id.tvOpenVip, R.id.tvFeedBack, R.id.tvSetting})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.llUserInfo: //未登录时去登录
                // Tapping the header when logged in does nothing; only a logged-out user is sent
                // to login.
                if (ApplicationLL.instance.getLoginUser() == null) {
                    goActivity(USLoginActivity.class);
                }
                break;
            case R.id.tvMyWorks: //我的作品
                goActivity(MyMakeImageActivity.class);
                break;
            case R.id.tvOpenVip: //开通VIP
                // The purchase screen finishes itself at once if its login check fails.
                goActivity(PayToVipActivity.class);
                break;
            case R.id.tvFeedBack: //意见反馈
                goActivity(USFeedBackActivity.class);
                break;
            case R.id.tvSetting: //设置
                goActivity(USSettingActivity.class);
                break;
        }
    }
}
