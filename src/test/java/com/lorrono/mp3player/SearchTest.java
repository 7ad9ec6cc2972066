/*
 * Robolectric tests of search mode in the main menu's lists. Tapping the header at row 0 swaps the
 * action bar for the search view and removes the header, and typed text then filters the rows.
 * Cancelling or switching tabs restores the normal bar, the header and the full list, and opening
 * a result leaves search mode. The filter loads asynchronously, so each test types through
 * searchFor, which waits until the list shows exactly the expected names.
 */
package com.lorrono.mp3player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Loader;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.lorrono.mp3player.actionbar.ActionBarManager;
import com.lorrono.mp3player.activities.MainMenuActivity;
import com.lorrono.mp3player.activities.NowPlayingActivity;
import com.lorrono.mp3player.content.mainmenu.ArtistFragment;
import com.lorrono.mp3player.content.mainmenu.childs.InsideOtherFragment;
import com.lorrono.mp3player.host.Host;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SearchTest extends AppTest {

    /**
     * Two songs share the artist Ana, and in title order the songs are Aria, Ballad, Cello.
     */
    private MainMenuActivity menuWithSongs() {
        Host.addSong("Cello", "Ana", "Light", 200000, 1);
        Host.addSong("Aria", "Ben", "Dark", 160000, 1);
        Host.addSong("Ballad", "Ana", "Tides", 180000, 1);
        return openMenu();
    }

    @Test
    public void searchFiltersSongsByTitleAndCancelRestoresTheList() {
        MainMenuActivity menu = menuWithSongs();
        ActionBarManager bar = menu.getActionBarManager();
        ListView list = openTab(menu, R.id.songs_group);
        // Kept so that cancelling can be checked to bring back this same bar view.
        View normalBar = menu.getActionBar().getCustomView();

        EditText box = startSearch(menu, list);
        assertSame(bar.getRootSearchView(), menu.getActionBar().getCustomView());
        // In search mode the list has no header row.
        assertEquals(0, ((HeaderViewListAdapter) list.getAdapter()).getHeadersCount());

        // "all" occurs in Ballad only; Cello has "ll" but not "all".
        searchFor(menu, box, "all", "Ballad");
        Loader<?> loader = fragment(menu).getLoaderManager().getLoader(1);
        box.setText("   ");
        // Text that is only spaces must keep the same loader, so it starts no new query.
        assertSame(loader, fragment(menu).getLoaderManager().getLoader(1));
        searchFor(menu, box, "", "Aria", "Ballad", "Cello");

        // Only Cello contains a C, so it is the single row.
        searchFor(menu, box, "C", "Cello");
        bar.getRootSearchView().findViewById(R.id.cancel_btn).performClick();
        // After cancel the adapter must return to all three songs.
        Host.idleUntil(() -> Host.adapterOf(list).getCount() == 3);
        assertSame(normalBar, menu.getActionBar().getCustomView());
        assertFalse(bar.getIsSearchMode());
        assertEquals(1, ((HeaderViewListAdapter) list.getAdapter()).getHeadersCount());

        // A change to the media store after the search shows the whole list, never the search's.
        CursorAdapter adapter = Host.adapterOf(list);
        List<Integer> counts = new ArrayList<>();
        // Records the adapter's count on every change, so a reload left over from the search would
        // show up as a count other than 4.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                counts.add(adapter.getCount());
            }
        });
        Host.addSong("Rumba", "Ben", "Dark", 170000, 2);
        Host.idleUntil(() -> adapter.getCount() == 4);
        // Idles half a second past the first count of 4, so a late change still gets recorded.
        long end = System.currentTimeMillis() + 500;
        Host.idleUntil(() -> System.currentTimeMillis() > end);
        assertTrue(counts.toString(), counts.stream().allMatch(count -> count == 4));
    }

    @Test
    public void openingAResultOfEachSearchOpensItAndLeavesSearchMode() {
        MainMenuActivity menu = menuWithSongs();

        ListView songs = openTab(menu, R.id.songs_group);
        // "ria" matches only Aria; with no header in search mode, position 0 is that result.
        searchFor(menu, startSearch(menu, songs), "ria", "Aria");
        click(songs, 0);
        assertEquals(NowPlayingActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertFalse(menu.getActionBarManager().getIsSearchMode());

        // Artists are Ana and Ben, and albums are Light, Dark and Tides, so "Be" finds only Ben
        // and "Tid" finds only Tides.
        int[] tabs = {R.id.artists_group, R.id.albums_group};
        String[] keys = {"Be", "Tid"};
        String[] found = {"Ben", "Tides"};
        for (int i = 0; i < tabs.length; i++) {
            ListView list = openTab(menu, tabs[i]);
            searchFor(menu, startSearch(menu, list), keys[i], found[i]);
            click(list, 0);
            // Waits for the list of the opened artist or album before its fragment and title are
            // checked.
            waitForList(menu);
            assertTrue(fragment(menu) instanceof InsideOtherFragment);
            assertEquals(found[i], title(menu));
            assertFalse(menu.getActionBarManager().getIsSearchMode());
        }
    }

    @Test
    public void switchingTabsDuringASearchLeavesSearchMode() {
        MainMenuActivity menu = menuWithSongs();
        ListView songs = openTab(menu, R.id.songs_group);
        searchFor(menu, startSearch(menu, songs), "Cel", "Cello");

        openTab(menu, R.id.artists_group);
        assertTrue(fragment(menu) instanceof ArtistFragment);
        assertFalse(menu.getActionBarManager().getIsSearchMode());
        assertEquals("Artists", title(menu));

        ListView again = openTab(menu, R.id.songs_group);
        // Coming back to songs must show all three songs and the header again, not the earlier
        // search result.
        Host.idleUntil(() -> Host.adapterOf(again).getCount() == 3);
        assertEquals(1, ((HeaderViewListAdapter) again.getAdapter()).getHeadersCount());
    }

    private static EditText startSearch(MainMenuActivity menu, ListView list) {
        // Position 0 is the header row whose tap starts search mode.
        list.getAdapter().getView(0, null, list).performClick();
        return menu.getActionBarManager().getRootSearchView().findViewById(R.id.search_text);
    }

    /** Types the text and waits until the list holds just the given names. */
    private static void searchFor(MainMenuActivity menu, EditText box, String text, String... names) {
        box.setText(text);
        // The list is read after typing, from whatever the menu currently shows.
        ListView list = Host.listOf(menu);
        Host.idleUntil(() -> rows(list, R.id.main_name).equals(Arrays.asList(names)));
    }

    private static Fragment fragment(MainMenuActivity menu) {
        // The fragment currently placed in the content container.
        return menu.getFragmentManager().findFragmentById(R.id.content_container);
    }
}
