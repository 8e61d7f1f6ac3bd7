/*
 * Bottom control page of the walk test. Its buttons drive the parent walk test screen rather than
 * doing the work themselves. End shows a loader, clears WalkingFragment's completion flag and
 * stops the service, location, motion and timer on the parent. The pause toggle forwards its
 * checked state to both the service and the timer, and Call asks for confirmation before sending
 * an emergency message to the paired device. The parent and activity references are fetched in
 * onCreate, so they are set before any click can arrive.
 */
package com.jaldarex.walktalktrack.walktest;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.datalayer.WearMessageSenderAsync;
import com.jaldarex.walktalktrack.helper.WearUtils;
import com.jaldarex.walktalktrack.screens.SurveyActivity;
import com.jaldarex.walktalktrack.screens.SurveyBaseFragment;

import java.util.Observable;
import java.util.Observer;

public class WalkTestControlFragment  extends SurveyBaseFragment implements Observer {

    private static final String KEY_POSITION = "position";
    private TextView mBtnEnd;
    private Button mBtnCall;
    private ToggleButton mBtnPauseResume;

    private WalkTestFragment mParentFragment;

    public static WalkTestControlFragment newInstance() {
        WalkTestControlFragment fragment = new WalkTestControlFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast needs this fragment to be hosted as a child of a WalkTestFragment, and the two
        // activity casts below need the host to be a SurveyActivity.
        mParentFragment = (WalkTestFragment) getParentFragment();
        mIOnNextListener = (SurveyActivity) getActivity();
        mIOnBackPressListener = (SurveyActivity) getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_walk_controller, container, false);
        Log.e("Position ",mPosition+"");
        initViews(view);
        initClickListener();

        return view;
    }

    private void initViews(View view) {
        mBtnEnd = (TextView) view.findViewById(R.id.btnEnd);
        mBtnPauseResume =(ToggleButton) view.findViewById(R.id.btnPauseResume);
        mBtnCall =(Button) view.findViewById(R.id.btnCall);
    }

    private void initClickListener() {
        mBtnEnd.setOnClickListener(view -> {
            // Shown by the walk test screen, which hides it once the data is saved.
            mParentFragment.showLoader("Collecting data. Please wait...");
            // Set false here so an early end differs from a countdown that ran out, which sets the
            // flag true in WalkingFragment.onFinish.
            WalkingFragment.isCompleteWalktTest=false;
            mParentFragment.walkTestServiceStop();
            mParentFragment.stopLocationHelper();
            mParentFragment.stopDeviceMotion();
            mParentFragment.handleTimer(true);
        });

        mBtnPauseResume.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // The same checked value goes to the service and to handleTimer, which keeps the two
            // in step; End also passes true to handleTimer.
            mParentFragment.WalkTestServicePauseResume(isChecked);
            mParentFragment.handleTimer(isChecked);
        });
        mBtnCall.setOnClickListener(view -> {

            WearUtils.showDialogOKCancel(getActivity(),"911", (dialogInterface, which) -> {

                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Only the positive button sends anything: the path string is the message
                        // route and no payload object is passed.
                        new WearMessageSenderAsync().execute(null,"/emergency_call_message");
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:

                        break;
                }
            });


        });


    }

    @Override
    public void update(Observable o, Object arg) {
        System.out.println("HearRate changed: "+ arg);
    }
}
