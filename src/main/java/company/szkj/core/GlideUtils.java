/*
 * Loads an image from a URL string or a resource id into an ImageView with Glide, resized to a
 * size-by-size square and cut into a circle with a thin white ring. GlideCircleTransform crops the
 * centred square of the decoded bitmap and paints it as a circle through a bitmap shader. It draws
 * onto a bitmap taken from Glide's pool when one is available, then strokes the ring on top.
 */
package company.szkj.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.vellatec.platform.R;
import com.vellatec.platform.utils.SizeUtils;

import java.security.MessageDigest;

/**
 * Glide加载圆形图片
 */

public class GlideUtils {

    public static void LoadCircleImage(Context mContext, String imageUrl, ImageView target, int size) {
        // 1 dp converted to pixels, e.g. 3 px at density 3; the transform uses it as the ring's
        // stroke width.
        int border = SizeUtils.dp2px(mContext, 1.0F);
        int borderColor = mContext.getResources().getColor(R.color.white);
        Glide.with(mContext).load(imageUrl)
                .transform(new GlideCircleTransform(border, borderColor))
                .override(size, size)
                .into(target);
    }

    public static void LoadCircleImage(Context mContext, int resource, ImageView target, int size) {
        int border = SizeUtils.dp2px(mContext, 1.0F);
        int borderColor = mContext.getResources().getColor(R.color.white);
        Glide.with(mContext).load(resource)
                .transform(new GlideCircleTransform(border, borderColor))
                .override(size, size)
                .into(target);
    }

    static class GlideCircleTransform extends BitmapTransformation {

        private Paint mBorderPaint;
        private float mBorderWidth;

        /**
         * borderWidth is in pixels already, so 1 dp at density 3 is 3 px.
         */
        public GlideCircleTransform(int borderWidth, int borderColor) {
            // Half of this width is used twice: to shrink the crop and to inset the ring.
            mBorderWidth = borderWidth;

            mBorderPaint = new Paint();
            mBorderPaint.setDither(true);
            mBorderPaint.setAntiAlias(true);
            mBorderPaint.setColor(borderColor);
            // STROKE draws only the outline, so the ring does not cover the image.
            mBorderPaint.setStyle(Paint.Style.STROKE);
            mBorderPaint.setStrokeWidth(mBorderWidth);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // The requested output size is not used; the result's side depends only on the source
            // and the border width.
            return circleCrop(pool, toTransform);
        }


        private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
            if (source == null) return null;
            // Side of the centred square, e.g. 300x200 source with a 3 px border gives 200 - 1.5 =
            // 198 after truncation.
            int minSize = (int) (Math.min(source.getWidth(), source.getHeight()) - mBorderWidth / 2);
            // These offsets centre the square: for a 300x200 source and side 198, x = 51 and y =
            // 1.
            int x = (source.getWidth() - minSize) / 2;
            int y = (source.getHeight() - minSize) / 2;
            Bitmap bitmap = Bitmap.createBitmap(source, x, y, minSize, minSize);

            // Reuses a pooled bitmap of the right size when Glide has one, otherwise allocates a
            // new one.
            Bitmap result = pool.get(minSize, minSize, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(minSize, minSize, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // CLAMP repeats edge pixels beyond the bitmap; since the cropped square and result
            // have the same side, the shader maps them one to one.
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

            paint.setAntiAlias(true);
            // For example, side 198 gives radius 99, and the ring is drawn at 99 - 1.5 = 97.5, so
            // a 3 px stroke spans 96 to 99 and stays inside the bitmap.
            float r = minSize / 2f;
            canvas.drawCircle(r, r, r, paint);
            if (mBorderPaint != null) {
                float borderRadius = r - mBorderWidth / 2;
                canvas.drawCircle(r, r, borderRadius, mBorderPaint);
            }
            return result;
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {

        }
    }
}
