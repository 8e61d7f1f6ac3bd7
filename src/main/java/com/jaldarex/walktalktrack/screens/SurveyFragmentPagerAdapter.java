/*
 * Supplies the survey pager's fragments. Positions one past the timer, walk_test, resting and
 * summary ScreenName values get those screens, and every other position gets a question page. The
 * constructor grows the caller's question list with blank entries for the extra screens, so
 * getCount and the page titles cover them. Each fragment the pager instantiates is recorded by
 * position so it can be looked up later.
 */
package com.jaldarex.walktalktrack.screens;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.jaldarex.walktalktrack.helper.WearUtils;
import com.jaldarex.researchaware.model.survey.Questions;
import com.jaldarex.walktalktrack.walktest.RestingFragment;
import com.jaldarex.walktalktrack.walktest.WalkTestFragment;

import java.util.List;

public class SurveyFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Questions> root;
    private final Resources resources;
    private final String activityTitle;
    /**
     * Filled in instantiateItem; this class overwrites entries but never removes them.
     */
    SparseArray<Fragment> registeredFragments = new SparseArray<>();
    private ViewPager viewPager;


    public SurveyFragmentPagerAdapter(ViewPager viewPager, Resources resources, FragmentManager fragmentManager, List<Questions> root, String activityTitle) {
        super(fragmentManager);
        this.resources = resources;
        this.root = root;
        this.activityTitle = activityTitle;
        this.viewPager = viewPager;

        // Extra pages for the timer, walk test, resting and summary screens
        Questions timerPage = new Questions();
        // Each insert shifts the later entries, so each index applies to the list as the earlier
        // inserts left it.
        root.add(WearUtils.ScreenName.timer.getScreen() + 1, timerPage);
        Questions walkTestPage = new Questions();
        root.add(WearUtils.ScreenName.walk_test.getScreen() + 1, walkTestPage);
        Questions restingPage = new Questions();
        root.add(WearUtils.ScreenName.resting.getScreen() + 1, restingPage);
        Questions summaryPage = new Questions();
        // The summary entry always goes last. getItem returns a SummaryFragment only when
        // summary's value plus one equals this final index.
        root.add(root.size(), summaryPage);
    }


    @Override
    public Fragment getItem(int stepId) {
        Fragment mSurveyStepFragment;
        Log.e("POS", " " + stepId);
        if (stepId == (WearUtils.ScreenName.timer.getScreen() + 1)) {
            mSurveyStepFragment = TimerFragment.newInstance(root, stepId, activityTitle);
        } else if (stepId == (WearUtils.ScreenName.walk_test.getScreen() + 1)) {
            mSurveyStepFragment = WalkTestFragment.newInstance(root, stepId, viewPager, activityTitle);
        } else if (stepId == (WearUtils.ScreenName.resting.getScreen() + 1)) {
            mSurveyStepFragment = RestingFragment.newInstance(root, stepId, viewPager, activityTitle);
        } else if (stepId == (WearUtils.ScreenName.summary.getScreen() + 1)) {
            mSurveyStepFragment = SummaryFragment.newInstance(root, stepId, viewPager, activityTitle);
        } else {
            mSurveyStepFragment = SurveyQuestionsFragment.newInstance(root, stepId, activityTitle);
        }
        return mSurveyStepFragment;
    }

    @Override
    public int getCount() {
        return root.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return root.get(position).getQuestion();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Recording here also covers fragments that the manager restored, since super returns an
        // existing fragment when it finds one.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    /**
     * Returns null for a page that hasn't been instantiated yet.
     */
    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }
}
