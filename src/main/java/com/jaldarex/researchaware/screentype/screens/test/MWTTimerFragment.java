/*
 * A full-screen dialog that shows a seven-second countdown in a text view and a progress bar,
 * under a toolbar with the task title and a Cancel label. When the displayed count reaches zero,
 * it dismisses itself and calls onNextPressed with its position on the host, which is cast to
 * SurveyActivity in onCreate. The timer is built in onCreateView, started in every onResume and
 * cancelled in onPause. A pause and resume therefore restarts the count from seven. Tapping Cancel
 * stops the timer before leaving through the base class's cancelled navigation.
 */
package com.jaldarex.researchaware.screentype.screens.test;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldarex.researchaware.R;
import com.jaldarex.researchaware.helper.SdkConstant;
import com.jaldarex.researchaware.screentype.base.OnNextListener;
import com.jaldarex.researchaware.screentype.screens.survey.SurveyActivity;
import com.jaldarex.researchaware.screentype.screens.survey.SurveyBaseDialogFragment;

public class MWTTimerFragment extends SurveyBaseDialogFragment {

    /**
     * It is set from the host in onCreate, and the listener passed to newInstance is not stored.
     */
    private OnNextListener mIOnNextListener;
    /**
     * Read from the arguments bundle in onCreate, then passed back to the host when the countdown
     * ends.
     */
    protected int mPosition;
    protected String mActivityTitle;
    /**
     * Created in initTimerView. Both onResume and onPause rely on it already existing, so
     * onCreateView must run before either.
     */
    private CountDownTimer mCountDownTimer;
    private Toolbar mToolbar;
    private TextView mTvTitle;
    private TextView mTvCancel;

    public MWTTimerFragment() {
    }

    /**
     * Create a new instance of this fragment using the provided parameters.
     *
     * @return A new instance of fragment MWTTimerFragment.
     */
    public static MWTTimerFragment newInstance(int pos,String title, OnNextListener listener) {
        MWTTimerFragment fragment = new MWTTimerFragment();
        Bundle args = new Bundle();
        args.putInt(SdkConstant.POSITION, pos);
        args.putString(SdkConstant.ACTIVITY_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivityTitle = getArguments().getString(SdkConstant.ACTIVITY_TITLE);
        mPosition = getArguments().getInt(SdkConstant.POSITION);

        // Uses the AppDialogThemeNoAnim style for the dialog.
        setStyle(STYLE_NORMAL, R.style.AppDialogThemeNoAnim);
        // A host that is not a SurveyActivity makes this cast throw ClassCastException.
        mIOnNextListener = (SurveyActivity) getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is null when the fragment is not shown as a dialog, so the window sizing is
        // skipped then.
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Sized in onStart because the dialog's window exists by then. Making it MATCH_PARENT
            // both ways makes the dialog cover the whole screen.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

            Dialog bottomDialog = new Dialog(new ContextThemeWrapper(getActivity(), R.style.DialogSlideAnim));
            bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_timer, container, false);

        initTimerView(view);
        // initToolBar must run before initNavigationListeners, because the listener setup reads
        // mTvCancel, which initToolBar assigns.
        initToolBar(view);
        initNavigationListeners(view);

        return view;
    }

    private void initTimerView(View view) {
        final ProgressBar pb = (ProgressBar) view.findViewById(R.id.progressBarToday);
        final TextView textTimer = (TextView) view.findViewById(R.id.tvTimer);

        // 7 seconds in total, ticking once per second
        mCountDownTimer = new CountDownTimer(7000, 1000) {

            public void onTick(long millisUntilFinished) {
                Log.e("TICK ", "" + millisUntilFinished);
                // Whole seconds left are truncated and then reduced by one, so the display runs
                // one below the truncated value. For example, 6990 ms left gives 6, then 5. A tick
                // with 1000 to 1999 ms left shows 0.
                long millis = millisUntilFinished / 1000;
                --millis;
                // The progress bar is updated before the negative guard, so it also receives the
                // value when the guard returns.
                pb.setProgress((int) millis);

                // Under 1000 ms left, the count is -1, and the text is not updated.
                if (millis < 0)
                    return;

                textTimer.setText(millis + "");

                // Reaching 0 ends the test screen from here, not from onFinish.
                if (millis == 0) {
                    try {
                        // dismiss() can throw IllegalStateException, for example after the host
                        // has saved its state. The exception is swallowed so the host is still
                        // told to advance.
                        dismiss();
                    }catch (IllegalStateException e){

                    }

                    mIOnNextListener.onNextPressed(mPosition);
                }
            }

            // Left empty because the advance already happens on the zero tick.
            public void onFinish() {
            }
        };

    }

    private void initToolBar(View view) {
        mToolbar = view.findViewById(R.id.toolbar);
        mTvTitle = mToolbar.findViewById(R.id.title);
        mTvCancel = mToolbar.findViewById(R.id.cancel);
        mTvCancel.setText(R.string.cancel);
        ((AppCompatActivity) (getActivity())).setSupportActionBar(mToolbar);

        // The title is prefixed with two spaces before it is shown.
        mTvTitle.setText("  " + mActivityTitle);
    }

    private void initNavigationListeners(View view) {
        mTvCancel.setOnClickListener(v -> {
            // The timer is cancelled first so no later tick can dismiss the dialog or call
            // onNextPressed after the user has cancelled.
            mCountDownTimer.cancel();
            navigateToActivityScreenCancelled();
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stopping here keeps ticks from firing while the fragment is not in the foreground.
        mCountDownTimer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // start() always counts from the full seven seconds, so each resume restarts the countdown
        // rather than continuing it.
        mCountDownTimer.start();
    }

}
