/*
 * Disk helpers for GIF making: saveJPEGBitmap writes one bitmap as a JPEG, createGif decodes image
 * files one at a time, draws each onto a white frame of fixed size and feeds its pixels to a
 * GifEncoder, and getFileOrFilesSize adds up file lengths and converts the total to a rounded
 * unit. The two writers report failure by returning an empty string instead of throwing.
 */
package company.szkj.gifmaker.editgif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.squareup.gifencoder.GifEncoder;
import com.squareup.gifencoder.ImageOptions;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Gif 相关文件操作：保存帧图片、图片合成 Gif、计算文件大小
 */
public class GifFileUtils {

    /**
     * 保存为 JPEG，folder 以 "/" 结尾，返回 folder + name + ".jpg"
     */
    public static String saveJPEGBitmap(Context context, Bitmap bitmap, String folder, String name) {
        // When the folder can't be made, opening the stream throws and the method returns an empty
        // string.
        new File(folder).mkdirs();
        String path = folder + name + ".jpg";
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(path))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return path;
    }

    /**
     * 图片合成 Gif：每帧宽 width、高 width * maxHeightScale，白色底。
     * fillMode 1 拉伸铺满，0 按宽度等比缩放后垂直居中。
     *
     * @return savePath，失败返回 ""
     */
    public static String createGif(String savePath, List<String> images, int delayMs, int width, double maxHeightScale, int fillMode) {
        // The product is truncated and kept at least 1: width 300 with scale 1.5 gives 450, while
        // scale 0.001 gives 1.
        int height = Math.max(1, (int) (width * maxHeightScale));
        if (width <= 0 || images == null) {
            return "";
        }
        int frames = 0;
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // One buffer serves every frame; it is filled from the frame before that frame is
        // recycled.
        int[] pixels = new int[width * height];
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(savePath))) {
            GifEncoder encoder = new GifEncoder(out, width, height, 0);
            ImageOptions options = new ImageOptions().setDelay(delayMs, TimeUnit.MILLISECONDS);
            for (String path : images) {
                Bitmap src = BitmapFactory.decodeFile(path);
                // Files that fail to decode are skipped and not counted as frames.
                if (src == null) {
                    continue;
                }
                Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(frame);
                canvas.drawColor(Color.WHITE);
                RectF dst;
                if (fillMode == 1) {
                    dst = new RectF(0, 0, width, height);
                } else {
                    // Mode 0 keeps the aspect ratio: a 600x400 image in a 300x450 frame gets h 200
                    // and top 125, so it fills rows 125 to 325; a taller image gets a negative top
                    // and loses equal parts above and below.
                    float h = (float) src.getHeight() * width / src.getWidth();
                    float top = (height - h) / 2f;
                    dst = new RectF(0, top, width, top + h);
                }
                canvas.drawBitmap(src, null, dst, paint);
                frame.getPixels(pixels, 0, width, 0, 0, width, height);
                src.recycle();
                frame.recycle();
                encoder.addImage(pixels, width, options);
                frames++;
            }
            if (frames > 0) {
                encoder.finishEncoding();
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            frames = 0;
        }
        if (frames == 0) {
            new File(savePath).delete();
            return "";
        }
        return savePath;
    }

    /**
     * 文件或文件夹大小，sizeType：1 B，2 KB，3 MB，保留两位小数
     */
    public static double getFileOrFilesSize(String path, int sizeType) {
        long size = getSize(new File(path));
        double value;
        switch (sizeType) {
            case 2:
                value = size / 1024d;
                break;
            case 3:
                value = size / (1024d * 1024d);
                break;
            default:
                value = size;
                break;
        }
        // 1536 bytes as KB gives 1.5; any sizeType other than 2 or 3 gives bytes.
        return Math.round(value * 100) / 100d;
    }

    /**
     * Directories add up their children recursively; a directory that can't be listed counts as 0.
     */
    private static long getSize(File file) {
        if (file.isDirectory()) {
            long size = 0;
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    size += getSize(f);
                }
            }
            return size;
        }
        return file.length();
    }
}
