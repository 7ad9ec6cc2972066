/*
 * Binds each row of a song cursor to a simple song row that shows the title and the duration as
 * minutes and seconds.
 */
package com.lorrono.mp3player.content.nowplaying;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Audio.Media;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.lorrono.mp3player.R;
import com.lorrono.mp3player.utils.Common;

/**
 * Rows of the queue dialog: each song's title and duration.
 */
public class MenuListSongAdapter extends CursorAdapter {

	public MenuListSongAdapter(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// attachToRoot is false because the ListView attaches the row itself.
		return LayoutInflater.from(context).inflate(R.layout.item_song_simple, parent, false);
	}

	/**
	 * Columns are looked up by name, so the projection's order does not matter, but the cursor
	 * must hold TITLE and DURATION or getColumnIndexOrThrow throws; a duration of 200000 ms shows
	 * as 3:20.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((TextView) view.findViewById(R.id.song_name_text)).setText(cursor.getString(cursor.getColumnIndexOrThrow(Media.TITLE)));
		((TextView) view.findViewById(R.id.duration_text)).setText(Common.normalizeTime(cursor.getLong(cursor.getColumnIndexOrThrow(Media.DURATION))));
	}
}
