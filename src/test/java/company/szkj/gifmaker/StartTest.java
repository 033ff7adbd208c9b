package company.szkj.gifmaker;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import company.szkj.usersystem.USFirstAlertActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void agreeingLeadsThroughAppStartToBothTabs() throws Exception {
        Activity agreement = Robolectric.buildActivity(USFirstAlertActivity.class).setup().get();
        agreement.findViewById(R.id.tvFirstAgree).performClick();

        Activity appStart = next(AppStartActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        Activity main = next(MainActivity.class);

        ViewPager pager = main.findViewById(R.id.vpHome);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0) instanceof FragmentHome);
        assertTrue(((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1) instanceof FragmentMine);
    }

    private static Activity next(Class<? extends Activity> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
