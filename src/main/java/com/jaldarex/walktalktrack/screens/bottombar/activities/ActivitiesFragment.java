/*
 * Shows the list of activities a participant has to complete, from the local database when it has
 * rows, or otherwise from the server through ActivitiesPresenter, which answers through onLoad,
 * onSurveyLoaded and hideProgressBar. Tapping a row reads its completion status. For the walk-test
 * row it also fetches the weather and, on a worker thread, looks for a nearby wearable before
 * opening the casting screen. An open survey is turned into question JSON, downloading the
 * questions first if none are stored, and handed to SurveyConfirmActivity for a result.
 * updateSurveyStatusCompleted records the completion, rebinds the list and queues uploads through
 * BackGroundService.
 */
package com.jaldarex.walktalktrack.screens.bottombar.activities;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldarex.pedometer.PedoUtils;
import com.jaldarex.researchaware.helper.SdkUtils;
import com.jaldarex.researchaware.model.report.PostReportRequest;
import com.jaldarex.researchaware.model.survey.QuestionList;
import com.jaldarex.researchaware.model.survey.Questions;
import com.jaldarex.researchaware.utilities.SdkSharedPrefSingleton;
import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.application.AppConstants;
import com.jaldarex.walktalktrack.application.PhAwareApplication;
import com.jaldarex.walktalktrack.base.BaseFragment;
import com.jaldarex.walktalktrack.custom.RecyclerTouchListener;
import com.jaldarex.researchaware.screentype.screens.survey.adapter.SimpleDividerItemDecoration;
import com.jaldarex.walktalktrack.database.questions.QuestionsRepository;
import com.jaldarex.walktalktrack.database.registration.RegistartionRepository;
import com.jaldarex.walktalktrack.database.scheduler.SchedulerRepository;
import com.jaldarex.walktalktrack.dialogs.AlertCallback;
import com.jaldarex.walktalktrack.dialogs.DialogClass;
import com.jaldarex.walktalktrack.network.ConnectivityReceiver;
import com.jaldarex.walktalktrack.pojo.activities.Activities;
import com.jaldarex.walktalktrack.pojo.activities.ActivityList;
import com.jaldarex.walktalktrack.pojo.activities.OldParticipant;
import com.jaldarex.walktalktrack.pojo.activities.OldParticipantApiCal;
import com.jaldarex.walktalktrack.screens.bottombar.BottomBarActivity;
import com.jaldarex.walktalktrack.screens.bottombar.SurveyConfirmActivity;
import com.jaldarex.walktalktrack.screens.casting.CastingActivity;
import com.jaldarex.researchaware.api.WeatherApi;
import com.jaldarex.walktalktrack.service.BackGroundService;
import com.jaldarex.walktalktrack.utilities.RSAEncryption;
import com.jaldarex.walktalktrack.utilities.Utility;
import com.jaldarex.walktalktrack.wear.MobileMessageSenderAsync;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.google.android.wearable.intent.RemoteIntent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Fragment shows list of activities to be performed by user
 */
public class ActivitiesFragment extends BaseFragment implements ActivitiesPresenterContract.ActivityView{

    public static final String TAG = ActivitiesFragment.class.getSimpleName();
    private ActivitiesPresenter mActivitiesPresenter;
    private RecyclerView mActivityRecycler;
    private ActivitiesAdapter mActivitiesAdapter;
    private List<ActivityList> mActivityList;
    /**
     * Name of the row tapped last. While it is non-null a confirm screen is pending, so a later
     * onSurveyLoaded opens one; it is cleared as soon as that screen is launched.
     */
    private String mActivityName;
    /**
     * Ids of the bound rows in list order, rebuilt by bindAdapter; getActivitiesQuestionsApi walks
     * it to prefetch questions for every activity.
     */
    private int[] mActivityIdArray;
    /**
     * Set by the row tap before initSurveySetup runs, so the download there uses the same id as
     * the method's parameter.
     */
    private int mActivityIdClicked;
    /**
     * Store link for this app's package, used to build the browsable intent in
     * openPlayStoreOnWearDevicesWithoutApp.
     */
    private static final String PLAY_STORE_APP_URI = "market://details?id=com.jaldarex.walktalktrack";

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment
     */
    public ActivitiesFragment() {
    }

