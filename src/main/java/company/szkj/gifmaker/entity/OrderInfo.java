/*
 * Bmob data object for a purchase order: amount, isZfb payment flag, buyVipDay days bought,
 * status, buyer and download channel, which defaults to empty.
 */
package company.szkj.gifmaker.entity;

import cn.bmob.v3.BmobObject;

public class OrderInfo extends BmobObject {

	public String oderId;
	public double money;
	public boolean isZfb;
	public String descript;
	public String imei;
	public String nickName;

	public String orderStatus;
	public int buyVipDay;

	public String downloadChannel = "";
}
