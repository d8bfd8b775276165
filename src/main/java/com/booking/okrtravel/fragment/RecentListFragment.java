/*
 * Lists the recently opened titles of one type, read from SearchHistoryStore into the shared
 * adapter. The list is read again on each resume and on each change of type.
 */
package com.booking.okrtravel.fragment;

import unnamed.SearchHistoryStore;

/** The titles of one type (argument movie_type: 0 movies, 1 TV shows) opened recently. */
public class RecentListFragment extends TitleListFragment {
    private int type;

    public static RecentListFragment newInstance() {
        return new RecentListFragment();
    }

    @Override
    public void initData() {
        type = getArguments().getInt("movie_type");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume makes titles opened from detail appear when the user returns.
        load();
    }

    private void load() {
        adapter.setMovies(new SearchHistoryStore(getHostContext()).getTitles(type));
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        // Switching type reloads at once, so the rows never show the old type's titles.
        this.type = type;
        load();
    }

    @Override
    public void releaseResources() {
    }
}
