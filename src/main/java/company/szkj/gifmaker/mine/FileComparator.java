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
	public int compare(MaterialBean paramFile1, MaterialBean paramFile2) {
		// 日期降序
		return Long.compare(paramFile2.time, paramFile1.time);
	}
}
