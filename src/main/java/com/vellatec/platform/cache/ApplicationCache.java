/*
 * Resolves and creates the app's storage directories and copies files into the camera folder.
 * initCache must run first: it stores the Context in a static field, which the path methods read
 * whenever external storage is unavailable, and it creates the root and product directories up
 * front. Each path method uses the external storage root when OtherUtils reports it available and
 * the app's files directory otherwise. It appends a fixed relative path, creates the directory
 * tree and returns the path without a trailing slash. saveToPhotoPath combines getSystemPhotoPath
 * and getFileNameByUrl to copy a file there and ask the media scanner to index it.
 */
package com.vellatec.platform.cache;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.vellatec.platform.cache.utils.OtherUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ApplicationCache {
    public static final String CACHE_NAME = "ASiZhou";
    public static final String CACHE_PRODUCT_NAME = "GifMaker";
    public static final String SYSTEM_PHOTO = "DCIM/Camera";

    /**
     * Shared by the whole process and null until initCache runs; the fallback branch of every path
     * method dereferences it.
     */
    public static Context context;

    public static void initCache(Context context) {
        ApplicationCache.context = context;
        // Both calls are made only for their side effect of creating the directories, so later
        // callers find them present; the returned paths are discarded.
        getAppRootCachePath();
        getAppCachePath();
    }

    public static Context getContext() {
        return context;
    }

    /**
     * 获取本地缓存
     * 找父目录路径
     */
    public static String getAppCachePath() {
        String path = null;
        // When external storage is unavailable the same layout is built under the app's files
        // directory instead.
        if (OtherUtils.isExternalStorageAvailable()) {
            path = Environment.getExternalStorageDirectory() + "/" + CACHE_NAME + "/" + CACHE_PRODUCT_NAME;
        } else {
            path = context.getFilesDir().getPath() + "/" + CACHE_NAME + "/" + CACHE_PRODUCT_NAME;
        }
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        file.mkdirs();
        return path;
    }



    /**
     * Parent of the directory that getAppCachePath returns; it makes the same storage choice but
     * leaves out the product segment.
     */
    public static String getAppRootCachePath() {
        String path = null;
        if (OtherUtils.isExternalStorageAvailable()) {
            path = Environment.getExternalStorageDirectory() + "/" + CACHE_NAME;
        } else {
            path = context.getFilesDir().getPath() + "/" + CACHE_NAME;
        }
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        file.mkdirs();
        return path;
    }

    /**
     * 系统相册路径
     */
    public static String getSystemPhotoPath() {
        String path = null;
        if (OtherUtils.isExternalStorageAvailable()) {
            path = Environment.getExternalStorageDirectory() + "/" + SYSTEM_PHOTO;
        } else {
            path = context.getFilesDir().getPath() + "/" + SYSTEM_PHOTO;
        }
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        file.mkdirs();
        return path;
    }

    /**
     * 保存到系统相册
     *
     * @param fromPath 原文件路径
     */
    public static boolean saveToPhotoPath(Activity mContext, String fromPath) {
        boolean isSuc = false;
        if (!TextUtils.isEmpty(fromPath)) {
            // A millisecond timestamp is prefixed to the source's last path segment with no
            // separator, so copying /a/b/clip.gif gives a name like 1700000000000clip.gif; if that
            // name already exists nothing is copied and false is returned.
            String toPath = getSystemPhotoPath() + "/" + System.currentTimeMillis() + getFileNameByUrl(
                    fromPath);
            File oldFile = new File(fromPath);
            File newFile = new File(toPath);
            if (!newFile.exists()) {
                try {
                    newFile.createNewFile();
                    // Copies in 1 KB chunks; if the copy fails part way, the partial file is
                    // deleted so the camera folder holds no truncated file.
                    try (InputStream inStream = new FileInputStream(oldFile);
                         OutputStream fs = new FileOutputStream(newFile)) {
                        byte[] buffer = new byte[1024];
                        int byteread = 0;
                        while ((byteread = inStream.read(buffer)) > 0) {
                            fs.write(buffer, 0, byteread);
                        }
                        isSuc = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        newFile.delete();
                    }
                    if (isSuc) {
                        // Sent only after a complete copy; the broadcast asks the media scanner to
                        // index the new file so gallery apps can list it.
                        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newFile)));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isSuc;
    }

    /**
     * 获取视频首帧
     */
    public static Bitmap getVideoThumbnail(String videoPath) {
        // MINI_KIND selects the platform's mini thumbnail size; the call returns null when no
        // frame can be extracted.
        return ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
    }

    private static final String getFileNameByUrl(String url) {
        // Keeps the text after the last '/' and then drops everything from the first '?', e.g.
        // "/p/a.gif?x=1" gives "a.gif"; with no '/', lastIndexOf gives -1 and the whole string is
        // kept.
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        fileName = fileName.substring(0, fileName.indexOf("?") == -1 ? fileName.length() : fileName.indexOf("?"));
        return fileName;
    }


}
