/*
 * A plain holder with no logic; every field is a public String, the amount included.
 */
package company.szkj.gifmaker.wxapi;

/**
 * 下单请求（发给支付服务器的 JSON）
 */
public class CreatePreOrderInfo {
    public String total_amount;
    public String subject;
    public String orderNo;
    public String appName;
    public String wxAppId;
}
