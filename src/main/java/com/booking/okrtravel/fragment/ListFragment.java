package com.booking.okrtravel.fragment;

import android.os.Bundle;
import android.view.View;

import com.booking.okrtravel.model.Movies;
import com.google.gson.JsonElement;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import unnamed.ApiService;

/**
 * One category page: the titles of one type (0 movies, 1 TV shows) in the genre category_id, of
 * the year set (any year when it is empty).
 */
public class ListFragment extends TitleListFragment {
    private int type;
    private int categoryId;
    private String year = "";
    private Disposable request;

    public static ListFragment newInstance() {
        return new ListFragment();
    }

    @Override
    public void initData() {
        Bundle args = getArguments();
        type = args.getInt("type");
        categoryId = args.getInt("category_id");
        year = args.getString("year", "");
        reload();
    }

    /** Loads the page again for the current year. */
    public void reload() {
        if (request != null) {
            request.dispose();
        }
        request = ApiService.discover(type == 1 ? "tv" : "movie", categoryId, year)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultConsumer(this), new ErrorConsumer(this));
    }

    public void onResult(JsonElement response) {
        adapter.setMovies(Movies.fromResults(response, type));
    }

    /** A failed load leaves the page empty. */
    public void onError(Throwable error) {
        adapter.setMovies(new ArrayList<>());
    }

    /** Redraws the rows once the page is shown again. */
    public void refresh() {
        if (listView != null) {
            listView.post(new ViewRunnable(this, listView));
        }
    }

    public void handleView(View view) {
        adapter.notifyDataSetChanged();
    }

    public void setYear(String year) {
        this.year = year == null ? "" : year;
    }

    public boolean hasListFocus() {
        return listView != null && listView.hasFocus();
    }

    public int getSelectedPosition() {
        return listView == null ? -1 : listView.getSelectedItemPosition();
    }

    public int getItemCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    public void releaseResources() {
        if (request != null) {
            request.dispose();
        }
    }
}
