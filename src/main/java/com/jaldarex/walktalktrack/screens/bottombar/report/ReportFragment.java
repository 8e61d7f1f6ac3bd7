/*
 * Hosts the report screen: a toolbar with a profile shortcut, and a ViewPager whose four tabs show
 * reports for today, the week, the month and a chosen date range. onCreateView inflates the
 * layout, sets up the toolbar, finds the pager and tab views, and then fills the pager adapter,
 * pairing the tab titles and fragments by index.
 */
package com.jaldarex.walktalktrack.screens.bottombar.report;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.base.BaseFragment;

public class ReportFragment extends BaseFragment {
    private SectionsPagerAdapter mPagerAdapter;
    private ViewPager mViewPager;

    private TabLayout mTabLayout;

    private String[] tabTitle = {"Today", "Weekly", "Monthly", "Date Range"};
    /**
     * Must keep the same length and order as tabTitle, because initPagerAdapter looks up tabTitle
     * by each fragment's position; each ReportFragment instance creates its own tab fragments.
     */
    private BaseReportFragment tabFragments[] = {new ReportTodayFragment(), new ReportWeeklyFragment(),
            new ReportMonthlyFragment(), new ReportRangeFragment()};

    public ReportFragment() {
        // Required empty public constructor
    }

    public static ReportFragment newInstance() {
        return new ReportFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report, container, false);
        initToolbar(view);
        initViews(view);
        initPagerAdapter();
        return view;
    }

    private void initToolbar(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        TextView title = view.findViewById(R.id.title);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        title.setText(getString(R.string.menu_bottom_report));

        TextView profileView = toolbar.findViewById(R.id.profile);
        // Tapping the profile view calls loadProfileActivity, inherited from BaseFragment.
        profileView.setOnClickListener(v -> loadProfileActivity());
    }

    private void initViews(View view) {
        mViewPager = view.findViewById(R.id.container);
        mTabLayout = view.findViewById(R.id.tabLayout);
    }


    private void initPagerAdapter() {
        // The adapter uses the activity's fragment manager, not this fragment's child fragment
        // manager.
        mPagerAdapter = new SectionsPagerAdapter(getActivity().getSupportFragmentManager());
        int i = 0;
        for (BaseReportFragment fragment : tabFragments) {
            mPagerAdapter.addFragment(fragment, tabTitle[i]);
            i++;
        }
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // A limit of tabTitle.length (4) keeps the views of all four tabs alive while switching,
        // so a tab that has already loaded its report is not rebuilt.
        mViewPager.setOffscreenPageLimit(tabTitle.length);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

}
