/*
 * Drives the GIF tools reached from MainActivity end to end under Robolectric, using GIFs that
 * ffmpeg builds from lavfi filter graphs in a temporary folder. Each test picks a file with a
 * request code, follows the activities that get started, and reads the result back with ImageIO or
 * a second ffmpeg decode. The tests use 2015 for split, 2016 for reverse and 2017 for crop.
 * Colours are compared only after full() snaps each channel to 0 or 0xFF, so small encoding errors
 * do not fail a test. The crop tests sign a user up through logIn() before the submit that is
 * expected to cut the GIF.
 */
package company.szkj.gifmaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import company.szkj.gifmaker.editgif.CutView;
import company.szkj.gifmaker.editgif.GifCutSizeActivity;
import company.szkj.gifmaker.mine.ImagePreViewActivity;
import company.szkj.gifmaker.splitimage.MySpiltImageActivity;
import company.szkj.usersystem.LoginUser;
import company.szkj.usersystem.USLoginActivity;

import com.vellatec.platform.widget.recyclerview.PtrRecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * At xhdpi the density is 2, so the screen is 720x1280 px, and the expected crop box sizes below
 * follow from that.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GifFFmpegTest {
    /**
     * At 5 fps for 0.6 s this source gives three 32x24 frames. geq lights red on frame 0, green on
     * frame 1 and blue on frame 2, where N is the frame index. The commas are escaped so the
     * filter parser keeps them inside eq().
     */
    private static final String RGB_FRAMES = "nullsrc=s=32x24:r=5:d=0.6,format=rgb24,geq=r=255*eq(N\\,0):g=255*eq(N\\,1):b=255*eq(N\\,2)";
    /**
     * The folder is fresh for each test, and newFile refuses a name that already exists, so each
     * test creates "in.gif" or "f.rgb" at most once.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void reversePlaysTheFramesBackwards() throws Exception {
        String gif = AppRun.ffmpeg(tmp.newFile("in.gif"), "-f", "lavfi", "-i", RGB_FRAMES);
        AppRun.pick(AppRun.launch(MainActivity.class, null), 2016, gif);
        // The input frames are red, green, blue, so the reversed GIF's frame centres must read
        // blue, green, red.
        assertArrayEquals(new int[]{0x0000FF, 0x00FF00, 0xFF0000}, centres(preview()));
    }

    @Test
    public void splitListsOneImagePerFrameAndOpensTheTappedOne() throws Exception {
        String gif = AppRun.ffmpeg(tmp.newFile("in.gif"), "-f", "lavfi", "-i", RGB_FRAMES);
        AppRun.pick(AppRun.launch(MainActivity.class, null), 2015, gif);
        // Waits until some activity has been started, and only then follows it as the split
        // screen.
        AppRun.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity split = AppRun.follow(MySpiltImageActivity.class);
        String folder = split.getIntent().getStringExtra("image_path");
        // Three frames give three files, and the numbering starts at 1 in frame order: image1 is
        // the red first frame and image3 the blue last one.
        assertEquals(3, new File(folder).list().length);
        assertEquals(0xFF0000, centre(ImageIO.read(new File(folder, "split_image1.jpg"))));
        assertEquals(0x0000FF, centre(ImageIO.read(new File(folder, "split_image3.jpg"))));
        // Lets posted work run so the list is filled and laid out before its children are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = ((PtrRecyclerView) split.findViewById(R.id.ptrRecyclerView)).getRefreshableView();
        assertEquals(3, list.getAdapter().getItemCount());
        // Taps the second row; it must open the preview on a file from the same folder in
        // look-only mode.
        list.getChildAt(1).findViewById(R.id.ivDesignItemImage).performClick();
        Intent open = AppRun.nextStarted();
        assertEquals(ImagePreViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(folder, new File(open.getStringExtra("image_path")).getParent());
        assertTrue(open.getBooleanExtra("only_look", false));
    }

    @Test
    public void cropAsksForLoginThenCutsTheDraggedBox() throws Exception {
        // The blue box covers x 50–199 and y 30–119, which is the bottom-right part of a red
        // 200x120 GIF.
        GifCutSizeActivity cut = openCrop(200, 120, 150, 90, 50, 30);
        View box = cut.findViewById(R.id.rlCutMaxContainer);
        // The box takes the full 720 px screen width, and its height keeps the GIF's ratio: 720 *
        // 120 / 200 = 432.
        assertEquals(720, box.getWidth());
        assertEquals(432, box.getHeight());
        // Following TeachUsActivity consumes that start, so the next nextStarted() sees only the
        // login screen.
        cut.findViewById(R.id.tvRight).performClick();
        AppRun.follow(TeachUsActivity.class);
        // No user is logged in yet, so submitting must lead to the login screen instead of
        // cutting.
        cut.findViewById(R.id.tvGifCutSubmit).performClick();
        assertEquals(USLoginActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());

        CutView cutView = cut.findViewById(R.id.cvCutGif);
        // Drags the top-left corner by 180,108 view px. At 3.6 view px per GIF px that is 50,30,
        // so the box becomes exactly the blue 150x90.
        drag(cutView, 0, 0, 180, 108);
        logIn();
        Locale.setDefault(new Locale("ar", "EG")); // a device whose digits are not ASCII
        cut.findViewById(R.id.tvGifCutSubmit).performClick();
        // The default locale is JVM-wide, so it is put back before anything else runs in this test
        // or later ones.
        Locale.setDefault(Locale.US);
        assertCropIsBlue(preview(), 150, 90);
    }

    @Test
    public void cropOfATallGifMapsTheMovedBoxOntoItsPixels() throws Exception {
        GifCutSizeActivity cut = openCrop(100, 200, 50, 100, 50, 100);
        View box = cut.findViewById(R.id.rlCutMaxContainer);
        // The expected height is the 1280 px screen less the status bar and a further 100 px. For
        // a 1:2 GIF the width is half of that, within 1 px for rounding.
        int availableHeight = 1280 - cut.getResources().getDimensionPixelSize(
                cut.getResources().getIdentifier("status_bar_height", "dimen", "android")) - 100;
        assertEquals(availableHeight, box.getHeight());
        assertEquals(availableHeight / 2, box.getWidth(), 1);
        CutView cutView = cut.findViewById(R.id.cvCutGif);
        // The drags below use view coordinates taken from the laid-out CutView, not GIF pixels.
        float w = cutView.getWidth(), h = cutView.getHeight();
        drag(cutView, w, h / 2, w / 2, h / 2); // right edge in
        drag(cutView, w / 4, h, w / 4, h / 2); // bottom edge in: the top-left quarter
        drag(cutView, w / 4, h / 4, w / 4 + 1000, h / 4 + 1000); // moved as far as it goes: the bottom-right quarter
        logIn();
        cut.findViewById(R.id.tvGifCutSubmit).performClick();
        // The bottom-right quarter of 100x200 is 50x100 at (50,100), which is exactly the blue
        // overlay.
        assertCropIsBlue(preview(), 50, 100);
    }

    @Test
    public void aFileThatIsNotAGifIsRefusedByEveryGifTool() throws Exception {
        // A plain green JPEG is used, which every tool code in the loop must reject.
        String jpg = AppRun.image(tmp.getRoot(), "photo.jpg", 40, 30, 0xFF00FF00);
        MainActivity main = AppRun.launch(MainActivity.class, null);
        for (int code : new int[]{2015, 2016, 2017, 2018}) {
            // Keeping the previous dialog lets assertNotSame prove that this pick opened a new
            // dialog, rather than re-reading the one from the last pass.
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            AppRun.pick(main, code, jpg);
            shadowOf(Looper.getMainLooper()).idle();
            assertNotSame(before, ShadowAlertDialog.getLatestAlertDialog());
            assertEquals("请先选择Gif动图,不用选择普通图片!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            // A refused file must start neither a tool screen nor a preview.
            assertNull(AppRun.nextStarted());
        }
    }

    @Test
    public void aFailingFFmpegRunShowsAFailureInsteadOfAPreview() throws Exception {
        File bad = tmp.newFile("broken.gif");
        // The file starts like a GIF but holds no image data. The test expects the
        // processing-failure message here, not the non-GIF refusal.
        Files.write(bad.toPath(), "GIF89a not really".getBytes());
        AppRun.pick(AppRun.launch(MainActivity.class, null), 2016, bad.getPath());
        AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("处理失败，请稍后再试!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(AppRun.nextStarted());
    }

    private GifCutSizeActivity openCrop(int w, int h, int bw, int bh, int x, int y) throws Exception {
        // Each colour source runs 0.4 s at 5 fps, giving two frames. overlay puts the blue bw x bh
        // box at (x,y) on the red w x h one, and [out0] names the graph's output for the lavfi
        // input.
        String gif = AppRun.ffmpeg(tmp.newFile("in.gif"), "-f", "lavfi", "-i", "color=red:s=" + w + "x" + h + ":r=5:d=0.4[a];color=blue:s="
                + bw + "x" + bh + ":r=5:d=0.4[b];[a][b]overlay=" + x + ":" + y + "[out0]");
        AppRun.pick(AppRun.launch(MainActivity.class, null), 2017, gif);
        GifCutSizeActivity cut = AppRun.follow(GifCutSizeActivity.class);
        // Runs posted layout work so the crop views have their sizes before the tests read them.
        shadowOf(Looper.getMainLooper()).idle();
        return cut;
    }

    private static void logIn() {
        LoginUser user = new LoginUser();
        user.setUsername("cropper");
        user.setPassword("secret");
        user.signUp(new SaveListener<LoginUser>() {
            @Override
            public void done(LoginUser result, BmobException e) {
                // Whatever signUp hands back becomes the app's logged-in user.
                ApplicationLL.instance.setLoginUser(result);
            }
        });
        // The signUp callback is delivered on the main looper, so the user is set only after this
        // idle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends a single MOVE straight to the target, so the view sees one jump and not a path. The
     * event times are 10 ms apart.
     */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private static void assertCropIsBlue(String gif, int w, int h) throws Exception {
        BufferedImage frame = ImageIO.read(new File(gif));
        // Comparing one joined string reports both dimensions when either one is off.
        assertEquals(w + "x" + h, frame.getWidth() + "x" + frame.getHeight());
        // Checks only the four corners. Any red left at an edge of the crop would show in at least
        // one of them.
        for (int[] p : new int[][]{{0, 0}, {w - 1, 0}, {0, h - 1}, {w - 1, h - 1}}) {
            assertEquals(0x0000FF, full(frame.getRGB(p[0], p[1])));
        }
    }

    private static String preview() {
        // The preview is started asynchronously, so the test waits for a started activity before
        // following it.
        AppRun.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return AppRun.follow(ImagePreViewActivity.class).getIntent().getStringExtra("image_path");
    }

    private int[] centres(String gif) throws Exception {
        BufferedImage first = ImageIO.read(new File(gif));
        // Decodes the first frame only to learn the size. size is the byte count of one rgb24
        // frame.
        int w = first.getWidth(), h = first.getHeight(), size = w * h * 3;
        // passthrough keeps each stored frame exactly once, without frame-rate conversion dropping
        // or repeating any. rawvideo rgb24 writes the frames back to back with no header.
        byte[] raw = Files.readAllBytes(new File(AppRun.ffmpeg(tmp.newFile("f.rgb"), "-i", gif, "-fps_mode", "passthrough",
                "-f", "rawvideo", "-pix_fmt", "rgb24")).toPath());
        int[] colours = new int[raw.length / size];
        for (int f = 0; f < colours.length; f++) {
            // For 32x24 the frame stride is 2304 bytes and the centre pixel starts at (12 * 32 +
            // 16) * 3 = 1200 within each frame.
            int p = f * size + (h / 2 * w + w / 2) * 3;
            colours[f] = full((raw[p] & 0xFF) << 16 | (raw[p + 1] & 0xFF) << 8 | (raw[p + 2] & 0xFF));
        }
        return colours;
    }

    private static int centre(BufferedImage image) {
        return full(image.getRGB(image.getWidth() / 2, image.getHeight() / 2));
    }

    /** Each channel rounded to 0 or 0xFF. */
    private static int full(int rgb) {
        int out = 0;
        for (int shift = 16; shift >= 0; shift -= 8) {
            // A channel of 128 or more becomes 0xFF and 127 or less becomes 0, so 0xF0100A gives
            // 0xFF0000.
            out = out << 8 | (((rgb >> shift) & 0xFF) > 127 ? 0xFF : 0);
        }
        return out;
    }
}