    /**
     * Static Method to get Instance
     *
     * @return fragment instance
     */
    public static ActivitiesFragment newInstance() {
        return new ActivitiesFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sends the participant record on each creation: the hashed email from registration, plus
        // the display name encrypted with RSAEncryption. If encryption throws, the trace is
        // printed, the given name stays unset and the request is still sent.
        OldParticipantApiCal oldParticipantApiCal = new OldParticipantApiCal();
        OldParticipant oldParticipant = new OldParticipant();
        oldParticipant.setEmail(RegistartionRepository.getInstance().getRegistrationEmailSha());
        String username = SdkSharedPrefSingleton.getInstance().getActualName();
        try {
            oldParticipant.setActual_given_name(RSAEncryption.encryptText(username));

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        }
        oldParticipantApiCal.oldParticipantApi(oldParticipant);

        //request for runtime permission for activity recognition,following code is for android 10.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACTIVITY_RECOGNITION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACTIVITY_RECOGNITION}, 10);
        }
    }


    /**
     * Lifecycle method for post onCreateView
     * initializes and perform preprocessing after view
     * creation
     *
     * @param savedInstanceState saved state
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the presenter and the recycler it needs already exist.
        callActivityApi();
    }

    /**
     * This method is used to call Activities Api.
     */
    public void callActivityApi() {
        // Local first. A non-empty stored list is bound with no network call. With an empty store
        // and a connection, the loader shows and the result comes back in onLoad. Offline with an
        // empty store, only a snackbar appears and the list stays empty.
        List<ActivityList> activityLists = mActivitiesPresenter.getLocalDBActivities();
        if (activityLists.size()>0) {
            bindAdapter(activityLists);

        } else if (ConnectivityReceiver.isConnected()) {
            showLoader(getString(R.string.please_wait));
            mActivitiesPresenter.getActivitiesApi();

        } else {
            Utility.showSnackBar(getView(), getString(R.string.check_internet_connection), Snackbar.LENGTH_LONG);

        }
        // Reached on all three branches, so the wearable gets the test schedule whether or not the
        // list loaded.
        Utility.sendTestSchedulerToWear();

    }

    /**
     * This method is used to call the questions api
     */
    public void getActivitiesQuestionsApi(){
        //      check whether network connectivity available
        if (ConnectivityReceiver.isConnected()) {
            showLoader(getString(R.string.downloading_questions));
            // One question request per bound activity. Each answer reaches onSurveyLoaded, which
            // stores it; with mActivityName null, no confirm screen opens.
            for (int activityId : mActivityIdArray) {
                mActivitiesPresenter.getSurveyQuestionsApi(activityId);
            }
            hideLoader();

        } else {
            Utility.showSnackBar(getView(), getString(R.string.check_internet_connection), Snackbar.LENGTH_LONG);

        }

    }

    /**
     * Lifecycle method for view creation
     * creating view for current fragment
     * Initializing widgets
     *
     * @param inflater           view inflater
     * @param container          Viewgroup
     * @param savedInstanceState Bundle variable
     * @return View.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The presenter is built here, before onActivityCreated calls callActivityApi, which
        // depends on it.
        mActivitiesPresenter = new ActivitiesPresenter(this, new ActivitiesApi(),new SurveyQuestionsApi());
        View view = inflater.inflate(R.layout.fragment_bottom_activities, container, false);
        TextView tv_date = view.findViewById(R.id.tv_date);
        // Month name and two-digit day in the default locale, for example "March 05", inserted
        // into the current_date string.
        String today = new SimpleDateFormat("MMMM dd").format(Calendar.getInstance().getTime());
        tv_date.setText(getString(R.string.current_date, today));
        //Initialize Recyclerview
        initRecyclerView(view);
        initToolbar(view);
        // May finish the host activity before the view is even returned.
        checkTestIsRunning();
        return view;
    }

    private void initToolbar(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        final TextView title = (TextView) toolbar.findViewById(R.id.title);
        final TextView profile = (TextView) toolbar.findViewById(R.id.profile);
        title.setText(R.string.menu_bottom_activities);
        profile.setOnClickListener(view1 -> loadProfileActivity());
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
    }

    // Method to check if walk test in background already
    private void checkTestIsRunning(){
        // The walk-test flag comes from shared preferences. When it is set and the host activity
        // is not the root of its task, that activity is finished; when it is the root, it stays.
        if(SdkSharedPrefSingleton.getInstance().isWalkTestActive()){
            Log.e(TAG,"Running");
            ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
            am.getRunningTasks(20);
            if(!getActivity().isTaskRoot()){
                getActivity().finish();
            }
        }else{
            Log.e(TAG,"Not Running");
        }
    }

    /**
     * initialize recycler view.
     * @param view Root View
     */
    private void initRecyclerView(View view) {
        mActivityRecycler = view.findViewById(R.id.activity_recycler);
        mActivityRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        mActivityRecycler.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        // Row taps resolve the row's name from mActivityList at the tapped position, so that list
        // must match what the adapter shows, which bindAdapter ensures.
        mActivityRecycler.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), mActivityRecycler, new IRecyclerItemClickListener() {
            @Override
            public void onClick(View view, int position, int activityId) {
                mActivityIdClicked = activityId;
                mActivityName = mActivityList.get(position).getName();
                // Read before the name check because both the walk-test branch and the survey
                // branch need it.
                boolean isSurveyCompleted = SchedulerRepository.getInstance().getActivityStatus(activityId);

                // Case-insensitive match on the row name. A completed walk test stops here with a
                // toast. Otherwise walkTestSchedulerSetup starts its weather and wearable work and
                // returns false, so the walk test also falls through to the survey setup below.
                if(mActivityName.equalsIgnoreCase("6 Minute Walk Test")) {
                    boolean isWalkTestCompleted = walkTestSchedulerSetup(isSurveyCompleted);

                    if(isWalkTestCompleted) {
                        Toast.makeText(getContext(), getString(R.string.test_taken_message),Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // Completed rows other than the walk test do nothing on tap.
                if(!isSurveyCompleted) {
                    initSurveySetup(activityId);
                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
    }

    // Method to setup survey with API
    private void initSurveySetup(int activityId){
        // Three cases: no stored questions but online starts a download; stored questions open the
        // confirm screen at once; no questions and offline shows a toast.
        List<Questions> listQuestions = mActivitiesPresenter.getSurveyQuestionsDb(activityId);

        if (listQuestions.size() == 0 && ConnectivityReceiver.isConnected()) {
            showLoader(getString(R.string.downloading_questions));
            // The answer arrives in onSurveyLoaded, which opens the confirm screen because
            // mActivityName is still set at that point.
            mActivitiesPresenter.getSurveyQuestionsApi(mActivityIdClicked);
        } else if (listQuestions.size() != 0) {
            String json = careateQuestionJson(listQuestions);
            showActivityConfirmDialog(mActivityName, json);
            // Cleared so that prefetch answers arriving later do not open the confirm screen
            // again.
            mActivityName = null;
        } else {
            Toast.makeText(getActivity(), "Connect with your internet. As the questions are not downloaded.", Toast.LENGTH_LONG).show();
        }
    }

    // Method to setup walk test and casting with EFA and API's
    private boolean walkTestSchedulerSetup(boolean isSurveyCompleted){
        // True tells the tap handler the walk test is already taken; no weather or wearable work
        // starts.
        if(isSurveyCompleted){
            return true;
        }
        if(mActivityName.equalsIgnoreCase("6 Minute Walk Test")){
            //get lat and lng for calling weather api.
            double lat = Double.parseDouble(!TextUtils.isEmpty(SdkSharedPrefSingleton.getInstance().getLatitude()) ? SdkSharedPrefSingleton.getInstance().getLatitude() : "0.0");
            double lng = Double.parseDouble(!TextUtils.isEmpty(SdkSharedPrefSingleton.getInstance().getLongitude()) ? SdkSharedPrefSingleton.getInstance().getLongitude() : "0.0");

            //            calling for weather api for six minute walk test.
            if(lat != 0 && ConnectivityReceiver.isConnected())
              new WeatherApi().fetchWeather(lat, lng);
        }

        if(mActivityName.equalsIgnoreCase("6 Minute Walk Test")){
            // Runs the node lookup off the main thread; casting starts only if a suitable node
            // list comes back.
            new WearNodeAsync().execute();

        }

        // False lets the caller go on to the survey setup for this activity.
        return false;
    }

    private void performCastingTask(){
        // Tells the wearable to launch before the phone opens CastingActivity.
        new MobileMessageSenderAsync().execute(AppConstants.LAUNCH_WEAR);
        Intent intent = new Intent(getActivity(), CastingActivity.class);

        startActivity(intent);

    }

    /**
     * Modal dialog built with setCancelable(false), so the user must pick a button. OK opens the
     * store page only when connected and otherwise shows a snackbar; Cancel just dismisses.
     */
    private void fitAlert(Context context) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.six_min_walk)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Go to google Play
                    if (ConnectivityReceiver.isConnected()) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.fitness")));
                    } else {
                        Utility.showSnackBar(getView(), getString(R.string.check_internet_connection), Snackbar.LENGTH_LONG);
                    }

                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                .setCancelable(false)
                .show();
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, which is the only path
     * that returns false.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getActivity().getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    private void showActivityConfirmDialog(String activityName, String survey_question_list) {
        String name;
        // The survey whose name matches who_fun_survey gets the who_fun_study title; every other
        // name is shown as it is.
        if (activityName.equalsIgnoreCase(getString(R.string.who_fun_survey))) {
            name = getString(R.string.who_fun_study);
        } else {
            name = activityName;
        }
        // Resets the walk-test flag that checkTestIsRunning reads, before the survey screen opens.
        SdkSharedPrefSingleton.getInstance().saveWalkTestActive(false);
        Intent intent = new Intent(getActivity(), SurveyConfirmActivity.class);
        intent.putExtra("survey_question_list", survey_question_list);
        intent.putExtra("survey_title", name);
        // The outcome comes back through onActivityResult with request code SURVEY_REQUEST_CODE.
        startActivityForResult(intent, BottomBarActivity.SURVEY_REQUEST_CODE);
    }

    /**
     * The TypeToken keeps the generic element type, so Gson writes the list of question objects
     * the confirm screen receives as a string extra.
     */
    private String careateQuestionJson(List<Questions> questions) {
        Type questionListType = new TypeToken<List<Questions>>() {
        }.getType();
        return new Gson().toJson(questions, questionListType);
    }

    /**
     * Lifecycle method
     * detaching  fragment from activity
     */
    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onActivitiesItemClick() {

    }

    /**
     * interface method for response after api success
     *
     * @param activitiesResponse response
     */
    @Override
    public void onLoad(Activities activitiesResponse) {
        // Hidden on both the success and the error path.
        hideLoader();
        //checking that response has no error
        if (TextUtils.isEmpty(activitiesResponse.getErrorMessage())) {
            //calling saving activities locally method.
            mActivitiesPresenter.saveActivitiesLocally(activitiesResponse.activityList);
            //calling  save survey details locally method.
            mActivitiesPresenter.saveSchedulerData(activitiesResponse);

            bindAdapter(activitiesResponse.activityList);
            getActivitiesQuestionsApi();

        } else {
//           show error
            Toast.makeText(getActivity(), activitiesResponse.getErrorMessage(), Toast.LENGTH_LONG).show();
        }
    }



    @Override
    public void onSurveyLoaded(QuestionList questionList) {
        // Every answer is stored, whether it came from the prefetch or from a tap, so later taps
        // find the questions locally.
        QuestionsRepository.getInstance().saveQuestions(questionList);
        // Only a pending tap opens the confirm screen; prefetch answers stop after saving.
        if (!TextUtils.isEmpty(mActivityName)) {
            String json = careateQuestionJson(questionList.getQuestions());
            showActivityConfirmDialog(mActivityName, json);
            hideLoader();
            mActivityName = null;
        }

    }

    /**
     * this interface method is used to hide progress bar.
     */
    @Override
    public void hideProgressBar() {
        hideLoader();
    }

    /**
     * Builds a new adapter on each call and rebuilds mActivityList and mActivityIdArray in the
     * same order, so positions match ids. For example, rows with ids 1, 2 and 4 give [1, 2, 4].
     */
    private void bindAdapter(List<ActivityList> data) {
        mActivityList = data;
           /*---------for recycler view----------*/
        mActivitiesAdapter = new ActivitiesAdapter(getActivity());
        mActivitiesAdapter.setListContent(data);
        mActivityRecycler.setAdapter(mActivitiesAdapter);
        mActivityIdArray = new int[data.size()];
        int i = 0;
        for (ActivityList activityList : data) {
            mActivityIdArray[i] = activityList.getId();
            i++;
        }

    }

    public void updateSurveyStatusCompleted(int activityId) {
        // The scheduler status is written only for non-continuous surveys that have a scheduler.
        // Notifying the adapter here expects bindAdapter to have run already.
        if (!PedoUtils.isContinuousSurvey() && SchedulerRepository.getInstance().getScheduler()!=null) {
            SchedulerRepository.getInstance().saveSchedulerStatus("test_taken", SdkUtils.getCurrentUTCDateTimeWithMillSeconds(), activityId);
            mActivitiesAdapter.notifyDataSetChanged();
        }
        // A result of -1 skips the rebind and every upload. Otherwise, when online, activity id 4
        // queues the walk-test upload and any other id the survey upload; offline, only an OK
        // alert is shown.
        long res = mActivitiesPresenter.updateSurveyAsComplted(activityId);
        if (res != -1) {
            bindAdapter(mActivitiesPresenter.getLocalDBActivities());
            if (ConnectivityReceiver.isConnected()) {
                if(activityId != 4) {
                    startBackgroundServiceToUploadSurvey();
                }else{
                    startBackgroundServiceToUploadWalkTest();
                }
            } else
                DialogClass.getAlertDialogOk(getActivity(), getString(R.string.not_connected), getString(R.string.survey_upload_alert), getString(R.string.ok), false, new AlertCallback() {
                    @Override
                    public void NegativeMethod(DialogInterface dialog, int id) {

                    }

                    @Override
                    public void PositiveMethod(DialogInterface dialog, int id) {

                    }
                });
        }
        // Runs whatever the result of the status update above was.
        saveSummaryDataInDatabaseFromPreference();

    }

    private void saveSummaryDataInDatabaseFromPreference() {
        // The summary is kept in preferences as a JSON list. After a non-empty list is saved to
        // the database, the preference is cleared, so the same summary is not saved twice, and an
        // upload is queued.
        List<PostReportRequest> postReportRequestList = new Gson().fromJson(SdkSharedPrefSingleton.getInstance().getTestSummary(), new TypeToken<List<PostReportRequest>>() {
        }.getType());
        if (postReportRequestList != null && postReportRequestList.size() > 0) {
            mActivitiesPresenter.saveSummary(postReportRequestList);
            SdkSharedPrefSingleton.getInstance().saveTestSummary(null);
            startBackgroundServiceUploadSummary();
        }
    }

    /**
     * Sends the launch intent to each node with mResultReceiver attached; the outcome per node
     * arrives in onReceiveResult.
     */
    private void openPlayStoreOnWearDevicesWithoutApp(List<Node> results) {
        Log.d(TAG, "openPlayStoreOnWearDevicesWithoutApp()");

        Intent phoneIntent = getActivity().getPackageManager()
                .getLaunchIntentForPackage("com.phaware.DynAMITEWTT");

        Intent intent = new Intent(Intent.ACTION_VIEW)
                .addCategory(Intent.CATEGORY_BROWSABLE)
                .setData(Uri.parse(PLAY_STORE_APP_URI));

        for (Node node : results) {
            // Send the intent to the wear device, along with the result receiver
            // to be notified about the result.

            RemoteIntent.startRemoteActivity(
                    getActivity(),
                    phoneIntent,
                    mResultReceiver,
                    node.getId());
        }
    }

    // Result from sending RemoteIntent to wear device(s).
    private final ResultReceiver mResultReceiver = new ResultReceiver(new Handler()) {
        // The Handler is bound to the looper of the thread that builds the fragment. RESULT_OK
        // gives a short toast, RESULT_FAILED a long one, and any other code throws
        // IllegalStateException.
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            Log.d(TAG, "onReceiveResult: " + resultCode);
            if (resultCode == RemoteIntent.RESULT_OK) {
                Toast.makeText(getActivity(), "Play Store Request to Wear device successful.",
                        Toast.LENGTH_SHORT).show();

            } else if (resultCode == RemoteIntent.RESULT_FAILED) {
                Toast.makeText(getActivity(),
                        "Play Store Request Failed. Wear device(s) may not support Play Store, " +
                                " that is, the Wear device may be version 1.0.",
                        Toast.LENGTH_LONG).show();

            } else {
                throw new IllegalStateException("Unexpected result " + resultCode);
            }
        }
    };

    private void startBackgroundServiceToUploadWalkTest() {
        Intent intent = new Intent(getActivity(), BackGroundService.class);
        // The action travels as the enum constant's name. The work is queued with the application
        // context, so it does not depend on this fragment's activity staying alive.
        intent.putExtra("background_action", String.valueOf(Utility.BackgroundAction.upload_walk_test));
        BackGroundService.enqueueBackgroundWork(PhAwareApplication.getMyAppContext(), intent);
    }

    private void startBackgroundServiceToUploadSurvey() {
        Intent intent = new Intent(getActivity(), BackGroundService.class);
        intent.putExtra("background_action", String.valueOf(Utility.BackgroundAction.upload_survey));
        BackGroundService.enqueueBackgroundWork(PhAwareApplication.getMyAppContext(), intent);
    }

    private void startBackgroundServiceUploadSummary() {
        Intent intent = new Intent(getActivity(), BackGroundService.class);
        intent.putExtra("background_action", String.valueOf(Utility.BackgroundAction.upload_summary_data));
        BackGroundService.enqueueBackgroundWork(PhAwareApplication.getMyAppContext(), intent);
    }

    /**
     * Does nothing before the first bindAdapter call, when no adapter exists yet.
     */
    public void refreshAdapter() {
        if (mActivitiesAdapter != null) {
            mActivitiesAdapter.refreshAdapter();
        }
    }

    /**
     * Raw AsyncTask. doInBackground blocks on getNodes, and onPostExecute, on the main thread,
     * starts casting only for a non-null, non-empty node list.
     */
    public class WearNodeAsync extends AsyncTask{

        @Override
        protected Object doInBackground(Object[] objects) {
            return getNodes();
        }

        @Override
        protected void onPostExecute(Object results) {
            super.onPostExecute(results);

            if(results != null && ((List) results).size()>0) {
                performCastingTask();
            }

        }

        // Returns the connected nodes only when the first one is nearby, otherwise null
        @WorkerThread
        protected Collection<com.google.android.gms.wearable.Node> getNodes() {
            // Tasks.await blocks, so this must stay off the main thread. A failed or interrupted
            // task is only logged and returns null, so no casting starts. An empty node list comes
            // back as an empty list, not null. Example: nodes [far, near] set results to null on
            // the first pass, then break, so the result is null.
            Collection<com.google.android.gms.wearable.Node> results = null;

            Task<List<com.google.android.gms.wearable.Node>> wearableList =
                    Wearable.getNodeClient(getActivity()).getConnectedNodes();

            try {
                List<com.google.android.gms.wearable.Node> nodes = Tasks.await(wearableList);
                results = nodes;
                for (com.google.android.gms.wearable.Node node : nodes) {
                    if(node.isNearby()){
                        break;
                    }
                    results = null;
                }
            } catch (ExecutionException exception) {
                Log.e(TAG, "Task failed: " + exception);

            } catch (InterruptedException exception) {
                Log.e(TAG, "Interrupt occurred: " + exception);

            }

            return results;
        }

    }


}
