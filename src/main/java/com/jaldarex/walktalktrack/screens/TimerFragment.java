/*
 * Shows a short visual countdown before a survey step and then advances the survey through the
 * host activity's next listener. A CountDownTimer ticking each second uses the count field as its
 * step and swaps the timer text's background from timer_3 down to timer_0, playing a sound on the
 * first digit shown. The countdown starts in onResume only while this page is the visible one. It
 * is cancelled, with count reset to 4, on pause or when the page stops being visible, so every
 * start replays all the digits.
 */
package com.jaldarex.walktalktrack.screens;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jaldarex.walktalktrack.R;
import com.jaldarex.researchaware.screentype.base.OnNextListener;
import com.jaldarex.walktalktrack.helper.WearUtils;
import com.jaldarex.researchaware.model.survey.Questions;

import java.util.ArrayList;
import java.util.List;

public class TimerFragment extends SurveyBaseFragment {
    private OnNextListener mIOnNextListener;
    private ImageButton mBtnBack;
    private TextView mTvCancel, mTvTitle;
    private Toolbar mToolbar;
    protected int mPosition;
    /**
     * Starts at 4 so the first tick, which fires as soon as the timer starts, changes nothing and
     * the digits begin on the second tick.
     */
    private int count = 4;
    public CountDownTimer mCountDownTimer;


    public static TimerFragment newInstance(List<Questions> questionsList, int position, String title) {
        TimerFragment timer = new TimerFragment();
        Bundle args = new Bundle();
        args.putInt("mPosition", position);
        args.putString("activity_title", title);
        args.putParcelableArrayList("question", (ArrayList<? extends Parcelable>) questionsList);
        timer.setArguments(args);
        return timer;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The page index is read back from the arguments written by newInstance and feeds both the
        // title and the next call.
        mPosition = bundle.getInt("mPosition");
        mIOnNextListener = (SurveyActivity) getActivity();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_timer, container, false);
        initTimerView(rootView);
        initToolBar(rootView);
        initNavigationListeners(rootView);
        return rootView;
    }

    private void initTimerView(View rootView) {
        TextView textTimer = rootView.findViewById(R.id.tvTimer);
        // A 6000 ms run at 1000 ms steps ticks about once a second. Count 4 on the first tick is
        // skipped, count 3 plays the sound and shows timer_3, then timer_2, timer_1 and timer_0
        // follow. Any later tick returns early, and onFinish then advances.
        mCountDownTimer = new CountDownTimer(6000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Guards against ticks after timer_0 has been shown, so count stops at -1 and no
                // further drawable is set.
                if (count < 0)
                    return;
                Log.e("TICK ", "" + count);
                if (count == 3) WearUtils.playCountDownTimer(getActivity());
                switch (count) {
                    default:
                        break;
                    case 0:
                        textTimer.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.timer_0));
                        break;
                    case 1:
                        textTimer.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.timer_1));
                        break;
                    case 2:
                        textTimer.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.timer_2));
                        break;
                    case 3:
                        textTimer.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.timer_3));
                        break;
                }
                count--;
            }

            @Override
            public void onFinish() {
                // Advancing here uses this page's index, so the host moves past the countdown page
                // without any user input.
                mIOnNextListener.onNextPressed(mPosition);
            }
        };
    }

    private void initToolBar(View rootView) {
        mToolbar = rootView.findViewById(R.id.toolbar);
        mTvTitle = mToolbar.findViewById(R.id.title);
        mTvCancel = mToolbar.findViewById(R.id.cancel);
        mBtnBack = mToolbar.findViewById(R.id.btnBack);

        // The cancel label is set, but only the back button gets a listener in this fragment.
        mTvCancel.setText(R.string.cancel);
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        // Uses the same fixed total of 6 as the question pages, so index 0 shows "Step 1 of 6".
        mTvTitle.setText("Step " + (mPosition + 1) + " of 6");
    }

    private void initNavigationListeners(View rootView) {
        mBtnBack.setOnClickListener(view -> {
            // Cancelling before navigating stops onFinish from firing later and advancing the
            // survey from the cancelled screen.
            mCountDownTimer.cancel();
            navigateToActivityScreenCancelled();
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Leaving this page (system back) stops the countdown, so onFinish cannot advance from
        // another page. The next start shows the digits from the first again.
        if (!isVisibleToUser && mCountDownTimer != null) {
            mCountDownTimer.cancel();
            count = 4;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The countdown stops while the screen is away and starts again on resume.
        mCountDownTimer.cancel();
        count = 4;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only this page's countdown can be running while it is the page shown.
        if (getUserVisibleHint()) mCountDownTimer.start();
    }
}
