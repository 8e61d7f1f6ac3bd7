/*
 * Hosts the additional-information questionnaire as a ViewPager of fragment pages and implements
 * PerformAction, which each page calls to step forward or back. The pages are gender, height,
 * weight, diagnosis and medication, and a date-of-birth page is added only when no StudyData is
 * saved yet. Each page passes its own fixed index, and moveToNext and moveBack turn it into the
 * neighbouring page.
 */
package com.jaldarex.walktalktrack.screens.additionalInfo;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.database.joinstudy.StudyData;
import com.jaldarex.walktalktrack.database.joinstudy.StudyRepository;
import com.jaldarex.walktalktrack.utilities.Utility;
import com.rd.PageIndicatorView;

public class AdditionalInfoActivity extends AppCompatActivity implements PerformAction {

    private ViewPager mViewPager;
    private AdditionalInfoPagerAdapter additionalInfoPagerAdapter;
    public boolean isPartialRegistrationFlow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_additional_info);
        // Must run before initViewPager, which reads this flag to decide whether the sixth page is
        // added.
        isPartialRegistrationFlow=isPartialRegistered();
        initViewPager();
    }

    private boolean isPartialRegistered() {
        StudyData studyData = StudyRepository.getInstance().getStudyData();
        // No saved StudyData means no age has been given yet, so the flow counts as partial.
        return studyData == null ? true : false;
    }

    private void initViewPager() {
        mViewPager = findViewById(R.id.container);
        additionalInfoPagerAdapter = new AdditionalInfoPagerAdapter(getSupportFragmentManager());
        additionalInfoPagerAdapter.addpages(new GenderFragment());
        additionalInfoPagerAdapter.addpages(new HeightFragment());
        additionalInfoPagerAdapter.addpages(new WeightFragment());
        additionalInfoPagerAdapter.addpages(new DiagnosedFragment());
        additionalInfoPagerAdapter.addpages(new MedicationFragment());
        if(isPartialRegistrationFlow){
            additionalInfoPagerAdapter.addpages(new DOBFragment());
        }

        mViewPager.setAdapter(additionalInfoPagerAdapter);
        // A limit equal to the page count keeps every page alive while swiping, so choices already
        // made on a page are not lost.
        mViewPager.setOffscreenPageLimit(additionalInfoPagerAdapter.getCount());
        PageIndicatorView pageIndicatorView = findViewById(R.id.pageIndicatorView);
        pageIndicatorView.setViewPager(mViewPager);


        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Fires on each scroll step, so an open keyboard is dismissed as soon as the user
                // swipes.
                Utility.hideKeyboard(mViewPager);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void moveToNext(int pageNumber) {
        // For example, GenderFragment passes 0 and the pager shows page 1.
        mViewPager.setCurrentItem(pageNumber + 1);
    }

    @Override
    public void moveBack(int pageNumber) {
        // Going back from the first page closes the questionnaire instead of paging.
        if (pageNumber != 0) {
            mViewPager.setCurrentItem(pageNumber - 1);
        } else {
            finish();
        }
    }
}
