/*
 * Starts a WeChat in-app payment in two steps. pay serializes the order details to JSON and posts
 * them to a payment server. When the reply holds a prepay id, payWeixin copies the returned fields
 * into a PayReq and sends it through the WeChat API. A failed request or a reply without a prepay
 * id closes the loading dialog, shows a toast and notifies the OnFailedListener if one was given.
 */
package company.szkj.gifmaker.wxapi;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.widget.dailog.LProgressLoadingDialog;

import company.szkj.gifmaker.ApplicationLL;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class WX_Pay{
    private PayReq req;
    public IWXAPI api;
    private final String wxAPPID = "YOUR_WX_APP_ID";


    public WX_Pay(Context context) {
        api = WXAPIFactory.createWXAPI(context, wxAPPID, false);
    }


    /**
     * amount is sent as its plain decimal text, so 600 becomes "600".
     */
    public void pay(int amount, String subject,String orderId, final OnFailedListener onFailedListener) {
        String total_amount = amount+"";
        CreatePreOrderInfo orderInfo = new CreatePreOrderInfo();
        orderInfo.total_amount = total_amount;
        orderInfo.subject = subject;
        orderInfo.orderNo = orderId;
        orderInfo.appName = "GIF";
        orderInfo.wxAppId = wxAPPID;
        Gson gson = new Gson();
        String s = gson.toJson(orderInfo);
        RequestBody requestBody = FormBody.create(OKHttpUtils.JSON, s);
        OKHttpUtils okHttpUtils = new OKHttpUtils();
        okHttpUtils.post("http://pay.example:8080/waterApi/payWithWeixin", requestBody);
        // Setting the listener after post still works because the result arrives as a later
        // Handler message on the calling thread, so pay must run on a thread with a Looper.
        okHttpUtils.setOnOKHttpGetListener(new OKHttpUtils.OKHttpGetListener() {
            @Override
            public void error(String error) {
                LProgressLoadingDialog.closeDialog();
                AlertUtil.showLong(ApplicationLL.getContext(), "下单失败，请稍后再试!");
                if(onFailedListener!=null){
                    onFailedListener.loadFailed();
                }
            }

            @Override
            public void success(String json) {
                LProgressLoadingDialog.closeDialog();
                Gson gson = new Gson();
                CreateOrderInfo weixinOrder = gson.fromJson(json, CreateOrderInfo.class);
                // Gson returns null for an empty reply; both that and a missing prepay id count as
                // a failed order.
                if(weixinOrder==null||TextUtils.isEmpty(weixinOrder.getPrepayId())){
                    AlertUtil.showLong(ApplicationLL.getContext(), "下单失败，请稍后再试!");
                    if(onFailedListener!=null){
                        onFailedListener.loadFailed();
                    }
                }else{
                    payWeixin(weixinOrder);
                }
            }
        });
    }
    public void payWeixin(CreateOrderInfo createOrderInfo) {
        req = new PayReq();
        //必填：应用的 appid
        req.appId = createOrderInfo.appId;
        //必填：商户号,也需要传入
        req.partnerId = createOrderInfo.partnerId;
        req.prepayId = createOrderInfo.prepayId;
        req.nonceStr = createOrderInfo.nonceStr;
        req.timeStamp = createOrderInfo.timeStamp;
        req.packageValue = createOrderInfo.packageValue;
        req.sign = createOrderInfo.sign;
        // The app id is registered with WeChat before sendReq so that the request is tied to this
        // app id.
        api.registerApp(wxAPPID);
        api.sendReq(req);
    }
}
