/*
 * Collects the user's height as feet and inches through a picker dialog and stores the formatted
 * text in the shared AdditionalInfoRepository. Tapping the height field opens the dialog built in
 * showDailog. Its arrow buttons step feet_count and inch_count, and Set writes them into the
 * field. A TextWatcher on the field enables the toolbar Next button only while the text is
 * non-blank and saves each non-blank value. Back and Next call the host activity through
 * PerformAction with position 1.
 */
package com.jaldarex.walktalktrack.screens.additionalInfo;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.database.additionalInformation.AdditionalInfoRepository;

/**
 * One onClick handles both the height field tap and every dialog control, dispatched by view id.
 */
public class HeightFragment extends Fragment implements View.OnClickListener {

    private EditText height;
    private ImageView back, feet_up, feet_down, inch_up, inch_down;
    private TextView next, feet, inch;
    /**
     * A new dialog is built on each showDailog call, and Cancel and Set dismiss whichever one was
     * shown last.
     */
    private AlertDialog heightDialog;
    private PerformAction performAction;
    /**
     * These are fields, so the chosen values survive closing and reopening the dialog within this
     * fragment instance; they start at 0 ft 0 in.
     */
    private int feet_count = 0, inch_count = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement PerformAction, otherwise this cast throws
        // ClassCastException.
        performAction = (PerformAction) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_height, container, false);

        height = view.findViewById(R.id.height);

        // initToolbar runs before the watcher is attached, so next is already assigned whenever
        // afterTextChanged fires.
        initToolbar(view);
        height.setOnClickListener(this);

        height.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // trim makes whitespace-only text count as empty, so it disables Next and makes no
                // saveHeight call.
                if(height.getText().toString().trim().isEmpty()) {
                    next.setEnabled(false);
                    next.setAlpha(0.5F);
                } else {
                    next.setEnabled(true);
                    next.setAlpha(1.0F);
                    AdditionalInfoRepository.getInstance().saveHeight(height.getText().toString().trim());
                }
            }
        });
        return view;
    }

    private void initToolbar(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        TextView title = toolbar.findViewById(R.id.title);
        title.setText(R.string.height);

        back = toolbar.findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                performAction.moveBack(1);
            }
        });
        next = toolbar.findViewById(R.id.done);
        next.setText(getString(R.string.next));
        // Next starts disabled at half opacity until the watcher sees non-blank text.
        next.setEnabled(false);
        next.setAlpha(0.5F);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                performAction.moveToNext(1);
            }
        });

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
    }

    /**
     * Builds a fresh non-cancelable dialog from the height_dilaog layout, wires every control to
     * this fragment's onClick, and seeds the labels from the current counts.
     */
    private void showDailog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        heightDialog = builder.create();
        View heightView = LayoutInflater.from(getActivity()).inflate(R.layout.height_dilaog, null);
        // With cancel disabled, the dialog closes only through the Cancel or Set buttons, both of
        // which dismiss it.
        heightDialog.setCancelable(false);
        heightDialog.setView(heightView);

        feet_up = heightView.findViewById(R.id.feet_up);
        feet_down = heightView.findViewById(R.id.feet_down);
        inch_up = heightView.findViewById(R.id.inch_up);
        inch_down = heightView.findViewById(R.id.inch_down);
        Button cancel = heightView.findViewById(R.id.height_cancel);
        Button set = heightView.findViewById(R.id.height_set);
        cancel.setOnClickListener(this);
        set.setOnClickListener(this);
        feet = heightView.findViewById(R.id.feet);
        inch = heightView.findViewById(R.id.inches);
        feet_up.setOnClickListener(this);
        feet_down.setOnClickListener(this);
        inch_up.setOnClickListener(this);
        inch_down.setOnClickListener(this);
        feet.setOnClickListener(this);
        inch.setOnClickListener(this);

        // On first open both labels show 0. After an earlier choice of 5 and 7, they show 5 and 7
        // again.
        feet.setText(getString(R.string.feet_count, feet_count));
        inch.setText(getString(R.string.inch_count, inch_count));

        heightDialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.height:
                showDailog();
                break;

            case R.id.height_cancel:
                // Cancel keeps whatever counts the arrows produced, so reopening the dialog shows
                // them rather than the field's text.
                heightDialog.dismiss();
                break;

            case R.id.height_set:
                height.setText(getString(R.string.ft_in, feet_count, inch_count));
                heightDialog.dismiss();
                AdditionalInfoRepository.getInstance().saveHeight(height.getText().toString().trim());
                break;
            case R.id.feet_up: {
                // Feet stay within 0..9. At 8, a press gives 9; at 9, a press leaves the count
                // alone and only dims the up arrow to 0.5.
                if (feet_count < 9) {
                    feet.setText(getString(R.string.feet_count, ++feet_count));
                    feet_up.setAlpha(1F);
                    feet_down.setAlpha(1F);
                } else {
                    feet_up.setAlpha(0.5F);
                }
            }
            break;

            case R.id.feet_down: {
                // The lower bound is 0. Pressing down at 0 only dims the down arrow, and any
                // successful step restores both arrows to full opacity.
                if (feet_count > 0) {
                    feet.setText(getString(R.string.feet_count, --feet_count));
                    feet_up.setAlpha(1F);
                    feet_down.setAlpha(1F);
                } else {
                    feet_down.setAlpha(0.5F);
                }
            }
            break;

            case R.id.inch_up: {
                // Inches stay within 0..11 with the same pattern. At 11, a further press leaves
                // inch_count unchanged and dims inch_up.
                if (inch_count < 11) {
                    inch.setText(getString(R.string.inch_count, ++inch_count));
                    inch_up.setAlpha(1F);
                    inch_down.setAlpha(1F);
                } else {
                    inch_up.setAlpha(0.5F);
                }
            }
            break;

            case R.id.inch_down: {
                if (inch_count > 0) {
                    inch.setText(getString(R.string.inch_count, --inch_count));
                    inch_up.setAlpha(1F);
                    inch_down.setAlpha(1F);
                } else {
                    inch_down.setAlpha(0.5F);
                }
            }
            break;
        }
    }

}
