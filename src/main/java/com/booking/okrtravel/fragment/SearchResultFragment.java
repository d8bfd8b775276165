/*
 * Searches one media type for a key and shows the results in the shared list. The position
 * argument picks the type and search_key gives the first key. Each search cancels the request
 * still running, and a failed request empties the list.
 */
package com.booking.okrtravel.fragment;

import android.text.TextUtils;

import com.booking.okrtravel.model.Movies;
import com.google.gson.JsonElement;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import unnamed.ApiService;

/** The results for one search key of one media type: position 0 movies, 1 TV shows. */
public class SearchResultFragment extends TitleListFragment {
    private int position;
    private String searchKey;
    private Disposable request;

    public static SearchResultFragment newInstance() {
        return new SearchResultFragment();
    }

    @Override
    public void initData() {
        position = getArguments().getInt("position");
        search(getArguments().getString("search_key"));
    }

    public void search(String key) {
        searchKey = key;
        // An empty or null key is stored but starts no request, so the rows from the last search
        // stay and refresh does nothing.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // Disposing the running request stops an older answer from arriving after a newer key and
        // overwriting its results.
        if (request != null) {
            request.dispose();
        }
        request = ApiService.searchMedia(position == 1 ? "tv" : "movie", key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showResults, error -> adapter.setMovies(new ArrayList<>()));
    }

    /** Runs the current key again. */
    public void refresh() {
        search(searchKey);
    }

    private void showResults(JsonElement response) {
        // Any position other than 1 is stored as type 0, matching the "movie" path chosen in
        // search.
        adapter.setMovies(Movies.fromResults(response, position == 1 ? 1 : 0));
    }

    @Override
    public void releaseResources() {
        if (request != null) {
            request.dispose();
        }
    }
}
