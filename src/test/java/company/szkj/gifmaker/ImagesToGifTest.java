/*
 * Checks the images-to-GIF merge: images picked under request code 2011 become a GIF in the app
 * cache, which then opens in ImagePreViewActivity. Results are read with ImageIO's GIF reader for
 * frame count, size and the first frame's delay. colour() classes pixels loosely so encoding error
 * does not matter. Other tests cover the home screen's stored settings, the preview's labels with
 * the path shown only to a VIP, and the two fill modes of GifFileUtils.createGif called directly.
 */
package company.szkj.gifmaker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.vellatec.platform.cache.ApplicationCache;
import com.vellatec.platform.utils.SPUtils;

import company.szkj.gifmaker.editgif.GifFileUtils;
import company.szkj.gifmaker.mine.ImagePreViewActivity;
import company.szkj.usersystem.LoginUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImagesToGifTest {
    /**
     * The source images are written under the app's root cache path.
     */
    private final File dir = new File(ApplicationCache.getAppRootCachePath());

    private static Intent merge(Activity main, String... paths) {
        AppRun.pick(main, 2011, paths);
        Intent[] next = new Intent[1];
        // A lambda cannot assign a local variable, so the intent that ends the wait is kept in a
        // one-element array.
        AppRun.waitFor(() -> (next[0] = AppRun.nextStarted()) != null);
        assertEquals(ImagePreViewActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Frame count, width, height and first delay (1/100 s) of a GIF. */
    private static int[] gif(String path) throws Exception {
        ImageReader reader = reader(path);
        // Reads the GraphicControlExtension of frame 0 only; getNumImages(true) scans the whole
        // file to count frames.
        IIOMetadataNode gce = (IIOMetadataNode) ((IIOMetadataNode) reader.getImageMetadata(0)
                .getAsTree("javax_imageio_gif_image_1.0")).getElementsByTagName("GraphicControlExtension").item(0);
        return new int[]{reader.getNumImages(true), reader.getWidth(0), reader.getHeight(0),
                Integer.parseInt(gce.getAttribute("delayTime"))};
    }

    private static ImageReader reader(String path) throws Exception {
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(ImageIO.createImageInputStream(new File(path)));
        return reader;
    }

    private static String colour(int rgb) {
        int r = rgb >> 16 & 0xff, g = rgb >> 8 & 0xff, b = rgb & 0xff;
        // Anything not clearly white or red comes back as hex, so a failed assertion shows the
        // actual colour.
        return r > 220 && g > 220 && b > 220 ? "white" : r > 200 && g < 60 && b < 60 ? "red" : Integer.toHexString(rgb);
    }

    @Test
    public void pickedImagesBecomeGifOpenedInPreview() throws Exception {
        MainActivity main = AppRun.start();
        Intent intent = merge(main, AppRun.image(dir, "a.jpg", 300, 200, Color.RED),
                AppRun.image(dir, "b.jpg", 200, 400, Color.GREEN), AppRun.image(dir, "c.jpg", 120, 120, Color.BLUE));
        String path = intent.getStringExtra("image_path");
        assertTrue(path.startsWith(ApplicationCache.getAppCachePath()) && path.endsWith(".gif"));
        // With the default settings, three mixed-size images are expected to give 3 frames of
        // 500x1000 with a 100/100 s, that is 1 s, delay.
        assertEquals("[3, 500, 1000, 100]", Arrays.toString(gif(path)));
        TextView size = AppRun.launch(ImagePreViewActivity.class, intent).findViewById(R.id.tvGifPreviewSize);
        assertEquals("500x1000px", size.getText().toString());
    }

    @Test
    public void homeSettingsAreStoredAndDriveTheNextMerge() throws Exception {
        MainActivity main = AppRun.start();
        merge(main, AppRun.image(dir, "tall.jpg", 100, 300, Color.RED));
        ViewPager pager = main.findViewById(R.id.vpHome);
        View home = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        ((SeekBar) home.findViewById(R.id.sbFrameWidth)).setProgress(100);
        ((SeekBar) home.findViewById(R.id.sbFrameSecond)).setProgress(3);
        ((RadioGroup) home.findViewById(R.id.rgFillMode)).check(R.id.rbFillStretch);
        SPUtils sp = new SPUtils(RuntimeEnvironment.getApplication(), "gif_data");
        assertEquals(200, sp.getInt("gif_frame_width", 0));
        assertEquals(4f, sp.getFloat("gif_frame_one_second_float", 0), 0);
        assertEquals(1, sp.getInt("gif_frame_fill_mode", 0));

        String[] wide = new String[4];
        for (int i = 0; i < 4; i++) {
            wide[i] = AppRun.image(dir, i + ".jpg", 400 - i * 50, 100, Color.BLUE);
        }
        AppRun.pick(main, 2011, Arrays.copyOf(wide, 3));
        shadowOf(Looper.getMainLooper()).idle();
        // Three images are expected to be refused with a too-few message and no preview.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("图片太少"));
        assertNull(AppRun.nextStarted());
        // At 4 frames per second each frame is shown 1/4 s, which is a delay of 25 hundredths. The
        // width 200 comes from the stored setting.
        assertEquals("[4, 200, 80, 25]", Arrays.toString(gif(merge(main, wide).getStringExtra("image_path"))));
    }

    @Test
    public void previewShowsSizeInPxAndKbAndThePathOnlyToVip() throws Exception {
        String gif = AppRun.ffmpeg(new File(ApplicationCache.getAppCachePath(), "one.gif"),
                "-f", "lavfi", "-i", "color=red:size=64x48", "-frames:v", "1");
        try (RandomAccessFile file = new RandomAccessFile(gif, "rw")) {
            // Pads the GIF to exactly 1000 bytes: 1000 / 1024 = 0.9766, shown as "0.98KB".
            file.setLength(1000);
        }
        Intent intent = new Intent().putExtra("image_path", gif);
        Activity preview = AppRun.launch(ImagePreViewActivity.class, intent);
        assertEquals("64x48px", ((TextView) preview.findViewById(R.id.tvGifPreviewSize)).getText().toString());
        assertEquals("0.98KB", ((TextView) preview.findViewById(R.id.tvGifPreviewSD)).getText().toString());
        // A user without VIP sees only a storage label; the VIP login below must reveal the full
        // path.
        assertTrue(((TextView) preview.findViewById(R.id.tvImagePath)).getText().toString().endsWith("内部存储"));

        LoginUser vip = new LoginUser();
        vip.isVip = true;
        ApplicationLL.instance.setLoginUser(vip);
        preview = AppRun.launch(ImagePreViewActivity.class, intent);
        assertTrue(((TextView) preview.findViewById(R.id.tvImagePath)).getText().toString().endsWith(gif));
    }

    @Test
    public void fillModeZeroKeepsRatioCentredOnWhiteAndOneStretches() throws Exception {
        String wide = AppRun.image(dir, "wide.jpg", 200, 100, Color.RED);
        String out = new File(dir, "f.gif").getPath();
        for (int mode = 0; mode < 2; mode++) {
            // A 200x100 red image goes into a 100x100 frame. In mode 0 it is scaled to 100x50 and
            // centred, leaving row 5 white. In mode 1 it is stretched and every row is red.
            assertEquals(out, GifFileUtils.createGif(out, Arrays.asList(wide), 100, 100, 1.0, mode));
            BufferedImage frame = reader(out).read(0);
            assertEquals(mode == 0 ? "white" : "red", colour(frame.getRGB(50, 5)));
            assertEquals("red", colour(frame.getRGB(50, 50)));
        }
    }
}
