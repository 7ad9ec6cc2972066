/*
 * Lists the device's artists from the media store with counts of albums and tracks, under a header
 * that switches to a name search. Loader 0 loads every artist and loader 1 artists whose name
 * contains the search text, both delivered to the one inherited adapter. Tapping an artist queries
 * the ids of that artist's albums, passes them with the artist's id and name to
 * InsideOtherFragment, and closes any open search. The search header, cancel button and text
 * watcher work as in the albums list, hiding the header while searching and restoring it with the
 * full list on cancel.
 */
package com.lorrono.mp3player.content.mainmenu;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.lorrono.mp3player.R;
import com.lorrono.mp3player.activities.MainMenuActivity;
import com.lorrono.mp3player.content.mainmenu.childs.InsideOtherFragment;
import com.lorrono.mp3player.content.mainmenu.list.adapters.MyCursorAdapterNo1;
import com.lorrono.mp3player.content.mainmenu.model.ChildListFragment;
import com.lorrono.mp3player.content.mainmenu.model.SimpleListFragment;
import com.lorrono.mp3player.utils.Common;
import com.lorrono.mp3player.utils.SearchKey;

public class ArtistFragment extends SimpleListFragment implements LoaderManager.LoaderCallbacks<Cursor> {


	public static final String TAG = "ARTIST FRAGMENT TAG";

