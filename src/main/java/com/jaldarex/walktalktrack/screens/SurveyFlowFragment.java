/*
 * Holds the survey's pages in a CustomViewPager fed by SurveyFragmentPagerAdapter, with paging
 * turned off so that the pager moves only when SurveyActivity sets its current item. The question
 * list comes from the constructor on first use and from the arguments after system re-creation. A
 * page-change listener starts each page's work when that page is reached: the timer countdown on
 * page 2, the walking sensors on page 3, the resting sensors on page 4 and the summary update on
 * page 7.
 */
package com.jaldarex.walktalktrack.screens;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldarex.walktalktrack.R;
import com.jaldarex.researchaware.screentype.base.CustomViewPager;
import com.jaldarex.researchaware.model.survey.Questions;
import com.jaldarex.walktalktrack.walktest.RestingFragment;
import com.jaldarex.walktalktrack.walktest.WalkTestFragment;
import com.jaldarex.walktalktrack.walktest.WalkingFragment;

import java.util.ArrayList;
import java.util.List;

public class SurveyFlowFragment extends Fragment {

    /**
     * Public because SurveyActivity reads and moves the pager directly.
     */
    public CustomViewPager mPager;
    public SurveyFragmentPagerAdapter mAdapter;
    private List<Questions> mRoot;
    private String activityTitle;

    public SurveyFlowFragment() {
    }

    public SurveyFlowFragment(List<Questions> root, String activityTitle) {
        mRoot = root;
        this.activityTitle = activityTitle;
        // A copy taken before the adapter adds its pages, for the system's re-creation through the
        // empty constructor.
        Bundle args = new Bundle();
        args.putParcelableArrayList("question", new ArrayList<>(root));
        args.putString("activity_title", activityTitle);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mRoot is null only when the empty constructor was used, as happens on system
        // re-creation.
        if (mRoot == null) {
            mRoot = getArguments().getParcelableArrayList("question");
            activityTitle = getArguments().getString("activity_title");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_root, container, false);
        mPager = (CustomViewPager) rootView.findViewById(R.id.vp_pages);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter inserts its extra page entries into mRoot, so the size used below already
        // counts them.
        mAdapter = new SurveyFragmentPagerAdapter(mPager, getResources(), getChildFragmentManager(), mRoot, activityTitle);
        mPager.setPagingEnabled(false);
        mPager.setAdapter(mAdapter);
        // A limit at least as large as the page count keeps every page created and alive, so
        // getRegisteredFragment can find any of them and the pages keep their state.
        mPager.setOffscreenPageLimit(mRoot.size());
        // This is set before the listener is added, so no selection callback fires for page 0.
        mPager.setCurrentItem(0);
        initPageChangeListener();
    }

    public void initPageChangeListener() {
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The positions are fixed here, and the casts assume the matching fragment types;
                // the null checks cover pages that haven't been instantiated yet.
                if (position == 2) {
                    Fragment fragment = mAdapter.getRegisteredFragment(position);
                    if (fragment != null) {
                        ((TimerFragment) fragment).mCountDownTimer.start();
                    }
                } else if (position == 3) {
                    Fragment fragment = mAdapter.getRegisteredFragment(position);
                    if (fragment != null) {
                        // The walking screen is page 1 of the walk-test fragment's own child
                        // adapter.
                        Fragment walkingPage = ((WalkTestFragment) fragment).childAdapter.getRegisteredFragment(1);
                        if (walkingPage != null) {
                            ((WalkingFragment) walkingPage).registerSensors();
                        }
                    }
                } else if (position == 4) {
                    Fragment fragment = mAdapter.getRegisteredFragment(position);
                    if (fragment != null) {
                        ((RestingFragment) fragment).registerSensors();
                    }
                } else if (position == 7) {
                    Fragment fragment = mAdapter.getRegisteredFragment(position);
                    if (fragment != null) {
                        ((SummaryFragment) fragment).updateSummaryData();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
