/*
 * Adapts Glide to PictureSelector's ImageEngine interface as a lazily created singleton. Plain
 * loads go straight into the ImageView. The preview load decodes a bitmap and routes it either to
 * the long-image view, when that view is visible, or to the normal ImageView, reporting the start
 * and end of loading through the optional callback. Folder and grid thumbnails are center-cropped
 * to fixed square sizes.
 */
package company.szkj.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * PictureSelector 的图片加载引擎（Glide）
 */
public class GlideEngine implements ImageEngine {

    private static GlideEngine instance;

    private GlideEngine() {
    }

    /**
     * synchronized so concurrent first calls share one instance.
     */
    public static synchronized GlideEngine createGlideEngine() {
        if (instance == null) {
            instance = new GlideEngine();
        }
        return instance;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        // Glide.with(context) ties the request to that context's lifecycle.
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * 预览大图：长图交给 longImageView（PictureSelector 已按图片设好两者的显示）
     */
    @Override
    public void loadImage(Context context, String url, ImageView imageView,
                          final SubsamplingScaleImageView longImageView, final OnImageCompleteCallback callback) {
        // asBitmap is needed because ImageSource.cachedBitmap takes a Bitmap.
        Glide.with(context).asBitmap().load(url).into(new ImageViewTarget<Bitmap>(imageView) {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
                // The callback is optional, so each hook checks it for null.
                if (callback != null) callback.onShowLoading();
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // A failure also hides the loading indicator, so it does not stay on screen.
                if (callback != null) callback.onHideLoading();
            }

            @Override
            protected void setResource(Bitmap resource) {
                if (resource == null) return;
                if (callback != null) callback.onHideLoading();
                // The long-image view's visibility decides the target, so it must be set before
                // the bitmap arrives.
                if (longImageView != null && longImageView.getVisibility() == View.VISIBLE) {
                    // cachedBitmap tells the view not to recycle the bitmap, which Glide still
                    // manages.
                    longImageView.setImage(ImageSource.cachedBitmap(resource));
                } else {
                    // view is the target's ImageView, the one passed to the constructor.
                    view.setImageBitmap(resource);
                }
            }
        });
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        // Folder covers are decoded as bitmaps at 180x180, so only a GIF's first frame is shown.
        Glide.with(context).asBitmap().load(url).override(180, 180).centerCrop().into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        // Grid cells load without asBitmap, so animated images keep their drawable type, sized to
        // 200x200.
        Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView);
    }
}
