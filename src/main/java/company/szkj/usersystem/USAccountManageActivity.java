/*
 * Shows the signed-in user's account number, creation time, nickname and VIP badge, and runs
 * account deletion. A click on the sign-out row reads the user from ApplicationLL. A VIP who has
 * spent more than 1 sees an extra warning first, and everyone else goes straight to
 * deleteAccountOut. That method asks for confirmation and deletes the Bmob user by objectId. On
 * success it shows a message that must be acknowledged, and its OK button closes this screen and
 * USSettingActivity, then calls needLoginAgain; a failed delete leaves everything in place and
 * only shows an alert.
 */
package company.szkj.usersystem;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.utils.AppManager;
import com.vellatec.platform.view.OnClick;
import com.vellatec.platform.view.ViewInject;
import com.vellatec.platform.widget.dailog.LDialog;

import company.szkj.core.ABaseActivity;
import company.szkj.gifmaker.ApplicationLL;
import company.szkj.gifmaker.R;

/**
 * 用户账号注销界面
 * */
public class USAccountManageActivity extends ABaseActivity {
    /**
     * Bound by the ViewInject annotation to layout ids; addViewIntoContent fills them only when a
     * user is logged in, otherwise they keep the layout's text.
     */
    @ViewInject(R.id.tvAccountNumber)
    public TextView tvAccountNumber;
    @ViewInject(R.id.tvAccountTime)
    public TextView tvAccountTime;
    @ViewInject(R.id.tvAccountNickName)
    public TextView tvAccountNickName;
    @ViewInject(R.id.ivAccountVip)
    public ImageView ivAccountVip;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.us_activity_account_manage);
        initHeaderView();
        enableBack();
        setTitleBg(resources.getColor(com.vellatec.platform.R.color.theme_color));
        setTitle("账号注销");

        /**
         * 个人信息显示
         * */
        LoginUser loginUser = ApplicationLL.instance.getLoginUser();
        if (loginUser!=null){
            // The "" concatenation turns each value into text; a username over 18 characters is
            // replaced by the QQ login label, so a 12-character name shows as is and a
            // 19-character one does not.
            tvAccountNumber.setText(""+loginUser.getUsername());
            if (loginUser.getUsername().length()>18){
                tvAccountNumber.setText("QQ授权登录");
            }
            tvAccountTime.setText(""+loginUser.getCreatedAt());
            tvAccountNickName.setText(""+loginUser.getNickName());
            if (loginUser.isVip){
                ivAccountVip.setImageResource(R.drawable.icon_vip);
            }else{
                ivAccountVip.setImageResource(R.drawable.icon_vip_no);
            }
        }
    }

    @OnClick({R.id.tvAccountOut})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvAccountOut:
                LoginUser loginUser = ApplicationLL.instance.getLoginUser();
                if (loginUser!=null){
                    // spentMoney must be strictly above 1, so a VIP who spent exactly 1.00 gets
                    // only the single confirmation in deleteAccountOut.
                    if (loginUser.isVip&&loginUser.spentMoney>1){ //是VIP并且充值金额超过1块：注销提醒
                        LDialog.openMessageDialog("你是尊贵的VIP用户，您确定要注销账号吗（账号被注销后将无法使用，请考虑清楚确定后再做选择）！", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.cancleView:
                                        LDialog.closeLDialog();
                                        break;
                                    // The dialog is closed before the confirm popup opens, so on
                                    // this path the user confirms twice.
                                    case R.id.okView:
                                        LDialog.closeLDialog();
                                        deleteAccountOut();//注销删除数据账号
                                        break;
                                }
                            }
                        }, mActivity);
                    }else{
                        deleteAccountOut();//删除数据
                    }
                }else{
                    AlertUtil.showDialogAlert(mActivity,"账号信息有误，请稍后再试!");
                }

                break;
        }
    }


    /**
     * 删除账户信息!
     * */
    private void deleteAccountOut(){
        // Only a confirm listener is given, so dismissing the popup deletes nothing.
        new XPopup.Builder(mActivity)
                .asConfirm("温馨提示", "确定要注销删除这个账号吗（注销后你的账号将不复存在，不能登录使用了哦）？",
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // The user is read again at confirm time; if it has become null
                                // meanwhile, the popup closes without sending any request.
                                LoginUser loginUser = ApplicationLL.instance.getLoginUser();
                                if (loginUser!=null) {
                                    loginUser.delete(loginUser.getObjectId(), new UpdateListener() {
                                        @Override
                                        public void done(BmobException e) {
                                            // A failed delete keeps the account and the login.
                                            if (e != null) {
                                                AlertUtil.showDialogAlert(mActivity, "注销失败，请稍后再试!");
                                                return;
                                            }
                                            // This dialog does not dismiss itself, so the user has
                                            // to press OK, which is the only button handled below.
                                            LDialog.openMessageDialogNotDismiss("注销成功，你的账号相关数据已清除！", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    switch (v.getId()) {
                                                        case R.id.okView:
                                                            LDialog.closeLDialog();
                                                            // Both screens are finished before needLoginAgain,
                                                            // so the deleted account's pages are gone before the
                                                            // login flow starts.
                                                            AppManager.getAppManager().finishActivity(USAccountManageActivity.class);
                                                            AppManager.getAppManager().finishActivity(USSettingActivity.class);
                                                            userSystemUtils.needLoginAgain(mActivity);
                                                            break;
                                                    }
                                                }
                                            }, mActivity);
                                        }
                                    });
                                }
                            }
                        }).show();
    }
}
