/*
 * Serializable record of one image for the grid: local path, optional cloud URL, a millisecond
 * timestamp used for sorting and display, and a UI selection flag.
 */
package company.szkj.gifmaker.mine;

import java.io.Serializable;

public class MaterialBean implements Serializable {
	private static final long serialVersionUID = -114425485072630639L;
	public String name;
	/** 资源id */
	public String source_meta_id;
	/** 本地路径 */
	public String path;
	/** 时间戳（毫秒） */
	public long time;
	/** 云服务器地址 */
	public String visit_url;
	public String photo_id;
	/** 是否是推荐素材资源 */
	public int is_recommend;
	public boolean isSelected = false;
}
