/*
 * Bmob data object carrying the same fields as OrderInfo under its own class name, so Bmob stores
 * it in a separate table.
 */
package company.szkj.gifmaker.entity;

import cn.bmob.v3.BmobObject;

public class PrePayInfo extends BmobObject {
	public String oderId;
	public double money;
	public boolean isZfb;
	public String descript;
	public String imei;
	public String nickName;
	public int buyVipDay;

	public String orderStatus;

	public String downloadChannel = "";
}
