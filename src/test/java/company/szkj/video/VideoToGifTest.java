/*
 * Robolectric tests of the video-to-GIF flow, run against real ffmpeg output. Each test makes a
 * video, picks it in MainActivity, chooses a mode in the dialog that follows, and presses that
 * screen's convert button. awaitResult then waits for either a started activity or an alert
 * dialog. On success, previewedGif opens ImagePreViewActivity and gifMillis reads the GIF's frame
 * delays with ImageIO, checking the total against the expected length.
 */
package company.szkj.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.widget.SeekBar;

import company.szkj.gifmaker.AppRun;
import company.szkj.gifmaker.MainActivity;
import company.szkj.gifmaker.R;
import company.szkj.gifmaker.mine.ImagePreViewActivity;
import company.szkj.gifmaker.user.SystemConst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.w3c.dom.Node;

import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoToGifTest {
    private final File dir = RuntimeEnvironment.getApplication().getCacheDir();

    private String video() throws Exception {
        // Uses ffmpeg's lavfi testsrc to make a 4-second 320x240 clip at 10 fps in the cache dir;
        // the returned string is used as the video path.
        return AppRun.ffmpeg(new File(dir, "clip.mp4"), "-f", "lavfi", "-i", "testsrc=size=320x240:rate=10",
                "-t", "4", "-pix_fmt", "yuv420p");
    }

    private static <T extends Activity> T choose(String video, int modeViewId, Class<T> screen) {
        MainActivity main = AppRun.launch(MainActivity.class, null);
        AppRun.pick(main, 2019, video);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(modeViewId).performClick();
        // Choosing a mode must close the chooser dialog before the next screen is followed.
        assertFalse(dialog.isShowing());
        return AppRun.follow(screen);
    }

    /**
     * Polls until either outcome shows: an alert dialog for a failure or a started activity for a
     * success.
     */
    private static void awaitResult() {
        AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }

    private static String previewedGif() {
        awaitResult();
        Intent next = AppRun.nextStarted();
        // A success must show no alert dialog, and the started activity must be the image preview.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(ImagePreViewActivity.class.getName(), next.getComponent().getClassName());
        AppRun.launch(ImagePreViewActivity.class, next);
        return next.getStringExtra("image_path");
    }

    /** Asserts the GIF's width and returns its total frame delay in ms. */
    private static int gifMillis(String path) throws Exception {
        try (ImageInputStream in = ImageIO.createImageInputStream(new File(path))) {
            ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
            reader.setInput(in);
            // The width must equal SystemConst.GIF_FRAME_WIDTH, not the source's 320 px.
            assertEquals(SystemConst.GIF_FRAME_WIDTH, reader.getWidth(0));
            int total = 0;
            // getNumImages(true) scans the whole stream, so every frame is counted.
            for (int i = 0; i < reader.getNumImages(true); i++) {
                Node root = reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
                IIOMetadataNode control = (IIOMetadataNode) ((IIOMetadataNode) root)
                        .getElementsByTagName("GraphicControlExtension").item(0);
                // GIF delayTime is in hundredths of a second, so a delay of 10 adds 100 ms.
                total += 10 * Integer.parseInt(control.getAttribute("delayTime"));
            }
            return total;
        }
    }

    @Test
    public void editingPreviewTurnsTheWholeVideoIntoAGif() throws Exception {
        Activity preview = choose(video(), R.id.tvModePreview, VideoEditingPreviewActivity.class);
        preview.findViewById(R.id.btnMakeGif).performClick();
        // The whole 4-second clip is expected, within 100 ms.
        assertEquals(4000, gifMillis(previewedGif()), 100);
    }

    @Test
    public void cutTimeTurnsTheChosenRangeIntoAGif() throws Exception {
        String video = video();
        // Robolectric's retriever reads no real file, so the 4000 ms duration is registered for
        // this path.
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        Activity cut = choose(video, R.id.tvModeCutTime, VideoCutTimeActivity.class);
        SeekBar start = cut.findViewById(R.id.sbStartTime);
        SeekBar length = cut.findViewById(R.id.sbDuration);
        // With 4000 ms, the start bar tops out at 3 and the length bar starts full at 3; moving
        // the start to 1 lowers the length maximum to 2.
        assertEquals(3, start.getMax());
        assertEquals(3, length.getProgress());
        start.setProgress(1);
        assertEquals(2, length.getMax());
        length.setProgress(1);
        cut.findViewById(R.id.btnCutToGif).performClick();
        // Start 1 with length progress 1 must give a GIF of about 2000 ms.
        assertEquals(2000, gifMillis(previewedGif()), 100);
    }

    @Test
    public void aFailedConversionShowsAFailureAndNoPreview() throws Exception {
        File bad = new File(dir, "bad.mp4");
        // Plain text in place of video, so the conversion fails.
        Files.write(bad.toPath(), "not a video".getBytes());
        Activity preview = choose(bad.getPath(), R.id.tvModePreview, VideoEditingPreviewActivity.class);
        preview.findViewById(R.id.btnMakeGif).performClick();
        awaitResult();
        // A failure must start no activity and must show this failure message.
        assertNull(AppRun.nextStarted());
        assertEquals("处理失败，请稍后再试!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
