/*
 * Local stand-in for the Bmob cloud SDK's entry point (the real SDK and its server can't be had here):
 * rows are kept on the device as JSON, one file per table under getFilesDir()/bmob/.
 */
package cn.bmob.v3;

import android.content.Context;

import java.io.File;

public class Bmob {

    /** appKey names the cloud application; the local store has no use for it. */
    public static void initialize(Context context, String appKey) {
        BmobStore.dir = new File(context.getFilesDir(), "bmob");
    }
}
