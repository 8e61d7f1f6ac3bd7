/*
 * newInstance puts the title and text into the fragment arguments, so they survive the fragment
 * being recreated. onCreate picks a no-animation dialog style, onStart stretches the window to
 * full screen, and onCreateView copies the two arguments into the toolbar title and the body. The
 * toolbar's Done label only dismisses the dialog.
 */
package com.jaldarex.researchaware.screentype.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldarex.researchaware.R;
import com.jaldarex.researchaware.helper.SdkConstant;

/**
 * Full-screen dialog showing the detailed text ("Learn more") of an assent/consent section.
 */
public class LearnMoreDialogFragment extends DialogFragment {

    /**
     * The framework recreates the fragment through this empty constructor, which is why the values
     * travel in arguments and not as constructor parameters.
     */
    public LearnMoreDialogFragment() {
        // Required empty public constructor
    }

    /**
     * Returns a new dialog for one section.
     *
     * @param title   - Section title, shown in the toolbar
     * @param content - Detailed text of the section
     */
    public static LearnMoreDialogFragment newInstance(String title, String content) {
        LearnMoreDialogFragment fragment = new LearnMoreDialogFragment();
        Bundle args = new Bundle();
        args.putString(SdkConstant.LEARN_MORE_TITLE, title);
        args.putString(SdkConstant.LEARN_MORE_TEXT, content);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is built, so it is called here and not in a later
        // callback.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppDialogThemeNoAnim);
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog returns null when the fragment is shown as an embedded view instead of a
        // dialog, so the window is resized only in the dialog case.
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Makes the dialog fill the screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_learn_more, container, false);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        TextView tvTitle = toolbar.findViewById(R.id.title);
        TextView tvClose = toolbar.findViewById(R.id.cancel);
        TextView tvContent = view.findViewById(R.id.tvContent);

        tvTitle.setText(getArguments().getString(SdkConstant.LEARN_MORE_TITLE));
        tvContent.setText(getArguments().getString(SdkConstant.LEARN_MORE_TEXT));
        // The toolbar's cancel view is relabelled Done, because closing is its only action here.
        tvClose.setText(R.string.done);
        tvClose.setOnClickListener(v -> dismiss());
        return view;
    }
}
