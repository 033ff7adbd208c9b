/*
 * Crops a GIF to a rectangle the user draws over it. The image path comes from the intent. Its
 * pixel size and EXIF rotation are read and stored in imageWidth and imageHeight, and the preview
 * container is sized from them and the screen area. On submit, for a logged-in user, the crop
 * frame's view coordinates are scaled to image pixels and passed to an FFmpeg crop command. The
 * command writes a new GIF under a random file name, and that file is opened once the command
 * succeeds.
 */
package company.szkj.gifmaker.editgif;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.vellatec.platform.utils.BitmapReadUtils;
import com.vellatec.platform.utils.LogUtil;
import com.vellatec.platform.utils.SizeUtils;
import com.vellatec.platform.view.OnClick;
import com.vellatec.platform.view.ViewInject;

import company.szkj.core.ABaseActivity;
import company.szkj.core.FFmpegCommands;
import company.szkj.core.VideoFFmpegUtils;
import company.szkj.gifmaker.ApplicationLL;
import company.szkj.gifmaker.R;
import company.szkj.gifmaker.TeachUsActivity;
import company.szkj.gifmaker.user.OnLoadDataListener;

import java.io.File;
import java.util.Locale;

public class GifCutSizeActivity extends ABaseActivity {
    @ViewInject(R.id.cvCutGif)
    private CutView cvCutGif;

    @ViewInject(R.id.ivEditImage)
    private ImageView ivEditImage;

    //初始化图片的角度
    private int mDegree = 0;
    //设计方案的实际值
    private DesignParamBean designParamBean;

    /**
     * Fallback size used when the path is empty or the file is missing; otherwise it is replaced
     * by the decoded dimensions.
     */
    private int imageWidth = 1080;
    private int imageHeight = 1920;

    private boolean isSimpleCut;
    private String path;

