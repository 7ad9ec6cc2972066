/*
 * Stand-in for Android's media store (authority "media"), which Robolectric does not have: a
 * ContentProvider over an in-memory SQLite database that answers the app's queries with real SQL
 * over the rows put into it. Songs live in one table; albums and artists are views over the songs;
 * playlist members are joined to their songs. A selection is wrapped in parentheses, as the
 * platform does.
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

public class MediaProvider extends ContentProvider {
    private static final Uri ROOT = Uri.parse("content://media/external");
    private static final int MEDIA = 1, MEDIA_ID = 2, ALBUMS = 3, ARTISTS = 4, PLAYLISTS = 5,
            PLAYLIST_ID = 6, MEMBERS = 7;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("media", "*/audio/media", MEDIA);
        MATCHER.addURI("media", "*/audio/media/#", MEDIA_ID);
        MATCHER.addURI("media", "*/audio/albums", ALBUMS);
        MATCHER.addURI("media", "*/audio/artists", ARTISTS);
        MATCHER.addURI("media", "*/audio/playlists", PLAYLISTS);
        MATCHER.addURI("media", "*/audio/playlists/#", PLAYLIST_ID);
        MATCHER.addURI("media", "*/audio/playlists/#/members", MEMBERS);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT,"
                + " title_key TEXT, artist TEXT, artist_id INTEGER, artist_key TEXT, album TEXT,"
                + " album_id INTEGER, album_key TEXT, duration INTEGER, track INTEGER,"
                + " is_music INTEGER NOT NULL DEFAULT 1, date_added INTEGER)");
        // album_art is always NULL in this stub, whereas the platform's albums table fills it for
        // albums that have artwork.
        db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album, album_key, MIN(artist) AS artist,"
                + " COUNT(*) AS numsongs, NULL AS album_art FROM audio GROUP BY album_id");
        db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist, artist_key,"
                + " COUNT(DISTINCT album_id) AS number_of_albums, COUNT(*) AS number_of_tracks"
                + " FROM audio GROUP BY artist_id");
        db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, _data TEXT,"
                + " date_added INTEGER, date_modified INTEGER)");
        db.execSQL("CREATE TABLE playlist_map (_id INTEGER PRIMARY KEY AUTOINCREMENT, audio_id INTEGER,"
                + " playlist_id INTEGER, play_order INTEGER)");
        db.execSQL("CREATE VIEW members AS SELECT m._id AS _id, m.audio_id AS audio_id, m.playlist_id AS"
                + " playlist_id, m.play_order AS play_order, a.title AS title, a.artist AS artist, a.album AS"
                + " album, a.album_id AS album_id, a.artist_id AS artist_id, a.duration AS duration,"
                + " a._data AS _data FROM playlist_map m JOIN audio a ON a._id = m.audio_id");
        return true;
    }

    private static String table(Uri uri) {
        switch (MATCHER.match(uri)) {
            case MEDIA:
            case MEDIA_ID:
                return "audio";
            case ALBUMS:
                return "albums";
            case ARTISTS:
                return "artists";
            case PLAYLISTS:
            case PLAYLIST_ID:
                return "playlists";
            case MEMBERS:
                return "members";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /** The table that changes to the Uri's rows go to: members are rows of the playlist map. */
    private static String writtenTable(Uri uri) {
        String table = table(uri);
        return table.equals("members") ? "playlist_map" : table;
    }

    /** The rows the Uri names by itself, as a condition with its one argument, or null. */
    private static String[] uriCondition(Uri uri) {
        switch (MATCHER.match(uri)) {
            case MEDIA_ID:
            case PLAYLIST_ID:
                return new String[] {"_id = ?", uri.getLastPathSegment()};
            case MEMBERS:
                return new String[] {"playlist_id = ?", uri.getPathSegments().get(3)};
            default:
                return null;
        }
    }

    /** Joins the Uri's own condition and the caller's selection, each in parentheses. */
    private static String where(String[] condition, String selection) {
        String where = condition == null ? "" : "(" + condition[0] + ")";
        if (!TextUtils.isEmpty(selection)) {
            where += (where.isEmpty() ? "" : " AND ") + "(" + selection + ")";
        }
        return where;
    }

    private static String[] args(String[] condition, String[] selectionArgs) {
        int own = condition == null ? 0 : 1;
        int given = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[own + given];
        if (own == 1) {
            args[0] = condition[1];
        }
        for (int i = 0; i < given; i++) {
            args[own + i] = selectionArgs[i];
        }
        return args;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] condition = uriCondition(uri);
        String where = where(condition, selection);
        String sql = "SELECT " + (projection == null ? "*" : TextUtils.join(", ", projection))
                + " FROM " + table(uri) + (where.isEmpty() ? "" : " WHERE " + where)
                + (TextUtils.isEmpty(sortOrder) ? "" : " ORDER BY " + sortOrder);
        Cursor cursor = db.rawQuery(sql, args(condition, selectionArgs));
        cursor.setNotificationUri(getContext().getContentResolver(), ROOT);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        String table = writtenTable(uri);
        if (table.equals("audio")) {
            row.put("title_key", key(row.getAsString("title")));
            row.put("artist_id", idOf("artist_id", "artist", row.getAsString("artist")));
            row.put("artist_key", key(row.getAsString("artist")));
            row.put("album_id", idOf("album_id", "album", row.getAsString("album")));
            row.put("album_key", key(row.getAsString("album")));
        } else if (table.equals("playlist_map")) {
            row.put("playlist_id", uri.getPathSegments().get(3));
        }
        long id = db.insert(table, null, row);
        if (id < 0) {
            return null;
        }
        changed();
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        db.beginTransaction();
        try {
            for (ContentValues row : values) {
                insert(uri, row);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return values.length;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String[] condition = uriCondition(uri);
        String table = writtenTable(uri);
        int count = db.update(table, values, where(condition, selection), args(condition, selectionArgs));
        changed();
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String[] condition = uriCondition(uri);
        String table = writtenTable(uri);
        int count = db.delete(table, where(condition, selection), args(condition, selectionArgs));
        changed();
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Returns null for every Uri in this stub, unlike the platform's media provider, which
        // returns a MIME type for the Uris it serves.
        return null;
    }

    /** The id that songs with this value already share, else the next free one. */
    private long idOf(String idColumn, String column, String value) {
        Cursor cursor = db.rawQuery("SELECT " + idColumn + " FROM audio WHERE " + column + " IS ?",
                new String[] {value});
        try {
            if (cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } finally {
            cursor.close();
        }
        cursor = db.rawQuery("SELECT IFNULL(MAX(" + idColumn + "), 0) + 1 FROM audio", null);
        try {
            cursor.moveToFirst();
            return cursor.getLong(0);
        } finally {
            cursor.close();
        }
    }

    /**
     * In this stub the title, artist and album keys are just the trimmed, lowercased value. The
     * platform's keys come from MediaStore.Audio.keyFor and are not plain lowercase text, so
     * sorting or matching on them can differ.
     */
    private static String key(String value) {
        return value == null ? null : value.trim().toLowerCase();
    }

    private void changed() {
        getContext().getContentResolver().notifyChange(ROOT, null);
    }
}
