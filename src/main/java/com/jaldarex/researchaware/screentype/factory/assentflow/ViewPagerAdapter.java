/*
 * Feeds the assent sections to a pager, one page per section, building each page through
 * ScreenFactory. It also keeps a position-to-fragment map of the pages currently instantiated, so
 * callers can fetch a live page with getRegisteredFragment.
 */
package com.jaldarex.researchaware.screentype.factory.assentflow;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.jaldarex.researchaware.model.assent.ConsentAssent;
import com.jaldarex.researchaware.model.assent.ScreenType;

public class ViewPagerAdapter extends FragmentPagerAdapter {

    SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();
    private final Resources resources;
    private ConsentAssent root;

    public ViewPagerAdapter(Resources resources, FragmentManager fragmentManager, ConsentAssent assentConsents) {
        super(fragmentManager);
        this.resources = resources;
        this.root = assentConsents;
    }

    @Override
    public Fragment getItem(int position) {

        // The section's type is upper-cased and matched to a ScreenType name; for example,
        // "signature_screen" gives SIGNATURE_SCREEN. A type with no matching name throws
        // IllegalArgumentException.
        return ScreenFactory.getScreenFactory(ScreenType.valueOf(root.getSections().get(position).getType().toUpperCase()), root.getSections().get(position), position);

    }

    @Override
    public int getCount() {
        return root.getSections().size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return  root.getSections().get(position).getTitle();
    }

    //****************SPARSE ARRAY*******************//
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may return a fragment restored by the fragment manager rather than a new
        // one from getItem, so the map records whichever fragment it returns.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }
}
