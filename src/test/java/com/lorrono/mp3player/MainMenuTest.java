/*
 * Checks the main menu's start and its tab handling. MainActivity forwards to the menu and
 * finishes, and it tidies the media store on launch. Each tab shows its list, its title and a pink
 * highlight, and it keeps the screens opened inside it. Every test drives real activities on the
 * Robolectric main looper, with the host's media store and service.
 */
package com.lorrono.mp3player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore.Audio.Media;
import android.provider.MediaStore.Audio.Playlists;
import android.widget.TextView;

import com.lorrono.mp3player.activities.MainActivity;
import com.lorrono.mp3player.activities.MainMenuActivity;
import com.lorrono.mp3player.content.mainmenu.AlbumsFragment;
import com.lorrono.mp3player.content.mainmenu.PlaylistFragment;
import com.lorrono.mp3player.content.mainmenu.childs.InsideOtherFragment;
import com.lorrono.mp3player.host.Host;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainMenuTest extends AppTest {

    @Test
    public void launchOpensMainMenuWithPlaylistTabSelected() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
        // MainActivity only forwards: the next started activity is the main menu, and MainActivity
        // is already finishing.
        assertTrue(main.isFinishing());

        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, next).setup().get();
        assertTabs(menu, R.id.playlist_group);
        assertTrue(fragment(menu) instanceof PlaylistFragment);
    }

    @Test
    public void launchDeletesNamelessPlaylistsAndSilentSongs() {
        Host.addSong("Kept", "A", "X", 100000, 1);
        // A duration of 0 marks the song that launch removes; a playlist with an empty name is
        // removed as well.
        Host.addSong("Silent", "A", "X", 0, 2);
        addPlaylist("");
        addPlaylist("Road");

        // Launching MainActivity alone is enough; the deletions are checked straight through the
        // resolver, without opening the menu.
        Robolectric.buildActivity(MainActivity.class).setup();

        try (Cursor songs = resolve(Media.EXTERNAL_CONTENT_URI, Media.TITLE)) {
            assertEquals(1, songs.getCount());
            songs.moveToFirst();
            assertEquals("Kept", songs.getString(0));
        }
        try (Cursor playlists = resolve(Playlists.EXTERNAL_CONTENT_URI, Playlists.NAME)) {
            assertEquals(1, playlists.getCount());
            playlists.moveToFirst();
            assertEquals("Road", playlists.getString(0));
        }
    }

    @Test
    public void eachTabShowsItsListTitleAndHighlightAndKeepsItsBackStack() {
        Host.addSong("Harbour", "Ana", "Light", 185000, 1);
        MainMenuActivity menu = openMenu();
        int[] tabs = {R.id.artists_group, R.id.songs_group, R.id.albums_group, R.id.playlist_group};
        String[] titles = {"Artists", "Songs", "Albums", "Playlist"};
        // The counts come from the adapter behind any header wrapper, so list header views are not
        // counted; the one song gives one artist, one song and one album, and there is no
        // playlist.
        int[] rows = {1, 1, 1, 0};
        for (int i = 0; i < tabs.length; i++) {
            android.widget.ListView list = openTab(menu, tabs[i]);
            assertEquals(titles[i], title(menu));
            assertEquals(rows[i], Host.adapterOf(list).getCount());
            assertTabs(menu, tabs[i]);
        }

        openTab(menu, R.id.albums_group);
        // Position 1 is the only album, Light, and it opens inside the Albums tab.
        click(Host.listOf(menu), 1);
        waitForList(menu);
        assertTrue(fragment(menu) instanceof InsideOtherFragment);
        assertEquals("Light", title(menu));

        openTab(menu, R.id.songs_group);
        openTab(menu, R.id.albums_group);
        // Switching to Songs and back leaves the Albums tab on the album screen it had open, not
        // on its root list.
        assertTrue(fragment(menu) instanceof InsideOtherFragment);

        // The action bar's left tab group leads back to the tab's root AlbumsFragment.
        menu.getActionBarManager().getLeftTabGroup().performClick();
        waitForList(menu);
        assertTrue(fragment(menu) instanceof AlbumsFragment);

        click(Host.listOf(menu), 1);
        waitForList(menu);
        menu.onBackPressed();
        waitForList(menu);
        assertTrue(fragment(menu) instanceof AlbumsFragment);
        assertEquals("Albums", title(menu));

        // A second back before the first one's screen change has run keeps the tab's root.
        click(Host.listOf(menu), 1);
        waitForList(menu);
        menu.onBackPressed();
        menu.onBackPressed();
        waitForList(menu);
        assertTrue(fragment(menu) instanceof AlbumsFragment);
    }

    /**
     * Checks every tab label against its string and its colour: pink for the selected tab and grey
     * for the other three.
     */
    private static void assertTabs(MainMenuActivity menu, int selected) {
        int[] tabs = {R.id.playlist_group, R.id.artists_group, R.id.songs_group, R.id.albums_group};
        int[] names = {R.string.bottom_bar_playlist_name, R.string.bottom_bar_artists_name,
                R.string.bottom_bar_songs_name, R.string.bottom_bar_albums_name};
        for (int i = 0; i < tabs.length; i++) {
            TextView name = menu.findViewById(tabs[i]).findViewById(R.id.tab_description_text);
            assertEquals(menu.getString(names[i]), name.getText().toString());
            int colour = menu.getResources().getColor(tabs[i] == selected ? R.color.pink : R.color.grey);
            assertEquals(colour, name.getCurrentTextColor());
        }
    }

    private static Fragment fragment(MainMenuActivity menu) {
        // Returns the fragment that currently sits in the content container.
        return menu.getFragmentManager().findFragmentById(R.id.content_container);
    }

    /**
     * Inserts a playlist that has only a name; an empty name makes one that launch deletes.
     */
    private static void addPlaylist(String name) {
        ContentValues values = new ContentValues();
        values.put(Playlists.NAME, name);
        org.robolectric.RuntimeEnvironment.getApplication().getContentResolver()
                .insert(Playlists.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Queries one column of every row under the given URI; the caller must close the cursor.
     */
    private static Cursor resolve(android.net.Uri uri, String column) {
        return org.robolectric.RuntimeEnvironment.getApplication().getContentResolver()
                .query(uri, new String[] {column}, null, null, null);
    }
}
