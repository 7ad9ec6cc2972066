/*
 * Static helpers over the media store's external audio tables: they create, rename and delete
 * playlists, append songs to a playlist, query music tracks and turn a cursor into an id array.
 * Each call goes through the ContentResolver it is given. Cursors opened inside a method are
 * closed there, while returned cursors belong to the caller. The two methods that add playlists
 * and members are synchronized on the class.
 */
package com.lorrono.mp3player.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Audio.Media;
import android.provider.MediaStore.Audio.Playlists;
import android.util.Log;

import java.util.List;

public class Database {

	/**
	 * Add a new play list
	 * 
	 * @return id of the new play list, or -1 if it could not be inserted
	 */
	public static synchronized int addNewPlayList(String playListName, ContentResolver contentResolver) {
		Log.d("Playlist", "request add playlist: " + playListName);
		ContentValues mContent = new ContentValues();
		mContent.put(Playlists.NAME, playListName);
		// The media store keeps its dates in seconds.
		mContent.put(Playlists.DATE_ADDED, System.currentTimeMillis() / 1000);
		mContent.put(Playlists.DATE_MODIFIED, System.currentTimeMillis() / 1000);

		Uri mUri = contentResolver.insert(Playlists.EXTERNAL_CONTENT_URI, mContent);
		int playlistId = -1;
		if (mUri != null) {
			// Reads the new row back through its Uri to get its id.
			Cursor cursor = contentResolver.query(mUri, new String[] { Playlists._ID, Playlists.NAME, Playlists.DATA }, null, null, null);
			if (cursor.moveToFirst()) {
				Log.d("Playlist", "added playlist: " + playListName + " with id = " + cursor.getString(0));
			}

			// Column 0 is _ID, per the projection above.
			playlistId = Integer.parseInt(cursor.getString(0));

			cursor.close();
			Log.d("Playlist", "return playlistId");
		}
		return playlistId;
	}

	public static synchronized void addSongToPlaylistFromCursor(ContentResolver contentResolver, int playlistId, List<Integer> idSongList) {
		System.out.println("add song to playlist with id = " + playlistId);
		Uri uri = Playlists.Members.getContentUri("external", playlistId);
		// Sorting by play order, highest first, puts the playlist's current highest order in the
		// first row.
		Cursor cursor = contentResolver.query(uri, new String[] { Playlists.Members._ID, Playlists.Members.PLAY_ORDER }, null, null, Playlists.Members.PLAY_ORDER + " DESC ");
		// An empty playlist, or a null cursor, starts the numbering at 1.
		int base = 1;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// If the highest existing order is 5, base is 6, so three new songs get orders 6,
				// 7 and 8 in list order.
				base = cursor.getInt(cursor.getColumnIndexOrThrow(Playlists.Members.PLAY_ORDER)) + 1;
			}
			cursor.close();
		}
		ContentValues[] mContentArray = new ContentValues[idSongList.size()];
		for (int i = 0; i < mContentArray.length; i++) {
			ContentValues mContent = new ContentValues();
			mContent.put(Playlists.Members.PLAY_ORDER, base + i);
			mContent.put(Playlists.Members.AUDIO_ID, idSongList.get(i));
			mContentArray[i] = mContent;
		}
		// All member rows are inserted together in one bulkInsert call.
		contentResolver.bulkInsert(uri, mContentArray);
	}

	public static Cursor getCursorAllSong(ContentResolver contentResolver) {
		Uri uri = Media.EXTERNAL_CONTENT_URI;
		// Keeps only rows marked as music that are longer than 20 * 1000 ms, which is 20 seconds,
		// sorted by title.
		String where = Media.IS_MUSIC + " !=0 and " + Media.DURATION + " >" + 20 * 1000;
		String[] projection = NodeSong.projection;
		String orderBy = Media.TITLE + " ASC";

		return contentResolver.query(uri, projection, where, null, orderBy);
	}

	public static Cursor getCursorSong(ContentResolver contentResolver, int idSong) {
		Uri uri = Media.EXTERNAL_CONTENT_URI;
		// Selects one track by its _ID, so the title sort has at most one row to order.
		String where = Media._ID + " =" + idSong;
		String[] projection = new String[] { Media._ID, Media.TITLE, Media.DURATION };
		String orderBy = Media.TITLE + " ASC";

		return contentResolver.query(uri, projection, where, null, orderBy);
	}

	/**
	 * Get array of id song from music database (content resolver)
	 * 
	 * @return array id song
	 */
	public static int[] getArrayIdSongFromCursor(Cursor cursor) {
		int[] idSongs = null;
		// Returns null, not an empty array, when the cursor is null or has no rows.
		if (cursor != null && cursor.getCount() != 0) {
			idSongs = new int[cursor.getCount()];
			for (int i = 0; i < idSongs.length; i++) {
				cursor.moveToPosition(i);
				// Reads column 0, so the cursor's projection must put the song id first.
				idSongs[i] = cursor.getInt(0);
			}
		}
		return idSongs;
	}

	public static void renamePlaylist(int playlistId, String newName, ContentResolver contentResolver) {
		// A null or blank name leaves the playlist unchanged.
		if(newName == null || newName.trim().isEmpty()) return; 
		
		Uri base = Playlists.EXTERNAL_CONTENT_URI; 
		ContentValues contentValues = new ContentValues();
		contentValues.put(Audio.Playlists.NAME, newName);
		String _idSelection = Playlists._ID + " =" + playlistId;
		contentResolver.update(base, contentValues , _idSelection, null);
	}

	public static void deletePlaylist(int playlistId, ContentResolver contentResolver) {
		Uri base = Playlists.EXTERNAL_CONTENT_URI; 
		String _idSelection = Playlists._ID + " =" + playlistId;
		// Deletes the playlist row with this id, and nothing is removed if no row matches.
		contentResolver.delete(base, _idSelection, null);
	}
}
