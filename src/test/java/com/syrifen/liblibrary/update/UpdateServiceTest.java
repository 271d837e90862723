/*
 * Drives UpdateService through the Build builder against the LocalHttp test server.
 * Build.startUpdate asks for the service; Robolectric only records that request, so startUpdate()
 * builds and creates the service from the recorded Intent. The tests check that notification 1234
 * tracks progress and goes away at 100, and that a finished download starts an install Intent for
 * the file served through FileProvider, while a failure reaches onFailure. They also check that a
 * retry is taken by the running service, that a reconnect after success starts nothing, and that
 * without install permission the caller is handed a way to send the user to settings, after which
 * the install follows. Progress and callback events are collected in one thread-safe list.
 */
package com.syrifen.liblibrary.update;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;

import com.syrifen.liblibrary.FileProviderCache;
import com.syrifen.liblibrary.LibTest;
import com.syrifen.liblibrary.LocalHttp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Written from the download's callbacks, which may run off the test thread, hence
     * copy-on-write.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    /** NotifyManager keeps the first Application's notification service, and each test has its own. */
    @Before
    public void setUp() throws Exception {
        // FileProviderCache is cleared as well, so no provider lookup carries over from an earlier
        // test's Application.
        FileProviderCache.clear();
        // Clearing the private static field by reflection makes NotifyManager fetch the
        // notification service again for this test's Application.
        Field instance = NotifyManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private ServiceController<UpdateService> startUpdate(String url, File apk) {
        new Build().setUrl(url).setFilePath(apk.getPath())
                .setIconRes(android.R.drawable.stat_sys_download)
                .setProgressListener(process -> {
                    // Records whether notification 1234 is showing at the moment each progress
                    // value is reported.
                    boolean shown = shadowOf(notifications).getNotification(1234) != null;
                    events.add("progress " + process + (shown ? " notified" : ""));
                })
                .setTypeCallback(new UpdateTypeCallback() {
                    @Override
                    public void onSuccess() {
                        events.add("success");
                    }

                    @Override
                    public void onFailure() {
                        events.add("failure");
                    }
                })
                .startUpdate(app);
        // The system creates the service that startUpdate asked for.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());
        // Only create() is called; the test then waits on events and started activities for the
        // download's outcome.
        return Robolectric.buildService(UpdateService.class, started).create();
    }

    @Test
    public void downloadsWithProgressThenOffersTheInstall_andAFailureReachesOnError() throws Exception {
        // With install permission already allowed, a finished download goes straight to the
        // install Intent with no permission detour.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        File apk = new File(app.getExternalFilesDir(null), "update/app.apk");

        ServiceController<UpdateService> service = startUpdate(LocalHttp.url() + "file.bin", apk);
        // The install screen being started is the sign that the download has finished.
        LibTest.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        service.destroy();

        // The notification shows the progress and is taken down at 100.
        assertTrue(events.get(0), events.get(0).endsWith(" notified"));
        assertEquals("progress 100", events.get(events.size() - 2));
        assertEquals("success", events.get(events.size() - 1));
        // Notification 1234 has been removed by the time the download finishes.
        assertEquals(null, shadowOf(notifications).getNotification(1234));
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.mitebex.gifexp.libDzmFileProvider", install.getData().getAuthority());
        // The path maps the external files dir to the external_files root, followed by the file's
        // relative path update/app.apk.
        assertEquals("/external_files/update/app.apk", install.getData().getPath());
        // The saved file holds exactly the bytes the server sent.
        assertArrayEquals(LocalHttp.BODY, Files.readAllBytes(apk.toPath()));

        events.clear();
        // A missing file on the server must end in onFailure, and no install screen may be
        // started.
        service = startUpdate(LocalHttp.url() + "missing.apk", apk);
        LibTest.until(() -> events.contains("failure"));
        service.destroy();
        assertTrue(shadowOf(app).peekNextStartedActivity() == null);
    }

    @Test
    public void aReconnectAfterAFailureAndASuccessfulRetryDownloadsNothing() throws Exception {
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        File apk = new File(app.getExternalFilesDir(null), "update/app.apk");
        ServiceController<UpdateService> service = startUpdate(LocalHttp.url() + "missing.apk", apk);
        // The private downloading flag is read by reflection, so the waits know when the service
        // has fully gone idle.
        Field downloading = UpdateService.class.getDeclaredField("downloading");
        downloading.setAccessible(true);
        LibTest.until(() -> events.contains("failure") && !downloading.getBoolean(service.get()));
        // The user tries again and the download works; the running service takes it.
        new Build().setUrl(LocalHttp.url() + "file.bin").setFilePath(apk.getPath())
                .setIconRes(android.R.drawable.stat_sys_download).startUpdate(app);
        LibTest.until(() -> shadowOf(app).peekNextStartedActivity() != null && !downloading.getBoolean(service.get()));
        // Consumes the install Intent from the retry, so the queue is empty before the reconnect.
        shadowOf(app).getNextStartedActivity();

        // Reports the network as back after the retry has already succeeded.
        service.get().onNetworkChanged(true);
        // A new download would show its notification at once.
        Notification shown = shadowOf(notifications).getNotification(1234);
        service.destroy();
        // The notification was missing right after the reconnect, so no new download started.
        assertEquals(null, shown);
    }

    @Test
    public void withoutInstallPermissionTheCallerSendsTheUserToSettingsAndTheInstallFollows() throws Exception {
        // Without install permission, the finished download has to go through the
        // Update8NoPermission callback instead of starting the install.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        File apk = new File(app.getExternalFilesDir(null), "update/app.apk");
        List<Update8NoPermission.UpdateToPermussionSetting> asked = new CopyOnWriteArrayList<>();
        new Build().setUrl(LocalHttp.url() + "file.bin").setFilePath(apk.getPath())
                .setPermissionCallback(new Update8NoPermission() {
                    @Override
                    public void requestPermission(UpdateToPermussionSetting settings) {
                        // Keeps the settings handle; it is used after the service is destroyed, so
                        // it has to work without the service.
                        asked.add(settings);
                    }

                    @Override
                    public void onPermissionDenied() {
                        events.add("denied");
                    }
                })
                .startUpdate(app);
        ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class,
                shadowOf(app).getNextStartedService()).create();
        LibTest.until(() -> !asked.isEmpty());
        service.destroy();

        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        asked.get(0).openSettings(screen.get());
        // openSettings opens the system screen where the user allows installs from this app.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(app).getNextStartedActivity().getAction());
        // The user allows installs there and comes back.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // Resuming the screen after the grant is what starts the install Intent.
        screen.pause().resume();
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        // onPermissionDenied was never called, and this Build set no progress or result callbacks,
        // so the list stays empty.
        assertEquals(Arrays.asList(), events);
    }
}

