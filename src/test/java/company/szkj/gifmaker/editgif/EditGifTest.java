/*
 * Drives the GIF editor screen under Robolectric with real touch events and checks the results in
 * pixels. Each test first calls open(). It builds a two-frame black 180x120 GIF with ffmpeg's
 * lavfi colour source (5 fps for 0.4 s), hands it to the main screen as a picked file and follows
 * into the editor. The editor's edit area must measure 720x480 px, four times the GIF in each
 * direction. The helpers then tap panel cells, drag and pinch, and read back either the saved GIF
 * or a render of the edit area.
 */
package company.szkj.gifmaker.editgif;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import company.szkj.gifmaker.AppRun;
import company.szkj.gifmaker.MainActivity;
import company.szkj.gifmaker.R;
import company.szkj.gifmaker.mine.ImagePreViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The xhdpi qualifier gives 2 px per dp, so the 360 dp width becomes the 720 px that open()
 * expects for the edit area.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditGifTest {
    /**
     * These are plain RGB values with no alpha byte, and they are only ever compared through
     * assertNear, which ignores alpha.
     */
    private static final int BLACK = 0x000000, BLUE = 0x007AFF, PINK = 0xE91E63, GREEN = 0x00FF00;
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set by open() and read by every helper below, so each test must call open() before anything
     * else.
     */
    private EditGifImageActivity editor;
    private View area;

    /**
     * View coordinates map to GIF pixels by dividing by 4. The first stroke, from (100,40) to
     * (300,40), runs along GIF row 10 from x 25 to 75. That makes (50,10) blue, and (50,12) blue
     * too, because of the width set through sbPaintSize. The sticker, cell 2 of the icon panel, is
     * expected pink at the GIF centre (90,60) but not at the edge (5,60).
     */
    @Test
    public void strokesAndAStickerAreLaidOverEveryFrame() throws Exception {
        open();
        click(R.id.rl_icon);
        cell(2).performClick();
        click(R.id.rl_pen);
        cell(5).performClick();
        ((SeekBar) editor.findViewById(R.id.sbPaintSize)).setProgress(40);
        drag(100, 40, 300, 40);
        // This stroke runs along GIF row 110, and that row is expected to stay black once cell 0
        // of the pen panel has been tapped.
        drag(100, 440, 300, 440);
        click(R.id.rl_pen);
        cell(0).performClick();
        click(R.id.tvEditImageSubmit);

        // Waits until an activity start has been recorded before following it to the preview and
        // reading the saved file's path.
        AppRun.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        BufferedImage gif = ImageIO.read(new File(AppRun.follow(ImagePreViewActivity.class).getIntent().getStringExtra("image_path")));
        // The saved GIF keeps the input's 180x120 size, not the 720x480 on-screen size.
        assertEquals(180, gif.getWidth());
        assertEquals(120, gif.getHeight());
        assertNear(BLUE, gif.getRGB(50, 10));
        assertNear(BLUE, gif.getRGB(50, 12));
        assertNear(BLACK, gif.getRGB(50, 110));
        assertNear(PINK, gif.getRGB(90, 60));
        assertNear(BLACK, gif.getRGB(5, 60));
    }

    /**
     * The sticker layer is added first and the picked green image second, so green is on top at
     * the centre (360,240). A tap at (360,130) is expected to raise the sticker above the image. A
     * drag then moves it, a pinch scales it, and a tap on its delete icon removes it, leaving one
     * layer.
     */
    @Test
    public void layersMoveScaleComeToTopOnTapAndAreDeletedByTheirIcon() throws Exception {
        open();
        click(R.id.rl_icon);
        cell(2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); // layer PNGs are named by the millisecond
        click(R.id.rl_icon);
        cell(0).performClick();
        assertEquals(EditGifImageActivity.REQUEST_SELECTED_IMAGE, shadowOf(editor).getNextStartedActivityForResult().requestCode);
        // The request is answered with a generated 80x40 opaque green JPEG.
        AppRun.pick(editor, EditGifImageActivity.REQUEST_SELECTED_IMAGE, AppRun.image(tmp.getRoot(), "p.jpg", 80, 40, 0xFF00FF00));
        shadowOf(Looper.getMainLooper()).idle();
        assertNear(GREEN, pixel(360, 240));

        drag(360, 130, 360, 130);
        assertNear(PINK, pixel(360, 240));
        // Moves the now-top sticker by (+100,+50). Pink is then expected at (570,400), and the old
        // spot (250,130) must be empty.
        drag(360, 240, 460, 290);
        assertNear(PINK, pixel(570, 400));
        // A zero alpha byte means that nothing on the edit area draws at that point.
        assertEquals(0, pixel(250, 130) >>> 24);
        // The second finger moves from 100 px to 200 px away from the first along row 290, a
        // spread factor of 2. After that, pink is expected as far right as x 690.
        pinch(460, 290, 560, 660);
        assertNear(PINK, pixel(690, 290));
        // A tap at (220,50) hits the sticker's delete icon. Afterwards the pink is gone and the
        // green image shows at the centre again.
        drag(220, 50, 220, 50);
        assertEquals(1, editor.diyLayerBeans.size());
        assertEquals(0, pixel(690, 290) >>> 24);
        assertNear(GREEN, pixel(360, 240));
    }

    /**
     * An empty word yields the input-hint toast and no result. A filled one returns a DiyLayerBean
     * with the text, the colour of the first row's third swatch and the line length. Tapping the
     * resulting layer reopens the word screen with its text, and the edited result replaces that
     * bean instead of adding one.
     */
    @Test
    public void textEntryRefusesEmptyTextAndItsLayerReopensIt() throws Exception {
        open();
        click(R.id.rl_text);
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(701, request.requestCode);
        EditImageWordAddActivity words = AppRun.follow(EditImageWordAddActivity.class);
        words.findViewById(R.id.ivAddSure).performClick();
        assertEquals(words.getString(R.string.input_hint), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(words).getResultIntent());

        ((EditText) words.findViewById(R.id.etAddWord)).setText("Hi");
        ((ViewGroup) ((ViewGroup) words.findViewById(R.id.llWordColor)).getChildAt(0)).getChildAt(2).performClick();
        ((SeekBar) words.findViewById(R.id.sbLineLength)).setProgress(4);
        words.findViewById(R.id.ivAddSure).performClick();
        Intent result = shadowOf(words).getResultIntent();
        DiyLayerBean bean = (DiyLayerBean) result.getSerializableExtra("add_word_tag");
        assertEquals("Hi", bean.editWord);
        assertEquals("#FF9500", bean.editWordColor);
        assertEquals(4, bean.editWordLineLength);

        // Delivers the word screen's result to the editor as the answer to request 701, which adds
        // one child to flDiyEditContent.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) editor.findViewById(R.id.flDiyEditContent)).getChildCount());
        // A tap at (540,132) on the text layer is what starts the word screen again.
        drag(540, 132, 540, 132);
        ShadowActivity.IntentForResult reopen = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(EditImageWordAddActivity.class.getName(), reopen.intent.getComponent().getClassName());
        words = AppRun.launch(EditImageWordAddActivity.class, reopen.intent);
        EditText field = words.findViewById(R.id.etAddWord);
        assertEquals("Hi", field.getText().toString());
        field.setText("Yo");
        words.findViewById(R.id.ivAddSure).performClick();
        shadowOf(editor).receiveResult(reopen.intent, Activity.RESULT_OK, shadowOf(words).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, editor.diyLayerBeans.size());
        assertEquals("Yo", editor.diyLayerBeans.get(0).editWord);
    }

    private void open() throws Exception {
        // The returned string is handed to the main screen as the result of its request 2018.
        String gif = AppRun.ffmpeg(tmp.newFile("in.gif"), "-f", "lavfi", "-i", "color=black:s=180x120:r=5:d=0.4");
        AppRun.pick(AppRun.launch(MainActivity.class, null), 2018, gif);
        editor = AppRun.follow(EditGifImageActivity.class);
        // Idling lets the editor lay out, so the edit area has its real size when it is measured.
        shadowOf(Looper.getMainLooper()).idle();
        area = editor.findViewById(R.id.flWaterArea);
        assertEquals(720, area.getWidth());
        assertEquals(480, area.getHeight());
    }

    private void click(int id) {
        // Idling after each click lets the posted work, such as swapping the panel in llEditArea,
        // finish before the next lookup.
        editor.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A cell of the open panel (colours or stickers), six or four to a row. */
    private View cell(int index) {
        ViewGroup panel = editor.findViewById(R.id.llEditArea);
        // The first row's child count is taken as the length of every row. With six per row, index
        // 5 is row 0, column 5; with four per row it would be row 1, column 1.
        int perRow = ((ViewGroup) panel.getChildAt(0)).getChildCount();
        return ((ViewGroup) panel.getChildAt(index / perRow)).getChildAt(index % perRow);
    }

    private void drag(float fromX, float fromY, float toX, float toY) {
        // Sends down, a move to the midpoint, a move to the end and then up, 10 ms apart, all on
        // the edit area. Equal start and end points make it a tap.
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        touch(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
        touch(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, toY, 0));
        touch(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** Two fingers on one row: the second moves from x1 to toX1. */
    private void pinch(float x0, float y, float x1, float toX1) {
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        // Pointer index 1 is packed into the action bits so the second touch reports as pointer 1
        // going down. The first finger stays at (x0,y) throughout.
        touch(twoFingerEvent(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x0, y, x1, y));
        touch(twoFingerEvent(t, MotionEvent.ACTION_MOVE, x0, y, toX1, y));
        touch(twoFingerEvent(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x0, y, toX1, y));
        // The first finger lifts last, as a plain one-pointer ACTION_UP.
        touch(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x0, y, 0));
    }

    /**
     * Builds a two-pointer event with ids 0 and 1, stamped 5 ms after t, with x and y precision 1.
     * Meta state, button state, device, edge flags, source and flags are all 0.
     */
    private static MotionEvent twoFingerEvent(long t, int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        props[0].id = 0;
        props[1].id = 1;
        coords[0].x = x0;
        coords[0].y = y0;
        coords[1].x = x1;
        coords[1].y = y1;
        return MotionEvent.obtain(t, t + 5, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private void touch(MotionEvent event) {
        // Each event goes straight into the edit area's dispatch. The main looper is then drained
        // so posted redraws and results land before the next event.
        area.dispatchTouchEvent(event);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int pixel(int x, int y) {
        // Renders the whole edit area into a fresh ARGB bitmap on each call, so the result
        // reflects the current layer stack.
        Bitmap bitmap = Bitmap.createBitmap(area.getWidth(), area.getHeight(), Bitmap.Config.ARGB_8888);
        area.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    private static void assertNear(int expected, int argb) {
        // Checks blue, green and red (shifts 0, 8 and 16) one by one, each allowed to differ by at
        // most 63. For example, 0x1080F0 against BLUE 0x007AFF differs by blue 15, green 6 and red
        // 16, so it passes.
        for (int shift = 0; shift <= 16; shift += 8) {
            assertTrue(String.format("%06x near %06x", argb & 0xFFFFFF, expected),
                    Math.abs((expected >> shift & 0xFF) - (argb >> shift & 0xFF)) < 64);
        }
    }
}
