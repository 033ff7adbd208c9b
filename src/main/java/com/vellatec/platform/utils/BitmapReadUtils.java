/*
 * Decodes, downsamples, joins, transforms and saves bitmaps. File decoding makes a bounds-only
 * first pass to read the dimensions, then a second pass with a computed inSampleSize.
 * newJointMuchBitmapPath chains decode2KBitmapFromFile, jointMuchBitmaps and a PNG write into the
 * directory from ApplicationCache.getAppCachePath. The save helpers write JPEG at quality 90 or
 * PNG at 100, either under that cache directory or to a given path, and return the path, or null
 * or "" on failure. ApplicationCache.initCache should already have run, because the cache path may
 * read its stored Context.
 */
package com.vellatec.platform.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.vellatec.platform.cache.ApplicationCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 图片读取 压缩 处理
 */
public class BitmapReadUtils {

    private static final String LOG_TAG = "BitmapReadUtils";

    /**
     * 获取APP缓存目录
     * 若该目录不存在，则尝试创建该目录
     */
    public static String getBitmapReadUtilsCachePath() {
        // Stays "" if resolving the path throws, for instance when the fallback branch runs before
        // ApplicationCache has a Context.
        String path = "";
        try {
            path = ApplicationCache.getAppCachePath();
            File pathFile = new File(path);
            if (!pathFile.exists()) {
                pathFile.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * 拼接多张图片
     */
    public static String newJointMuchBitmapPath(ArrayList<String> paths, boolean isHorizontal) {
        // Yields "" for a null or empty list, when no image decodes, when joining returns null, or
        // when the write throws an exception.
        String pathResult = "";
        if (paths != null) {
            try {
                if (paths.size() > 0) {
                    ArrayList<Bitmap> bitmaps = new ArrayList<>();
                    //读取图片文件 并解析
                    for (int i = 0; i < paths.size(); i++) {
                        // Empty or missing paths are skipped without notice, so the joined image
                        // may contain fewer pictures than the list names.
                        if (!TextUtils.isEmpty(paths.get(i))) {
                            File mFile = new File(paths.get(i));
                            if (mFile.exists()) {
                                // A failed decode adds null, which the joining step skips.
                                Bitmap bitmap = decode2KBitmapFromFile(mFile.getPath());
                                bitmaps.add(bitmap);
                            }
                        }
                    }
                    //拼接图片
                    Bitmap resultBitmap = jointMuchBitmaps(bitmaps, isHorizontal);
                    if (resultBitmap == null) return pathResult;
                    //保存拼接后的图片
                    try {
                        // The cache path has no trailing slash, so one is added before the name,
                        // like "GifMaker/1700000000000_joint.png".
                        String path = getBitmapReadUtilsCachePath() + "/" + System
                                .currentTimeMillis() + "_joint.png";
                        // The path is recorded before writing; a failed write returns "" instead.
                        pathResult = path;
                        File toFile = new File(path);
                        try (FileOutputStream fos = new FileOutputStream(toFile)) {
                            // PNG is lossless, so the quality value 100 has no effect on the
                            // encoded output.
                            resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            fos.flush();
                        }
                        return pathResult;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return "";
                    }
                }
            } catch (OutOfMemoryError e1) {
                e1.printStackTrace();
            }
        }
        return pathResult;
    }

    /**
     * 拼接多张图片
     */
    public static Bitmap jointMuchBitmaps(ArrayList<Bitmap> bitmaps, boolean isHorizontal) {
        // Returns null for a null or empty list, for a list holding only nulls, or when allocating
        // the joined bitmap runs out of memory.
        Bitmap bitmap = null;
        try {
            if (bitmaps != null) {
                if (bitmaps.size() > 0) {
                    // Null entries are removed first, so the sizing and drawing loops see only
                    // real bitmaps.
                    ArrayList<Bitmap> newBitmaps = new ArrayList<>();
                    for (int i = 0; i < bitmaps.size(); i++) {
                        if (bitmaps.get(i) != null) {
                            newBitmaps.add(bitmaps.get(i));
                        }
                    }
                    if (newBitmaps.size() > 0) {
                        if (isHorizontal) {
                            // Horizontal layout: the width is the sum of the widths and the height
                            // is the tallest image; e.g. 100x50 and 200x80 give a 300x80 canvas,
                            // with the shorter image top-aligned and white below it.
                            int cropHeight = newBitmaps.get(0).getHeight();
                            int containerWidth = 0;
                            for (int i = 0; i < newBitmaps.size(); i++) {
                                containerWidth += newBitmaps.get(i).getWidth();
                                if (cropHeight < newBitmaps.get(i).getHeight()) {
                                    cropHeight = newBitmaps.get(i).getHeight();
                                }
                            }
                            // RGB_565 has no alpha channel, so transparent input pixels end up
                            // over the white fill; it uses half the memory per pixel of ARGB_8888.
                            bitmap = Bitmap.createBitmap(containerWidth, cropHeight, Bitmap.Config.RGB_565);
                            Canvas canvas = new Canvas(bitmap);
                            // The white fill shows wherever an image is smaller than the canvas
                            // along the side that isn't summed.
                            canvas.drawColor(Color.WHITE);
                            /** 拼接长图 */
                            int leftWidth = 0;
                            for (int i = 0; i < newBitmaps.size(); i++) {
                                canvas.drawBitmap(newBitmaps.get(i), leftWidth, 0, null);
                                // Each image starts where the previous one ended, placed left to
                                // right in list order.
                                leftWidth = leftWidth + newBitmaps.get(i).getWidth();
                            }
                        } else {
                            // Vertical layout mirrors the horizontal one: heights are summed, the
                            // width is the widest image, and images are left-aligned and stacked
                            // top to bottom.
                            int cropWidth = newBitmaps.get(0).getWidth();
                            int containerHeight = 0;
                            for (int i = 0; i < newBitmaps.size(); i++) {
                                containerHeight += newBitmaps.get(i).getHeight();
                                if (cropWidth < newBitmaps.get(i).getWidth()) {
                                    cropWidth = newBitmaps.get(i).getWidth();
                                }
                            }
                            bitmap = Bitmap.createBitmap(cropWidth, containerHeight, Bitmap.Config.RGB_565);
                            Canvas canvas = new Canvas(bitmap);
                            canvas.drawColor(Color.WHITE);
                            int leftHeight = 0;
                            for (int i = 0; i < newBitmaps.size(); i++) {
                                canvas.drawBitmap(newBitmaps.get(i), 0, leftHeight, null);
                                leftHeight = leftHeight + newBitmaps.get(i).getHeight();
                            }
                        }
                    }
                }
            }
        } catch (OutOfMemoryError e1) {
            e1.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Limits decoding to roughly 1080x1920 through sampling; the result can still be larger than
     * that, because sampling only shrinks by whole factors.
     */
    public static Bitmap decode2KBitmapFromFile(String filePath) {
        return decodeSampledBitmapFromFile(filePath, 1080, 1920, null);
    }

    /**
     * Decode bitmap from file file.
     *
     * @param filePath  the file path
     * @param reqWidth  the req width
     * @param reqHeight the req height
     * @param config    the preferred config, or null for the default
     * @return the bitmap
     */
    public static Bitmap decodeSampledBitmapFromFile(String filePath, int reqWidth, int reqHeight, Bitmap.Config config) {
        //1 first decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and returns no
        // bitmap.
        options.inJustDecodeBounds = true;
        options.inPurgeable = true;
        if (config != null) {
            options.inPreferredConfig = config;
        }
        // If the file can't be decoded, outWidth and outHeight are set to -1, the sample size
        // stays 1 and the second decode returns null.
        BitmapFactory.decodeFile(filePath, options);
        //2 calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        //3 decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        try {
            return BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError e) {
            Log.e(LOG_TAG, "\u8bfb\u53d6\u78c1\u76d8\u4e0a\u7684\u56fe\u7247\u5f02\u5e38------>" + e.getMessage());
            return null;
        }
    }

    /**
     * Calculate in sample size int.
     *
     * @param options   the options
     * @param reqWidth  the req width
     * @param reqHeight the req height
     * @return the int
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                             int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        // A result of 1 means full resolution; it changes only when either side exceeds its
        // requested value.
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // The shorter side is compared with its requested value: a 4000x3000 image against
            // 1080x1920 gives round(3000/1920) = 2.
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }

            // This offers some additional logic in case the image has a strange
            // aspect ratio. For example, a panorama may have a much larger
            // width than height. In these cases the total pixels might still
            // end up being too large to fit into memory. So we should be more
            // aggressive with sample down the image (=larger inSampleSize).

            final float totalPixels = width * height;

            // Anything more than 2x the requested pixels we'll sample down further
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;

            // Continuing the example, 12,000,000/(2*2) = 3,000,000 is under the cap 1080*1920*2 =
            // 4,147,200, so 2 stands. A 9000x1000 panorama starts at round(1000/1920) = 1;
            // 9,000,000 exceeds the cap, so the loop stops at 2. A start of 0 (e.g.
            // round(300/1920)) makes the float division give Infinity, so the loop raises it to at
            // least 1.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }

    /**
     * 获取缩放的BitMap
     *
     * @param input      输入
     * @param outWidth   宽度
     * @param outHeight  高度
     * @param scaleTypes 缩放类型
     */
    public static Bitmap getScaledBitmap(Bitmap input, int outWidth, int outHeight, ImageView.ScaleType scaleTypes) {
        // The source rect crops only for CENTER_CROP and the destination rect shrinks only for
        // FIT_XY; any other scale type stretches the whole input to outWidth x outHeight.
        Rect drawRect = calculateSrcRect(input.getWidth(), input.getHeight(), outWidth, outHeight, scaleTypes);
        Rect desRect = calculateDstRect(input.getWidth(), input.getHeight(), outWidth, outHeight, scaleTypes);
        // The output takes the size of the destination rect, so with FIT_XY it can be smaller than
        // requested on one side.
        Bitmap outputBmp = Bitmap.createBitmap(desRect.width(), desRect.height(), Bitmap
                .Config.ARGB_8888);
        Canvas canvas = new Canvas(outputBmp);
        // FILTER_BITMAP_FLAG enables bilinear filtering, which smooths the result when drawBitmap
        // scales between the two rects.
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(input, drawRect, desRect, paint);
        return outputBmp;
    }

    private static Rect calculateSrcRect(int srcWidth, int srcHeight, int outWidth, int outHeight,
                                         ImageView.ScaleType scaleType) {
        if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            float srcAspect = (float) srcWidth / (float) srcHeight;
            float dstAspect = (float) outWidth / (float) outHeight;

            // deciding how much to crop
            if (srcAspect > dstAspect) {
                int srcRectWidth = (int) (srcHeight * dstAspect);
                int srcRectLeft = (srcWidth - srcRectWidth) / 2;
                return new Rect(srcRectLeft, 0, srcRectLeft + srcRectWidth, srcHeight);
            } else {
                int srcRectHeight = (int) (srcWidth / dstAspect);
                int scrRectTop = (srcHeight - srcRectHeight) / 2;
                return new Rect(0, scrRectTop, srcWidth, srcRectHeight + scrRectTop);
            }
        } else {
            return new Rect(0, 0, srcWidth, srcHeight);
        }
    }

    private static Rect calculateDstRect(int srcWidth, int srcHeight, int outWidth, int outHeight,
                                         ImageView.ScaleType scaleType) {
        // For FIT_XY, e.g. a 400x200 source into 100x100 gives Rect(0,0,100,50); the rect is
        // anchored at the top-left and not centred.
        if (scaleType == ImageView.ScaleType.FIT_XY) {
            float srcAspect = (float) srcWidth / (float) srcHeight;
            float dstAspect = (float) outWidth / (float) outHeight;

            // fit inside the output while keeping the source aspect ratio
            if (srcAspect > dstAspect) {
                int dstRectHeight = (int) (outWidth / srcAspect);
                return new Rect(0, 0, outWidth, dstRectHeight);
            } else {
                int dstRectWidth = (int) (outHeight * srcAspect);
                return new Rect(0, 0, dstRectWidth, outHeight);
            }
        } else {
            return new Rect(0, 0, outWidth, outHeight);
        }
    }

    /**
     * 获取缩放的BitMap
     *
     * @param input      输入
     * @param scale      缩放比例
     * @param scaleTypes 缩放类型
     */
    public static Bitmap getScaledBitmap(Bitmap input, Float scale, ImageView.ScaleType scaleTypes) {
        // The scale is applied to both sides and truncated to int, e.g. 0.5 on 301x200 gives
        // 150x100; a null scale throws when it is unboxed.
        return getScaledBitmap(input, (int) (input.getWidth() * scale), (int) (input.getHeight() * scale),
                scaleTypes);
    }

    /**
     * 圆角矩形  画布裁剪
     *
     * @param pixels 圆角程度
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
        if (bitmap == null) return null;
        // ARGB_8888 keeps an alpha channel, so the cut-away corners can stay transparent.
        Bitmap roundCornerBitmap = Bitmap.createBitmap(bitmap
                .getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundCornerBitmap);
        Paint paint = new Paint();
        //绘制区域
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        float roundPx = pixels;
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        // The opaque rounded rectangle serves as a mask; only its alpha matters to the next step,
        // not its colour.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        //绘制图形
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return roundCornerBitmap;
    }


    /**
     * Draws the front bitmap centred over a copy of the back one, and the result has the back's
     * size and config. A larger front gets negative margins and is clipped evenly: a 100x100 back
     * with a 120x60 front gives margins of -10 and 20.
     */
    public static Bitmap mergeBitmap(Bitmap backBitmap, Bitmap frontBitmap) {
        Bitmap bitmap = Bitmap.createBitmap(backBitmap.getWidth(), backBitmap.getHeight(),
                backBitmap.getConfig());
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(backBitmap, new Matrix(), null);
        int widthBack = backBitmap.getWidth();
        int widthFore = frontBitmap.getWidth();
        int heightBack = backBitmap.getHeight();
        int heightFore = frontBitmap.getHeight();
        int marginLeft = (widthBack - widthFore) / 2;
        int marginTop = (heightBack - heightFore) / 2;
        canvas.drawBitmap(frontBitmap, marginLeft, marginTop, null);
        return bitmap;
    }

    /**
     * Encodes as PNG, so the bytes form a complete image file rather than raw pixels; a null
     * bitmap returns null.
     */
    public static byte[] getByteArr(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        return output.toByteArray();
    }

    /**
     *生成缩略图
     * @return bitmap
     */
    public static Bitmap readCompressBitmap(String srcPath, float inWidth, float inHeight) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        // The same options object is reused, so the second decode keeps the bounds pass's settings
        // apart from inJustDecodeBounds and the sample size set below.
        options.inJustDecodeBounds = false;
        //获取文件真实宽高
        int width = options.outWidth;
        int height = options.outHeight;
        Log.e(LOG_TAG, "\u56fe\u7247\u538b\u7f29\u524d\u5c3a\u5bf8\u5927\u5c0f----->" + width + " X " + height);
        // Only the longer side is compared, with truncating division: e.g. 3000x2000 with inWidth
        // 1000 gives 3. A square image, or a failed bounds read where both sides are -1, matches
        // neither branch and stays at 1.
        int compress = 1;
        if (width > height) {
            if (width > inWidth) {
                compress = (int) (options.outWidth / inWidth);
            }
        } else if (width < height) {
            if (height > inHeight) {
                compress = (int) (options.outHeight / inHeight);
            }
        }

        // A non-positive quotient, possible only with a negative inWidth or inHeight, is reset to
        // 1.
        if (compress <= 0) compress = 1;
        Log.e(LOG_TAG, "\u56fe\u7247\u538b\u7f29\u500d\u6570----------->" + compress);
        options.inSampleSize = compress;
        return BitmapFactory.decodeFile(srcPath, options);
    }

    /**
     * 从硬盘上读取图片
     */
    public static Bitmap readFileToBitmap(String filePath) {

        if (filePath == null || TextUtils.isEmpty(filePath)) return null;
        //打开图片文件
        File inputFile = new File(filePath);
        if (!inputFile.exists()) return null;
        //压缩图片
        int imgLen = (int) inputFile.length();
        int compressRatio = 1;
        if (imgLen < 100000) {
            compressRatio = 1;
        } else if (100000 <= imgLen && imgLen < 500000) {
            compressRatio = 2;
        } else if (500000 <= imgLen && imgLen < 1500000) {
            compressRatio = 3;
        } else if (1500000 <= imgLen && imgLen < 2500000) {
            compressRatio = 4;
        } else if (2500000 <= imgLen && imgLen < 4000000) {
            compressRatio = 5;
        } else {
            compressRatio = 6;
        }
        Log.e(LOG_TAG, "\u538b\u7f29\u500d\u6570---->" + compressRatio);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opts.inSampleSize = compressRatio;
        return BitmapFactory.decodeFile(filePath, opts);
    }

    /**
     * 图片的尺寸 是否 符合筛选的条件
     */
    public static boolean readImageBitmapIsFit(String filePath, int limitWidth, int limitHeight) {
        // Returns false for an empty path or a missing file; an undecodable file reports -1 for
        // both sides and so fails any positive limit.
        if (filePath == null || TextUtils.isEmpty(filePath)) return false;
        File inputFile = new File(filePath);
        if (!inputFile.exists()) return false;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options); // 只读取尺寸，不返回图片
        Log.e(LOG_TAG, "Bitmap Width == " + options.outWidth);
        Log.e(LOG_TAG, "Bitmap Height == " + options.outHeight);
        int imageCompressHeight = options.outHeight;
        int imageCompressWidth = options.outWidth;
        // Each side must meet its own limit without regard to orientation, so a 1080x1920 image
        // fails a 1920x1080 limit.
        return imageCompressWidth >= limitWidth && imageCompressHeight >= limitHeight;
    }


    /**
     * 从assets 中读取图片
     */
    public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
        // fileName is relative to the assets root; the image is decoded at full size with no
        // sampling, and null is returned if the asset can't be opened or decoded.
        Bitmap image = null;
        AssetManager am = context.getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;

    }


