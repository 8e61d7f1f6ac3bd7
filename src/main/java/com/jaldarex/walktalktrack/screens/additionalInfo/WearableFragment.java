/*
 * Lets the user pick a wearable by tapping the watch or fitbit image, and saves the chosen label
 * text to AdditionalInfoRepository. Every onCreateView first saves an empty string as the
 * wearable, so an earlier choice is cleared until the user taps again. This code never disables
 * Next, and a tap enables it. Next checks the five mandatory repository values and opens
 * AdditionalInfoSummary. Back calls PerformAction with position 5.
 */
package com.jaldarex.walktalktrack.screens.additionalInfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.database.additionalInformation.AdditionalInfo;
import com.jaldarex.walktalktrack.database.additionalInformation.AdditionalInfoRepository;

public class WearableFragment extends Fragment implements View.OnClickListener {

    private TextView next, wearable;
    private ImageView back, watch, fitbit;
    private PerformAction performAction;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        performAction = (PerformAction) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wearable, container, false);
        initToolbar(view);

        watch = view.findViewById(R.id.watch);
        fitbit = view.findViewById(R.id.fitbit);
        wearable = view.findViewById(R.id.wearable);
        watch.setOnClickListener(this);
        fitbit.setOnClickListener(this);
        // This runs on each view creation, so coming back to this step resets the stored wearable
        // to empty.
        AdditionalInfoRepository.getInstance().saveWearable("");
        return view;
    }

    private void initToolbar(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        TextView title = toolbar.findViewById(R.id.title);
        title.setText(R.string.sync_wearable);

        next = toolbar.findViewById(R.id.done);
        next.setText(getString(R.string.next));
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdditionalInfo mAdditionalInfo =  AdditionalInfoRepository.getInstance().getAdditionalInfo();

                // Wearable is not among the checked values, so the summary opens even with no
                // device chosen, as long as the other five are set.
                if(mAdditionalInfo.getGender() == null || mAdditionalInfo.getHeight() == null ||
                        mAdditionalInfo.getWeigh() == null ||mAdditionalInfo.getDiagnosed() == null ||
                        mAdditionalInfo.getMedication() == null) {
                    Toast.makeText(getActivity(), "Please fill all the mandatory fields.", Toast.LENGTH_SHORT).show();
                    return;

                }

                Intent intent = new Intent(getActivity(), AdditionalInfoSummary.class);
                startActivity(intent);
            }
        });

        back = toolbar.findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                performAction.moveBack(5);
            }
        });
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
    }

    @Override
    public void onClick(View view) {
        // Next is enabled before the switch, so any view routed here enables it. Only watch and
        // fitbit are registered with this listener.
        next.setEnabled(true);
        next.setAlpha(1.0F);
        switch (view.getId()) {
            case R.id.watch:
                wearable.setText(R.string.watch);
                // The tapped image gets the gender_border background and the other is set to plain
                // white, so only one appears selected.
                watch.setBackgroundResource(R.drawable.gender_border);
                fitbit.setBackgroundColor(Color.WHITE);
                // The text just set from the string resource is read back from the TextView,
                // trimmed and saved.
                AdditionalInfoRepository.getInstance().saveWearable(wearable.getText().toString().trim());
                break;
            case R.id.fitbit:
                wearable.setText(R.string.fitbit);
                fitbit.setBackgroundResource(R.drawable.gender_border);
                watch.setBackgroundColor(Color.WHITE);
                AdditionalInfoRepository.getInstance().saveWearable(wearable.getText().toString().trim());
                break;
        }
    }

}
