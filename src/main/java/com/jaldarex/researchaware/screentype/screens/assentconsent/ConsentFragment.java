/*
 * Shows one consent section as a screen: a background image, a title, a summary and an optional
 * "learn more" link that opens a dialog with the section's full content. newInstance packs the
 * section and its position into the fragment arguments. onCreateView inflates the layout, sets up
 * the toolbar, fills the views from mRoot, and finally wires navigation plus the learn-more click.
 * initNavigationListeners has to run after initViews because it attaches a listener to
 * mTvLearnMore, which initViews looks up.
 */
package com.jaldarex.researchaware.screentype.screens.assentconsent;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldarex.researchaware.R;
import com.jaldarex.researchaware.helper.SdkConstant;
import com.jaldarex.researchaware.helper.SdkUtils;
import com.jaldarex.researchaware.model.assent.Section;
import com.jaldarex.researchaware.screentype.dialog.LearnMoreDialogFragment;
import com.jaldarex.researchaware.screentype.factory.assentflow.RootFragment;

/**
 * <b>Display dynamic screen.</b>
 */
public class ConsentFragment extends RootFragment {
    private static final String TAG = "ConsentFragment";
    private TextView mTitle, mTvDescription, mTvLearnMore;
    private ImageView mImageView;

    public ConsentFragment() {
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
     * @param page     - Section to display
     * @param position - Position of the screen
     */
    public static ConsentFragment newInstance(Section page, int position) {
        ConsentFragment fragment = new ConsentFragment();
        Bundle args = new Bundle();
        args.putInt(SdkConstant.POSITION, position);
        args.putParcelable(SdkConstant.CONSENT_ASSENT_DATA, page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_consent, container, false);
        initToolBar(view);
        initViews(view);
        initNavigationListeners(view);
        return view;
    }

    private void initViews(final View view) {
        mTitle = (TextView) view.findViewById(R.id.tvTtle);
        mTvCancel = (TextView) view.findViewById(R.id.cancel);
        mTvDescription = (TextView) view.findViewById(R.id.tvDescription);
        mTvLearnMore = (TextView) view.findViewById(R.id.tvLearnMore);
        mImageView = (ImageView) view.findViewById(R.id.imageView);
        mImageView.setBackgroundDrawable(SdkUtils.getDrawable(getActivity(), mRoot.getImage()));
        // Title and summary show "NA" when mRoot is null.
        mTitle.setText(mRoot == null ? "NA" : mRoot.getTitle());
        mTvDescription.setText(mRoot != null ? mRoot.getSummary() : "NA");
        // The learn-more link is hidden when the section content is null or empty, since
        // TextUtils.isEmpty covers both and the dialog would have nothing to show. INVISIBLE keeps
        // the link's layout space, so the screen does not shift.
        if (TextUtils.isEmpty(mRoot.getContent())) {
            mTvLearnMore.setVisibility(View.INVISIBLE);
        } else {
            mTvLearnMore.setVisibility(View.VISIBLE);
        }
        // A section titled Welcome in any letter case, for example "WELCOME" or "welcome", hides
        // its title view while keeping its space.
        if ("Welcome".equalsIgnoreCase(mRoot.getTitle())) {
            mTitle.setVisibility(View.INVISIBLE);
        } else {
            mTitle.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Opens the dialog with this section's title and content through the activity's support
     * fragment manager, under the tag LEARN_MORE_FRAGMENT.
     */
    private void showLearnDialog() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        LearnMoreDialogFragment learnMoreDialogFragment = LearnMoreDialogFragment.newInstance(mRoot.getTitle(), mRoot.getContent());
        learnMoreDialogFragment.show(fm, "LEARN_MORE_FRAGMENT");
    }

    @Override
    protected void initNavigationListeners(View view) {
        // Adds the learn-more click on top of the base navigation setup, so mTvLearnMore must
        // already be bound.
        super.initNavigationListeners(view);
        mTvLearnMore.setOnClickListener(v -> {
            showLearnDialog();
        });
    }
}
