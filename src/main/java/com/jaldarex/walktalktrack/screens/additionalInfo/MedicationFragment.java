/*
 * Asks whether the user is under medication with a Yes/No radio group and saves the answer to
 * AdditionalInfoRepository as "Yes" or "No". Next stays disabled until a choice is made. What Next
 * does depends on the host AdditionalInfoActivity's isPartialRegistrationFlow flag. In the partial
 * flow it advances through PerformAction with position 4. Otherwise it checks the repository
 * record for missing mandatory values before opening AdditionalInfoSummary.
 */
package com.jaldarex.walktalktrack.screens.additionalInfo;

import android.content.Context;
import android.content.Intent;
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
import android.widget.Toast;

import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.database.additionalInformation.AdditionalInfo;
import com.jaldarex.walktalktrack.database.additionalInformation.AdditionalInfoRepository;
import com.jaldarex.walktalktrack.utilities.Utility;

public class MedicationFragment extends Fragment {

    private ImageView back;
    private TextView  next;
    private PerformAction performAction;
    private AdditionalInfoActivity mParentActivity;
    private String medicated;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        performAction = (PerformAction) context;
        // The same context is cast twice, so the host must be an AdditionalInfoActivity that also
        // implements PerformAction.
        mParentActivity = (AdditionalInfoActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_medication, container, false);
        initToolbar(view);
        // isMedicated runs after initToolbar, so next is assigned before the radio listener can
        // touch it.
        isMedicated(view);
        return view;
    }

    private void initToolbar(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        TextView title = toolbar.findViewById(R.id.title);
        title.setText(R.string.under_medication);

        back = toolbar.findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(v -> performAction.moveBack(4));
        next = toolbar.findViewById(R.id.done);
        next.setText(getString(R.string.next));
        next.setEnabled(false);
        next.setAlpha(0.5F);
        // The flag is read once when the toolbar is built; changing it later does not swap the
        // Next listener.
        if(mParentActivity.isPartialRegistrationFlow) {
            next.setOnClickListener(v -> performAction.moveToNext(4));
        } else {
            next.setOnClickListener(v -> {
                AdditionalInfo mAdditionalInfo =  AdditionalInfoRepository.getInstance().getAdditionalInfo();


                // If any of gender, height, getWeigh, diagnosis or medication is null, a toast is
                // shown and nothing opens. The summary starts only when all five are set.
                if(mAdditionalInfo.getGender() == null || mAdditionalInfo.getHeight() == null ||
                        mAdditionalInfo.getWeigh() == null ||mAdditionalInfo.getDiagnosed() == null ||
                        mAdditionalInfo.getMedication() == null) {
                    Toast.makeText(getActivity(), "Please fill all the mandatory fields.", Toast.LENGTH_SHORT).show();
                    return;
                }

                startActivity(new Intent(getActivity(), AdditionalInfoSummary.class));

            });
        }

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
    }

    private void isMedicated(View view) {
        RadioGroup radioGroup = view.findViewById(R.id.radioGroup);
        RadioButton yes = view.findViewById(R.id.radioYes);
        RadioButton no = view.findViewById(R.id.radioNo);
        Utility.hideKeyboard(no);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Next is enabled on any check change, but only the two known ids save a value.
                next.setEnabled(true);
                next.setAlpha(1.0F);
                if (checkedId == R.id.radioYes) {
                    medicated = "Yes";
                    AdditionalInfoRepository.getInstance().saveMedicated(medicated);
                } else if (checkedId == R.id.radioNo) {
                    medicated = "No";
                    AdditionalInfoRepository.getInstance().saveMedicated(medicated);
                }
            }
        });
    }
}
