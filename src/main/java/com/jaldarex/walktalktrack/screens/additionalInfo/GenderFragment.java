/*
 * First questionnaire page: the user taps the boy or girl image, and the choice is shown as text,
 * highlighted and saved to AdditionalInfoRepository at once. Next stays disabled until a tap, then
 * asks the host through PerformAction for the following page. This page sets up no back arrow.
 */
package com.jaldarex.walktalktrack.screens.additionalInfo;

import android.content.Context;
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

import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.database.additionalInformation.AdditionalInfoRepository;

public class GenderFragment extends Fragment implements View.OnClickListener {

    private ImageView boy, girl;
    private TextView gender, next;
    private PerformAction performAction;

    public GenderFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement PerformAction, or this cast throws ClassCastException.
        performAction = (PerformAction) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gender, container, false);
        boy = view.findViewById(R.id.boy);
        girl = view.findViewById(R.id.girl);
        gender = view.findViewById(R.id.gender);
        boy.setOnClickListener(this);
        girl.setOnClickListener(this);
        initToolbar(view);
        return view;
    }


    private void initToolbar(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        TextView title = toolbar.findViewById(R.id.title);
        title.setText(R.string.gender);
        next = toolbar.findViewById(R.id.done);
        next.setText(getString(R.string.next));
        next.setEnabled(false);
        next.setAlpha(0.5f);
        // Index 0 passed forward lands on the height page at index 1.
        next.setOnClickListener(v -> performAction.moveToNext(0));
        title.setPadding(30, 0, 0, 0);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
    }

    @Override
    public void onClick(View v) {
        // Both images use this listener, so a tap on either enables next.
        next.setEnabled(true);
        next.setAlpha(1f);
        switch (v.getId()) {
            case R.id.boy:
                gender.setText(R.string.boy);
                // The chosen image gets the border drawable and the other is reset to white, so
                // only one looks selected.
                boy.setBackgroundResource(R.drawable.gender_border);
                girl.setBackgroundColor(Color.WHITE);
                // The saved value is the label's trimmed text, taken from the string resource just
                // set rather than from a fixed code.
                AdditionalInfoRepository.getInstance().saveGender(gender.getText().toString().trim());
                break;
            case R.id.girl:
                gender.setText(R.string.girl);
                girl.setBackgroundResource(R.drawable.gender_border);
                boy.setBackgroundColor(Color.WHITE);
                AdditionalInfoRepository.getInstance().saveGender(gender.getText().toString().trim());
                break;
        }

    }
}
