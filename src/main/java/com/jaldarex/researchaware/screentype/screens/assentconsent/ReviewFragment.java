/*
 * Shows the review text of a consent section as a local HTML file in a WebView, with Agree and
 * Disagree buttons. newInstance stores the section and position as arguments. onCreateView binds
 * the WebView and loads the file, then sets up the toolbar and navigation. Agree opens a
 * non-cancelable confirmation dialog whose onAgreeDialog callback reports this position to the
 * next-listener so the flow advances. Disagree finishes the hosting activity.
 */
package com.jaldarex.researchaware.screentype.screens.assentconsent;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jaldarex.researchaware.R;
import com.jaldarex.researchaware.helper.SdkConstant;
import com.jaldarex.researchaware.model.assent.Section;
import com.jaldarex.researchaware.screentype.dialog.AlertDialogFragment;
import com.jaldarex.researchaware.screentype.factory.assentflow.RootFragment;

import java.io.File;

/**
 * <b>Show dynamic review screen from HTML content.</b>
 */
public class ReviewFragment extends RootFragment implements AlertDialogFragment.AlertDialogListener {

    private WebView mWebView;

    public ReviewFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Returns a new instance of this fragment for the given section.
     *
     * @param page     - Page
     * @param position - Position of the review
     */
    public static ReviewFragment newInstance(Section page, int position) {
        ReviewFragment fragment = new ReviewFragment();
        Bundle args = new Bundle();
        args.putParcelable(SdkConstant.CONSENT_ASSENT_DATA, page);
        args.putInt(SdkConstant.POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_review, container, false);
        initViews(view);
        initToolBar(view);
        initNavigationListeners(view);
        return view;
    }

    private void initViews(final View view) {
        mWebView = (WebView) view.findViewById(R.id.webView);
        // Fit the page content to the screen width
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // enable touch zoom in the webview
        mWebView.getSettings().setBuiltInZoomControls(true);
        // The HTML file is resolved inside the PH_HTML_DOCUMENTS folder of the app's private files
        // directory, using the section's html content as the file name. For example, a name
        // review.html gives <files dir>/<PH_HTML_DOCUMENTS>/review.html.
        File file = new File(getActivity().getFilesDir().getAbsolutePath() + File.separator + SdkConstant.PH_HTML_DOCUMENTS);
        File htmlFile = new File(file, mRoot.getHtmlContent());
        // Loads the resolved file as a file URL built from its path.
        mWebView.loadUrl("file:///" + htmlFile);
    }

    @Override
    protected void initNavigationListeners(View view) {
        super.initNavigationListeners();
        // Agree does not advance directly; it first requires confirmation in the dialog.
        view.findViewById(R.id.btnAgree).setOnClickListener(v -> {
            showAlertDialog();
        });
        view.findViewById(R.id.btnDisAgree).setOnClickListener(v -> {
            // Disagree ends the whole activity instead of moving back one page.
            getActivity().finish();
        });
    }

    private void showAlertDialog() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        AlertDialogFragment alertDialog = AlertDialogFragment.newInstance("Some title");
        // setCancelable(false) makes the user answer the dialog. Registering this fragment as its
        // listener is what routes the agree choice back to onAgreeDialog.
        alertDialog.setCancelable(false);
        alertDialog.setDialogFragmentEvents(this);
        alertDialog.show(fm, "fragment_alert");
    }

    @Override
    public void onAgreeDialog() {
        // Reports the current position. ViewTaskActivity's onNextPressed then sets the pager to
        // position + 1, so agreeing on page 2 moves to page 3.
        mIOnNextListener.onNextPressed(mPosition);
    }
}
