/*
 * Checks the browsing tabs against songs put into the media store. It covers which songs the Songs
 * tab lists and in what order, and how Artists and Albums open a sectioned list of their songs. It
 * also checks which ID_LIST the Now Playing intent carries when a song is tapped.
 */
package com.lorrono.mp3player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore.Audio.Media;
import android.widget.ListView;

import com.lorrono.mp3player.activities.MainMenuActivity;
import com.lorrono.mp3player.activities.NowPlayingActivity;
import com.lorrono.mp3player.host.Host;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class BrowseTest extends AppTest {

    @Test
    public void songsListsMusicOverFifteenSecondsAndPlaysFromTheTappedSong() {
        // Jingle at exactly 15000 ms is left out while Aria at 16000 ms is listed, so the cut-off
        // excludes fifteen seconds itself.
        long c = Host.addSong("Cello", "Ana", "Light", 200000, 1);
        long a = Host.addSong("Aria", "Ben", "Dark", 16000, 1);
        Host.addSong("Jingle", "Ana", "Light", 15000, 2);
        long b = Host.addSong("Ballad", "Ana", "Tides", 180000, 1);
        MainMenuActivity menu = openMenu();

        ListView list = openTab(menu, R.id.songs_group);
        // The rows are read through the list's own adapter, so the first entry is a row without
        // either text view; the songs follow by title, not by the order they were added.
        assertEquals(Arrays.asList("", "Aria / Ben - Dark", "Ballad / Ana - Tides", "Cello / Ana - Light"),
                rows(list, R.id.main_name, R.id.detail));

        click(list, 2);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(NowPlayingActivity.class.getName(), intent.getComponent().getClassName());
        // Tapping Ballad at position 2 sends the list from that song onward and then wraps round:
        // Ballad, Cello, Aria.
        assertArrayEquals(new int[] {(int) b, (int) c, (int) a}, intent.getIntArrayExtra("ID_LIST"));
    }

    @Test
    public void artistOpensOneSectionPerAlbumWithItsSongsByTrack() {
        Host.addSong("Two", "Ana", "Light", 61000, 2);
        Host.addSong("One", "Ana", "Light", 60000, 1);
        Host.addSong("Deep", "Ana", "Tides", 150000, 1);
        Host.addSong("Solo", "Ben", "Dark", 30000, 1);
        MainMenuActivity menu = openMenu();

        ListView list = openTab(menu, R.id.artists_group);
        // Ana has Light with two songs and Tides with one, which gives "2 albums 3 tracks"; Ben
        // gets the singular forms.
        assertEquals(Arrays.asList("", "Ana / 2 albums 3 tracks", "Ben / 1 album 1 track"),
                rows(list, R.id.main_name, R.id.detail));

        click(list, 1);
        list = waitForList(menu);
        assertEquals("Ana", title(menu));
        // Each album is a header followed by its songs ordered by track, so One comes before Two
        // although it was added later; Light's header totals 60000 + 61000 ms as 2:01.
        assertEquals(Arrays.asList("Light / 2 songs / 2:01 minutes", "One / 1:00", "Two / 1:01",
                        "Tides / 1 song / 2:30 minutes", "Deep / 2:30"),
                rows(list, R.id.main_name, R.id.detail, R.id.more_detail, R.id.song_name_text, R.id.duration_text));
    }

    @Test
    public void albumOpensItsSongsAndPlaysFromTheTappedOne() {
        long one = Host.addSong("One", "Ana", "Light", 60000, 1);
        long two = Host.addSong("Two", "Ana", "Light", 61000, 2);
        long three = Host.addSong("Three", "Ana", "Light", 62000, 3);
        Host.addSong("Solo", "Ben", "Dark", 30000, 1);
        ContentValues demo = new ContentValues();
        demo.put(Media.TITLE, "Demo");
        demo.put(Media.ARTIST, "Ben");
        demo.put(Media.ALBUM, "Dark");
        // Demo is inserted straight through the resolver without a duration or a track, so the
        // player gets no media info for it.
        RuntimeEnvironment.getApplication().getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, demo);
        MainMenuActivity menu = openMenu();

        ListView list = openTab(menu, R.id.albums_group);
        assertEquals(Arrays.asList("", "Dark / Ben / 2 songs", "Light / Ana / 3 songs"),
                rows(list, R.id.main_name, R.id.detail, R.id.more_detail));

        // Position 2 of the album list is Light, after the first row and Dark.
        click(list, 2);
        list = waitForList(menu);
        assertEquals("Light", title(menu));
        assertEquals(Arrays.asList("Ana / 3 songs / 3:03 minutes", "One / 1:00", "Two / 1:01", "Three / 1:02"),
                rows(list, R.id.main_name, R.id.detail, R.id.more_detail, R.id.song_name_text, R.id.duration_text));

        click(list, 2);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        // In Light's list, Two is at position 2, after the header and One, so the list starts
        // there and wraps back to One.
        assertArrayEquals(new int[] {(int) two, (int) three, (int) one}, intent.getIntArrayExtra("ID_LIST"));

        // A song whose duration the media store does not know shows 0:00.
        menu.onBackPressed();
        // Position 1 of the album list is Dark; its total is only Solo's 30000 ms, because Demo
        // counts as 0:00.
        click(waitForList(menu), 1);
        assertEquals(Arrays.asList("Ben / 2 songs / 0:30 minute", "Demo / 0:00", "Solo / 0:30"),
                rows(waitForList(menu), R.id.main_name, R.id.detail, R.id.more_detail, R.id.song_name_text, R.id.duration_text));
    }
}
