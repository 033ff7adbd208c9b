/*
 * Bmob data object for a user feedback entry: message text plus phone number, device IMEI and
 * contact detail.
 */
package company.szkj.gifmaker.entity;

import cn.bmob.v3.BmobObject;

public class FeedBackInfo extends BmobObject {
	private static final long serialVersionUID = 5590545625722535515L;

	public String phoneNumber;
	public String content;
	public String imei;
	public String contact;

}
