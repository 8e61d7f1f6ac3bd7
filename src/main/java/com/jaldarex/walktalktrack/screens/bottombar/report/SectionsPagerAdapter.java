/*
 * Backs a ViewPager with caller-supplied fragments, each paired with its tab title through two
 * parallel lists that addFragment fills together.
 */
package com.jaldarex.walktalktrack.screens.bottombar.report;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the report screen with their tab titles, in the order they were added.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    /**
     * The same index in both lists pairs a fragment with its title. addFragment is the only
     * writer, so the two sizes always match.
     */
    private final List<Fragment> mFragments = new ArrayList<>();
    private final List<String> mTitles = new ArrayList<>();

    public SectionsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment, String title) {
        mFragments.add(fragment);
        mTitles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        // A position past the last added page throws IndexOutOfBoundsException.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
