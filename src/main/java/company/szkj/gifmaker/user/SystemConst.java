/*
 * Holds app-wide constants and mutable static settings. The public static non-final fields are
 * shared by all readers, so a change made at runtime is seen everywhere.
 */
package company.szkj.gifmaker.user;

import company.szkj.core.IConstant;

/**
 * Desc: 程序启动初始化刷新的数据
 */
public class SystemConst implements IConstant {

	public static final String CONFIG_VERSION ="gif_v169";
	public static final String CONFIG_VERSION_USER_FLAG ="_ali";
	public static final String USER_FLAG_NO_COMMENT ="vivo";
	/**
	 * Both flags stay false until some code assigns them.
	 */
	public static boolean isForBidUse;
	public static boolean adIsOpen;
	/**
	 * 拼接GIF的宽度
	 */
	public static  int GIF_FRAME_WIDTH = 500;
	/**
	 * 合成帧数大小
	 */
	public static float GIF_FRAME_ONE_SECOND = 1.0f;

	/**
	 * 拼接图片的方式 ：0 以主图id为基准

	 * 1 统一尺寸，强制拉伸适应
	 */
	public static int GIF_FRAME_FILL_MODE = 1;


}
