/*
 * Entry screen with no layout of its own. It goes fullscreen, prunes the device media store, then
 * opens the main menu and finishes itself so that back never returns here. validPlaylist deletes
 * each external playlist whose second column is empty text, and validSongs deletes every external
 * audio row with duration 0. Both run synchronously on the main thread before the menu is started.
 */
package com.lorrono.mp3player.activities;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

public class MainActivity extends Activity {
	private static final String TAG = "MAIN_ACTIVITY";
	private final String[] STAR = {"*"};
	public static final String KEY = "ACTION_KEY";
	public static final int GO_NOW_PLAYING = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, which is why this precedes
		// super.onCreate.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		Log.d("MAIN Activity", "go to valid database");
		validPlaylist();
		validSongs();
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, MainMenuActivity.class);
		startActivity(intent);
		finish();
	}

	protected void validPlaylist() {
		Uri playlist_uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
		Cursor cursor = getContentResolver().query(playlist_uri, STAR, null,
				null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				for (int i = 0; i < cursor.getCount(); i++) {
					// Columns are read by position from the "*" projection, so index 0 is taken as
					// the playlist id and index 1's text decides deletion; an empty string there,
					// length 0, removes the playlist.
					int playlist_id = cursor.getInt(0);
					int length = cursor.getString(1).length();
					if (length <= 0) {
						Uri uri = ContentUris.withAppendedId(
								MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
								playlist_id);
						getContentResolver().delete(uri, null, null);
					}
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
	}

	protected void validSongs() {
		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		// The selection needs no arguments: it matches every row whose duration column equals 0.
		String where = MediaStore.Audio.Media.DURATION + "=0";
		getContentResolver().delete(uri, where, null);
	}
}
