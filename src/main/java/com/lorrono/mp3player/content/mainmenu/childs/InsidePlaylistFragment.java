/*
 * Shows the songs of one media store playlist, chosen by the PLAYLIST_ID argument, and starts
 * playback from the tapped row. onActivityCreated starts loader 0. onCreateLoader queries the
 * playlist's members, and onLoadFinished and onLoaderReset swap that cursor in and out of the
 * adapter built in onViewCreated. A tap turns the cursor into a rotated list of audio ids for
 * NowPlayingActivity. The fragment is also the click listener for the header buttons, and only the
 * clear button has a case.
 */
package com.lorrono.mp3player.content.mainmenu.childs;

import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Audio.Playlists;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.lorrono.mp3player.R;
import com.lorrono.mp3player.activities.NowPlayingActivity;
import com.lorrono.mp3player.content.mainmenu.list.adapters.MyCursorAdapterNo1;
import com.lorrono.mp3player.content.mainmenu.model.ChildListFragment;

public class InsidePlaylistFragment
        extends ChildListFragment
        implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //create the adapter for this listview
        mAdapter = new MyCursorAdapterNo1(getActivity(), null, R.layout.item_style_03, false) {

            @Override
            public void performAdapter(ViewHolder holder, Cursor cursor) {

                Log.d("Insideplaylistfragment", cursor.getString(cursor.getColumnIndexOrThrow(Playlists.Members.TITLE)));

                //perform on the holder
                holder.name.setText(cursor.getString(cursor.getColumnIndexOrThrow(Playlists.Members.TITLE)));

                // Columns are read by name, so the order of the projection in onCreateLoader does
                // not matter here. A null artist or album is joined as the text null.
                String detail = cursor.getString(cursor.getColumnIndexOrThrow(Playlists.Members.ARTIST)) + " - " + cursor.getString(cursor.getColumnIndexOrThrow(Playlists.Members.ALBUM));
                holder.detail.setText(detail);
                holder.icon = null;

            }
        };

        //set the adapter for the list
        getListView().setAdapter(mAdapter);

        //set the on Item Click Listener
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Cursor cursor = (Cursor) parent.getItemAtPosition(position);

                //do something if the cursor is not null
                if (cursor != null) {

                    //one song id per row of the cursor
                    int[] idSongArray = new int[cursor.getCount()];

                    //get the current cursor position as a root pointer
                    //and an index to put in the new array
                    int index = 0;
                    // The tapped row is the root. Ids are copied from it to the last row, then
                    // from row 0 back up to it, so playback starts at the tapped song and wraps
                    // round the playlist.
                    int rootIndex = cursor.getPosition();

                    //the loop's condition is when the current index value
                    //reach the current cursor position marked by a root pointer
                    while (idSongArray[0] == 0 || cursor.getPosition() != rootIndex) {
                        // AUDIO_ID is the song's id in the audio table, not the member row's _ID,
                        // and it is what the player receives.
                        int idSong = cursor.getInt(cursor.getColumnIndexOrThrow(Playlists.Members.AUDIO_ID));
                        idSongArray[index] = idSong;
                        index++;

                        //retrieve if the cursor is at the end of the list view
                        //the cursor move back to start
                        if (cursor.isLast()) {
                            // Position -1 lets the next moveToNext land on row 0, so wrapping uses
                            // the same step as an ordinary advance.
                            cursor.moveToPosition(-1);
                        }
                        //stop if the cursor cannot move on
                        if (!cursor.moveToNext()) {
                            break;
                        }
                    }

                    //send the intent through the NowPlaying Activity
                    Intent intent = new Intent(getActivity(), NowPlayingActivity.class);
                    intent.putExtra("ID_LIST", idSongArray);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Makes this fragment the click listener for the clear, delete and add buttons of a header
     * view.
     */
    private void setupHeaderView(View headerView) {
        View clearBtn = headerView.findViewById(R.id.clear_btn);
        View deleteBtn = headerView.findViewById(R.id.delete_btn);
        View addBtn = headerView.findViewById(R.id.add_btn);

        clearBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        addBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        switch (id) {
            case R.id.clear_btn: {

                // Clearing asks for confirmation first. Cancel has a null listener, so it only
                // closes the dialog.
                AlertDialog.Builder alertBuilder =
                        new AlertDialog.Builder(getActivity())
                                .setTitle("Warning")
                                .setMessage("Do your really want to clear all the playlist")
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                    }
                                })
                                .setNegativeButton("Cancel", null);

                alertBuilder.show();
                break;
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //create the loader to load the content
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The id comes from the fragment arguments, not from args, so every loader id queries the
        // same playlist. A missing argument gives 0.
        int playlistId = getArguments().getInt("PLAYLIST_ID");

        Log.d("insidePlaylist", "onCreateLoader with playlist id = " + playlistId);

        Uri uri = Playlists.Members.getContentUri("external", playlistId);

        String[] columns = {
                Playlists.Members._ID, //0
                Playlists.Members.AUDIO_ID, //1
                Playlists.Members.TITLE, //2
                Playlists.Members.ARTIST, //3
                Playlists.Members.ALBUM, //4
        };

        // PLAY_ORDER keeps the playlist's own order, which the tap handler then rotates.
        String sortOrder = Playlists.Members.PLAY_ORDER;


        return new CursorLoader(getActivity(), uri, columns, null, null, sortOrder);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        mAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mAdapter.swapCursor(null);
    }
}
