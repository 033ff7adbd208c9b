/*
 * Plays the video passed in the intent and, on a tap, converts the whole file to a GIF with ffmpeg
 * at the shared frame width. When the conversion succeeds, the result is opened through
 * pageJumpUtils.jumpToOneImage.
 */
package company.szkj.video;

import android.view.View;
import android.widget.VideoView;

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
 * 视频编辑预览:播放视频,整段视频转成GIF
 */
public class VideoEditingPreviewActivity extends ABaseActivity {
    @ViewInject(R.id.vvVideo)
    private VideoView vvVideo;

    private String videoPath;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_video_editing_preview);
        initHeaderView();
        enableBack();
        setTitleBg(resources.getColor(R.color.theme_color));
        setTitle("视频编辑预览");
        videoPath = getIntent().getStringExtra("video_path");
        vvVideo.setVideoPath(videoPath);
        // Playback starts as soon as the screen is built; the conversion reads the file at
        // videoPath and does not use the playback position.
        vvVideo.start();
    }

    @OnClick({R.id.btnMakeGif})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnMakeGif:
                // Each tap builds new commands; savePath is final because the success callback
                // opens it.
                final String savePath = ApplicationLL.getRandomFileName("videoToGif.gif");
                String[] cmds = FFmpegCommands.videoToGif(videoPath, savePath, SystemConst.GIF_FRAME_WIDTH);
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
