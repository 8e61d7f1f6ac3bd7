/*
 * Holds the survey's ViewPager, whose pages SurveyFragmentPagerAdapter builds from the question
 * list and title. Swiping is disabled, so SurveyActivity moves the pager by calling setCurrentItem
 * on the public mPager and reads pages through the public mAdapter. A page listener starts the
 * walk test when page 3 is selected and no test is active, and it refreshes the summary at page 6.
 * The list and title come from the constructor, and from the arguments when the fragment is
 * recreated.
 */
package com.jaldarex.researchaware.screentype.screens.survey;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldarex.researchaware.R;
import com.jaldarex.researchaware.helper.SdkConstant;
import com.jaldarex.researchaware.model.survey.Questions;
import com.jaldarex.researchaware.screentype.base.CustomViewPager;
import com.jaldarex.researchaware.screentype.screens.test.SummaryFragment;
import com.jaldarex.researchaware.screentype.screens.test.WalkTestFragment;
import com.jaldarex.researchaware.utilities.SdkSharedPrefSingleton;

import java.util.ArrayList;
import java.util.List;

public class SurveyFlowFragment extends Fragment {

    public CustomViewPager mPager;
    public SurveyFragmentPagerAdapter mAdapter;
    private List<Questions> mRoot;
    private String activityTitle;

    /**
     * Needed so the framework can re-instantiate the fragment; onCreate then restores the fields
     * from the arguments.
     */
    public SurveyFlowFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only recreated instances need this step; a fresh instance already has its fields set by
        // the constructor.
        if (savedInstanceState != null) {
            mRoot = new ArrayList<>(getArguments().<Questions>getParcelableArrayList(SdkConstant.QUESTION));
            activityTitle = getArguments().getString(SdkConstant.ACTIVITY_TITLE);
        }
    }

    /**
     * Values also go in the arguments bundle, as a copy the pager adapter does not change, so a
     * recreated fragment reads them again. A null list (no questions) is kept as null.
     */
    public SurveyFlowFragment(List<Questions> mRoot, String activityTitle) {
        this.mRoot = mRoot;
        this.activityTitle = activityTitle;
        Bundle args = new Bundle();
        args.putParcelableArrayList(SdkConstant.QUESTION, mRoot == null ? null : new ArrayList<>(mRoot));
        args.putString(SdkConstant.ACTIVITY_TITLE, activityTitle);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {

        View mContentView = inflater.inflate(R.layout.fragment_root, container, false);
        mPager = (CustomViewPager) mContentView.findViewById(R.id.vp_pages);
        return mContentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here because it needs mPager from onCreateView. The child fragment manager makes
        // the pages belong to this fragment.
        mAdapter = new SurveyFragmentPagerAdapter(mPager, getResources(), getChildFragmentManager(), mRoot, activityTitle);
        mPager.setPagingEnabled(false);
        mPager.setAdapter(mAdapter);
        // Setting the limit to the list size keeps every page alive, so index lookups such as
        // pages 3 and 6 can find registered fragments. For example, 8 questions give a limit of 8.
        mPager.setOffscreenPageLimit(mRoot.size());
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
                // Exact, case-sensitive title match. The isWalkTestActive check keeps a running
                // test from being restarted when page 3 is selected again.
                if (activityTitle.equals("6 Minute Walk Test") && position == 3 &&
                        !SdkSharedPrefSingleton.getInstance().isWalkTestActive()) {
                    Fragment fragment = mAdapter.getRegisteredFragment(position);
                    if(fragment != null)
                        ((WalkTestFragment)fragment).startWalkTest();
                } else if (activityTitle.equals("6 Minute Walk Test") && position == 6) {
                    // Page 6 is cast to SummaryFragment so it can show the latest distance.
                    Fragment fragment = mAdapter.getRegisteredFragment(position);
                    if(fragment != null)
                        ((SummaryFragment)fragment).updateDistance();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}
