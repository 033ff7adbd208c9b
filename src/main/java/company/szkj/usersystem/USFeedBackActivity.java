/*
 * Collects a feedback message and a contact, checks their lengths, and saves them as a
 * FeedBackInfo record through Bmob. addViewIntoContent looks up the views and attaches the shared
 * click listener to the submit button. The listener validates the input, disables the button,
 * fills the record with the user's objectId or an empty string, and saves it. The save callback
 * re-enables the button on both outcomes and clears the inputs only on success.
 */
package company.szkj.usersystem;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.utils.StringOperationUtil;

import company.szkj.core.ABaseActivity;
import company.szkj.gifmaker.ApplicationLL;
import company.szkj.gifmaker.R;
import company.szkj.gifmaker.entity.FeedBackInfo;

/**
 * 意见反馈
 *
 */
public class USFeedBackActivity extends ABaseActivity {
    private EditText feedback_input;
    private EditText feedback_contact;
    private Button feedback_submit;
    @Override
    public void addViewIntoContent() {
        addView(R.layout.us_activity_feed_back);
        initHeaderView(); // 头部菜单栏
        enableBack();
        setTitleBg(resources.getColor(com.vellatec.platform.R.color.theme_color)); // 头部
        setTitle(resources.getString(R.string.feedback_title));
        feedback_input = (EditText) findViewById(R.id.feedback_input);
        feedback_contact = (EditText) findViewById(R.id.feedback_contact);
        feedback_submit = (Button) findViewById(R.id.feedback_submit);
        feedback_submit.setOnClickListener(onClickListner);
    }

    /**
     * Created as a field initialiser, so it exists before addViewIntoContent attaches it; it reads
     * the EditText fields only when clicked.
     */
    View.OnClickListener onClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.feedback_submit:

                    String content = feedback_input.getText().toString();
                    String contact = feedback_contact.getText().toString();
                    // Content needs at least 3 characters: "ok" is rejected, "ok!" passes.
                    if (StringOperationUtil.IsNotEmpty(content)&&content.length()>2 ) {
                        // Contact needs at least 6 characters: "12345" shows the contact dialog,
                        // "123456" passes.
                        if (StringOperationUtil.IsNotEmpty(contact)&&contact.length()>5 ) {

                        // Stays disabled until the save callback runs, so repeated taps cannot
                        // send the same feedback twice while the request is pending.
                        feedback_submit.setEnabled(false);
                        FeedBackInfo feedBackInfo = new FeedBackInfo();
                        // The imei field carries the logged-in user's objectId here, not a device
                        // id; anonymous feedback gets an empty string.
                        if(ApplicationLL.instance.getLoginUser()!=null){
                            feedBackInfo.imei = ApplicationLL.instance.getLoginUser().getObjectId();  //用户ID
                        }else{
                            feedBackInfo.imei = "";
                        }
                        feedBackInfo.content = content; //反馈信息内容
                        feedBackInfo.contact = "gif_" + contact; //联系方式，方便知道哪个用户反馈的
                        feedBackInfo.save(new SaveListener() {
                            @Override
                            public void done(Object objectId, BmobException e) {
                                if (e == null) {
                                    AlertUtil.showLong(mActivity,
                                            "" + resources.getString(R.string.feedback_tip));
                                    feedback_input.setText("");
                                    feedback_contact.setText("");
                                    feedback_submit.setEnabled(true);
                                } else {
                                    // On failure the text stays in the inputs so the user can
                                    // submit it again.
                                    AlertUtil.showLong(mActivity,
                                            "" + resources.getString(R.string.failed_to_submit));
                                    feedback_submit.setEnabled(true);
                                }
                            }
                        });
                        }else{
                            AlertUtil.showDialogAlert(mActivity,"请留下你的联系方式哦，方便客服及时处理和通知您(QQ，微信号都可以)!");
                        }
                    }else{
                        AlertUtil.showLong(mActivity,"意见内容字数太少!");
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
