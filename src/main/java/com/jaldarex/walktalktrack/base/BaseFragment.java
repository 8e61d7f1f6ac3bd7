/*
 * Base fragment that lets subclasses open the profile screen and show a spinner loader on the host
 * activity. showLoader and hideLoader post to the host's UI thread and share the ploader field,
 * which marks a loader as present. Both call getActivity(), so the fragment has to be attached
 * when they run.
 */
package com.jaldarex.walktalktrack.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.screens.bottombar.profile.ProfileActivity;

public class BaseFragment extends Fragment {
    /**
     * Non-null while a loader exists; reset by hideLoader or by a failed show.
     */
    ProgressDialog ploader;

    public BaseFragment() {

    }

    public static BaseFragment newInstance(String param1, String param2) {
        BaseFragment fragment = new BaseFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    public void loadProfileActivity() {
        Intent intent = new Intent(getActivity(), ProfileActivity.class);
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Provides no view; subclasses that show content must override this.
        return null;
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
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Allows one loader at a time, and none on a finishing host.
                if (ploader != null || getActivity().isFinishing()) {
                    return;
                }


                ploader = new ProgressDialog(getActivity(), R.style.MyProgressDialog);
                // The window background is transparent, and the look comes from the
                // MyProgressDialog style.
                ploader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                ploader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                ploader.setCancelable(false);
                ploader.setIndeterminate(true);
                ploader.setMessage(message);
                // If show throws, the field is reset so the next call can try again.
                try {
                    ploader.show();
                } catch (WindowManager.BadTokenException e) {
                    ploader = null;

                } catch (Exception e) {
                    ploader = null;
                }
            }
        });

    }

    public void hideLoader() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != ploader && ploader.isShowing()) {
                    ploader.dismiss();
                }
                // Cleared even when nothing was showing, so the next showLoader starts fresh.
                ploader = null;
            }
        });
    }

}
