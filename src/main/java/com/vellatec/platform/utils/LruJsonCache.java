package com.vellatec.platform.utils;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * JSON 缓存：每个名字对应应用缓存目录下的一个文件夹，同名共用一个实例。
 */
public class LruJsonCache {

    private static final Map<String, LruJsonCache> INSTANCES = new HashMap<>();

    private final File cacheDir;

    private LruJsonCache(File cacheDir) {
        this.cacheDir = cacheDir;
        cacheDir.mkdirs();
    }

    public static synchronized LruJsonCache get(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        String key = dir.getAbsolutePath();
        LruJsonCache cache = INSTANCES.get(key);
        if (cache == null) {
            cache = new LruJsonCache(dir);
            INSTANCES.put(key, cache);
        }
        return cache;
    }
}
