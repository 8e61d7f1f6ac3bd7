/*
 * Shows the summary screen that ends a walk test inside the survey flow: it inflates the summary
 * layout, wires a toolbar whose Done button leaves the survey, and shows the walked distance. The
 * distance is not filled in when the view is created; the host calls updateDistance later, and
 * that method reads the value from the host SurveyActivity.
 */
package com.jaldarex.researchaware.screentype.screens.test;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldarex.researchaware.R;
import com.jaldarex.researchaware.helper.SdkConstant;
import com.jaldarex.researchaware.model.survey.Questions;
import com.jaldarex.researchaware.screentype.screens.survey.SurveyActivity;
import com.jaldarex.researchaware.screentype.screens.survey.SurveyBaseFragment;

import java.util.ArrayList;
import java.util.List;

public class SummaryFragment  extends SurveyBaseFragment {

    private Toolbar mToolbar;
    protected TextView mTvTitle;
    protected TextView mTvDone;
    private TextView distanceText;

    /**
     * Only the position, title and question list go into the arguments bundle, so they survive
     * fragment re-creation. The list must be an ArrayList at runtime, because it is cast before
     * being stored.
     */
    public static SummaryFragment newInstance(List<Questions> list, int mPosition, ViewPager mViewPager, String title) {
        SummaryFragment fragment = new SummaryFragment();
        Bundle args = new Bundle();
        args.putInt(SdkConstant.POSITION, mPosition);
        args.putString(SdkConstant.ACTIVITY_TITLE, title);
        args.putParcelableArrayList(SdkConstant.QUESTION, (ArrayList<? extends Parcelable>) list);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fit_summary, container, false);
        initToolBar(view);
        distanceText = view.findViewById(R.id.tv_distance_walk);
        return view;
    }

    /**
     * Must run after onCreateView, since distanceText is only set there, and the host must be a
     * SurveyActivity. %.0f rounds to a whole number, so a distance of 123.6 shows as "124 meters".
     */
    public void updateDistance()
    {
        distanceText.setText(String.format("%.0f", ((SurveyActivity) getActivity()).getDistanceInMeter()) +" meters");
    }
    /**
     * The host activity must be an AppCompatActivity, because the toolbar is installed as its
     * support action bar.
     */
    protected void initToolBar(View view) {
        mToolbar = view.findViewById(R.id.toolbar);
        mTvTitle = mToolbar.findViewById(R.id.title);
        mTvDone = mToolbar.findViewById(R.id.cancel);
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        mTvTitle.setText(" " + getString(R.string.summary));
        // The toolbar's cancel view is reused as a Done button that hands off to
        // navigateToActivityScreen from the base fragment.
        mTvDone.setText(R.string.done);
        mTvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateToActivityScreen();
            }
        });
    }
}
