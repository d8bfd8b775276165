/*
 * Covers the download on the settings screen and the DownloadTask behind it, against files served
 * under the base URL that StubServer.start returns. Each setup adds shared storage so the public
 * Downloads folder resolves. The all-files access app op and the granted storage permissions then
 * pick the path: download and open, permission request and denial toast, or the all-files dialog.
 * One test also queues AsyncTask work to check that closing the screen cancels a running download.
 */
package com.booking.okrtravel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.view.KeyEvent;

import com.booking.okrtravel.task.DownloadTask;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import unnamed.DownloadListener;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Application app;
    private String base;

    @Before
    public void startServer() throws Exception {
        base = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        Screens.addSharedStorage();
    }

    @After
    public void resetExecutor() {
        // overrideExecutor in the cancel test replaces the AsyncTask executor, and resetting it
        // after every test lets later tests run tasks again.
        ShadowPausedAsyncTask.reset();
    }

    private void setAllFilesAccess(int mode) {
        // MODE_ALLOWED lets the click go straight to the permission check; MODE_IGNORED makes it
        // show the Storage Permission dialog instead.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    private static File downloaded() {
        // This is the path the download is expected to write: guide.txt in the public Downloads
        // folder.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "guide.txt");
    }

    @Test
    public void downloadWithPermissionFetchesTheFileAndOpensIt() throws Exception {
        setAllFilesAccess(AppOpsManager.MODE_ALLOWED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity settings = Screens.open(Screens.launch(), R.id.btnSettings);
        settings.findViewById(R.id.tvDownload).performClick();
        // Idling the main looper lets the click's posted work show the progress dialog.
        shadowOf(settings.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);

        List<Intent> opened = new ArrayList<>();
        // Polls until a started activity has been seen and the progress dialog is gone.
        assertTrue(StubServer.await(5000, () -> collect(opened) && !progress.isShowing()));
        Intent view = opened.get(0);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        // The saved file must hold the same text as the served file, which is read from
        // stubs/files relative to the working directory.
        assertEquals(new String(Files.readAllBytes(Paths.get("stubs/files/guide.txt"))),
                new String(Files.readAllBytes(downloaded().toPath())));
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each one is kept in the list
     * between polls. Returns true once any intent has been seen.
     */
    private boolean collect(List<Intent> opened) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent != null) {
            opened.add(intent);
        }
        return !opened.isEmpty();
    }

    @Test
    public void refusedPermissionShowsTheToastAndDownloadsNothing() throws Exception {
        setAllFilesAccess(AppOpsManager.MODE_ALLOWED);
        Activity settings = Screens.open(Screens.launch(), R.id.btnSettings);
        settings.findViewById(R.id.tvDownload).performClick();
        // Without granted permissions, the click starts the activity that asks for them.
        Intent request = shadowOf(settings).getNextStartedActivity();
        // Builds that activity from the intent's class and hands it a denial of both storage
        // permissions under request code 1.
        Activity asker = Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(request.getComponent().getClassName()).asSubclass(Activity.class), request).setup().get();
        asker.onRequestPermissionsResult(1, SettingActivity.storagePermissions(),
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(settings.getMainLooper()).idle();
        // Only the end of the toast is fixed; its start isn't checked.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" requires storage permission to sync and backup data."));
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // No progress dialog and no file means nothing was downloaded.
        assertFalse(downloaded().exists());
    }

    @Test
    public void storageDialogAsksForAllFilesAccess() throws Exception {
        setAllFilesAccess(AppOpsManager.MODE_IGNORED);
        Activity settings = Screens.open(Screens.launch(), R.id.btnSettings);
        settings.findViewById(R.id.tvDownload).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Storage Permission", shadowOf(dialog).getTitle().toString());
        assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Cancel gives the denial toast.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(settings.getMainLooper()).idle();
        assertEquals("Storage permission denied", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.tvDownload).performClick();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Yes", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Yes opens the system's all-files access screen for this package, through a package: URI.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(settings.getMainLooper()).idle();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, intent.getAction());
        assertEquals("package:" + app.getPackageName(), intent.getDataString());
    }

    @Test
    public void downKeyEntersTheListBackArrowClosesAndLeavingCancelsTheDownload() throws Exception {
        Intent intent = new Intent(app, SettingActivity.class);
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class, intent).setup();
        SettingActivity settings = controller.get();
        settings.findViewById(R.id.imgBack).requestFocus();
        // DPAD down from the back arrow must be consumed and must move focus to the download item.
        assertTrue(settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)));
        assertTrue(settings.findViewById(R.id.tvDownload).isFocused());

        List<Runnable> queued = new ArrayList<>();
        // AsyncTask work now only lands in queued, so the download can't run before the screen is
        // closed and destroyed.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        settings.downloadFile(base + "/files/guide.txt", "guide.txt");
        settings.findViewById(R.id.imgBack).performClick();
        assertTrue(settings.isFinishing());
        controller.pause().stop().destroy();
        // The queued work runs after the screen is destroyed. No viewer is started and no file is
        // left, which shows that leaving cancelled the download.
        queued.forEach(Runnable::run);
        shadowOf(settings.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(downloaded().exists());
    }

    @Test
    public void downloadTaskReportsProgressAndFailure() throws Exception {
        List<Integer> progress = new ArrayList<>();
        List<File> results = new ArrayList<>();
        DownloadListener listener = new DownloadListener() {
            public void onStart() { }
            public void onProgress(int percent) { progress.add(percent); }
            public void onComplete(File result) { results.add(result); }
            public void onCancelled() { }
        };
        // Runs the task directly with the URL and the file name, with no screen involved.
        new DownloadTask(listener, app).execute(base + "/files/guide.txt", "guide.txt");
        assertTrue(StubServer.await(5000, () -> results.size() == 1));
        // The last progress value reported is 100, and the result is the file in Downloads.
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
        assertEquals(downloaded(), results.get(0));

        new DownloadTask(listener, app).execute(base + "/files/missing.txt", "missing.txt");
        assertTrue(StubServer.await(5000, () -> results.size() == 2));
        // A missing file on the server still ends in onComplete, with null as the result.
        assertNull(results.get(1));
    }
}