    /**
     * 保存JPG格式图片
     */
    public static String saveJPGBitmap(Bitmap bm, String dir, String fileName) {
        File appDir = new File("" + dir);
        if (!appDir.exists()) appDir.mkdirs();
        String path = null;
        try {
            // An existing file with that name is overwritten; null is returned if the directory or
            // the file can't be written.
            path = appDir.getPath() + "/" + fileName;
            try (FileOutputStream fos = new FileOutputStream(path)) {
                bm.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
            path = null;
        }
        return path;
    }

    /**
     * 保存JPG格式图片
     */
    public static String saveJPGBitmap(Bitmap bm, String savePath) {
        // The parent directory isn't created here; if it is missing, createNewFile throws and null
        // is returned.
        try {
            File toFile = new File(savePath);
            if (!toFile.exists()) {
                toFile.createNewFile();
            }
            try (FileOutputStream fos = new FileOutputStream(savePath)) {
                bm.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return savePath;
    }

    /**
     * 保存JPEG格式图片
     *
     * @param cropName 当前裁剪的名称
     */
    public static String saveJPEGToSD(Bitmap mBitmap, String cropName) {
        String pathResult = null;
        try {
            if (mBitmap != null) {
                // The cache path lacks a trailing slash, so one is added before cropName or the
                // file name, like "GifMaker/crop/".
                String path = getBitmapReadUtilsCachePath() + "/";
                if (!TextUtils.isEmpty(cropName)) {
                    path = path + cropName + "/";
                }
                File appDir = new File("" + path);
                if (!appDir.exists()) {
                    appDir.mkdirs();
                }
                // Files are named by millisecond timestamp, so two saves in the same millisecond
                // to the same directory share one name, and the later save overwrites the earlier
                // one.
                String fileName = "" + System.currentTimeMillis() + ".jpg";
                pathResult = path + fileName;
                File toFile = new File(pathResult);

                try (FileOutputStream fos = new FileOutputStream(toFile)) {
                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    fos.flush();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // pathResult was set before the write, so it is cleared here so that a failed write
            // reports null.
            pathResult = null;
        }
        return pathResult;
    }

    /**
     * 保存PNG图片到本地磁盘
     *
     * @param mBitmap  裁剪好的图片
     * @param cropName 当前裁剪的名称
     */
    public static String savePNGToSD(Bitmap mBitmap, String cropName) {
        String pathResult = null;
        try {
            if (mBitmap != null) {
                // Same layout as saveJPEGToSD, with lossless PNG output and a .png name.
                String path = getBitmapReadUtilsCachePath() + "/";
                if (!TextUtils.isEmpty(cropName)) {
                    path = path + cropName + "/";
                }
                File appDir = new File("" + path);
                if (!appDir.exists()) {
                    appDir.mkdirs();
                }
                String fileName = "" + System.currentTimeMillis() + ".png";
                pathResult = path + fileName;
                File toFile = new File(pathResult);

                try (FileOutputStream fos = new FileOutputStream(toFile)) {
                    mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            pathResult = null;
        }
        return pathResult;
    }

    /**
     * 读取照片旋转角度
     *
     * @param path 照片路径
     * @return 角度
     */
    public static int readPictureDegree(String path) {
        // Maps the EXIF orientation tag to the clockwise rotation needed to show the photo
        // upright. Normal, missing, mirrored and transposed orientations all give 0, as does a
        // file that ExifInterface can't read.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface
                    .ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }
}