	/**
	 * Holds the watcher added on the latest header tap so a later tap can remove it first.
	 */
	private TextWatcher searchWatcher;

	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// The row adapter is built before the header is added and before the list gets it, so it
		// exists by the time onActivityCreated starts loader 0.
		mAdapter = new MyCursorAdapterNo1(getActivity(), null, R.layout.item_style_02, true) {

			@Override
			public void performAdapter(ViewHolder holder, Cursor cursor) {
				holder.name.setText(cursor.getString(cursor.getColumnIndexOrThrow(Audio.Artists.ARTIST)));

				// Both counts are parsed from text; 1 album and 3 tracks gives "1 " with the
				// singular album string and "3 " with the plural track string, while 0 takes the
				// singular form.
				int numberAlbums = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow(Audio.Artists.NUMBER_OF_ALBUMS)));
				int numberTracks = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow(Audio.Artists.NUMBER_OF_TRACKS)));

				String details = numberAlbums + " " + (numberAlbums >= 2 ? getString(R.string.album_plural) : getString(R.string.album)) + " "
						+ numberTracks + " " + (numberTracks >= 2 ? getString(R.string.track_plural) : getString(R.string.track));
				holder.detail.setText(details);

				// Each bind clears the icon and shows the artist name in its place, so a recycled
				// row keeps no earlier image.
				holder.icon.setImageBitmap(null);
				holder.iconDescription.setText(cursor.getString(cursor.getColumnIndexOrThrow(Audio.Artists.ARTIST)));
			}
		};

		
		final View searchView = inflater.inflate(R.layout.search_module_view, getListView(), false);
		
		getListView().addHeaderView(searchView, null, false);
		
		getListView().setAdapter(mAdapter);

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Cursor cursor = (Cursor) parent.getItemAtPosition(position);

				// An item with no cursor opens nothing.
				if (cursor != null) {

					Fragment fragment = new InsideOtherFragment();

					Bundle bundle = new Bundle();
					bundle.putString(ChildListFragment.LEFT_TEXT_KEY, getString(R.string.bottom_bar_artists_name));

					// The name is trimmed before it becomes the child's title.
					String artistName = cursor.getString(cursor.getColumnIndexOrThrow(Audio.Artists.ARTIST)).trim();
					bundle.putString(TITLE_KEY, artistName);
					bundle.putBoolean(InsideOtherFragment.IS_FROM_ARTIST, true);

					String artistID = cursor.getString(cursor.getColumnIndexOrThrow(Audio.Artists._ID));

					// The artist _ID is read as text and stored as an int under "ARTIST_ID".
					bundle.putInt("ARTIST_ID", Integer.parseInt(artistID));

					// The selection closes the WHERE clause early so the artist's songs are grouped by album
					Cursor albumCursor = getActivity().getContentResolver().query(Audio.Media.EXTERNAL_CONTENT_URI,
							new String[] { Audio.Media._ID, Audio.Media.ALBUM_ID, Audio.Media.ALBUM, Audio.Media.ARTIST_ID },
							Audio.Media.ARTIST_ID + " =" + artistID + ") GROUP BY (" + Audio.Media.ALBUM_ID, null, Audio.Media.ALBUM + " ASC");
					Log.d("Artist Fragment", "total Album = " + albumCursor.getCount());
					// One slot per returned row; with the grouping each row is a distinct album,
					// so an artist on 3 albums yields a three-entry array.
					int[] arrayAlbumID = new int[albumCursor.getCount()];
					int i = 0;
					// moveToNext starts before the first row, so the loop reads each row once, in
					// album name order.
					while (albumCursor.moveToNext()) {
						arrayAlbumID[i++] = Integer.parseInt(albumCursor.getString(albumCursor.getColumnIndexOrThrow(Audio.Media.ALBUM_ID)));
					}
					bundle.putIntArray(ChildListFragment.CHILD_ARRAY_ID, arrayAlbumID);

					fragment.setArguments(bundle);

					MainMenuActivity activity = (MainMenuActivity) getActivity();
					activity.getTabManager().beginTransaction(fragment);

					// The cursor is closed once its ids have been copied into the array.
					albumCursor.close();
					
					// Clear All Search's Things
					if(activity.getActionBarManager().getIsSearchMode()){
						// Clicking cancel runs the listener set on the header tap, restoring the
						// header, reloading every artist and destroying loader 1.
						activity.getActionBarManager().getRootSearchView().findViewById(R.id.cancel_btn).performClick();
					}
				}
			}
		});
		
		searchView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removed while searching; the cancel listener adds it back.
				getListView().removeHeaderView(searchView);
				final MainMenuActivity activity = (MainMenuActivity) getActivity();
				activity.getActionBarManager().showSearchActionBar();

				final View rootSearchView = activity.getActionBarManager().getRootSearchView();
				final View cancelBtn = rootSearchView.findViewById(R.id.cancel_btn);
				cancelBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						activity.getActionBarManager().showNormal();
						getListView().addHeaderView(searchView, null, false);
						// Setting the adapter again after re-adding the header lets the list wrap
						// it with that header.
						getListView().setAdapter(mAdapter);
						// Loader 0 is restarted so the full artist list replaces the search
						// results.
						getLoaderManager().restartLoader(0, null, ArtistFragment.this);
						// Search loader 1 goes with the search, so a later media store change
						// cannot bring its results back.
						getLoaderManager().destroyLoader(1);

						Common.hideSoftKeyboard(getActivity());
					}
				});
				
				
				EditText searchEditText = (EditText) rootSearchView.findViewById(R.id.search_text);
				// The box is cleared and focused before the keyboard is shown on it.
				searchEditText.getText().clear();
				searchEditText.requestFocus();
				Common.showSoftKeyboard(getActivity(), searchEditText);

				// Removing the watcher from an earlier tap keeps one edit from restarting the
				// loader more than once.
				searchEditText.removeTextChangedListener(searchWatcher);
				searchEditText.addTextChangedListener(searchWatcher = new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						// Empty text brings back every artist; spaces only, such as " ", change
						// nothing; other text goes to loader 1 untrimmed.
						if (s.toString().isEmpty()) {
							getLoaderManager().restartLoader(0, null, ArtistFragment.this);
						} else if (!s.toString().trim().isEmpty()) {
							Bundle bundle = new Bundle();
							bundle.putString(SearchKey.SEARCH_KEY, s.toString());
							getLoaderManager().restartLoader(1, bundle, ArtistFragment.this);
						}

					}
				});
			}
		});
		
		getListView().setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Hides the keyboard on any touch; false lets the list still scroll and handle
				// taps.
				Common.hideSoftKeyboard(getActivity());
				return false;
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Starts loader 0, or reconnects to it if the loader manager already holds it.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {

		String selection = null;
		String[] selectionArgs = null;
		Uri uri = Audio.Artists.EXTERNAL_CONTENT_URI;
		// _ID is required by the cursor adapter; the other columns feed the row text.
		String[] projection = new String[] { Audio.Artists._ID, Audio.Artists.ARTIST_KEY, Audio.Artists.ARTIST,
				Audio.Artists.NUMBER_OF_ALBUMS, Audio.Artists.NUMBER_OF_TRACKS, };
		String sortOrder = Audio.Artists.ARTIST + " ASC";

		// Only id 1 filters; every other id loads all artists.
		switch (id) {
		case 1:
			String searchKey = bundle.getString(SearchKey.SEARCH_KEY);
			selection = MediaStore.Audio.Artists.ARTIST + " LIKE ?";
			// Wrapped in wildcards and bound as an argument, so "an" matches any artist name
			// containing "an".
			selectionArgs = new String[] { "%" + searchKey + "%" };
			break;
		}

		return new CursorLoader(getActivity(), uri, projection, selection, selectionArgs, sortOrder);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// The latest cursor from either loader replaces the rows; the loader that produced the old
		// one still owns it.
		mAdapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// The cursor is dropped before the loader closes it.
		mAdapter.swapCursor(null);
	}

}
