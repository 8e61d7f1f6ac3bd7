/*
 * A non-cancelable dialog that asks why the test was stopped. When OK is tapped with non-empty
 * text, the text is wrapped in a DiscardReason, serialised to JSON with Gson, saved through the
 * base class, and the host navigates on. Empty input instead shows an error on the field and keeps
 * the dialog open. The position, title and question list travel through the arguments bundle, so
 * they survive recreation.
 */
package com.jaldarex.researchaware.screentype.screens.test;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldarex.researchaware.R;
import com.jaldarex.researchaware.helper.SdkConstant;
import com.jaldarex.researchaware.model.fit.DiscardReason;
import com.jaldarex.researchaware.model.survey.Questions;
import com.jaldarex.researchaware.screentype.screens.survey.SurveyBaseDialogFragment;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class StopFragment extends SurveyBaseDialogFragment {

    protected int mPosition;
    protected String mActivityTitle;
    protected TextView tvQuestion;
    /**
     * Restored from the arguments in onCreate. This class does not read it further.
     */
    protected List<Questions> mQuestionList;
    private EditText etReason;

    private Toolbar mToolbar;
    private TextView mTvTitle;
    private TextView mTvCancel;

    public StopFragment() {
    }

    public static StopFragment newInstance(List<Questions> questions, int position, String title) {
        StopFragment fragment = new StopFragment();

        Bundle args = new Bundle();
        args.putInt(SdkConstant.POSITION, position);
        args.putString(SdkConstant.ACTIVITY_TITLE, title);
        // The cast requires an ArrayList. Passing another List implementation throws
        // ClassCastException.
        args.putParcelableArrayList(SdkConstant.QUESTION, (ArrayList<Questions>) questions);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mQuestionList = getArguments().getParcelableArrayList(SdkConstant.QUESTION);
        mActivityTitle = getArguments().getString(SdkConstant.ACTIVITY_TITLE);
        mPosition = getArguments().getInt(SdkConstant.POSITION);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_walk_stop, container, false);

        initDialog(view);
        initNavigationListeners(view);

        return view;
    }

    private void initDialog(View view) {
        etReason = view.findViewById(R.id.etReason);

        // With cancelling disabled, back presses and outside taps cannot close the dialog. The
        // user must enter a reason and tap OK.
        setCancelable(false);
        etReason.requestFocus();
        // Focusing the field and asking for a visible soft input opens the keyboard as the dialog
        // appears. getDialog() is non-null only when the fragment is shown as a dialog.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    private void initNavigationListeners(View view) {
        view.findViewById(R.id.btnOk).setOnClickListener(v -> {
            // TextUtils.isEmpty checks only for zero length, so a reason made of spaces is
            // accepted.
            if(!TextUtils.isEmpty(etReason.getText().toString())) {
                Gson gson = new Gson();
                DiscardReason reason = new DiscardReason();
                reason.setDiscardReason(etReason.getText().toString());
                // The reason is saved before navigating, so the JSON is written before the screen
                // changes.
                saveAnswerJsonInAppFolder(gson.toJson(reason, DiscardReason.class));
                navigateToActivityScreen();
            }else {
                // The error and the refocus keep the dialog open for another try.
                etReason.setError("Please enter the reason");
                etReason.requestFocus();
            }
        });
    }
}
