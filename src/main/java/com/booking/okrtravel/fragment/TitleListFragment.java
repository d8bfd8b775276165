/*
 * Base for pages that list titles. It inflates fragment_list, connects a MovieListAdapter to its
 * own movies list, and opens DetailActivity for a tapped row. Subclasses fill the rows only
 * through adapter.setMovies, which refills that same list.
 */
package com.booking.okrtravel.fragment;

import android.view.View;
import android.widget.ListView;

import com.booking.okrtravel.DetailActivity;
import com.booking.okrtravel.R;
import com.booking.okrtravel.adapter.MovieListAdapter;
import com.booking.okrtravel.base.BaseFragment;
import com.booking.okrtravel.model.Movies;

import java.util.ArrayList;

/** A page that lists titles; tapping one opens its detail. */
public abstract class TitleListFragment extends BaseFragment {
    protected ListView listView;
    /**
     * Shared with the adapter and never replaced, so a row position indexes this list directly.
     */
    protected final ArrayList<Movies> movies = new ArrayList<>();
    protected MovieListAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_list;
    }

    @Override
    public void initView(View view) {
        listView = view.findViewById(R.id.listview);
        adapter = new MovieListAdapter(movies, getHostContext());
        listView.setAdapter(adapter);
        // The tapped position indexes movies, the same list the adapter draws from, so the detail
        // opened matches the row.
        listView.setOnItemClickListener((parent, row, position, id) -> DetailActivity.open(getHostContext(), movies.get(position)));
    }
}
