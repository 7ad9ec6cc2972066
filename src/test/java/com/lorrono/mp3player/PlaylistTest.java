/*
 * Robolectric tests of playlists in the main menu: making one through the name dialog and song
 * picker, refusing a blank name, appending songs, renaming and deleting through a row's popup
 * menu, and opening one to play from a tapped row. Each test drives the UI through Robolectric
 * shadows and waits with Host.idleUntil for lists that load asynchronously. It then reads the
 * media store back through the content resolver with playlistNames and members, so the checks see
 * what was stored rather than what is shown. Row 0 of the main list is a header with an empty
 * name, so playlists start at position 1.
 */
package com.lorrono.mp3player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore.Audio.Playlists;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.lorrono.mp3player.activities.MainMenuActivity;
import com.lorrono.mp3player.content.mainmenu.childs.InsidePlaylistFragment;
import com.lorrono.mp3player.database.Database;
import com.lorrono.mp3player.host.Host;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PlaylistTest extends AppTest {
    /**
     * Ids of the three songs added by addSongs; the tests compare them with the audio ids of
     * playlist members.
     */
    private long aria, ballad, cello;

    /**
     * Adds the songs in the order Cello, Aria, Ballad, so that insert order differs from title
     * order.
     */
    private void addSongs() {
        cello = Host.addSong("Cello", "Ana", "Light", 200000, 1);
        aria = Host.addSong("Aria", "Ben", "Dark", 160000, 1);
        ballad = Host.addSong("Ballad", "Ana", "Tides", 180000, 1);
    }

    @Test
    public void headerCreatesAPlaylistOfTheCheckedSongs() {
        addSongs();
        MainMenuActivity menu = openMenu();
        nameNewPlaylist(menu, "Road");

        // After the name dialog's OK, the newest dialog is the song picker.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView songs = picker.getListView();
        // The picker fills its adapter asynchronously, so no row may be built before its cursor is
        // set.
        Host.idleUntil(() -> Host.adapterOf(songs).getCursor() != null);
        // The expected members show that positions 0 and 2 are Aria and Cello, which is title
        // order Aria, Ballad, Cello with Ballad left out.
        for (int position : new int[] {0, 2}) {
            ((CheckBox) songs.getAdapter().getView(position, null, songs).findViewById(R.id.checkbox)).setChecked(true);
        }
        // A song that the media store gets while the picker is open comes in as a new row.
        long dance = Host.addSong("Dance", "Ben", "Dark", 170000, 2);
        // Dance sorts after Cello, so once the count reaches 4 it is position 3.
        Host.idleUntil(() -> songs.getAdapter().getCount() == 4);
        ((CheckBox) songs.getAdapter().getView(3, null, songs).findViewById(R.id.checkbox)).setChecked(true);
        press(picker, Dialog.BUTTON_POSITIVE);

        // The adapter count leaves out the header, so a count of 1 gives the rows "" and "Road".
        ListView list = waitForRows(menu, 1);
        assertEquals(Arrays.asList("", "Road"), rows(list, R.id.main_name));
        // Position 1 is the first playlist after the header.
        assertEquals(Arrays.asList(aria, cello, dance), members(playlistId(list, 1)));
    }

    @Test
    public void blankNameOpensNoPickerAndMakesNoPlaylist() {
        addSongs();
        MainMenuActivity menu = openMenu();
        AlertDialog nameDialog = nameNewPlaylist(menu, "   ");
        // If the name dialog is still the newest dialog, no picker was opened for the blank name.
        assertEquals(nameDialog, ShadowDialog.getLatestDialog());
        assertEquals(Collections.emptyList(), playlistNames());
    }

    @Test
    public void songsAddedToAPlaylistFollowItsHighestPlayOrder() {
        addSongs();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        int id = Database.addNewPlayList("Road", resolver);
        // The Database calls take int ids; the long ids from Host.addSong are cast.
        Database.addSongToPlaylistFromCursor(resolver, id, Arrays.asList((int) aria, (int) ballad));
        // The second call must come after aria and ballad, so the stored order is aria, ballad,
        // cello.
        Database.addSongToPlaylistFromCursor(resolver, id, Collections.singletonList((int) cello));
        assertEquals(Arrays.asList(aria, ballad, cello), members(id));
    }

    @Test
    public void rowMenuRenamesIgnoringBlankNamesAndDeletesAfterConfirmation() {
        addSongs();
        Database.addNewPlayList("Road", RuntimeEnvironment.getApplication().getContentResolver());
        MainMenuActivity menu = openMenu();

        // The first pass renames to Trip. The second pass enters a blank name, and both passes
        // must leave Trip in the store and in the list.
        for (String name : new String[] {"Trip", " "}) {
            chooseFromRowMenu(Host.listOf(menu), R.id.rename);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(dialog).getView()).setText(name);
            press(dialog, Dialog.BUTTON_POSITIVE);
            assertEquals(Collections.singletonList("Trip"), playlistNames());
            Host.idleUntil(() -> rows(Host.listOf(menu), R.id.main_name).equals(Arrays.asList("", "Trip")));
        }

        chooseFromRowMenu(Host.listOf(menu), R.id.delete);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Opening the confirmation alone must not delete the playlist.
        assertEquals(Collections.singletonList("Trip"), playlistNames());
        press(confirm, Dialog.BUTTON_POSITIVE);
        assertEquals(Collections.emptyList(), playlistNames());
        waitForRows(menu, 0);
    }

    @Test
    public void openPlaylistListsMembersInPlayOrderAndPlaysFromTheTappedOne() {
        addSongs();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        int id = Database.addNewPlayList("Road", resolver);
        // The members are stored in the order cello, aria, ballad, and the open list must show
        // that order rather than title order.
        Database.addSongToPlaylistFromCursor(resolver, id, Arrays.asList((int) cello, (int) aria, (int) ballad));
        MainMenuActivity menu = openMenu();
        // Position 1 of the main list is the playlist, past the header.
        click(waitForRows(menu, 1), 1);

        // The list inside the playlist has no header row, so position 1 there is Aria.
        ListView list = waitForList(menu);
        assertTrue(menu.getFragmentManager().findFragmentById(R.id.content_container) instanceof InsidePlaylistFragment);
        assertEquals("Road", title(menu));
        assertEquals("Playlist", ((TextView) menu.findViewById(R.id.text_left_top_bar)).getText().toString());
        assertEquals(Arrays.asList("Cello / Ana - Light", "Aria / Ben - Dark", "Ballad / Ana - Tides"),
                rows(list, R.id.main_name, R.id.detail));

        click(list, 1);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        // The started player's ID_LIST begins at the tapped Aria and goes on to Ballad and Cello.
        assertArrayEquals(new int[] {(int) aria, (int) ballad, (int) cello}, intent.getIntArrayExtra("ID_LIST"));
    }

    /**
     * Returns the name dialog so that a caller can check whether it is still the newest dialog.
     */
    private static AlertDialog nameNewPlaylist(MainMenuActivity menu, String name) {
        menu.findViewById(R.id.add_new_playlist_group).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        press(dialog, Dialog.BUTTON_POSITIVE);
        return dialog;
    }

    private static void chooseFromRowMenu(ListView list, int item) {
        // Builds the view of position 1, the first playlist after the header, and taps its option
        // button.
        list.getAdapter().getView(1, null, list).findViewById(R.id.option_menu_btn).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's click listener directly with the item found by id, as a tap on that
        // item would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    private ListView waitForRows(MainMenuActivity menu, int count) {
        // The count is the cursor adapter's count, so it does not include the header.
        Host.idleUntil(() -> Host.adapterOf(Host.listOf(menu)).getCount() == count);
        return Host.listOf(menu);
    }

    private static int playlistId(ListView list, int position) {
        // getItemAtPosition goes through the header wrapper, so position 1 yields the cursor at
        // the first playlist.
        Cursor row = (Cursor) list.getItemAtPosition(position);
        return row.getInt(row.getColumnIndexOrThrow(Playlists._ID));
    }

    private static List<String> playlistNames() {
        List<String> names = new ArrayList<>();
        // Queries the provider directly without a sort order, and returns an empty list when no
        // playlist exists.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                Playlists.EXTERNAL_CONTENT_URI, new String[] {Playlists.NAME}, null, null, null)) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        }
        return names;
    }

    /** The playlist's songs in play order. */
    private static List<Long> members(int playlistId) {
        List<Long> ids = new ArrayList<>();
        // This Uri matches the provider's members pattern, which filters on playlist_id; sorting
        // by PLAY_ORDER gives the play order.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                Playlists.Members.getContentUri("external", playlistId),
                new String[] {Playlists.Members.AUDIO_ID}, null, null, Playlists.Members.PLAY_ORDER)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        }
        return ids;
    }
}
