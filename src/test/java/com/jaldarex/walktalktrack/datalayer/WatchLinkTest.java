package com.jaldarex.walktalktrack.datalayer;

import android.app.Application;
import android.app.Service;

import com.jaldarex.testing.Screens;
import com.jaldarex.walktalktrack.helper.WearPrefSingleton;
import com.jaldarex.walktalktrack.helper.WearUtils;
import com.jaldarex.walktalktrack.wear.MobileLayerListenerService;
import com.jaldarex.walktalktrack.wear.MobileMessageSenderAsync;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The watch's link with the phone over the Data Layer stand-in: the phone's login, schedule and
 * logout messages set the watch's state, and a finished test folder goes to the phone over a
 * channel and is deleted once the phone confirms it.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchLinkTest {

    @Test
    public void phoneLoginScheduleAndLogoutReachTheWatch() throws Exception {
        String schedule = "[{\"id\":3,\"name\":\"6 Minute Walk Test\",\"status\":\"pending\"}]";
        new MobileMessageSenderAsync().execute(0);
        deliver(WearLayerListenerService.class, "/start-activity");
        assertTrue(WearPrefSingleton.getInstance().isLogined());

        new MobileMessageSenderAsync().execute(4, schedule);
        deliver(WearLayerListenerService.class, "/test_enable_disable");
        assertEquals(schedule, WearPrefSingleton.getInstance().getSchedulerModel());

        new MobileMessageSenderAsync().execute(1);
        deliver(WearLayerListenerService.class, "/stop-activity");
        assertFalse(WearPrefSingleton.getInstance().isLogined());
    }

    @Test
    public void finishedTestFolderGoesToThePhoneAndIsDeletedOnceReceived() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File finished = WearUtils.createUniqueAppFolder(app);
        Files.write(new File(finished, "summary.json").toPath(), "[]".getBytes());
        // Folder names carry the real clock's millisecond.
        Thread.sleep(2);
        // A test still being written keeps its folder for a later run.
        File open = WearUtils.createUniqueAppFolder(app);
        WearPrefSingleton.getInstance().saveWalkTestFolderPath(open.getPath());

        Robolectric.buildService(BackGroundWearService.class).create().startCommand(0, 1);
        deliver(MobileLayerListenerService.class, "/path");
        deliver(MobileLayerListenerService.class, "/file-received");
        deliver(WearLayerListenerService.class, "/file-received");

        File[] received = finished.getParentFile().listFiles((folder, name) -> name.startsWith("6MWT_"));
        assertEquals(1, received.length);
        try (ZipFile zip = new ZipFile(received[0])) {
            assertNotNull(zip.getEntry("summary.json"));
        }
        assertFalse(finished.exists());
        assertEquals(0, app.getCacheDir().list().length);
        assertTrue(open.exists());
    }

    /** Hands a message or channel event the other side sent to the listener, as Play services would. */
    private static void deliver(Class<? extends Service> listener, String path) throws InterruptedException {
        Robolectric.buildService(listener, Screens.awaitStarted(listener, path)).create().startCommand(0, 1);
    }
}
