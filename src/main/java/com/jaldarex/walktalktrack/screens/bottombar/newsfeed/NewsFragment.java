/*
 * Shows the news feed list with pull-to-refresh. onCreateView inflates the layout, wires the
 * RecyclerView and SwipeRefreshLayout, starts a feed request and sets up the toolbar. The request
 * needs initView to have run first, since its offline snackbar and the later onSuccess use the
 * views initView stores. Each request builds a new FeedPresenter and RssApi. The result arrives
 * through the FeedView methods, which dismiss the progress bar shown when the request began.
 */
package com.jaldarex.walktalktrack.screens.bottombar.newsfeed;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.base.BaseFragment;
import com.jaldarex.researchaware.screentype.screens.survey.adapter.SimpleDividerItemDecoration;
import com.jaldarex.walktalktrack.network.ConnectivityReceiver;
import com.jaldarex.walktalktrack.pojo.feed.FeedItem;
import com.jaldarex.walktalktrack.utilities.Utility;

import java.util.List;

public class NewsFragment extends BaseFragment implements FeedView, SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FrameLayout parentLayout;

    /**
     * Fragments need a public no-argument constructor so the system can re-create them.
     */
    public NewsFragment(){

    }

    public static NewsFragment newInstance() {
        return new NewsFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_news, container, false);
        initView(view);
        callPhAwareFeed();
        initToolbar(view);
        return view;
    }

    private void initToolbar(View view) {
        // The cast on the next lines requires the host activity to be an AppCompatActivity.
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        TextView title = view.findViewById(R.id.title);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        title.setText(getString(R.string.menu_bottom_listen));
        TextView profile = toolbar.findViewById(R.id.profile);
        profile.setOnClickListener(view1 -> loadProfileActivity());
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.feed_view);
        swipeRefreshLayout =view.findViewById(R.id.swiperefresh);
        parentLayout=view.findViewById(R.id.parent_feed);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        swipeRefreshLayout.setOnRefreshListener(this);

    }

    /**
     * When offline, only a long snackbar is shown and no request is made, so no progress bar needs
     * dismissing.
     */
    private void callPhAwareFeed(){
        if (ConnectivityReceiver.isConnected()) {
            Utility.showProgressBarListen(getActivity(), getString(R.string.please_wait));
            FeedPresenter feedPresenter=new FeedPresenter(this,new RssApi());
            feedPresenter.getFeed();
        } else {
            Utility.showSnackBar(parentLayout, getString(R.string.check_internet_connection), Snackbar.LENGTH_LONG);
        }
    }

    @Override
    public void onSuccess(List<FeedItem> feedItems) {
        // A new adapter replaces the old one on every successful load, so a refresh swaps in the
        // whole new list.
        recyclerView.setAdapter(new FeedAdapter(getActivity(),feedItems));
        Utility.dismissProgressBar();
    }

    @Override
    public void onFailure(String msg) {
        // The message is not shown; failure and error only end the progress indicator.
        Utility.dismissProgressBar();
    }

    @Override
    public void onError(String msg) {
        Utility.dismissProgressBar();
    }

    @Override
    public void onRefresh() {
        callPhAwareFeed();
        // The swipe spinner is stopped right after the request starts, and the Utility progress
        // bar shows progress instead.
        swipeRefreshLayout.setRefreshing(false);
    }
}
