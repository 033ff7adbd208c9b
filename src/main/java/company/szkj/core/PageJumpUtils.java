/*
 * Wraps navigation from one Activity: it opens the image preview screen, sends a URL to a browser
 * through a chooser, opens a single-image gallery pick and builds rounded, bordered backgrounds.
 * Only the gallery pick takes its own Activity; the other methods use the one given to the
 * constructor.
 */
package company.szkj.core;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;

import company.szkj.gifmaker.mine.ImagePreViewActivity;

/**
 * 页面跳转工具
 */
public class PageJumpUtils {

    private Activity mActivity;

    public PageJumpUtils(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 查看一张图片
     */
    public void jumpToOneImage(String path, boolean onlyLook) {
        Intent intent = new Intent(mActivity, ImagePreViewActivity.class);
        // The screen started here has to read the same two key strings, "image_path" and
        // "only_look".
        intent.putExtra("image_path", path);
        intent.putExtra("only_look", onlyLook);
        mActivity.startActivity(intent);
    }

    /**
     * 用浏览器打开网页
     */
    public void jumpToH5Web(String url, String title) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Wrapping the intent in a chooser shows the app list, titled with title, each time
        // instead of going straight to a default browser.
        mActivity.startActivity(Intent.createChooser(intent, title));
    }

    /**
     * 从相册选择一张图片
     */
    public void selectedImage(Activity activity, int requestCode) {
        // The picked image comes back to activity's onActivityResult under requestCode, not to the
        // Activity given to the constructor.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.SINGLE)
                .forResult(requestCode);
    }

    /**
     * 带边框的圆角背景
     */
    public GradientDrawable getGradientDrawable(int strokeWidth, int radius, int strokeColor, int fillColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setColor(fillColor);
        return drawable;
    }
}
