package company.szkj.gifmaker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import company.szkj.usersystem.USFirstAlertActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: drive screens as the system and the user would, and make input files. */
public final class AppRun {
    private AppRun() {
    }

    /** The app's start: the agreement, agreed to, then AppStartActivity and MainActivity. */
    public static MainActivity start() {
        // Agreeing on the first screen starts AppStartActivity, which start() then follows.
        launch(USFirstAlertActivity.class, null).findViewById(R.id.tvFirstAgree).performClick();
        follow(AppStartActivity.class);
        // Lets AppStartActivity's queued main-looper work run so it starts MainActivity.
        shadowOf(Looper.getMainLooper()).idle();
        return follow(MainActivity.class);
    }

    public static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next activity the app started, checked to be {@code expected}, launched with its intent. */
    public static <T extends Activity> T follow(Class<T> expected) {
        // Fails with a null pointer if nothing was started, and with a mismatch if a different
        // screen was started.
        Intent intent = nextStarted();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return launch(expected, intent);
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the main looper until {@code done} holds (background work such as ffmpeg posts back). */
    public static void waitFor(BooleanSupplier done) {
        // Deadline of 60 seconds from now; nanoTime is used because it does not jump with the wall
        // clock.
        long end = System.nanoTime() + 60_000_000_000L;
        while (true) {
            // Idling each round runs results posted back from background threads; the 20 ms sleep
            // gives those threads time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.nanoTime() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Hands picked files to the activity as PictureSelector's result for {@code requestCode}. */
    public static void pick(Activity activity, int requestCode, String... paths) {
        List<LocalMedia> media = new ArrayList<>();
        for (String path : paths) {
            LocalMedia item = new LocalMedia();
            item.setPath(path);
            // Both path fields hold the same file, so the activity gets it whichever one it reads.
            item.setAndroidQToPath(path);
            media.add(item);
        }
        shadowOf(activity).callOnActivityResult(requestCode, Activity.RESULT_OK, PictureSelector.putIntentResult(media));
    }

    /** A JPEG of one colour, {@code width} x {@code height}. */
    public static String image(File dir, String name, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 95, so colours come back close to the given one but not exact.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file.getPath();
    }

    /** Runs Debian's ffmpeg (e.g. a lavfi test source) to make an input file; fails the test on error. */
    public static String ffmpeg(File out, String... args) throws Exception {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        // -y is needed because TemporaryFolder.newFile already created the empty output file.
        command.add("-y");
        command.add("-loglevel");
        command.add("error");
        for (String arg : args) {
            command.add(arg);
        }
        command.add(out.getPath());
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // stderr is merged and the whole log is read before waitFor, so a full pipe cannot block
        // the process; the log becomes the failure message.
        String log = new String(process.getInputStream().readAllBytes());
        assertEquals(log, 0, process.waitFor());
        return out.getPath();
    }
}
