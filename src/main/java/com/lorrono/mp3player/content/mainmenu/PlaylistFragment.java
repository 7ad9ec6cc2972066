/*
 * Lists the media store's playlists by name under a header row that creates a new playlist.
 * Tapping the header asks for a name and hands it to SongsPickerDialog; tapping a row opens
 * InsidePlaylistFragment for that playlist; each row's option button offers rename and delete,
 * which go through Database. A single loader, id 0, feeds the inherited adapter, and because
 * CursorLoader watches its cursor for content changes, a change the provider reports reloads the
 * list.
 */
package com.lorrono.mp3player.content.mainmenu;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Audio.Playlists;
import android.text.InputType;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.lorrono.mp3player.R;
import com.lorrono.mp3player.activities.MainMenuActivity;
import com.lorrono.mp3player.content.mainmenu.childs.InsidePlaylistFragment;
import com.lorrono.mp3player.content.mainmenu.childs.SongsPickerDialog;
import com.lorrono.mp3player.content.mainmenu.list.adapters.MyCursorAdapterNo3;
import com.lorrono.mp3player.content.mainmenu.model.ChildListFragment;
import com.lorrono.mp3player.content.mainmenu.model.SimpleListFragment;
import com.lorrono.mp3player.database.Database;

public class PlaylistFragment extends SimpleListFragment implements LoaderManager.LoaderCallbacks<Cursor> {


	/**
	 * Set true once a name is accepted and the picker is shown, and reset to false each time the
	 * view is created.
	 */
	private boolean hasRecentAddNewPlaylist = false;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		
		final View headerView = inflater.inflate(R.layout.add_new_playlist_header, getListView(), false);
		// The one-argument form adds a selectable header with no data, so a tap on it also reaches
		// the item click listener with a null item.
		getListView().addHeaderView(headerView);

		// Built after the header is added and before onActivityCreated starts the loader that
		// fills it.
		mAdapter = new MyCursorAdapterNo3(getActivity(), R.layout.item_style_01, true) {

			
			@Override
			public void performAdapter(ViewHolder holder, Cursor cursor) {
				holder.name.setText(cursor.getString(cursor.getColumnIndexOrThrow(Playlists.NAME)));

				// Id and name are captured on each bind and a new listener replaces the old one,
				// so a recycled row's button acts on the playlist it now shows.
				final int playlistId = cursor.getInt(cursor.getColumnIndexOrThrow(Playlists._ID));
				final String oldName = cursor.getString(cursor.getColumnIndexOrThrow(Playlists.NAME));
				holder.optionMenuBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showPopup(v);
					}

					private void showPopup(View anchor) {
						PopupMenu popupMenu = new PopupMenu(getActivity(), anchor);

						popupMenu.inflate(R.menu.playlist_option);

						popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

							public boolean onMenuItemClick(MenuItem item) {

								// true marks rename and delete as handled; any other menu id
								// returns false.
								boolean result = true;

								switch (item.getItemId()) {
								case R.id.rename:

									final EditText input = new EditText(getActivity());
									input.setRawInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

									// The field starts with the current name, with the cursor
									// placed after its last character.
									input.setText(oldName);
									input.setSelection(input.getText().length());

									AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.alert_01))
											.setMessage(getString(R.string.alert_02)).setView(input)
											.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int whichButton) {
													// On OK the playlist captured at bind time is
													// renamed to the text as entered.
													Database.renamePlaylist(playlistId, input.getText().toString(), getActivity()
															.getContentResolver());
												}
											}).setNegativeButton(getString(R.string.cancel_name), null).create();
									// Soft input is set visible before showing, so the keyboard
									// opens with the dialog.
									dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
									dialog.show();
									break;

								case R.id.delete:
									AlertDialog alert = new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.warning))
											.setMessage(getString(R.string.alert_03))
											.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int whichButton) {
													// Deletion happens only on Yes; the cancel button
													// has no listener and just closes the dialog.
													Database.deletePlaylist(playlistId, getActivity().getContentResolver());
												}
											}).setNegativeButton(getString(R.string.cancel_name), null).create();
									alert.show();
									break;

								default:
									result = false;
									break;
								}

								return result;
							}
						});

						popupMenu.show();
					}
				});
			}
		};

		getListView().setAdapter(mAdapter);

		
		View newPlaylist = headerView.findViewById(R.id.add_new_playlist_group);
		newPlaylist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final EditText input = new EditText(getActivity());
				// Only the no-suggestions flag is set as the raw input type.
				input.setRawInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
				AlertDialog aDialog = new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.alert_04))
						.setMessage(getString(R.string.alert_05)).setView(input)
						.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// The name is checked in addNewPlaylist, not here.
								addNewPlaylist(input.getText().toString());
							}
						}).create();
				aDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				aDialog.show();
			}
		});

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MainMenuActivity activity = (MainMenuActivity) getActivity();
				Cursor cursor = (Cursor) parent.getItemAtPosition(position);
				// The header row yields a null item, so this check keeps header taps from opening
				// a playlist.
				if (cursor != null) {
					Fragment fragment = new InsidePlaylistFragment();

					Bundle bundle = new Bundle();
					bundle.putString(ChildListFragment.LEFT_TEXT_KEY, getString(R.string.bottom_bar_playlist_name));
					bundle.putString(TITLE_KEY, cursor.getString(cursor.getColumnIndexOrThrow(Playlists.NAME)));
					// The playlist _ID is read as text and passed as an int under "PLAYLIST_ID".
					bundle.putInt("PLAYLIST_ID", Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow(Playlists._ID))));

					fragment.setArguments(bundle);
					activity.getTabManager().beginTransaction(fragment);
				}
			}
		});

		// Reset here so a new view starts with no recent addition recorded.
		hasRecentAddNewPlaylist = false;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Starts loader 0, or reconnects to it if the loader manager still holds it.
		getLoaderManager().initLoader(0, null, this);
	}
	
	
	public void addNewPlaylist(String name) {
		Log.d("Playlist", "request add playlist: "+name);
		// A null name or one of only spaces, such as "  ", opens nothing; other names are passed
		// untrimmed.
		if (name != null && !name.trim().isEmpty()) {
			SongsPickerDialog addDialog = new SongsPickerDialog();
			Bundle bundle = new Bundle();
			bundle.putString("PLAYLIST_NAME", name);
			addDialog.setArguments(bundle);
			// The picker is shown through the activity's fragment manager with no tag.
			addDialog.show(getActivity().getFragmentManager(), null);
			hasRecentAddNewPlaylist = true;
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {

		Log.d("Playlist Fragment", "onCreate Loader");
		Uri baseUri = Playlists.EXTERNAL_CONTENT_URI;
		String[] projection = new String[] { Playlists._ID, Playlists.NAME, Playlists.DATE_ADDED };
		String selection = null;
		String sortOrder = Playlists.NAME + " ASC";

		return new CursorLoader(getActivity(), baseUri, projection, selection, null, sortOrder);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		Log.d("Playlist Fragment", "onLoadFinished");
		// The new cursor replaces the rows; the loader keeps ownership of the old one.
		mAdapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		Log.d("Playlist Fragment", "onLoadReset");
		// The cursor is dropped before the loader closes it.
		mAdapter.swapCursor(null);
	}

}
