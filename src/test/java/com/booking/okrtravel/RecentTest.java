/*
 * Checks the History screen, opened from the launcher after three titles were opened through their
 * detail screens: two movies and one TV show. The list shows one type at a time, chosen from a
 * popup menu, newest first. Other tests cover opening a title, the selection icon and closing the
 * screen.
 */
package com.booking.okrtravel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.booking.okrtravel.model.Movies;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecentTest {
    private RecentActivity history;

    /** Opens the titles as the app does, then History from the launcher. */
    @Before
    public void openTitlesThenHistory() throws Exception {
        StubServer.start();
        Activity launcher = Screens.launch();
        Movies[] opened = {new Movies(101, 0, "Spirited Away", "Spirits.", "2001", null, null),
                new Movies(201, 1, "Spirit Rangers", "Rangers.", "2022", null, null),
                new Movies(103, 0, "Paper Lanterns", "Lanterns.", "2019", null, null)};
        // open requests the detail activity and Screens.next starts it; the lists asserted below
        // expect all three titles to be recorded.
        for (Movies movie : opened) {
            DetailActivity.open(launcher, movie);
            Screens.next(launcher);
        }
        history = (RecentActivity) Screens.open(launcher, R.id.btnRecent);
    }

    private String[] titles() {
        AdapterView<?> list = history.findViewById(R.id.listview);
        String[] titles = new String[list.getAdapter().getCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = ((Movies) list.getAdapter().getItem(i)).getTitle();
        }
        return titles;
    }

    private void choose(int position) {
        history.findViewById(R.id.vType).performClick();
        // The type menu is a PopupWindow, and Robolectric keeps the latest one on the
        // application's shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) popup.getContentView().findViewById(android.R.id.list);
        // The list may sit inside the popup's content under android.R.id.list, or be the content
        // itself.
        if (items == null) {
            items = (ListView) popup.getContentView();
        }
        items.performItemClick(items.getChildAt(position), position, items.getAdapter().getItemId(position));
        // Runs what the click posted to the main looper before the test reads the list.
        shadowOf(history.getMainLooper()).idle();
    }

    @Test
    public void opensOnMoviesNewestFirst() {
        assertEquals("History", ((TextView) history.findViewById(R.id.tvTitle)).getText().toString());
        // Movies 101 and 103 were opened in that order, so 103 comes first; the TV show is left
        // out.
        assertEquals(Arrays.asList("Paper Lanterns", "Spirited Away"), Arrays.asList(titles()));
    }

    @Test
    public void typeMenuSwitchesBetweenTvShowsAndMovies() {
        choose(1);
        assertEquals("TV Show", ((TextView) history.findViewById(R.id.tvType)).getText().toString());
        assertEquals(Arrays.asList("Spirit Rangers"), Arrays.asList(titles()));
        // Choosing the type already shown keeps the same list.
        choose(1);
        assertEquals(1, titles().length);
        choose(0);
        assertEquals("Movies", ((TextView) history.findViewById(R.id.tvType)).getText().toString());
        assertEquals(2, titles().length);
    }

    @Test
    public void tappingATitleOpensItsDetail() throws Exception {
        ((AdapterView<?>) history.findViewById(R.id.listview)).performItemClick(null, 1, 1);
        // Position 1 is the older movie, id 101.
        Activity detail = Screens.next(history);
        assertEquals("Spirited Away", ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(101, detail.getIntent().getIntExtra("movie_id", 0));
    }

    @Test
    public void selectionIconTogglesItsState() {
        View icon = history.findViewById(R.id.imgSelected);
        icon.performClick();
        // Each click flips the selection, and the icon's activated state follows it.
        assertTrue(history.isSelected() && icon.isActivated());
        icon.performClick();
        assertFalse(history.isSelected());
    }

    @Test
    public void backAndTheBackArrowClose() throws Exception {
        history.onBackPressed();
        assertTrue(history.isFinishing());
        // The first screen is already finishing, so the back arrow is tried on a newly opened one.
        RecentActivity again = (RecentActivity) Screens.open(Screens.launch(), R.id.btnRecent);
        again.findViewById(R.id.imgBack).performClick();
        assertTrue(again.isFinishing());
    }
}
