package company.szkj.gifmaker.mine;

import java.util.Comparator;

/**
 * 文件排序
 */
public class FileComparator implements Comparator<MaterialBean> {

	/**
	 * Sorts newest first; equal times compare as 0.
	 */
	@Override
	public int compare(MaterialBean lhs, MaterialBean rhs) {
		// 日期降序
		return Long.compare(rhs.time, lhs.time);
	}
}
