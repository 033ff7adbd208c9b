package company.szkj.gifmaker.mine;

import java.util.Comparator;

/**
 * 文件排序
 */
public class FileComparator implements Comparator<MaterialBean> {

	/**
	 * Sorts newest first; never returns 0, so equal times still get an order.
	 */
	@Override
	public int compare(MaterialBean paramFile1, MaterialBean paramFile2) {
		// 日期降序
		if (paramFile1.time < paramFile2.time) {
			return 1;
		} else {
			return -1;
		}
	}
}
