/*
 * Bmob data object recording a VIP purchase: amount, days bought, an isCloseVip flag, and the
 * buyer's IMEI, nickname and description.
 */
package company.szkj.gifmaker.entity;

import cn.bmob.v3.BmobObject;

public class VipDueInfo extends BmobObject {
	private static final long serialVersionUID = 5590545625722535515L;

	public double money;
	public boolean isCloseVip;
	/** 购买Vip的天数 */
	public int buyVipDay;
	public String imei;
	public String nickName;
	public String descript;
}
