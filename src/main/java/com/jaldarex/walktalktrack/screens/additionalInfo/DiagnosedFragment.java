/*
 * Asks a yes/no diagnosis question as the page at index 3 of the questionnaire and saves the
 * answer to AdditionalInfoRepository each time it changes. Next stays disabled until an option is
 * chosen, and the toolbar arrows ask the host, through PerformAction, for the pages on either
 * side.
 */
package com.jaldarex.walktalktrack.screens.additionalInfo;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.database.additionalInformation.AdditionalInfoRepository;
import com.jaldarex.walktalktrack.utilities.Utility;

public class DiagnosedFragment extends Fragment {

    private TextView next;
    private ImageView back;
    private PerformAction performAction;
    /**
     * Holds the last chosen "Yes" or "No"; the DOB page's final check reads the repository copy
     * instead.
     */
    private String diagnoised;

    public DiagnosedFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement PerformAction, or this cast throws ClassCastException.
        performAction = (PerformAction) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_diagnosed, container, false);
        initToolbar(view);
        isDiagnoised(view);
        return view;
    }


    private void initToolbar(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        TextView title = toolbar.findViewById(R.id.title);
        title.setText(R.string.diagnoised_ph_title);
        back = toolbar.findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        // Index 3 passed back lands on the weight page at index 2.
        back.setOnClickListener(v -> performAction.moveBack(3));
        next = toolbar.findViewById(R.id.done);
        next.setText(getString(R.string.next));
        next.setEnabled(false);
        next.setAlpha(0.5f);
        // Index 3 passed forward lands on the medication page at index 4.
        next.setOnClickListener(v -> performAction.moveToNext(3));
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
    }

    private void isDiagnoised(View view) {
        RadioGroup rgDiagnoised = view.findViewById(R.id.radioGroup);
        RadioButton rbDiagnoised = view.findViewById(R.id.radioYes);
        Utility.hideKeyboard((RadioButton) view.findViewById(R.id.radioNo));
        rgDiagnoised.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Checking either button enables next, since a choice now exists.
                next.setEnabled(true);
                next.setAlpha(1f);
                if (checkedId == R.id.radioYes) {
                    diagnoised = "Yes";
                    // The answer is saved at once, so the DOB page's final check sees it even
                    // though next on this page was never pressed.
                    AdditionalInfoRepository.getInstance().saveDaignoised(diagnoised);
                } else if (checkedId == R.id.radioNo) {
                    diagnoised = "No";

                    AdditionalInfoRepository.getInstance().saveDaignoised(diagnoised);
                }
            }
        });
    }
}
