/*
 * A pager adapter that serves fragments from a list in insertion order; the list index is the page
 * position.
 */
package com.vellatec.platform.common;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager 的Fragment适配器，按添加顺序显示。
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    private final List<BaseFragment> fragments = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager fm) {
        // With this flag, off-screen pages stop at STARTED, so onResume-driven loads such as
        // BaseInjectFragment.lazyLoadData run only for the current page.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void appendFragment(BaseFragment fragment) {
        fragments.add(fragment);
        // Notifies after each add, so getCount grows at once.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
