/*
 * Shows the user agreement and privacy prompt before AppStartActivity, using two preference
 * values. IS_FIRST_SHOW becomes false once the user agrees, and after that the prompt is skipped
 * for good. IS_CAN_SHOW holds the yyyyMMdd date as an integer when the user chose view-only, which
 * skips the prompt for the rest of that day. addViewIntoContent reads both values and forwards to
 * AppStartActivity whenever the prompt is not needed; the buttons write them through agreeToStart
 * and notAgreeThis.
 */
package company.szkj.usersystem;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellatec.platform.utils.AppManager;
import com.vellatec.platform.utils.LogUtil;
import com.vellatec.platform.view.OnClick;
import com.vellatec.platform.view.ViewInject;

import company.szkj.core.ABaseActivity;
import company.szkj.gifmaker.AppStartActivity;
import company.szkj.gifmaker.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 用户第一次安装打开APP后弹出的窗口：提示用户阅读用户协议与政策！
 */
public class USFirstAlertActivity extends ABaseActivity {

    @ViewInject(R.id.rbAgreeRadio)
    public TextView  rbAgreeRadio;
    @ViewInject(R.id.tvFirstAgree)
    public Button tvFirstAgree;
    @ViewInject(R.id.llAgreeView)
    public LinearLayout llAgreeView;

    private boolean isFirstShow = true;
    public static final String IS_FIRST_SHOW = "isFirstShow";
    public static final String IS_CAN_SHOW = "isCanShow";
    @Override
    public void addViewIntoContent() {
        addView(R.layout.app_first_open_alert);

        // Without the preference helper nothing can be read or stored, so the prompt is skipped
        // and the app starts directly.
        if(spUtils ==null){
            goActivity(AppStartActivity.class);
            finish();
        }else{
            // The whole date is stored, for example 20240107, so choosing view-only suppresses the
            // prompt for that day only.
            int time = getTime();
            // 0 is the default, meaning view-only has never been chosen; the date check below is
            // then skipped.
            int oldTime = spUtils.getInt(IS_CAN_SHOW,0);
            LogUtil.e("FirstAlert","time"+time+";"+"oldTime"+oldTime);
            isFirstShow = spUtils.getBoolean(IS_FIRST_SHOW,true);
            if (oldTime!=0){  //当天已选择仅查看时不再弹出
                // Both values are yyyyMMdd integers, so they match only on the same calendar day;
                // a value stored on any earlier day leaves isFirstShow true and the prompt shows.
                if (time==oldTime&&isFirstShow){
                    isFirstShow = false;
                }
            }
            if (!isFirstShow){
                goActivity(AppStartActivity.class);
                finish();
            }
        }

    }

    /**
     * Formats the current date as yyyyMMdd and parses it to an int; any exception yields 0.
     */
    private int getTime(){
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            String date = format.format(new Date());
            return Integer.parseInt(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    boolean isAgree = false;
    /**
     * rbAgreeRadio toggles its tick; isAgree is never checked before agreeToStart.
     */
    @OnClick({R.id.tvFirstAgreeCancel,R.id.tvFirstAgreeCancelOnlyLook,R.id.tvFirstAgree,R.id.tvFirstAgreeYSZC,
                    R.id.tvFirstAgreeZCXY,R.id.rbAgreeRadio
    })
    private void onClick(View v) {
        switch (v.getId()){
            // Only swaps between the ticked and unticked drawables.
            case R.id.rbAgreeRadio :  //是否同意协议单选
                isAgree = !isAgree;
                if (isAgree){
                    rbAgreeRadio.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.us_check_box1), null, null, null);
                }else{
                    rbAgreeRadio.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.us_check_box0), null, null, null);
                }
                break;
            case R.id.tvFirstAgree : //同意APP协议

                agreeToStart();
                break;

            case R.id.tvFirstAgreeCancel : //关闭应用
                // Closes all activities without writing either preference, so the prompt shows
                // again on the next launch.
                AppManager.getAppManager().finishAllActivity();
                break;

            case R.id.tvFirstAgreeZCXY : //注册协议
                pageJumpUtils.jumpToH5Web("http://www.gifmaker-docs.example/AppHtml/gifAppYhzcxy.html","注册协议");
                break;

            case R.id.tvFirstAgreeCancelOnlyLook : //仅查看
                notAgreeThis(); //不同意协议
                break;
            case R.id.tvFirstAgreeYSZC : //隐私政策
                pageJumpUtils.jumpToH5Web("http://www.gifmaker-docs.example/AppHtml/gifAppYscl.html","隐私政策");
                break;
        }
    }

    /**
     * 不同意本次协议!
     * */
    private void notAgreeThis() {
        // IS_FIRST_SHOW stays true, so the prompt comes back on any later day.
        spUtils.putBoolean(IS_FIRST_SHOW,true); //标记本次没通过
        int time = getTime();
        spUtils.putInt(IS_CAN_SHOW,time); //当前日期
        goActivity(AppStartActivity.class); //仅查看！
        finish();
    }


    /**
     * 同意协议，继续应用
     * */
    public void agreeToStart() {
        // Once this is false, addViewIntoContent forwards straight to AppStartActivity on every
        // later launch, whatever date is stored.
        spUtils.putBoolean(IS_FIRST_SHOW,false); //标记本次通过
        goActivity(AppStartActivity.class);
        finish();
    }

}
