/*
 * Drives the search screen and the results screen it opens, against the answers StubServer gives,
 * and checks the history kept by SearchHistoryStore. Typing shows live results in listview.
 * Submitting a key or tapping a history cell starts the results activity with a search_key extra,
 * and a submitted key is saved. The results screen holds a movie page and a TV page in a ViewPager
 * and can search again from its own box. Back first hides the keyboard or the overlay before it
 * finishes the screen.
 */
package com.booking.okrtravel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.booking.okrtravel.custom_view.EditTextSearch;
import com.booking.okrtravel.fragment.SearchFragment;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.SearchHistoryStore;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private Activity launcher;

    @Before
    public void startApp() throws Exception {
        StubServer.start();
        launcher = Screens.launch();
    }

    private SearchActivity openSearch() throws Exception {
        return (SearchActivity) Screens.open(launcher, R.id.btnSearch);
    }

    private static SearchFragment fragmentOf(SearchActivity activity) {
        // The fragment is looked up by the tag SearchFragment; any other tag would return null.
        return (SearchFragment) activity.getSupportFragmentManager().findFragmentByTag("SearchFragment");
    }

    private static int count(Activity activity, int listId) {
        return ((AdapterView<?>) activity.findViewById(listId)).getAdapter().getCount();
    }

    private static String rowTitle(Activity activity, int listId, int position) {
        AdapterView<?> list = activity.findViewById(listId);
        // Builds a fresh row from the adapter instead of reading an on-screen child, so rows not
        // laid out yet still give a title.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tvTitle)).getText().toString();
    }

    @Test
    public void typingListsLiveMovieAndTvResultsWithoutPersons() throws Exception {
        SearchActivity search = openSearch();
        EditTextSearch box = fragmentOf(search).getSearchView();
        box.setText("spir");
        // "spir" gives 3 live rows, and the loop below checks that no row title starts with Spiro.
        assertTrue(StubServer.await(5000, () -> count(search, R.id.listview) == 3));
        for (int i = 0; i < 3; i++) {
            assertFalse(rowTitle(search, R.id.listview, i).startsWith("Spiro"));
        }
        assertEquals(View.VISIBLE, search.findViewById(R.id.layoutSearch).getVisibility());
        box.setText("");
        // Clearing the text hides the result list.
        assertEquals(View.GONE, search.findViewById(R.id.listview).getVisibility());
    }

    @Test
    public void submittingSavesTheKeyAndOpensTheResults() throws Exception {
        SearchActivity search = openSearch();
        EditTextSearch box = fragmentOf(search).getSearchView();
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // An empty key only shows this toast and starts nothing.
        assertEquals("Please input search movie name?", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());

        box.setText("moon");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Activity results = Screens.next(search);
        assertEquals("moon", results.getIntent().getStringExtra("search_key"));
        // The submitted key is stored and is the newest in the history.
        assertEquals("moon", new SearchHistoryStore(search).getRecent(12).get(0));

        box.setText("harbour");
        box.requestFocus();
        View window = search.getWindow().getDecorView();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Enter, sent as down then up to the window while the box has focus, submits just like the
        // search action.
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("harbour", Screens.next(search).getIntent().getStringExtra("search_key"));
        // Only one results screen was started for the Enter press.
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void historyGridShowsRecentKeysAndOpensThem() throws Exception {
        SearchActivity empty = openSearch();
        // With no saved key, the history label stays hidden.
        assertEquals(View.GONE, empty.findViewById(R.id.tvHistory).getVisibility());

        SearchHistoryStore store = new SearchHistoryStore(RuntimeEnvironment.getApplication());
        store.save("harbour");
        store.save("spirit");
        SearchActivity search = openSearch();
        assertEquals(View.VISIBLE, search.findViewById(R.id.tvHistory).getVisibility());
        AdapterView<?> grid = search.findViewById(R.id.gridview);
        // spirit was saved last, so it takes cell 0; cell 1 holds harbour.
        assertEquals("spirit", grid.getAdapter().getItem(0));
        grid.performItemClick(null, 1, 1);
        assertEquals("harbour", Screens.next(search).getIntent().getStringExtra("search_key"));
    }

    @Test
    public void historyKeepsTheTwelveNewestKeysNewestFirst() {
        SearchHistoryStore store = new SearchHistoryStore(RuntimeEnvironment.getApplication());
        // Traced: key1..key13 get _id 1..13, and re-saving key5 moves it to _id 14. The 12 newest
        // ids are then 14, 13 down to 6, then 4, 3, 2. So key1 drops out and key5 appears once,
        // first.
        for (int i = 1; i <= 13; i++) {
            store.save("key" + i);
        }
        store.save("key5");
        ArrayList<String> recent = store.getRecent(12);
        assertEquals(12, recent.size());
        assertEquals("key5", recent.get(0));
        assertEquals("key13", recent.get(1));
        assertEquals(1, recent.stream().filter("key5"::equals).count());
    }

    @Test
    public void resultScreenShowsMovieAndTvTabsAndSearchesBoth() throws Exception {
        SearchActivity search = openSearch();
        fragmentOf(search).getSearchView().setText("spir");
        fragmentOf(search).getSearchView().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppCompatActivity results = (AppCompatActivity) Screens.next(search);
        TextView movies = results.findViewById(R.id.tvMovies);
        TextView tv = results.findViewById(R.id.tvTvShow);
        // For spir the movie page holds 2 and the TV page 1, the same 3 rows the live list showed.
        assertTrue(StubServer.await(5000, () -> pageCount(results, 0) == 2));
        assertEquals(Color.RED, movies.getCurrentTextColor());

        tv.performClick();
        // The TV page may not exist until its tab is tapped; pageCount returns -1 until then.
        assertTrue(StubServer.await(5000, () -> pageCount(results, 1) == 1));
        assertEquals(Color.RED, tv.getCurrentTextColor());
        assertEquals(Color.WHITE, movies.getCurrentTextColor());

        EditTextSearch box = results.findViewById(R.id.edtSearch);
        box.setText("moon");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A new search from the results box reloads both pages: moon finds no movie and one TV
        // show.
        assertTrue(StubServer.await(5000, () -> pageCount(results, 0) == 0 && pageCount(results, 1) == 1));
        box.setText("");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The results screen's empty-key toast ends with ! where the search screen's ends with ?.
        assertEquals("Please input search movie name!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Finds a ViewPager page by the tag android:switcher:<pager id>:<position>, which
     * FragmentPagerAdapter uses for its fragments. A result of -1 means the page or its view
     * doesn't exist yet, which keeps that case apart from an empty page's 0.
     */
    private static int pageCount(AppCompatActivity results, int page) {
        View pager = results.findViewById(R.id.viewpager);
        androidx.fragment.app.Fragment fragment = results.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + page);
        if (fragment == null || fragment.getView() == null) {
            return -1;
        }
        return ((AdapterView<?>) fragment.getView().findViewById(R.id.listview)).getAdapter().getCount();
    }

    @Test
    public void tappingAResultOpensItsDetail() throws Exception {
        SearchActivity search = openSearch();
        fragmentOf(search).getSearchView().setText("harbour");
        // harbour gives one live row, a TV show with id 202.
        assertTrue(StubServer.await(5000, () -> count(search, R.id.listview) == 1));
        ((AdapterView<?>) search.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        Activity detail = Screens.next(search);
        assertEquals(202, detail.getIntent().getIntExtra("movie_id", 0));
        assertEquals("Harbour Lights", ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("2019", ((TextView) detail.findViewById(R.id.tvYear)).getText().toString());
        assertEquals("TV Show", ((TextView) detail.findViewById(R.id.tvType)).getText().toString());
        assertEquals("A fishing town keeps its secrets.", ((TextView) detail.findViewById(R.id.tvOverview)).getText().toString());
    }

    @Test
    public void firstBackHidesTheKeyboardOrOverlayThenBackCloses() throws Exception {
        SearchActivity search = openSearch();
        search.onBackPressed();
        assertFalse(search.isFinishing());
        // The first back doesn't finish the screen; it leaves the keyboard flag false.
        assertFalse(fragmentOf(search).isShowKeyboard());
        search.onBackPressed();
        // The second back closes the screen.
        assertTrue(search.isFinishing());

        SearchActivity again = openSearch();
        fragmentOf(again).getSearchView().setText("spir");
        fragmentOf(again).getSearchView().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Activity results = Screens.next(again);
        EditTextSearch box = results.findViewById(R.id.edtSearch);
        box.setText("spir");
        // Typing on the results screen shows the layoutSearch overlay once live results arrive.
        assertTrue(StubServer.await(5000, () -> results.findViewById(R.id.layoutSearch).getVisibility() == View.VISIBLE));
        pressBack(box);
        // The first back still leaves the overlay visible. The second hides it without finishing,
        // and the third finishes the screen.
        assertEquals(View.VISIBLE, results.findViewById(R.id.layoutSearch).getVisibility());
        pressBack(box);
        assertEquals(View.GONE, results.findViewById(R.id.layoutSearch).getVisibility());
        assertFalse(results.isFinishing());
        pressBack(box);
        assertTrue(results.isFinishing());
    }

    private static void pressBack(View view) {
        // Sent through dispatchKeyEventPreIme, the path a back key takes to a view before the
        // input method gets it.
        view.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        view.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
