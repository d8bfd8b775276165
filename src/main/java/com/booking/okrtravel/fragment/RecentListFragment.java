package com.booking.okrtravel.fragment;

import android.view.View;
import android.widget.ListView;

import com.booking.okrtravel.DetailActivity;
import com.booking.okrtravel.R;
import com.booking.okrtravel.adapter.MovieListAdapter;
import com.booking.okrtravel.base.BaseFragment;
import com.booking.okrtravel.model.Movies;

import java.util.ArrayList;

import unnamed.SearchHistoryStore;

/** The titles of one type (argument movie_type: 0 movies, 1 TV shows) opened recently. */
public class RecentListFragment extends BaseFragment {
    private ListView listView;
    private final ArrayList<Movies> movies = new ArrayList<>();
    private MovieListAdapter adapter;
    private int type;

    public static RecentListFragment newInstance() {
        return new RecentListFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_list;
    }

    @Override
    public void initView(View view) {
        listView = view.findViewById(R.id.listview);
    }

    @Override
    public void initData() {
        type = getArguments().getInt("movie_type");
        adapter = new MovieListAdapter(movies, getHostContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> DetailActivity.open(getHostContext(), movies.get(position)));
    }

    @Override
    public void onResume() {
        super.onResume();
        load();
    }

    private void load() {
        adapter.setMovies(new SearchHistoryStore(getHostContext()).getTitles(type));
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
        load();
    }

    @Override
    public void releaseResources() {
    }
}
