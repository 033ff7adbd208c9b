/*
 * Screen for buying a one-month VIP. Once the login check passes, it saves an unpaid PrePayInfo to
 * Bmob, and only after that save succeeds does it start WeChat Pay for the same order id. A
 * failure at either step resets the status text and closes the loading dialog.
 */
package company.szkj.gifmaker;

import android.view.View;
import android.widget.TextView;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.view.OnClick;
import com.vellatec.platform.view.ViewInject;
import com.vellatec.platform.widget.dailog.LProgressLoadingDialog;

import company.szkj.core.ABaseActivity;
import company.szkj.core.NameData;
import company.szkj.gifmaker.entity.PrePayInfo;
import company.szkj.gifmaker.user.SystemConst;
import company.szkj.gifmaker.wxapi.OnFailedListener;
import company.szkj.gifmaker.wxapi.WX_Pay;
import company.szkj.usersystem.LoginUser;

/**
 * 开通VIP:先保存预支付订单,再发起微信支付(订单状态只由支付结果决定,这里不改VIP)
 */
public class PayToVipActivity extends ABaseActivity {
    //月卡:6.0元(600分),31天
    private static final double MONTH_MONEY = 6.0;
    /**
     * Amount in fen sent to the payment call; it must stay equal to MONTH_MONEY × 100, or the
     * saved order and the charge disagree.
     */
    private static final int MONTH_AMOUNT_FEN = 600;
    private static final int MONTH_DAY = 31;
    private static final String MONTH_NAME = "月卡";

    @ViewInject(R.id.tvPayStatus)
    private TextView tvPayStatus;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_pay_to_vip);
        initHeaderView();
        enableBack();
        setTitleBg(resources.getColor(R.color.theme_color));
        setTitle("开通VIP");
        if (!userSystemUtils.checkUserLoginStatus(mActivity)) {
            // The screen closes at once when not logged in; the click handler checks again before
            // each order.
            finish();
        }
    }

    @OnClick({R.id.btnPay})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPay:
                if (userSystemUtils.checkUserLoginStatus(mActivity)) {
                    createPrePayOrder(ApplicationLL.instance.getLoginUser());
                }
                break;
        }
    }

    /**
     * 保存未支付的预订单,成功后调起微信支付
     */
    private void createPrePayOrder(LoginUser loginUser) {
        // The order id is "gif", then the current milliseconds, then an unpadded 0..999 number;
        // for example, 1234567890123 and 42 give "gif123456789012342".
        final String orderId = "gif" + System.currentTimeMillis() + NameData.getInstance().getRandomNumber(1000);
        PrePayInfo prePayInfo = new PrePayInfo();
        prePayInfo.oderId = orderId;
        prePayInfo.money = MONTH_MONEY;
        prePayInfo.isZfb = false;
        prePayInfo.descript = MONTH_NAME;
        // The user's object id goes in the imei field, and it is one of the ids
        // ApplicationLL.getCompatibleUserIds returns.
        prePayInfo.imei = loginUser.getObjectId();
        prePayInfo.nickName = loginUser.nickName;
        prePayInfo.buyVipDay = MONTH_DAY;
        prePayInfo.orderStatus = "未支付";
        // Uses the same version string as the launch screen's config lookup.
        prePayInfo.downloadChannel = SystemConst.CONFIG_VERSION + SystemConst.CONFIG_VERSION_USER_FLAG;
        tvPayStatus.setText("正在下单...");
        LProgressLoadingDialog.initProgressLoadingDialog(mActivity, "正在下单...");
        prePayInfo.save(new SaveListener<String>() {
            @Override
            public void done(String objectId, BmobException e) {
                if (e != null) {
                    payFailed();
                    AlertUtil.showShort(mActivity, "下单失败，请稍后再试!");
                    return;
                }
                // orderId is the same string saved above, which ties the payment to the stored
                // order.
                new WX_Pay(mActivity).pay(MONTH_AMOUNT_FEN, MONTH_NAME, orderId, new OnFailedListener() {
                    @Override
                    public void loadFailed() {
                        payFailed();
                    }
                });
            }
        });
    }

    private void payFailed() {
        LProgressLoadingDialog.closeDialog();
        tvPayStatus.setText("下单失败，订单未支付");
    }
}
