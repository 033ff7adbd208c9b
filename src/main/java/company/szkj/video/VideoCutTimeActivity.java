/*
 * Lets the user pick a start second and a length in seconds on two seek bars, then converts that
 * span of the video to a GIF with ffmpeg. The video path comes from the intent, and its duration
 * is read once and truncated to whole seconds. Both seek bar ranges are derived from that
 * duration, and moving the start shrinks the length bar's range so that start plus length stays
 * within the video. On success the new GIF is opened through pageJumpUtils.jumpToOneImage.
 */
package company.szkj.video;

import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vellatec.platform.view.OnClick;
import com.vellatec.platform.view.ViewInject;

import company.szkj.core.ABaseActivity;
import company.szkj.core.FFmpegCommands;
import company.szkj.core.VideoFFmpegUtils;
import company.szkj.gifmaker.ApplicationLL;
import company.szkj.gifmaker.R;
import company.szkj.gifmaker.user.OnLoadDataListener;
import company.szkj.gifmaker.user.SystemConst;

/**
 * 视频时长裁剪:选开始秒数和时长,把这一段转成GIF
 */
public class VideoCutTimeActivity extends ABaseActivity {
    @ViewInject(R.id.sbStartTime)
    private SeekBar sbStartTime;
    @ViewInject(R.id.tvStartTime)
    private TextView tvStartTime;
    @ViewInject(R.id.sbDuration)
    private SeekBar sbDuration;
    @ViewInject(R.id.tvDuration)
    private TextView tvDuration;
    @ViewInject(R.id.tvVideoDuration)
    private TextView tvVideoDuration;

    private String videoPath;
    //视频总时长(整秒,至少1秒)
    private int videoSeconds = 1;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_video_cut_time);
        initHeaderView();
        enableBack();
        setTitleBg(resources.getColor(R.color.theme_color));
        setTitle("视频时长裁剪");
        videoPath = getIntent().getStringExtra("video_path");
        // The duration is truncated and then floored at 1: 10700 ms gives 10 s, and an unreadable
        // file or one shorter than a second gives 1.
        videoSeconds = Math.max(1, (int) (readDurationMs(videoPath) / 1000));
        tvVideoDuration.setText("视频时长:" + videoSeconds + "秒");

        //开始:0..总时长-1秒;时长:1..总时长-开始
        sbStartTime.setMax(videoSeconds - 1);
        sbDuration.setMax(videoSeconds - 1);
        // The length bar starts at its maximum, so by default the span is the whole video from
        // second 0.
        sbDuration.setProgress(videoSeconds - 1);
        // The listeners are attached after the initial values are set, so showTime is called
        // directly to fill the labels.
        sbStartTime.setOnSeekBarChangeListener(seekBarChangeListener);
        sbDuration.setOnSeekBarChangeListener(seekBarChangeListener);
        showTime();
    }

    private long readDurationMs(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing duration or any failure gives 0, which the caller turns into 1 second.
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            // release sits in its own try because it can throw as well, and it must not replace
            // the result already chosen.
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private final SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            //开始加时长不能超过视频时长(setMax会把超出的时长收回)
            if (seekBar == sbStartTime) {
                // With a 10 s video and start 4, the length bar's max becomes 5, so the length is
                // at most 6 and the span ends at second 10.
                sbDuration.setMax(videoSeconds - 1 - progress);
            }
            showTime();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    private int getStartSecond() {
        return sbStartTime.getProgress();
    }

    private int getLengthSecond() {
        // Progress 0 stands for 1 second, so the length is never zero.
        return sbDuration.getProgress() + 1;
    }

    private void showTime() {
        tvStartTime.setText("开始时间:第" + getStartSecond() + "秒");
        tvDuration.setText("截取时长:" + getLengthSecond() + "秒");
    }

    @OnClick({R.id.btnCutToGif})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCutToGif:
                int start = getStartSecond();
                int length = getLengthSecond();
                // savePath is final so the success callback can open the finished file.
                final String savePath = ApplicationLL.getRandomFileName("videoCutToGif.gif");
                String[] cmds = FFmpegCommands.videoCutToGif(videoPath, savePath, start, length, SystemConst.GIF_FRAME_WIDTH);
                new VideoFFmpegUtils(mActivity).exeCommends(cmds, "正在努力转换Gif....", new OnLoadDataListener() {
                    @Override
                    public void loadSuccess() {
                        pageJumpUtils.jumpToOneImage(savePath, false);
                    }
                });
                break;
        }
    }
}
