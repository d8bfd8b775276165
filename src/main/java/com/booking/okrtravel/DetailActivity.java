/*
 * Carries one title from a list to this screen as Intent extras and rebuilds a Movies from the
 * same extras on arrival, so open and initData must use the same keys. A missing extra arrives as
 * 0 for the ints and null for the strings. BaseActivity runs bindViews before initData, so the
 * text views exist before they are filled. Each opening also passes the rebuilt title to
 * SearchHistoryStore.saveTitle.
 */
package com.booking.okrtravel;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.booking.okrtravel.base.BaseActivity;
import com.booking.okrtravel.model.Movies;

import unnamed.SearchHistoryStore;

/** Shows the title it is opened with and records it among the titles opened recently. */
public class DetailActivity extends BaseActivity {
    private TextView titleText, yearText, typeText, overviewText;
    private ImageView backButton;

    /** Opens the title with the extras the screens set. */
    public static void open(Context context, Movies movie) {
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra("movie_id", movie.getId());
        intent.putExtra("movie_title", movie.getTitle());
        intent.putExtra("movie_overview", movie.getOverview());
        intent.putExtra("movie_type", movie.getType());
        // The year is sent already cut to its year part, e.g. 2019-05-31 travels as 2019. initData
        // puts it in the release-date slot, where getYearSplit returns it unchanged, and an empty
        // value still gives "".
        intent.putExtra("movie_year", movie.getYearSplit());
        intent.putExtra("movie_thumb", movie.getThumb());
        intent.putExtra("movie_cover", movie.getCover());
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_detail;
    }

    @Override
    public void bindViews() {
        backButton = findViewById(R.id.imgBack);
        titleText = findViewById(R.id.tvTitle);
        yearText = findViewById(R.id.tvYear);
        typeText = findViewById(R.id.tvType);
        overviewText = findViewById(R.id.tvOverview);
        backButton.setOnClickListener(view -> finish());
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        Movies movie = new Movies(intent.getIntExtra("movie_id", 0), intent.getIntExtra("movie_type", 0),
                intent.getStringExtra("movie_title"), intent.getStringExtra("movie_overview"),
                intent.getStringExtra("movie_year"), intent.getStringExtra("movie_thumb"),
                intent.getStringExtra("movie_cover"));
        titleText.setText(movie.getTitle());
        yearText.setText(movie.getYearSplit());
        // Only type 1 reads as a TV show; 0, which is also what a missing extra gives, and any
        // other value read as a movie.
        typeText.setText(movie.getType() == 1 ? "TV Show" : "Movie");
        overviewText.setText(movie.getOverview());
        new SearchHistoryStore(getApplicationContext()).saveTitle(movie);
    }

    @Override
    public void releaseResources() {
    }
}
