/*
 * Checks the works list reached from the mine page. It starts empty, then lists only files ending
 * in gif (in any case) from the app cache folder, newest modification time first. Each row is
 * labelled by that time, and tapping a row's image opens the preview with the file's path. A
 * second test checks that FileComparator returns 0 for two beans with equal time.
 */
package company.szkj.gifmaker.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.vellatec.platform.cache.ApplicationCache;
import com.vellatec.platform.widget.recyclerview.PtrRecyclerView;

import company.szkj.core.FileBrowerManage;
import company.szkj.gifmaker.AppRun;
import company.szkj.gifmaker.MainActivity;
import company.szkj.gifmaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.text.SimpleDateFormat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyWorksTest {

    /**
     * Each call starts a new works activity, so its list reflects the folder as it is at that
     * moment.
     */
    private static Activity openMyWorks(View mine) {
        mine.findViewById(R.id.tvMyWorks).performClick();
        Activity works = AppRun.follow(MyMakeImageActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return works;
    }

    @Test
    public void myWorksListsMadeGifsNewestFirstAndOpensThePreview() throws Exception {
        MainActivity main = AppRun.start();
        // The mine page is the fragment at index 1 of the home pager.
        View mine = ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.vpHome)).getAdapter()).getItem(1).getView();
        assertEquals(View.VISIBLE, openMyWorks(mine).findViewById(R.id.llEmpty).getVisibility());

        File folder = new File(ApplicationCache.getAppCachePath());
        String[] names = {"old.gif", "new.gif", "frame.jpg", "mid.GIF"};
        for (int i = 0; i < names.length; i++) {
            File file = new File(folder, names[i]);
            file.createNewFile();
            // Modification times rise by 50,000,000,000 ms per index. mid.GIF (index 3) is
            // therefore the newest, followed by frame.jpg, new.gif and old.gif.
            file.setLastModified(1_600_000_000_000L + i * 50_000_000_000L);
        }
        // This folder and frame.jpg must both be left out, which brings the count to 3.
        new File(folder, "mergeImageToGif_1").mkdirs();
        FileBrowerManage.getFileList(folder.getPath(), false); // the split screen lists every file
        Activity works = openMyWorks(mine);
        assertEquals(View.GONE, works.findViewById(R.id.llEmpty).getVisibility());
        RecyclerView list = ((PtrRecyclerView) works.findViewById(R.id.ptrRecyclerView)).getRefreshableView();
        assertEquals(3, list.getAdapter().getItemCount());
        String[] expected = {"mid.GIF", "new.gif", "old.gif"};
        for (int i = 0; i < 3; i++) {
            File file = new File(folder, expected[i]);
            View item = list.getLayoutManager().findViewByPosition(i);
            // Each row's label is its file's modification time formatted as yyyy-MM-dd HH:mm:ss in
            // the default time zone.
            assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(file.lastModified()),
                    ((TextView) item.findViewById(R.id.tvDesignItemName)).getText().toString());
        }
        // Row 1 holds new.gif, so its image must open ImagePreViewActivity with that file's path.
        list.getLayoutManager().findViewByPosition(1).findViewById(R.id.ivDesignItemImage).performClick();
        Intent preview = AppRun.nextStarted();
        assertEquals(ImagePreViewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(new File(folder, "new.gif").getPath(), preview.getStringExtra("image_path"));
    }

    @Test
    public void worksOfTheSameTimeCompareEqual() {
        MaterialBean first = new MaterialBean(), second = new MaterialBean();
        first.time = second.time = 1_600_000_000_000L;
        assertEquals(0, new FileComparator().compare(first, second));
    }
}
