/*
 * Hosts the settings screen, made of an embedded settings fragment, a back button and a banner
 * container, and carries out work the fragment asks for. Storage access is requested either
 * through the runtime permission library or, on Android 11 and later, through the all-files access
 * settings screen. Either way, a grant is reported back to the fragment through
 * onStoragePermissionGranted with the caller's code. downloadFile shows a progress dialog while a
 * DownloadTask runs and opens the file once it completes. Down key presses are offered to the
 * fragment before normal dispatch.
 */
package com.booking.okrtravel;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.booking.okrtravel.base.BaseActivity;
import com.booking.okrtravel.fragment.SettingsFragment;
import com.booking.okrtravel.task.DownloadTask;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.List;

import unnamed.PrefsManager;
import unnamed.AppUtils;
import unnamed.DownloadListener;
import unnamed.StorageHelper;

public class SettingActivity extends BaseActivity {

    private PrefsManager prefs;
    private LinearLayout bannerContainer;
    private DownloadTask downloadTask;
    private ProgressDialog progressDialog;
    private ImageView backButton;
    private Fragment settingsFragment;
    private AlertDialog permissionDialog;

    /**
     * The id check means this listener does nothing if it is attached to any view other than the
     * back button.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.imgBack)
                finish();
        }
    };

    private void adjustBannerLayout() {
        if (bannerContainer != null) {
            // The cast needs the container's parent to be a RelativeLayout; the banner takes the
            // full width and its content's height.
            RelativeLayout.LayoutParams bannerParams = (RelativeLayout.LayoutParams) bannerContainer.getLayoutParams();
            bannerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            bannerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            bannerContainer.setLayoutParams(bannerParams);
        }
    }

    public static String[] storagePermissions() {
        // A new array is returned on each call, holding both the write and the read storage
        // permissions.
        return new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
    }

    private void setBannerHeightToAds(){
        if (bannerContainer != null) {
            RelativeLayout.LayoutParams bannerParams = (RelativeLayout.LayoutParams) bannerContainer.getLayoutParams();
            bannerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Gives the banner a fixed height taken from the dimension resource instead of
            // wrapping its content.
            bannerParams.height = getResources().getDimensionPixelOffset(R.dimen.height_ads);
            bannerContainer.setLayoutParams(bannerParams);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A down-key press goes to the fragment first, and a true return from it consumes the
        // event.
        if(event.getAction()==KeyEvent.ACTION_DOWN){
            if(event.getKeyCode()==KeyEvent.KEYCODE_DPAD_DOWN){
                if(settingsFragment!=null){
                    if(((SettingsFragment)settingsFragment).onDownKey())
                        return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On Android 11 and later, the result is judged by asking whether all-files access is now
        // held, not by resultCode; the request code is passed on to the fragment. Below Android 11
        // nothing happens here.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){
            if(Environment.isExternalStorageManager()){
                if(settingsFragment!=null){
                    if(settingsFragment instanceof SettingsFragment){
                        ((SettingsFragment)settingsFragment).onStoragePermissionGranted(requestCode);
                    }
                }
            }else{
                Toast.makeText(getApplicationContext(),
                        "Storage permission denied",Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void releaseResources(){
        // Passing true lets the running download thread be interrupted.
        if(downloadTask!=null)
            downloadTask.cancel(true);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_setting;
    }

    @Override
    public void bindViews() {
        bannerContainer = findViewById(R.id.bannerContainer);
        backButton = findViewById(R.id.imgBack);
        // Looked up by container id; it is null if the layout lacks that fragment, which is why
        // callers check it before use.
        settingsFragment = getSupportFragmentManager().findFragmentById(R.id.setting_fragment);
        prefs = PrefsManager.getInstance(getApplicationContext());

    }

    public void showStoragePermissionDialog(final int requestCode, final String message) {
        // Each call builds a new dialog and stores it in permissionDialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            permissionDialog = new AlertDialog.Builder(
                    this, R.style.ExitPlayer_theme).create();
        else
            permissionDialog = new AlertDialog.Builder(this).create();
        permissionDialog.setTitle("Storage Permission");
        permissionDialog.setMessage(message);
        permissionDialog.setCanceledOnTouchOutside(true);
        permissionDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Toast.makeText(SettingActivity.this, "Storage permission denied", Toast.LENGTH_SHORT).show();
            }
        });
        permissionDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Yes acts only on Android 11 and later when the helper reports that all-files
                // access is needed. It opens the app's own access page and falls back to the
                // general list if that cannot start, and the request code returns through
                // onActivityResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if(StorageHelper.needsAllFilesAccess(getApplicationContext())){
                        try {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        Uri uri = Uri.parse("package:" + getPackageName());
                        intent.setData(uri);
                        startActivityForResult(intent, requestCode);
                    } catch (Exception e) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                        startActivityForResult(intent, requestCode);
                    }
                }
            }
        }
        });
        if (!permissionDialog.isShowing()) {
            permissionDialog.show();
            // Dialog buttons exist only after show(), so styling and initial focus on Yes come
            // after it.
            Button positiveButton = permissionDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            Button negativeButton = permissionDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            positiveButton.setBackgroundResource(R.drawable.button_dialog_focus);
            negativeButton.setBackgroundResource(R.drawable.button_dialog_focus);
            positiveButton.requestFocus();
        }
    }

    @Override
    public void initData() {
        backButton.setOnClickListener(backClickListener);
        adjustBannerLayout();
    }

    /**
     * Runs on the thread pool rather than the serial default executor. Only the latest task is
     * kept for releaseResources.
     */
    public void downloadFile(String path, String fileName) {
        downloadTask = new DownloadTask(new DownloadListener() {
            @Override
            public void onComplete(File result) {
                // Closes the progress dialog and opens the file only when a non-null result
                // arrives.
                if (progressDialog != null)
                    progressDialog.dismiss();
                if(result!=null)
                    AppUtils.openFile(result,getApplicationContext());
            }

            @Override
            public void onStart() {
                // The dialog is created when the download starts and shows progress from 0 to 100
                // through onProgress.
                progressDialog = new ProgressDialog(SettingActivity.this, R.style.ProgressDialogAhi);
                progressDialog.setMessage("Please wait...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMax(100);
                progressDialog.setCanceledOnTouchOutside(true);
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
                progressDialog.show();
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onProgress(int i) {
                if (progressDialog != null)
                    progressDialog.setProgress(i);
            }
        },getApplicationContext());
        // path and fileName are handed to the task as its execute parameters.
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, path, fileName);
    }

    public void requestStoragePermission(final int tag) {
        // Request code 1 is fixed and checked in onSucceed, while tag is passed to the fragment so
        // it can tell which action asked for storage.
        AndPermission.with(this).requestCode(1).
                permission(storagePermissions()).callback(new PermissionListener() {
            @Override
            public void onSucceed(int i, @NonNull List<String> list) {
                if (i == 1) {
                    if (settingsFragment != null) {
                        if (settingsFragment instanceof SettingsFragment) {
                            ((SettingsFragment)settingsFragment).onStoragePermissionGranted(tag);
                        }
                    }
                }
            }

            @Override
            public void onFailed(int i, @NonNull List<String> list) {
                // A refusal only shows a toast, and the fragment is not told.
                Toast.makeText(SettingActivity.this,
                        "Showvia requires storage permission to sync and backup data.", Toast.LENGTH_SHORT).show();
            }
        }).start();
    }
}
