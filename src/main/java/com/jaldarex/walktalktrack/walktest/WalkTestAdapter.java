package com.jaldarex.walktalktrack.walktest;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * Two-page pager. Page 0 is the control page and page 1 is the walking page with the live
 * readings.
 */
public class WalkTestAdapter extends FragmentPagerAdapter {


    private Context ctxt = null;
    public SparseArray<Fragment> registeredChildFragments = new SparseArray<>();
    public WalkTestObservable mainObservable;


    public WalkTestAdapter(Context ctxt, FragmentManager fm) {
        super(fm);
        this.ctxt = ctxt;
        this.mainObservable = new WalkTestObservable();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = WalkTestControlFragment.newInstance();
                break;
            case 1:
                fragment = WalkingFragment.newInstance();
                // Only the walking page subscribes to mainObservable, so values pushed through
                // valueUpdated reach it and not the control page.
                mainObservable.addObserver((WalkingFragment) fragment);
                break;

        }
        return fragment;

    }



    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // A walking page restored from saved state was not built by getItem, so it subscribes
        // here; adding an observer twice keeps one.
        if (fragment instanceof WalkingFragment) mainObservable.addObserver((WalkingFragment) fragment);
        // Caches the instance the pager actually shows, which may be a reattached fragment rather
        // than one built by getItem. getRegisteredFragment returns null for positions not yet
        // instantiated.
        registeredChildFragments.put(position, fragment);
        return fragment;
    }


    public Fragment getRegisteredFragment(int position)
    {
        return registeredChildFragments.get(position);
    }



    @Override
    public int getCount() {
        return 2;
    }


}
