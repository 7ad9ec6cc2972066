package com.lorrono.mp3player.database;

import android.provider.MediaStore.Audio.Media;

/**
 * One song of a list; projection is the column order that song cursors are read by index with.
 */
public class NodeSong {

	/**
	 * Reordering these columns breaks every read by index.
	 */
	public static final String[] projection = new String[] { Media._ID, Media.ARTIST, Media.TITLE, Media.DURATION,
			Media.ALBUM_ID, Media.ALBUM };
}
