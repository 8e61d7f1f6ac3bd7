/*
 * Hosts the assent flow. createInstance stores the ConsentAssent in the arguments, and
 * onCreateView inflates the pager and reads the data back. onActivityCreated runs after
 * onCreateView and wraps that data in a ViewPagerAdapter.
 */
package com.jaldarex.researchaware.screentype.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldarex.researchaware.R;
import com.jaldarex.researchaware.helper.SdkConstant;
import com.jaldarex.researchaware.model.assent.ConsentAssent;
import com.jaldarex.researchaware.screentype.factory.assentflow.ViewPagerAdapter;

public class FlowFragment extends Fragment {
    
    public CustomViewPager mPager;
    public ViewPagerAdapter mAdapter;
    private ConsentAssent mRoot;


    /**
     * Arguments survive fragment re-creation, so the data is read from them rather than kept only
     * in a field.
     */
    public static FlowFragment createInstance(ConsentAssent mRoot) {
        FlowFragment flowFragment = new FlowFragment();

        Bundle args = new Bundle();
        args.putParcelable(SdkConstant.CONSENT_ASSENT_DATA, mRoot);

        flowFragment.setArguments(args);
        return flowFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_root, container, false);

        mPager = rootView.findViewById(R.id.vp_pages);
        this.mRoot = getArguments().getParcelable(SdkConstant.CONSENT_ASSENT_DATA);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //init with values
        mAdapter = new ViewPagerAdapter(getResources(), getChildFragmentManager(), mRoot);
        mPager.setPagingEnabled(false);
        // Pages come from the child fragment manager, so they belong to this fragment rather than
        // to the activity.
        mPager.setAdapter(mAdapter);
    }

}
