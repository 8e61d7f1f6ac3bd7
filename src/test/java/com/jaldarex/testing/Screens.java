package com.jaldarex.testing;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.JobIntentService;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.api.ApiClient;
import com.jaldarex.walktalktrack.api.IApiRepo;
import com.jaldarex.walktalktrack.api.PhPublicKey;
import com.jaldarex.walktalktrack.application.AppConstants;
import com.jaldarex.walktalktrack.database.flow.FlowRepository;
import com.jaldarex.walktalktrack.database.registration.RegistartionData;
import com.jaldarex.walktalktrack.database.registration.RegistartionRepository;
import com.jaldarex.walktalktrack.pojo.register.RegisterRequest;
import com.jaldarex.walktalktrack.pojo.register.RegisterResponse;
import com.jaldarex.walktalktrack.service.BackGroundService;
import com.jaldarex.walktalktrack.service.PublicKeyApi;
import com.jaldarex.walktalktrack.utilities.RSAEncryption;
import com.jaldarex.walktalktrack.utilities.SharedPrefSingleton;
import com.jaldarex.walktalktrack.utilities.Utility;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Objects;
import java.util.function.BooleanSupplier;

import retrofit2.Response;
import stubs.server.StudyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives screens under Robolectric as a user and the device would.
 */
public final class Screens {

    private Screens() {
    }

    /** In place of the study server: a server on the base_api port that answers every call with the handler. */
    public static HttpServer serveInstead(HttpHandler handler) throws IOException {
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.base_api)).getPort();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", handler);
        server.start();
        return server;
    }

    /**
     * A fresh install of the phone app with the study server stand-in running on the port of the
     * app's base_api setting.
     */
    public static StudyServer startStudyServer() throws Exception {
        freshInstall();
        StudyServer server = new StudyServer();
        server.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.base_api)).getPort());
        return server;
    }

    /**
     * The app's repositories are singletons that keep the database of the first test's
     * application, so they are dropped and made again on first use; so is JobIntentService's
     * cache of job enqueuers, which holds that application's job scheduler.
     */
    private static void freshInstall() throws Exception {
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
        String[] repositories = {"activities.ActivitiesRepository", "additionalInformation.AdditionalInfoRepository",
                "flow.FlowRepository", "joinstudy.StudyRepository", "questions.QuestionsRepository",
                "registration.RegistartionRepository", "report.ReportRepository", "scheduler.SchedulerRepository"};
        for (String name : repositories) {
            Class<?> repository = Class.forName("com.jaldarex.walktalktrack.database." + name);
            for (Field field : repository.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == repository) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /**
     * Fetches the study key and signs up through the server's API, then stores the account as
     * RegisterActivity does: registration data, tokens, the hashed email and the finished flow.
     */
    public static void signUp(String email, String name) throws Exception {
        PublicKeyApi keyApi = new PublicKeyApi();
        PhPublicKey key = keyApi.getPresendUrl().blockingGet();
        keyApi.getPublicKey(key.getUrl()).blockingGet();

        String emailSha = Utility.getSHA256Hash(email) + "@registry.example";
        RegisterRequest request = new RegisterRequest();
        request.setEmail(emailSha);
        request.setPassword("secret-pass");
        request.setName(name);
        request.setRole("participant");
        request.setDevice_type("android");
        request.setActual_email(RSAEncryption.encryptText(email));
        request.setActual_username(RSAEncryption.encryptText(name));
        Response<RegisterResponse> response = ApiClient.getClient("").create(IApiRepo.class).getRegister(request).execute();
        assertEquals(201, response.code());
        assertNotNull(response.body().getAccessToken());

        RegistartionData data = new RegistartionData();
        data.setEmail(email);
        data.setEmail_sha(emailSha);
        data.setUserName(name);
        RegistartionRepository.getInstance().saveRegistrationData(data);
        SharedPrefSingleton.getInstance().saveString("ACCESS_TOKEN", response.body().getAccessToken());
        SharedPrefSingleton.getInstance().saveString("REFRESH_TOKEN", response.body().getRefreshToken());
        SharedPrefSingleton.getInstance().saveUserEmail(emailSha);
        FlowRepository.getInstance().saveFlow(AppConstants.ADDITIONAL_INFO_FLOW, true);
    }

    /**
     * Runs one background action on BackGroundService itself, as its queued job would: the job
     * scheduler stand-in runs no jobs.
     */
    public static void runBackgroundWork(Utility.BackgroundAction action) throws Exception {
        Method work = BackGroundService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(Robolectric.buildService(BackGroundService.class).create().get(),
                new Intent().putExtra("background_action", String.valueOf(action)));
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds of real time:
     * server answers arrive from OkHttp threads. SystemClock.sleep only moves Robolectric's
     * clock, so the thread also sleeps for real.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            SystemClock.sleep(20);
            Thread.sleep(20);
        }
    }

    /**
     * Waits until the activity starts another of the app's screens. System prompts (permission
     * requests) have no component and are passed over.
     */
    public static Intent awaitStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
                && next[0].getComponent() != null);
        return next[0];
    }

    /** Waits until the activity starts the given screen; other starts on the way are passed over. */
    public static Intent awaitStarted(Activity activity, Class<?> screen) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
                && next[0].getComponent() != null && screen.getName().equals(next[0].getComponent().getClassName()));
        return next[0];
    }

    /**
     * After a pause and resume of the screen, a watch's emergency call message offers the call
     * once on it; screens left over from earlier tests may show their own dialogs.
     */
    public static void assertCallOfferedOnceAfterResume(ActivityController<? extends Activity> controller) {
        controller.pause().resume();
        Activity screen = controller.get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        long shown = dialogsOn(screen);
        LocalBroadcastManager.getInstance(screen).sendBroadcast(new Intent("WEAR_MESSAGE_EMERGENCY_CALL"));
        idle();
        assertEquals(shown + 1, dialogsOn(screen));
    }

    private static long dialogsOn(Activity screen) {
        return ShadowDialog.getShownDialogs().stream().filter(dialog -> {
            Context context = dialog.getContext();
            while (context instanceof ContextWrapper && context != screen) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            return context == screen;
        }).count();
    }

    /** A tap (down and up) on a row, dispatched to its list as a finger would. */
    public static void tap(RecyclerView list, View row) {
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * Waits until a service of the given class is started for the given data path and returns
     * that start; a null path matches a start without data. Other starts on the way are passed
     * over. The Data Layer stand-in starts the listeners from the sending thread.
     */
    public static Intent awaitStarted(Class<?> service, String path) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent started;
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                Uri data = started.getData();
                if (service.getName().equals(started.getComponent().getClassName())
                        && Objects.equals(path, data == null ? null : data.getPath())) {
                    found[0] = started;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}
