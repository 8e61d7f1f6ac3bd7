package com.jaldarex.researchaware.screentype.screens.survey;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.jaldarex.researchaware.R;
import com.jaldarex.researchaware.model.survey.Questions;
import com.jaldarex.researchaware.screentype.screens.test.StartFragment;
import com.jaldarex.researchaware.screentype.screens.test.SummaryFragment;
import com.jaldarex.researchaware.screentype.screens.test.WalkTestFragment;

import java.util.List;

/**
 * Pager Adapter for providing the mQuestionList and their options.
 */
public class SurveyFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * SparseArray To handle the Instant mQuestionList.
     */
    SparseArray<Fragment> registeredFragments = new SparseArray<>();
    /**
     * Local list of mQuestionList.
     */
    private List<Questions> root;

    /**
     * Local activity title passed.
     */
    private final String activityTitle;
    /**
     * ViewPager.
     */
    private ViewPager viewPager;

    /**
     * Local resources to access strings.
     */
    private final Resources resources;

    /**
     * mQuestionList list with options. For the walk test, placeholder pages are
     * inserted for the start and walk screens and appended for the summary.
     *
     * @param viewPager
     * @param resources
     * @param mFragmentManager
     * @param root
     * @param activity_title
     */
    public SurveyFragmentPagerAdapter(ViewPager viewPager, Resources resources, FragmentManager mFragmentManager,
                                      List<Questions> root, String activity_title) {
        super(mFragmentManager);
        this.resources = resources;
        this.root = root;
        this.activityTitle = activity_title;
        this.viewPager = viewPager;
        // For the walk test the caller's list itself is changed. Blank entries go in at indexes 2
        // and 3, and one more is appended, so questions from index 2 on move up by two. The list
        // needs at least two entries, or add(2, ...) throws IndexOutOfBoundsException. For
        // example, two questions become five pages: 0 and 1 questions, 2 start, 3 walk, 4 summary.
        if (activityTitle.equals("6 Minute Walk Test")) {
            root.add(2, new Questions());
            root.add(3, new Questions());
            root.add(root.size(), new Questions());
        }
    }

    /**
     * Method to return the fragment instance.
     *
     * @param position
     */
    @Override
    public Fragment getItem(int position) {
        if (activityTitle.equals(resources.getString(R.string.quality_of_life)) && position == root.size() - 1) {
            return SurveyQuestionsFragment.newInstance(root, position, activityTitle);
        } else
            if (activityTitle.equals("6 Minute Walk Test") && position == 2) {
                // Start and walk pages are tested before the summary. With the inserted pages the
                // last index is at least 4, so these three positions never collide.
                return StartFragment.newInstance(position, viewPager, activityTitle);
            } else if (activityTitle.equals("6 Minute Walk Test") && position == 3) {
                return WalkTestFragment.newInstance(root, position, viewPager, activityTitle);
            } else if (activityTitle.equals("6 Minute Walk Test") && position == root.size() - 1) {
                return SummaryFragment.newInstance(root, position, viewPager, activityTitle);
            } else {
                return SurveyQuestionsFragment.newInstance(root, position, activityTitle);
            }
    }

    /**
     * Method to return the total number of mQuestionList in the array.
     */
    @Override
    public int getCount() {
        return root.size();
    }

    /**
     * Method to return the title for particular question.
     *
     * @param position
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return root.get(position).getQuestion();
    }

    /**
     * Register the force fragment.
     *
     * @param container, fragment view group.
     * @param position   ,current position.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Keeps the fragment for each position so getRegisteredFragment can reach it. A position
        // that was never instantiated yields null.
        registeredFragments.put(position, fragment);
        return fragment;
    }

    /**
     * Method to return the registered fragment.
     *
     * @param position
     */
    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }
}
