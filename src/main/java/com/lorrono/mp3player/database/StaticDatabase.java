/*
 * Fixed table of the four bottom-bar tabs, each pairing a tab group view id with its title string
 * and its pressed and normal icons, which TabItemView looks up by matching its own id.
 */
package com.lorrono.mp3player.database;

import com.lorrono.mp3player.R;
import com.lorrono.mp3player.customviews.TabStateView;

public class StaticDatabase {

	public static final TabStateView[] tabStateViews = new TabStateView[] {
			new TabStateView(R.id.playlist_group,  R.string.bottom_bar_playlist_name, R.drawable.playlist_press, R.drawable.playlist),
			new TabStateView(R.id.artists_group,  R.string.bottom_bar_artists_name, R.drawable.artist_press, R.drawable.artist),
			new TabStateView(R.id.songs_group, R.string.bottom_bar_songs_name, R.drawable.songs_press, R.drawable.songs),
			new TabStateView(R.id.albums_group,  R.string.bottom_bar_albums_name, R.drawable.albums_press, R.drawable.albums) };

}
