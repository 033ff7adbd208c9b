/*
 * Follows the first-run path from the agreement screen through AppStartActivity to MainActivity,
 * and checks that the pager holds the home and mine fragments in that order.
 */
package company.szkj.gifmaker;

import android.app.Activity;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import company.szkj.usersystem.USFirstAlertActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void agreeingLeadsThroughAppStartToBothTabs() throws Exception {
        Activity agreement = AppRun.launch(USFirstAlertActivity.class, null);
        agreement.findViewById(R.id.tvFirstAgree).performClick();

        AppRun.follow(AppStartActivity.class);
        // Lets AppStartActivity's posted work run before MainActivity is followed.
        shadowOf(Looper.getMainLooper()).idle();
        Activity main = AppRun.follow(MainActivity.class);

        ViewPager pager = main.findViewById(R.id.vpHome);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0) instanceof FragmentHome);
        assertTrue(((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1) instanceof FragmentMine);
    }
}
