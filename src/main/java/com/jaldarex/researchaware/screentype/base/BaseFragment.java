/*
 * Base fragment that gives subclasses a shared, non-cancelable spinner dialog. showLoader builds
 * and shows it, and hideLoader dismisses it. Both post their work to the UI thread, so they can be
 * called from any thread. The dialog is held in one field, so at most one loader exists per
 * fragment at a time.
 */
package com.jaldarex.researchaware.screentype.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.jaldarex.researchaware.R;

public class BaseFragment extends Fragment {

    /**
     * Null whenever no dialog is showing; showLoader and hideLoader both test and reset it on the
     * UI thread.
     */
    ProgressDialog ploader;

    public static BaseFragment newInstance(String param1, String param2) {
      return new BaseFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    public BaseFragment() {
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void showLoader(final String message) {
        try {

            getActivity().runOnUiThread(() -> {
                // A second call while a dialog exists does nothing, so the first message stays. A
                // finishing activity gets no dialog.
                if (ploader == null && !getActivity().isFinishing()) {
                    ploader = new ProgressDialog(getActivity(), R.style.MyProgressDialog);
                    ploader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    ploader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    ploader.setCancelable(false);
                    ploader.setIndeterminate(true);
                    ploader.setMessage(message);

                    try {
                        ploader.show();
                    } catch (WindowManager.BadTokenException e) {
                        ploader = null;
                    } catch (Exception e) {
                        ploader = null;
                    }
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void hideLoader() {
        // A detached fragment has no activity, and the dialog went with its window.
        if (getActivity() == null) {
            ploader = null;
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ploader != null && ploader.isShowing()) {
                    ploader.dismiss();
                }
                ploader = null;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return null;
    }

}
