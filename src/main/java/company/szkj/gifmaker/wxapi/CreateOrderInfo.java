/*
 * Public fields hold the payment parameters read from the server's reply, and only prepayId also
 * has a getter.
 */
package company.szkj.gifmaker.wxapi;

/**
 * 支付服务器返回的微信支付参数（JSON）
 */
public class CreateOrderInfo {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;

    public String getPrepayId() {
        return prepayId;
    }
}
