/*
 * Home tab that starts each GIF job through the gallery picker and edits three global GIF
 * settings. Each control is placed from the current SystemConst value. Every change writes the new
 * value both back to SystemConst and to the "gif_data" preferences, so other screens read the
 * current value from SystemConst. Picks go through a storage check and are sent with a separate
 * request code for each job.
 */
package company.szkj.gifmaker;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.vellatec.platform.utils.SPUtils;
import com.vellatec.platform.view.OnClick;
import com.vellatec.platform.view.ViewInject;

import company.szkj.core.ABaseFragment;
import company.szkj.core.GlideEngine;
import company.szkj.gifmaker.user.OnLoadDataListener;
import company.szkj.gifmaker.user.SystemConst;

/**
 * 首页:各个GIF功能入口和GIF合成参数设置
 */
public class FragmentHome extends ABaseFragment {
    //GIF宽度范围 100..1000,帧数范围 1..30
    private static final int MIN_WIDTH = 100;
    private static final int MAX_WIDTH = 1000;
    private static final int MIN_FRAME = 1;
    private static final int MAX_FRAME = 30;

    @ViewInject(R.id.sbFrameWidth)
    private SeekBar sbFrameWidth;
    @ViewInject(R.id.tvFrameWidth)
    private TextView tvFrameWidth;
    @ViewInject(R.id.sbFrameSecond)
    private SeekBar sbFrameSecond;
    @ViewInject(R.id.tvFrameSecond)
    private TextView tvFrameSecond;
    @ViewInject(R.id.rgFillMode)
    private RadioGroup rgFillMode;
    @ViewInject(R.id.tvFillMode)
    private TextView tvFillMode;

    private SPUtils spUtils;

    @Override
    public int getContentView() {
        return R.layout.fragment_home;
    }

    @Override
    public void initContentView(View root) {
        super.initContentView(root);
        initHeaderView(root);
        setTitle("GIF制作");
        spUtils = new SPUtils(mActivity, "gif_data");
        initSetting();
    }

    /**
     * 参数控件从SystemConst当前值开始,每次修改都保存并写回SystemConst
     */
    private void initSetting() {
        // A SeekBar starts at 0, so progress is the offset from MIN_WIDTH: the range 0..900 maps
        // to 100..1000 px.
        sbFrameWidth.setMax(MAX_WIDTH - MIN_WIDTH);
        // The saved width is clamped before conversion; for example, 1200 becomes 1000 and
        // progress 900, and 50 becomes 100 and progress 0. The label still shows the saved value
        // itself.
        sbFrameWidth.setProgress(Math.max(MIN_WIDTH, Math.min(MAX_WIDTH, SystemConst.GIF_FRAME_WIDTH)) - MIN_WIDTH);
        tvFrameWidth.setText("GIF宽度:" + SystemConst.GIF_FRAME_WIDTH + "px");
        // The listener is set after setProgress, so placing the initial value saves nothing; later
        // programmatic changes still fire it.
        sbFrameWidth.setOnSeekBarChangeListener(new SimpleSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int width = MIN_WIDTH + progress;
                SystemConst.GIF_FRAME_WIDTH = width;
                spUtils.putInt("gif_frame_width", width);
                tvFrameWidth.setText("GIF宽度:" + width + "px");
            }
        });

        sbFrameSecond.setMax(MAX_FRAME - MIN_FRAME);
        // Frames per second is a float, rounded to the nearest whole step; for example, 12.6 gives
        // 13 and progress 12.
        int frame = Math.round(SystemConst.GIF_FRAME_ONE_SECOND);
        sbFrameSecond.setProgress(Math.max(MIN_FRAME, Math.min(MAX_FRAME, frame)) - MIN_FRAME);
        tvFrameSecond.setText("每秒帧数:" + SystemConst.GIF_FRAME_ONE_SECOND);
        sbFrameSecond.setOnSeekBarChangeListener(new SimpleSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0..29 gives 1.0..30.0. The float key holds the value, and the label
                // prints it with a decimal, such as "每秒帧数:13.0".
                float frameOneSecond = MIN_FRAME + progress;
                SystemConst.GIF_FRAME_ONE_SECOND = frameOneSecond;
                spUtils.putFloat("gif_frame_one_second_float", frameOneSecond);
                tvFrameSecond.setText("每秒帧数:" + frameOneSecond);
            }
        });

        // Mode 1 means stretch and any other saved value shows keep-ratio; a change stores only 1
        // or 0. As with the sliders, check runs before the listener is attached.
        rgFillMode.check(SystemConst.GIF_FRAME_FILL_MODE == 1 ? R.id.rbFillStretch : R.id.rbFillKeep);
        showFillMode();
        rgFillMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int mode = checkedId == R.id.rbFillStretch ? 1 : 0;
                SystemConst.GIF_FRAME_FILL_MODE = mode;
                spUtils.putInt("gif_frame_fill_mode", mode);
                showFillMode();
            }
        });
    }

    private void showFillMode() {
        tvFillMode.setText("填充方式:" + (SystemConst.GIF_FRAME_FILL_MODE == 1 ? "拉伸铺满" : "保持比例"));
    }

    @OnClick({R.id.tvImagesToGif, R.id.tvVideoToGif, R.id.tvGifSplit, R.id.tvGifBack, R.id.tvGifEdit, R.id.tvGifCut})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvImagesToGif: //图片合成GIF
                // Only this entry allows up to 100 picks and leaves GIFs out; the four GIF tools
                // each pick exactly one file with GIFs shown.
                openPicker(PictureMimeType.ofImage(), false, 100, 2011);
                break;
            case R.id.tvVideoToGif: //视频转GIF
                openPicker(PictureMimeType.ofVideo(), false, 1, 2019);
                break;
            case R.id.tvGifSplit: //GIF拆分
                openPicker(PictureMimeType.ofImage(), true, 1, 2015);
                break;
            case R.id.tvGifBack: //GIF倒放
                openPicker(PictureMimeType.ofImage(), true, 1, 2016);
                break;
            case R.id.tvGifEdit: //GIF编辑
                openPicker(PictureMimeType.ofImage(), true, 1, 2018);
                break;
            case R.id.tvGifCut: //GIF裁剪
                openPicker(PictureMimeType.ofImage(), true, 1, 2017);
                break;
        }
    }

    /**
     * 检查存储权限后打开相册,用Activity打开,结果回到MainActivity.onActivityResult
     */
    private void openPicker(final int mimeType, final boolean showGif, final int maxNum, final int requestCode) {
        // The picker opens only when checkStorage calls loadSuccess; maxNum above 1 switches it to
        // multiple selection.
        userSystemUtils.checkStorage(mActivity, new OnLoadDataListener() {
            @Override
            public void loadSuccess() {
                PictureSelector.create(mActivity)
                        .openGallery(mimeType)
                        .imageEngine(GlideEngine.createGlideEngine())
                        .selectionMode(maxNum > 1 ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)
                        .maxSelectNum(maxNum)
                        .isGif(showGif)
                        .forResult(requestCode);
            }
        });
    }

    /**
     * Fills in empty start and stop tracking so each slider only needs to implement
     * onProgressChanged.
     */
    private abstract static class SimpleSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
