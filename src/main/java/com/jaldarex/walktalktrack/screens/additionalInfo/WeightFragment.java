/*
 * Collects the user's weight as free text and saves each non-blank value to
 * AdditionalInfoRepository through a TextWatcher. The toolbar Next button starts disabled and then
 * follows whether the field holds non-blank text. Back and Next notify the host through
 * PerformAction with position 2. initToolbar runs before the watcher is attached, so next is set
 * by the time any text changes.
 */
package com.jaldarex.walktalktrack.screens.additionalInfo;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.database.additionalInformation.AdditionalInfoRepository;

public class WeightFragment extends Fragment {

    private EditText weight;
    private ImageView back;
    private TextView next;
    private PerformAction performAction;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement PerformAction, otherwise this cast throws
        // ClassCastException.
        performAction = (PerformAction) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_weight, container, false);
        initToolbar(view);

        weight = view.findViewById(R.id.etWeight);

        weight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Because of trim, whitespace-only input such as two spaces counts as empty: Next
                // is disabled and nothing is saved.
                if(weight.getText().toString().trim().isEmpty()) {
                    next.setEnabled(false);
                    next.setAlpha(0.5F);
                } else {
                    next.setEnabled(true);
                    next.setAlpha(1.0F);
                    // A save happens on every edit, so typing 72 calls saveWeight with "7" and
                    // then "72".
                    AdditionalInfoRepository.getInstance().saveWeight(weight.getText().toString().trim());
                }
            }
        });

        return view;
    }

    private void initToolbar(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        TextView title = toolbar.findViewById(R.id.title);
        title.setText(R.string.weight);

        back = toolbar.findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                performAction.moveBack(2);
            }
        });
        next = toolbar.findViewById(R.id.done);
        next.setText(getString(R.string.next));
        // Next starts disabled at half opacity until the watcher sees non-blank text.
        next.setEnabled(false);
        next.setAlpha(0.5F);
        next.setOnClickListener(v -> performAction.moveToNext(2));
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
    }
}
