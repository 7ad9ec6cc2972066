package com.lorrono.mp3player.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore.Audio.Media;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.providers.media.MediaProvider;
import com.lorrono.mp3player.MP3PlayerApplication;
import com.lorrono.mp3player.R;
import com.lorrono.mp3player.service.MusicManagerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

/**
 * What the device gives the app and Robolectric does not: the media store stand-in, the app's own
 * service bound to it, and media the player can open. The start and the tests share it.
 */
public final class Host {
    private Host() {
    }

    /**
     * Registers the media store stand-in for "media", creates the real MusicManagerService and
     * hands its binder to the application's connection through bindService; the connection
     * completes when the main looper next runs.
     */
    public static MusicManagerService start() {
        // Registered first, so every query the app makes for "media" reaches this provider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        MP3PlayerApplication app = (MP3PlayerApplication) RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, MusicManagerService.class);
        MusicManagerService service = Robolectric.setupService(MusicManagerService.class);
        // Robolectric gives this binder to the connection's onServiceConnected on bindService.
        shadowOf((Application) app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MusicManagerService.class), service.onBind(intent));
        // The application bound once already, before this binder was there to hand on.
        app.bindService(intent, app.getConnection(), Context.BIND_AUTO_CREATE);
        return service;
    }

    /** Puts one song into the media store and gives the player its duration from there. */
    public static long addSong(String title, String artist, String album, long duration, int track) {
        ContentValues values = new ContentValues();
        values.put(Media.TITLE, title);
        values.put(Media.ARTIST, artist);
        values.put(Media.ALBUM, album);
        values.put(Media.DURATION, duration);
        values.put(Media.TRACK, track);
        // The file path is built from the title, so two songs with the same title share a path.
        values.put(Media.DATA, "/sdcard/Music/" + title + ".mp3");
        Context context = RuntimeEnvironment.getApplication();
        Uri uri = context.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
        // Reads the duration back from the store, so the player gets the value the store kept.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[] {Media.DURATION}, null, null, null)) {
            cursor.moveToFirst();
            // The player only opens data sources it has media info for; a preparation delay of 0
            // makes it ready at once.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri),
                    new ShadowMediaPlayer.MediaInfo(cursor.getInt(0), 0));
        }
        return ContentUris.parseId(uri);
    }

    /**
     * Loads a song list: one song a line, "title | artist | album | duration in ms | track".
     */
    public static void loadSongs(Path file) throws IOException {
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            // Blank lines are skipped.
            if (line.trim().isEmpty()) {
                continue;
            }
            // The bar is a regex character, hence the escape; a line with fewer than five fields
            // throws, and a bad number throws NumberFormatException.
            String[] f = line.split("\\|");
            addSong(f[0].trim(), f[1].trim(), f[2].trim(), Long.parseLong(f[3].trim()), Integer.parseInt(f[4].trim()));
        }
    }

    /** The list that the main menu's current tab shows. */
    public static ListView listOf(Activity activity) {
        // The tab's list is the first child of the content container.
        return (ListView) ((ViewGroup) activity.findViewById(R.id.content_container)).getChildAt(0);
    }

    /** The app's own adapter behind a list, past any header wrapper. */
    public static CursorAdapter adapterOf(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // ListView wraps its adapter in a HeaderViewListAdapter once it has header or footer
        // views.
        return (CursorAdapter) (adapter instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter);
    }

    /**
     * Runs the main looper until the condition holds; loaders and the service answer from other
     * threads, so this waits for them, ten seconds at most.
     */
    public static void idleUntil(BooleanSupplier condition) {
        // Wall-clock time, since the work being awaited runs on real threads.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked after each idle, so a last pass can still succeed just
            // before the deadline.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not get there in ten seconds");
            }
            try {
                // Gives the other threads time to post their answers to the main looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
