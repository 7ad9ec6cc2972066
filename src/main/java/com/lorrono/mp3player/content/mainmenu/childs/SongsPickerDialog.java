/*
 * Lets the user tick songs from the device's music and creates a playlist that holds them.
 * onActivityCreated starts a loader whose cursor fills the PickerAdapter behind the dialog's list.
 * The positive button reads that adapter's check flags, collects the ids of the checked songs and
 * passes them to Database with the playlist name from the PLAYLIST_NAME argument.
 */
package com.lorrono.mp3player.content.mainmenu.childs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore.Audio.Media;
import android.widget.CursorAdapter;
import android.widget.ListView;

import com.lorrono.mp3player.R;
import com.lorrono.mp3player.database.Database;

import java.util.ArrayList;
import java.util.List;

public class SongsPickerDialog extends DialogFragment
implements LoaderManager.LoaderCallbacks<Cursor>{

    CursorAdapter mAdapter;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        mAdapter = new PickerAdapter(getActivity(), false);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.alert_06))
                .setAdapter(mAdapter, null)
                .setNegativeButton(getString(R.string.cancel_name), null)
        .setCancelable(false);

        final AlertDialog alertDialog = builder.create();
        // The positive button is set after create so that its listener can reach alertDialog's
        // list view.
        alertDialog.setButton(Dialog.BUTTON_POSITIVE, getString(R.string.add_name), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                //get the list view
                ListView listView = alertDialog.getListView();
                List<Integer> listSongId = new ArrayList<>();

                // The list has no header, so item i is cursor row i and matches flag i of the
                // adapter's array.
                for(int i = 0 ; i < listView.getCount() ; i++) {
                    Cursor cursor = (Cursor) listView.getItemAtPosition(i);
                    PickerAdapter adapter = (PickerAdapter) listView.getAdapter();
                    if(adapter.getIsCheckedArray()[i]) {
                        listSongId.add(Integer.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(Media._ID))));
                    }
                }

                //create a new playlist
                String playlistName = getArguments().getString("PLAYLIST_NAME");
                // Songs are added only when the returned id is not -1. An empty selection still
                // requests a new playlist.
                int playlistId = Database.addNewPlayList(playlistName, getActivity().getContentResolver());
                if(playlistId != -1) {
                    Database.addSongToPlaylistFromCursor(getActivity().getContentResolver(), playlistId, listSongId);
                }
            }
        });

        return alertDialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //load all the song in the phone memory
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {


        // Keeps only rows flagged as music that last longer than 15 seconds (15*1000 ms), sorted
        // by title.
        String selection = "is_music !=0 and duration >15*1000";
        String[] projection = new String[] {

                Media._ID,
                Media.TITLE,
                Media.ARTIST,

        };

        return new CursorLoader(getActivity(), Media.EXTERNAL_CONTENT_URI ,projection, selection, null, Media.TITLE + " ASC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        // Goes through PickerAdapter.swapCursor, which sizes the check array before any rows are
        // bound.
        mAdapter.swapCursor(data);

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mAdapter.swapCursor(null);
    }
}
