/*
 * Settings page with two entries. The Trakt entry opens the sign-in screen for a result and shows
 * the returned username. The download entry asks the host SettingActivity for storage access, and
 * once access is granted the activity downloads the guide file. The host must be a
 * SettingActivity, since every call to it casts getActivity.
 */
package com.booking.okrtravel.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.booking.okrtravel.LoginTraktLand;
import com.booking.okrtravel.R;
import com.booking.okrtravel.SettingActivity;
import com.booking.okrtravel.base.BaseFragment;

import unnamed.PrefsManager;
import unnamed.StorageHelper;

/**
 * The settings list: the Trakt account, and the download of the guide file, whose address is the
 * setting download.url.
 */
public class SettingsFragment extends BaseFragment {
    /**
     * Name of the system property read for the guide's address; when it is unset, a built-in
     * default is used.
     */
    public static final String DOWNLOAD_URL = "download.url";
    /**
     * Tag handed to the activity with the storage request and checked when the grant comes back,
     * so other grants are ignored here.
     */
    static final int TAG_DOWNLOAD = 2;
    static final int REQUEST_TRAKT = 3;
    private View settingsList;
    private TextView downloadEntry;
    private TextView traktEntry;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_settings;
    }

    @Override
    public void initView(View view) {
        settingsList = view.findViewById(R.id.settings_list);
        downloadEntry = view.findViewById(R.id.tvDownload);
        traktEntry = view.findViewById(R.id.tvTrakt);
    }

    @Override
    public void initData() {
        // getString returns "" for a missing key, which shows the sign-in prompt.
        showTraktUser(PrefsManager.getInstance(getHostContext()).getString("username_trakt"));
        traktEntry.setOnClickListener(view ->
                startActivityForResult(new Intent(getHostContext(), LoginTraktLand.class), REQUEST_TRAKT));
        downloadEntry.setOnClickListener(view -> {
            SettingActivity activity = (SettingActivity) getActivity();
            // Storage access is requested in one of two ways. When the all-files check is true,
            // the activity is asked to show an explanation dialog first; otherwise it is asked for
            // the runtime permission directly.
            if (StorageHelper.needsAllFilesAccess(getHostContext())) {
                activity.showStoragePermissionDialog(TAG_DOWNLOAD,
                        "Downloading the guide needs access to all files. Allow it in the settings?");
            } else {
                activity.requestStoragePermission(TAG_DOWNLOAD);
            }
        });
    }

    private void showTraktUser(String username) {
        traktEntry.setText(TextUtils.isEmpty(username) ? "Trakt: sign in" : "Trakt: " + username);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled sign-in, or one returning no data, leaves the label as it was.
        if (requestCode == REQUEST_TRAKT && resultCode == Activity.RESULT_OK && data != null) {
            showTraktUser(data.getStringExtra("username"));
        }
    }

    public void onStoragePermissionGranted(int tag) {
        if (tag == TAG_DOWNLOAD) {
            // The file is named after the last path segment of the address, e.g. an address ending
            // in /files/guide.txt saves as guide.txt.
            String url = System.getProperty(DOWNLOAD_URL, "https://example.com/files/guide.txt");
            ((SettingActivity) getActivity()).downloadFile(url, Uri.parse(url).getLastPathSegment());
        }
    }

    /** Moves focus from the top bar into the list; false when the list has it already. */
    public boolean onDownKey() {
        // Short-circuits in order: no list yet, or the list already has focus, gives false without
        // moving focus. Otherwise the result is whether the download entry took focus.
        return settingsList != null && !settingsList.hasFocus() && downloadEntry.requestFocus();
    }

    @Override
    public void releaseResources() {
    }
}
