/*
 * Start screen that links three buttons to the search, recent and settings screens and puts the
 * category tabs fragment into main_content.
 */
package com.booking.okrtravel;

import android.content.Intent;

import com.booking.okrtravel.base.BaseActivity;
import com.booking.okrtravel.fragment.MediaTabsFragment;

/** The start screen: the category tabs, and the way to search, history and settings. */
public class MainActivity extends BaseActivity {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    public void bindViews() {
        findViewById(R.id.btnSearch).setOnClickListener(view -> startActivity(new Intent(this, SearchActivity.class)));
        findViewById(R.id.btnRecent).setOnClickListener(view -> startActivity(new Intent(this, RecentActivity.class)));
        findViewById(R.id.btnSettings).setOnClickListener(view -> startActivity(new Intent(this, SettingActivity.class)));
    }

    @Override
    public void initData() {
        // When the activity is recreated from saved state, the manager restores its fragment
        // itself. Adding only when the container is empty keeps a second tabs fragment from
        // stacking on the first.
        if (getSupportFragmentManager().findFragmentById(R.id.main_content) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_content, MediaTabsFragment.newInstance()).commit();
        }
    }

    @Override
    public void releaseResources() {
    }
}
