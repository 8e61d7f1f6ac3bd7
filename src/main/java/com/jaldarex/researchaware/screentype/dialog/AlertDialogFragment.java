package com.jaldarex.researchaware.screentype.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.jaldarex.researchaware.R;

/**
 * Confirmation dialog shown when the participant agrees to the reviewed document. The positive
 * button reports the agreement through {@link AlertDialogListener}; the negative one only closes
 * the dialog.
 */
public class AlertDialogFragment extends DialogFragment {

    private static final String TITLE = "title";

    private AlertDialogListener mAlertDialogListener;

    public AlertDialogFragment() {
        // Required empty public constructor
    }

    /**
     * Returns a new dialog with the given title.
     *
     * @param title - Title of the dialog
     */
    public static AlertDialogFragment newInstance(String title) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets who is told when the participant confirms.
     */
    public void setDialogFragmentEvents(AlertDialogListener listener) {
        mAlertDialogListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString(TITLE);
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(R.string.agree_confirm_message)
                .setPositiveButton(R.string.agree, (dialog, which) -> {
                    if (mAlertDialogListener != null) {
                        mAlertDialogListener.onAgreeDialog();
                    }
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                .create();
    }

    /**
     * Receives the participant's confirmation.
     */
    public interface AlertDialogListener {
        void onAgreeDialog();
    }
}
