/*
 * Builds ffmpeg argument arrays for a command runner; every array starts with -y, so existing
 * output files are overwritten without a prompt.
 */
package company.szkj.core;

/**
 * FFmpeg 指令（不含开头的 "ffmpeg"）
 */
public class FFmpegCommands {

    /**
     * Gif 拆分为帧图片，outPattern 如 ".../split_image%d.jpg"
     */
    public static String[] gifSplitImages(String gifPath, String outPattern) {
        // ffmpeg replaces %d in the output pattern with the frame number, starting at 1.
        return new String[]{"-y", "-i", gifPath, outPattern};
    }

    /**
     * 倒放
     */
    public static String[] videoToBack(String inPath, String outPath) {
        // The reverse filter reads the whole input before emitting frames from last to first.
        return new String[]{"-y", "-i", inPath, "-vf", "reverse", outPath};
    }

    /**
     * Gif 加水印：PNG 盖在左上角 (0,0)
     */
    public static String[] gifAddWater(String gifPath, String pngPath, String outPath) {
        // overlay draws the second input, the PNG, over the first input, which serves as the base.
        return new String[]{"-y", "-i", gifPath, "-i", pngPath, "-filter_complex", "overlay=0:0", outPath};
    }

    /**
     * 尺寸裁剪，cropFilter 如 "crop=w:h:x:y"
     */
    public static String[] gifCutSize(String inPath, String outPath, String cropFilter) {
        return new String[]{"-y", "-i", inPath, "-vf", cropFilter, outPath};
    }

    /**
     * 整段视频转 Gif，宽度 width，高度按比例
     */
    public static String[] videoToGif(String videoPath, String gifPath, int width) {
        // A height of -2 keeps the aspect ratio and rounds to an even number: a width of 320 on a
        // 1920x1080 source gives 320x180.
        return new String[]{"-y", "-i", videoPath, "-vf", "scale=" + width + ":-2", gifPath};
    }

    /**
     * 视频的一段 [startSecond, startSecond + durationSecond] 转 Gif，宽度 width，高度按比例
     */
    public static String[] videoCutToGif(String videoPath, String gifPath, float startSecond, float durationSecond, int width) {
        // Putting -ss and -t before -i makes ffmpeg seek in the input, so only the requested span
        // is read; String.valueOf(2.5f) gives "2.5".
        return new String[]{"-y", "-ss", String.valueOf(startSecond), "-t", String.valueOf(durationSecond),
                "-i", videoPath, "-vf", "scale=" + width + ":-2", gifPath};
    }
}
