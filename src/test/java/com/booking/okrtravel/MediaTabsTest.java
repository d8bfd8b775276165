/*
 * Exercises the movie and TV show tabs of the fragment that the launcher shows in main_content,
 * against the data StubServer serves: 3 movies and 2 TV shows, one of each from 2019. Each test
 * launches the app and waits for the lists to fill. It then drives tabs, filter, focus and clicks,
 * reading state back through the fragment's query methods.
 */
package com.booking.okrtravel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.booking.okrtravel.fragment.MediaTabsFragment;
import com.booking.okrtravel.model.Movies;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ApiService;

@RunWith(RobolectricTestRunner.class)
public class MediaTabsTest {
    private Activity launcher;
    private MediaTabsFragment tabs;

    @Before
    public void startApp() throws Exception {
        StubServer.start();
    }

    @After
    public void restoreServer() throws Exception {
        // Runs after each test too; failedLoadLeavesThePageEmpty points the MOVIES_URL property
        // elsewhere before launching.
        StubServer.start();
    }

    private void launch() throws Exception {
        launcher = Screens.launch();
        tabs = (MediaTabsFragment) ((AppCompatActivity) launcher).getSupportFragmentManager()
                .findFragmentById(R.id.main_content);
    }

    private ListView page(boolean tv) {
        // The pages come from static fields of MediaTabsFragment, not from tabs, so they hold
        // whatever the latest launch created.
        return (ListView) (tv ? MediaTabsFragment.tvShowFragment : MediaTabsFragment.moviesFragment)
                .getView().findViewById(R.id.listview);
    }

    @Test
    public void tabsListTheCategoryAndSwitchOnTap() throws Exception {
        launch();
        TextView movies = launcher.findViewById(R.id.tvMovies);
        TextView tv = launcher.findViewById(R.id.tvTvShow);
        assertTrue(StubServer.await(5000, () -> tabs.getMoviesCount() == 3 && page(true).getCount() == 2));
        // The selected tab's label is red and the other is white.
        assertEquals(Color.RED, movies.getCurrentTextColor());
        assertEquals(Color.WHITE, tv.getCurrentTextColor());

        tv.performClick();
        assertTrue(tabs.isTvShowSelected() && !tabs.isMoviesSelected());
        assertEquals(Color.RED, tv.getCurrentTextColor());
        assertEquals(Color.WHITE, movies.getCurrentTextColor());
        assertEquals(2, tabs.getTvShowCount());
        // The count for the tab that isn't selected reads -1, so only the selected tab reports its
        // size.
        assertEquals(-1, tabs.getMoviesCount());
        movies.performClick();
        assertTrue(tabs.isMoviesSelected());
        assertEquals(-1, tabs.getTvShowCount());
    }

    @Test
    public void yearFilterReloadsBothPages() throws Exception {
        launch();
        assertTrue(StubServer.await(5000, () -> tabs.getMoviesCount() == 3));
        tabs.applyYearFilter("2019");
        // Filtering by 2019 reloads both pages to one title each; the empty year below restores 3
        // and 2.
        assertTrue(StubServer.await(5000, () -> page(false).getCount() == 1 && page(true).getCount() == 1));
        assertEquals("Paper Lanterns", ((Movies) page(false).getItemAtPosition(0)).getTitle());
        tabs.applyYearFilter("");
        assertTrue(StubServer.await(5000, () -> page(false).getCount() == 3 && page(true).getCount() == 2));
    }

    @Test
    public void focusAndSelectionCallsReportTheRealState() throws Exception {
        launch();
        assertTrue(StubServer.await(5000, () -> tabs.getMoviesCount() == 3));
        // A loaded list doesn't have focus until it is asked for it.
        assertFalse(tabs.hasMoviesFocus());
        tabs.requestTvTabFocus();
        assertTrue(tabs.isTvTabFocused() && !tabs.isMoviesTabFocused());
        tabs.requestMoviesTabFocus();
        assertTrue(tabs.isMoviesTabFocused());

        page(false).requestFocus();
        page(false).setSelection(2);
        assertTrue(tabs.hasMoviesFocus() && !tabs.hasTvShowFocus());
        assertEquals(2, tabs.getMoviesIndex());
        // The TV index reads -1 while the movies list holds the selection.
        assertEquals(-1, tabs.getTvShowIndex());
    }

    @Test
    public void tappingATitleOpensItsDetail() throws Exception {
        launch();
        assertTrue(StubServer.await(5000, () -> tabs.getMoviesCount() == 3));
        // Clicks position 0 without a row view; the detail intent carries the title, type 0 and
        // year of the first movie.
        page(false).performItemClick(null, 0, 0);
        Activity detail = Screens.next(launcher);
        assertEquals("Spirited Away", detail.getIntent().getStringExtra("movie_title"));
        assertEquals(0, detail.getIntent().getIntExtra("movie_type", -1));
        assertEquals("2001", detail.getIntent().getStringExtra("movie_year"));
    }

    @Test
    public void failedLoadLeavesThePageEmpty() throws Exception {
        System.setProperty(ApiService.MOVIES_URL, StubServer.start() + "/missing");
        launch();
        // The condition never holds, so this only waits 1500 ms for the failing load to settle. An
        // empty page then reports 0, not -1.
        StubServer.await(1500, () -> false);
        assertEquals(0, tabs.getMoviesCount());
        assertEquals(0, page(true).getCount());
    }
}
