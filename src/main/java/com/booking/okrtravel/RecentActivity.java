/*
 * Shows a history list held in RecentListFragment, with a header popup that switches the list
 * between type 0 (Movies) and type 1 (TV Show), and an icon that toggles its own activated state.
 * initData wires the click listeners, stretches the banner and adds the fragment with type 0. It
 * relies on bindViews having found every view first.
 */
package com.booking.okrtravel;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.booking.okrtravel.base.BaseActivity;
import com.booking.okrtravel.fragment.RecentListFragment;

import androidx.appcompat.view.ContextThemeWrapper;

public class RecentActivity extends BaseActivity {
    private ImageView backButton;
    private View typeSelector;
    private TextView titleText;
    private TextView typeText;
    private RecentListFragment listFragment;
    private LinearLayout bannerContainer;
    private ImageView selectedIcon;

    /**
     * The popup is themed through a ContextThemeWrapper using R.style.PopupMenu and anchored to
     * the type selector. Each item click is passed on by id and reported as handled.
     */
    private void showTypeMenu() {
        final ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this, R.style.PopupMenu);
        PopupMenu menu = new PopupMenu(contextThemeWrapper, typeSelector);
        menu.getMenuInflater().inflate(R.menu.popup_type, menu.getMenu());
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                selectType(item.getItemId());
                return true;
            }
        });
        menu.show();
    }

    /**
     * Maps R.id.movies to type 0 and any other item id to type 1, and updates the label and the
     * fragment only when the type changes. Example: with current type 0, picking the TV item sets
     * the label to TV Show and calls setType(1); picking it again does nothing. If there is no
     * fragment, the pick is ignored.
     */
    private void selectType(int type) {
        if (listFragment != null) {
            int current = listFragment.getType();
            if (type == R.id.movies) {
                if (current != 0) {
                    typeText.setText("Movies");
                    listFragment.setType(0);
                }
            } else {
                if (current != 1) {
                    typeText.setText("TV Show");
                    listFragment.setType(1);
                }
            }
        }
    }

    /**
     * Creates a new fragment with the type under key movie_type and replaces whatever is in
     * R.id.container. The transaction is added to the back stack, but onBackPressed finishes the
     * activity instead of popping it.
     */
    private void addFragment(int type) {
        this.listFragment = RecentListFragment.newInstance();
        Bundle args = new Bundle();
        args.putInt("movie_type", type);
        this.listFragment.setArguments(args);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.container, listFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    private void adjustBannerLayout() {
        if (this.bannerContainer != null) {
            RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams)this.bannerContainer.getLayoutParams();
            // The cast above requires the banner's parent to be a RelativeLayout.
            layoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            this.bannerContainer.setLayoutParams(layoutParam);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void releaseResources() {
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_recent;
    }

    @Override
    public void bindViews() {
        bannerContainer = findViewById(R.id.bannerContainer);
        backButton = findViewById(R.id.imgBack);
        titleText = findViewById(R.id.tvTitle);
        selectedIcon = findViewById(R.id.imgSelected);
        typeSelector = findViewById(R.id.vType);
        typeText = findViewById(R.id.tvType);
    }

    @Override
    public void initData() {
        titleText.setText("History");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        selectedIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelected();
            }
        });
        adjustBannerLayout();
        typeSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTypeMenu();
            }
        });
        addFragment(0);
    }

    /**
     * Reads the icon's activated state, and reports false if bindViews has not yet found the icon.
     */
    public boolean isSelected() {
        return selectedIcon != null ? selectedIcon.isActivated() : false;
    }

    public void toggleSelected() {
        // Each call flips the icon's activated flag, so two clicks return it to its starting
        // state.
        selectedIcon.setActivated(!isSelected());
    }
}
