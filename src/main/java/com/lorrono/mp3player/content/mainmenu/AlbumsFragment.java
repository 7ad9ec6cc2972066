/*
 * Lists the device's albums from the media store in a list whose header opens a search mode, and
 * opens an album's songs when a row is tapped. Loader 0 loads every album and loader 1 loads
 * albums whose name contains the search text; both feed the same inherited adapter, which
 * onViewCreated creates before onActivityCreated starts loader 0. Tapping the header hands search
 * to the activity's action bar and attaches a text watcher that switches between the two loaders.
 * The cancel button undoes this by restoring the header, reloading loader 0 and destroying loader
 * 1.
 */
package com.lorrono.mp3player.content.mainmenu;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.lorrono.mp3player.content.mainmenu.list.adapters.MyCursorAdapterNo2;
import com.lorrono.mp3player.content.mainmenu.model.ChildListFragment;
import com.lorrono.mp3player.content.mainmenu.model.SimpleListFragment;
import com.lorrono.mp3player.utils.Common;
import com.lorrono.mp3player.utils.SearchKey;

public class AlbumsFragment extends SimpleListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * The watcher attached to the search box on the latest header tap, kept so the next tap can
	 * remove it before adding its own.
	 */
	private TextWatcher searchWatcher;


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Inflated against the list without attaching, so the header gets the list's layout
		// parameters and is added only once, below.
		final View searchView = inflater.inflate(R.layout.search_module_view, getListView(), false);

		// Added with no data and not selectable, so a tap on it fires its own click listener
		// rather than the item click listener.
		getListView().addHeaderView(searchView, null, false);
		
		mAdapter = new MyCursorAdapterNo2(getActivity(), null, R.layout.item_style_04, true) {

			@Override
			public void performAdapter(final ViewHolder holder, final Cursor cursor) {

				holder.name.setText(cursor.getString(cursor.getColumnIndexOrThrow(Audio.Albums.ALBUM)));
				holder.detail.setText(cursor.getString(cursor.getColumnIndexOrThrow(Audio.Albums.ARTIST)));
				// The count is read as text and parsed; 1 (or 0) picks the singular song string
				// and 2 or more the plural, so 12 shows "12 " followed by the plural string.
				int numberSong = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow(Audio.Albums.NUMBER_OF_SONGS)));
				holder.moreDetail.setText(numberSong + " "
						+ (numberSong >= 2 ? getString(R.string.song_plural) : getString(R.string.song)));
				
				// Album art is decoded only when the icon has no tag, and when the file is missing
				// or unreadable decodeFile returns null, so the artist name is shown in place of
				// the image; over an image, a recycled row's name is cleared.
				if (holder.icon.getTag() == null) {
					String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM_ART));
					Log.d("Album Fragment", holder.name.getText().toString());
					
					Bitmap bitmap = BitmapFactory.decodeFile(path);
					holder.icon.setImageBitmap(bitmap);
					if(bitmap==null)
						holder.iconDescription.setText(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums.ARTIST)));
					else
						holder.iconDescription.setText(null);

				}
			}

		};

		getListView().setAdapter(mAdapter);

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// With a header present, the list passes positions through its header-aware
				// wrapper, so the item here is the adapter's cursor already moved to the tapped
				// album row.
				Cursor cursor = (Cursor) parent.getItemAtPosition(position);
				MainMenuActivity activity = (MainMenuActivity) getActivity();
				Fragment fragment = new InsideOtherFragment();

				Bundle bundle = new Bundle();
				bundle.putString(ChildListFragment.LEFT_TEXT_KEY, getString(R.string.bottom_bar_albums_name));

				String albumName = cursor.getString(cursor.getColumnIndexOrThrow(Audio.Albums.ALBUM));
				bundle.putString(TITLE_KEY, albumName);

				// One album _ID in a one-slot array, under the same key with which ArtistFragment
				// passes all of an artist's album ids.
				int[] childArrayId = new int[1];
				childArrayId[0] = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow(Audio.Albums._ID)));
				bundle.putIntArray(ChildListFragment.CHILD_ARRAY_ID, childArrayId);

				fragment.setArguments(bundle);
				activity.getTabManager().beginTransaction(fragment);

				// Clear All Search's Things
				if (activity.getActionBarManager().getIsSearchMode()) {
					// performClick runs the cancel listener installed when the header was tapped,
					// so the header, the full list and the loader state are restored after
					// navigating.
					activity.getActionBarManager().getRootSearchView().findViewById(R.id.cancel_btn).performClick();
				}
			}
		});

		searchView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The header is hidden while searching and put back by the cancel listener below.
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
						// Setting the adapter again after adding the header makes the list wrap it
						// with the restored header.
						getListView().setAdapter(mAdapter);
						// Restarting loader 0 replaces the search results with every album.
						getLoaderManager().restartLoader(0, null, AlbumsFragment.this);
						// Search loader 1 goes with the search, so a later media store change
						// cannot bring its results back.
						getLoaderManager().destroyLoader(1);

						Common.hideSoftKeyboard(getActivity());
					}
				});

				EditText searchEditText = (EditText) rootSearchView.findViewById(R.id.search_text);
				// Clearing happens while the previous watcher is still attached, so old text left
				// in the box sends that watcher through its empty-text branch and reloads the full
				// list.
				searchEditText.getText().clear();
				searchEditText.requestFocus();
				// Focus is requested first so the keyboard opens on this box.
				Common.showSoftKeyboard(getActivity(), searchEditText);

				// The watcher of an earlier tap of the header is removed before a new one is added,
				// so one edit restarts the loader once.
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
						// Empty text reloads every album; text of only spaces, such as "  ",
						// matches neither branch and leaves the list as it was; any other text
						// goes to loader 1 with its spaces, so "ab " searches for album names
						// containing "ab ".
						if (s.toString().isEmpty()) {
							getLoaderManager().restartLoader(0, null, AlbumsFragment.this);
						} else if (!s.toString().trim().isEmpty()) {
							Bundle bundle = new Bundle();
							bundle.putString(SearchKey.SEARCH_KEY, s.toString());
							getLoaderManager().restartLoader(1, bundle, AlbumsFragment.this);
						}
					}
				});
			}
		});

		
		// Any touch on the list hides the keyboard; returning false leaves the event to the list,
		// so scrolling and taps still work.
		getListView().setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Common.hideSoftKeyboard(getActivity());
				return false;
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// initLoader reuses loader 0 if the loader manager still holds it, otherwise it creates it
		// through onCreateLoader.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {

		String selection = null;
		String[] selectionArgs = null;
		Uri baseUri = Audio.Albums.EXTERNAL_CONTENT_URI;
		// _ID is needed by the cursor adapter, and ALBUM, ARTIST, NUMBER_OF_SONGS and ALBUM_ART
		// are read when rows are bound and clicked.
		String[] projection = new String[] { Audio.Albums._ID, Audio.Albums.ALBUM_KEY, Audio.Albums.ALBUM,
				Audio.Albums.ARTIST, Audio.Albums.NUMBER_OF_SONGS, Audio.Albums.ALBUM_ART };
		String sortOrder = Audio.Albums.ALBUM + " ASC";

		// Only id 1 adds a filter; id 0 and any other id query every album.
		switch (id) {
		case 1:

			String searchKey = args.getString(SearchKey.SEARCH_KEY);
			selection = MediaStore.Audio.Albums.ALBUM + " like ?";
			// The key goes in as a bound argument wrapped in wildcards, so "ab" matches any album
			// whose name contains "ab".
			selectionArgs = new String[] { "%" + searchKey + "%" };
			break;
		}

		return new CursorLoader(getActivity(), baseUri, projection, selection, selectionArgs, sortOrder);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// Whichever loader delivers, its cursor replaces the rows; swapCursor does not close the
		// old cursor, which stays with the loader that produced it.
		mAdapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// The adapter drops the cursor before the loader closes it, so no row is bound from a
		// closed cursor.
		mAdapter.swapCursor(null);
	}

}
