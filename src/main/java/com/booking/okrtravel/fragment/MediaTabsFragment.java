/*
 * Shows two ListFragment pages in a ViewPager, movies at position 0 and TV shows at position 1,
 * with two text tabs that switch pages and turn red for the page on screen. MediaPagerAdapter
 * creates the pages and stores each one in a static field. The public methods reach the pages
 * through those fields to refresh them, reload them with a year filter, or read focus, selection
 * and item counts. initView must run before initData, because initData uses the views it finds.
 * Most methods also dereference viewPager or the tabs, so they need initView first as well.
 */
package com.booking.okrtravel.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.booking.okrtravel.R;
import com.booking.okrtravel.base.BaseFragment;

public class MediaTabsFragment extends BaseFragment {
    private ViewPager viewPager;
    private TextView moviesTab;
    private TextView tvShowTab;
    private MediaPagerAdapter pagerAdapter;
    /**
     * These static fields are written by MediaPagerAdapter.getItem and shared by every
     * MediaTabsFragment. Each holds the last page built for its position and stays null until the
     * pager builds that page, which is why every use is null-checked.
     */
    public static Fragment moviesFragment;
    public static Fragment tvShowFragment;

    public static MediaTabsFragment newInstance() {
        Bundle args = new Bundle();
        MediaTabsFragment fragment = new MediaTabsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_anime;
    }

    /**
     * Only finds the views. The colours, adapter and listeners are set in initData.
     */
    @Override
    public void initView(View view) {
        viewPager = view.findViewById(R.id.viewpager);
        moviesTab = view.findViewById(R.id.tvMovies);
        tvShowTab = view.findViewById(R.id.tvTvShow);
    }

    @Override
    public void releaseResources() {
    }

    @Override
    public void initData() {
        // Red marks the selected tab. The starting colours match page 0, which is selected below.
        moviesTab.setTextColor(Color.RED);
        tvShowTab.setTextColor(Color.WHITE);
        // The child fragment manager makes the page fragments children of this fragment rather
        // than of the activity.
        pagerAdapter = new MediaPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 means movies, and any other position is handled as TV shows. The
                // selected tab gets tag "1" and the other gets "0". The page coming into view is
                // refreshed if it has been built.
                if (position == 0) {
                    moviesTab.setTextColor(Color.RED);
                    tvShowTab.setTextColor(Color.WHITE);
                    tvShowTab.setTag("0");
                    moviesTab.setTag("1");
                    if (moviesFragment != null) {
                        ((ListFragment)moviesFragment).refresh();
                    }
                } else {
                    moviesTab.setTextColor(Color.WHITE);
                    tvShowTab.setTextColor(Color.RED);
                    tvShowTab.setTag("1");
                    moviesTab.setTag("0");
                    if (tvShowFragment != null) {
                        ((ListFragment)tvShowFragment).refresh();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Starts on the movies page, to match the tab colours set at the top of this method.
        viewPager.setCurrentItem(0);
        moviesTab.setOnClickListener(tabClickListener);
        tvShowTab.setOnClickListener(tabClickListener);
    }

    /**
     * Created as a field initializer, so it exists before initData registers it on both tabs. Any
     * clicked view whose id is not tvMovies selects page 1.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.tvMovies) {
                viewPager.setCurrentItem(0);
            } else {
                viewPager.setCurrentItem(1);
            }
        }
    };

    public void refreshMovies() {
        if (moviesFragment != null) {
            ((ListFragment)moviesFragment).refresh();
        }
    }

    public void refreshTvShows() {
        if (tvShowFragment != null) {
            ((ListFragment)tvShowFragment).refresh();
        }
    }

    /**
     * Needs initView to have run, because viewPager is dereferenced without a null check.
     */
    public boolean isTvShowSelected() {
        return viewPager.getCurrentItem() == 1;
    }

    public boolean hasMoviesFocus() {
        if (moviesFragment != null && ((ListFragment)moviesFragment).hasListFocus()) {
            return true;
        }
        return false;
    }

    public boolean hasTvShowFocus() {
        if (tvShowFragment != null && ((ListFragment)tvShowFragment).hasListFocus()) {
            return true;
        }
        return false;
    }

    /**
     * Returns false, without throwing, if initView has not yet found the tab.
     */
    public boolean isMoviesTabFocused() {
        return moviesTab != null && moviesTab.isFocused();
    }

    public boolean isTvTabFocused() {
        return tvShowTab != null && tvShowTab.isFocused();
    }
    /**
     * Unlike the isXTabFocused checks, these two do not test for null, so they need initView
     * first. Focus is requested only when the tab does not already have it.
     */
    public void requestTvTabFocus() {
        if (!tvShowTab.isFocused()) {
            tvShowTab.requestFocus();
        }
    }
    public void requestMoviesTabFocus() {
        if (!moviesTab.isFocused()) {
            moviesTab.requestFocus();
        }
    }

    public boolean isMoviesSelected() {return viewPager.getCurrentItem() == 0;}

    /**
     * Returns -1 unless the movies page is the current one and has been built. For example, on the
     * TV page this gives -1 even if the movies list has a selection.
     */
    public int getMoviesIndex() {
        int index = -1;
        if (viewPager.getCurrentItem() == 0) {
            if (moviesFragment != null) {
                index = ((ListFragment)moviesFragment).getSelectedPosition();
            }
        }
        return index;
    }

    public int getTvShowIndex() {
        int index = -1;
        if (viewPager.getCurrentItem() == 1) {
            if (tvShowFragment != null) {
                index = ((ListFragment)tvShowFragment).getSelectedPosition();
            }
        }
        return index;
    }

    /**
     * Same pattern as the index getters: -1 unless page 1 is current and its fragment exists,
     * otherwise that fragment's getItemCount.
     */
    public int getTvShowCount() {
        int count = -1;
        if (viewPager.getCurrentItem() == 1) {
            if (tvShowFragment != null) {
                count = ((ListFragment)tvShowFragment).getItemCount();
            }
        }
        return count;
    }

    public int getMoviesCount() {
        int count = -1;
        if (viewPager.getCurrentItem() == 0) {
            if (moviesFragment != null) {
                count = ((ListFragment)moviesFragment).getItemCount();
            }
        }
        return count;
    }

    /**
     * Applies the key to both pages whatever page is shown, calling setYear and then reload on
     * each one that has been built.
     */
    public void applyYearFilter(String key) {
        if (moviesFragment != null) {
            ((ListFragment)moviesFragment).setYear(key);
            ((ListFragment)moviesFragment).reload();
        }
        if (tvShowFragment != null) {
            ((ListFragment)tvShowFragment).setYear(key);
            ((ListFragment)tvShowFragment).reload();
        }
    }

    /**
     * getCount is titles.length, which is 2. titles is used only for this count. Each getItem call
     * builds a new ListFragment and overwrites the matching static field.
     */
    static class MediaPagerAdapter extends FragmentPagerAdapter {
        String[] titles = { "Movies", "TV Shows" };

        public MediaPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            if (position == 0) {
                fragment = ListFragment.newInstance();
                moviesFragment = fragment;
            } else {
                fragment = ListFragment.newInstance();
                tvShowFragment = fragment;
            }
            Bundle extras = new Bundle();
            // "type" follows the page, 0 for movies and 1 for TV shows. category_id is always 16
            // and "year" starts as an empty string until applyYearFilter sets one.
            if (position == 0) {
                extras.putInt("type", 0);
            } else {
                extras.putInt("type", 1);
            }
            extras.putInt("category_id", 16);
            extras.putString("year", "");
            fragment.setArguments(extras);
            return fragment;
        }
    }
}
