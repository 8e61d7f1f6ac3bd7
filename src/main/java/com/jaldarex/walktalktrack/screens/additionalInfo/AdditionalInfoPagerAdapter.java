/*
 * Serves a fixed list of fragment pages to a ViewPager. Pages are appended with addpages in
 * display order, and a page's index is its position in that list.
 */
package com.jaldarex.walktalktrack.screens.additionalInfo;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class AdditionalInfoPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> additinalInfoFragments = new ArrayList<>();

    public AdditionalInfoPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return additinalInfoFragments.get(position);
    }

    public void addpages(Fragment fragment) {
        additinalInfoFragments.add(fragment);
    }

    @Override
    public int getCount() {
        return additinalInfoFragments.size();
    }

    /**
     * POSITION_NONE makes the ViewPager treat every page as changed whenever notifyDataSetChanged
     * is called.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
