/*
 * Adapts a list of Movies into item_movie rows showing title and year. It keeps the very list it
 * is given, and setMovies refills that list, so an owner holding the same list sees the same
 * positions as the rows.
 */
package com.booking.okrtravel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.booking.okrtravel.R;
import com.booking.okrtravel.model.Movies;

import java.util.ArrayList;
import java.util.List;

/** Rows of titles over the very list it was given; setMovies replaces that list's contents. */
public class MovieListAdapter extends BaseAdapter {
    private final ArrayList<Movies> movies;
    private final LayoutInflater inflater;

    public MovieListAdapter(ArrayList<Movies> movies, Context context) {
        this.movies = movies;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Clears and refills the held list instead of swapping in a new one. Click handlers that index
     * the owner's shared list therefore stay aligned with the rows, e.g. TitleListFragment's
     * movies.get(position).
     */
    public void setMovies(List<Movies> items) {
        movies.clear();
        movies.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return movies.size();
    }

    @Override
    public Movies getItem(int position) {
        return movies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its views, and only the two texts are set again for the new
        // position.
        View row = convertView != null ? convertView : inflater.inflate(R.layout.item_movie, parent, false);
        Movies movie = movies.get(position);
        ((TextView) row.findViewById(R.id.tvTitle)).setText(movie.getTitle());
        ((TextView) row.findViewById(R.id.tvYear)).setText(movie.getYearSplit());
        return row;
    }
}
