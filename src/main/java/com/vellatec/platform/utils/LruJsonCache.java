/*
 * get returns a fresh instance on every call, so two calls with the same name give different
 * objects.
 */
package com.vellatec.platform.utils;

import android.content.Context;

/**
 * JSON 缓存：页面只持有实例，尚无读写。
 */
public class LruJsonCache {

    public static LruJsonCache get(Context context, String name) {
        return new LruJsonCache();
    }
}