    @ViewInject(R.id.rlCutMaxContainer)
    private RelativeLayout rlCutMaxContainer;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_cut_gif);
        initHeaderView();
        enableBack();
        setTitle("Gif尺寸裁剪");
        setRightTitle(resources.getString(R.string.new_teach_book));
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, TeachUsActivity.class);
                startActivity(intent);
            }
        });
        initWidget();
    }

    private void initWidget() {
        Intent intent = getIntent();
        isSimpleCut = intent.getBooleanExtra("is_simple_cut", false);
        path = intent.getStringExtra("image_path");
        // The crop frame stays hidden until the image view has been laid out.
        cvCutGif.setVisibility(View.INVISIBLE);
        loadImageEdit();
        cvCutGif.setFillRect(true);
        // On each layout pass of the image view, the frame is shown and its margins are reset to
        // zero.
        ivEditImage.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                cvCutGif.setVisibility(View.VISIBLE);
                cvCutGif.setMargin(0, 0, 0, 0);
            }
        });
    }

    private void loadImageEdit() {
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds, decodeFile fills only outWidth and outHeight and loads no
            // pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            mDegree = BitmapReadUtils.readPictureDegree(path);
            LogUtil.e("BitmapReadUtils", "Bitmap mDegree == " + mDegree);
            LogUtil.e("BitmapReadUtils", "Bitmap Width == " + options.outWidth);
            LogUtil.e("BitmapReadUtils", "Bitmap Height == " + options.outHeight);
            // At 90 degrees the stored size is swapped, so imageWidth and imageHeight describe the
            // image as it is displayed.
            if (mDegree == 90) {
                imageWidth = options.outHeight;
                imageHeight = options.outWidth;
            } else {
                imageWidth = options.outWidth;
                imageHeight = options.outHeight;
            }
        }
        DesignParamBean bean = new DesignParamBean();
        bean.width = imageWidth;
        bean.height = imageHeight;

        DesignParamBean viewBean = new DesignParamBean();
        viewBean.width = contentWidth;
        // The preview area is the content size minus 50 dp of height.
        viewBean.height = contentHeight - SizeUtils.dp2px(mActivity, 50);

        // The container is resized to the width and height that getFitDesignParam returns for the
        // image size within that area.
        designParamBean = DesignParamBean.getFitDesignParam(bean, viewBean);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlCutMaxContainer.getLayoutParams();
        layoutParams.width = (int) designParamBean.width;
        layoutParams.height = (int) designParamBean.height;
        rlCutMaxContainer.setLayoutParams(layoutParams);
        Glide.with(mActivity).load(path).into(ivEditImage);
    }

    /**
     * Each crop size is used only if it fits inside the image; if it is larger, the full image
     * dimension is kept and the overflow is logged. For example, old 480 and new 500 give a crop
     * width of 480.
     */
    private void cutImageSizeNew(final String path, int oldWidth, int oldHeight, int newWidth, int newHeight, int offsetX, int offsetY) {
        if (newWidth > oldWidth) {
            LogUtil.e("oldWidth", "------------》宽度越界！");
        } else {
            oldWidth = newWidth;
        }
        if (newHeight > oldHeight) {
            LogUtil.e("oldHeight", "-----------》高度越界！");
        } else {
            oldHeight = newHeight;
        }
        // Locale.ROOT keeps the digits ASCII on every device locale; the values follow FFmpeg's
        // crop=width:height:x:y order.
        String crop = String.format(Locale.ROOT, "crop=%d:%d:%d:%d", oldWidth, oldHeight, offsetX, offsetY);
        final String savePath = ApplicationLL.getRandomFileName("gifCutSize.gif");
        String[] commands = FFmpegCommands.gifCutSize(path, savePath, crop);
        final VideoFFmpegUtils fFmpegUtils = new VideoFFmpegUtils(mActivity);
        fFmpegUtils.exeCommends(commands, "正在努力制作Gif....", new OnLoadDataListener() {
            @Override
            public void loadSuccess() {
                // Runs only after the FFmpeg command succeeds, and opens the newly written GIF.
                pageJumpUtils.jumpToOneImage(savePath,false);
            }
        });
    }

    private void calculationCorpSizeNew() {
        //裁剪框坐标
        float[] cutArr = cvCutGif.getCutArr();
        // cutArr holds the frame's left, top, right and bottom in view pixels.
        float left = cutArr[0];
        float top = cutArr[1];
        float right = cutArr[2];
        float bottom = cutArr[3];
        //裁剪框尺寸
        int cutWidth = cvCutGif.getRectWidth();
        int cutHeight = cvCutGif.getRectHeight();
        LogUtil.e("editVideo", "left" + left +
                "top" + top +
                "right" + right +
                "bottom" + bottom +
                "cutWidth" + cutWidth +
                "cutWidth" + cutHeight);

        int oldWidth = imageWidth;
        int oldHeight = imageHeight;
        //宽度比例
        float wRatio = left / cutWidth;
        //高度比例
        float hRatio = top / cutHeight;

        // These are fractions of the frame's reference size. Example: left 54 and right 324 with
        // cutWidth 540 give wRatio 0.1 and wCof 0.5; on a 1080 px wide image that means an offset
        // of 108 and a width of 540.
        float wCof = right / cutWidth - left / cutWidth;
        float hCof = bottom / cutHeight - top / cutHeight;

        // The int casts truncate, so fractional pixels are dropped rather than rounded.
        int targetWidth = (int) (wCof * oldWidth);//宽度
        int targetHeight = (int) (hCof * oldHeight);//高度
        int wLeft = (int) (wRatio * oldWidth);
        int wTop = (int) (hRatio * oldHeight);
        cutImageSizeNew(path, oldWidth, oldHeight, targetWidth, targetHeight, wLeft, wTop);
    }

    @OnClick({R.id.tvGifCutSubmit})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvGifCutSubmit:
                // The crop is computed and run only when the login check returns true.
                if (userSystemUtils.checkUserLoginStatus(mActivity)) {
                    calculationCorpSizeNew();
                }
                break;
        }
    }
}
