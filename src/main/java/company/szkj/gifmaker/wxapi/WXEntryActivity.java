/*
 * Receives callbacks from the WeChat app through the WeChat open SDK. It shows a loading layout,
 * creates the API object and passes the launching intent to it, so the SDK calls onReq or onResp.
 * A send-message response finishes the activity whether it succeeded or failed, with the error
 * code logged on failure. Other response types leave the activity open.
 */
package company.szkj.gifmaker.wxapi;

import android.content.Intent;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import company.szkj.core.ABaseActivity;
import company.szkj.gifmaker.R;

public class WXEntryActivity extends ABaseActivity implements IWXAPIEventHandler {

    private IWXAPI wxapi;


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current, and the new intent is passed to the SDK too; this
        // relies on wxapi having been created in addViewIntoContent.
        setIntent(intent);
        wxapi.handleIntent(intent, this);
    }

    @Override
    public void addViewIntoContent() {
        addView(R.layout.common_layout_loading);
        wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        wxapi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                finish();
            }
        } else {
            if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                Log.i("WXEntryActivity",
                        ">>>errCode = " + baseResp.errCode);
                finish();
            }
        }
    }
}
