package com.lorrono.mp3player.content.mainmenu.childs;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Albums;
import android.provider.MediaStore.Audio.Media;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.lorrono.mp3player.R;
import com.lorrono.mp3player.activities.NowPlayingActivity;
import com.lorrono.mp3player.content.mainmenu.list.adapters.MySectionCursorAdapter;
import com.lorrono.mp3player.content.mainmenu.model.ChildListFragment;
import com.lorrono.mp3player.content.mainmenu.model.SectionContainer;
import com.lorrono.mp3player.utils.Common;

/**
 * Each album item list will affect a new Fragment inside the album
 * The new Fragment will show all the song inside the selected album
 */

public class InsideOtherFragment
        extends ChildListFragment
        implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Argument key that switches section titles to album names and also filters songs by artist.
     */
    public final static String IS_FROM_ARTIST = "FROM_ARTIST";

    private SectionContainer[] sectionList;
    private Cursor[] songCursorList;
    private boolean isFromArtist;
    private int[] childArrayId;

    /**
     * Shows the songs of several albums as one sectioned list, with one loader and one section per
     * album id given in CHILD_ARRAY_ID.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAdapter = new MySectionCursorAdapter(getActivity(), R.layout.item_song_simple, false);
        getListView().setAdapter(mAdapter);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Log.d("Inside other fragment", "clicked at position = " + position);

                //retrieve the cursor at that position
                Cursor cursor = (Cursor) parent.getItemAtPosition(position);

                //one song id per row of the cursor
                int[] idSongArray = new int[cursor.getCount()];

                //get the current cursor position as a root pointer
                //and an index to put in the new array
                int index = 0;
                int rootIndex = cursor.getPosition();

                //the loop's condition is when the current index value
                //reach the current cursor position marked by a root pointer
                while (idSongArray[0] == 0 || cursor.getPosition() != rootIndex) {
                    int idSong = cursor.getInt(0);
                    idSongArray[index] = idSong;
                    index++;

                    //retrieve if the cursor is at the end of the list view
                    //the cursor move back to start
                    if (cursor.isLast()) {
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
        });

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Queries album metadata synchronously for each id, then starts loader i for album i. A loader
     * id is therefore also an index into sectionList and songCursorList.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //read the arguments
        isFromArtist = getArguments().getBoolean(IS_FROM_ARTIST, false);
        childArrayId = getArguments().getIntArray(CHILD_ARRAY_ID);

        //create for each album a section
        sectionList = new SectionContainer[childArrayId.length];

        //create for each cursor an array
        songCursorList = new Cursor[childArrayId.length];

        //load data into each section
        for (int i = 0; i < childArrayId.length; i++) {

            Log.d("Inside other fragment", "init id = " + i);

            sectionList[i] = new SectionContainer();

            //prepare for selected id
            Uri baseUri = Albums.EXTERNAL_CONTENT_URI;
            String selection = MediaStore.Audio.Albums._ID + " =" + childArrayId[i];
            String[] projection = new String[]{
                    MediaStore.Audio.Albums._ID,
                    MediaStore.Audio.Albums.ALBUM,
                    MediaStore.Audio.Albums.ARTIST,
                    MediaStore.Audio.Albums.NUMBER_OF_SONGS,
                    MediaStore.Audio.Albums.ALBUM_ART,
            };

            String sortOrder = Albums.ALBUM + " ASC";

            Cursor albumCursor =
                    getActivity()
                            .getContentResolver()
                            .query(baseUri, projection, selection, null, sortOrder);

            //retrieve the first result in the query
            Bundle bundle = new Bundle();

            // An album id with no row gets no section and no loader, so readyForMerge passes over
            // its empty cursor slot.
            if (albumCursor.moveToFirst()) {

                //create a new Section object
                sectionList[i].section = new SectionContainer.Section();

                //configure the section
                if (isFromArtist) {
                    Log.d("Inside other fragment", "isFrom artist");
                    // Coming from an artist, the section title is the album name because the
                    // artist is already known. Coming from an album, it is the artist.
                    sectionList[i].section.name = albumCursor.getString(albumCursor.getColumnIndexOrThrow(Albums.ALBUM));
                    bundle.putInt("ARTIST_ID", getArguments().getInt("ARTIST_ID"));
                } else {
                    Log.d("Inside other fragment", "isFrom album");
                    sectionList[i].section.name = albumCursor.getString(albumCursor.getColumnIndexOrThrow(Albums.ARTIST));
                }

                sectionList[i].section.artPath = albumCursor.getString(albumCursor.getColumnIndexOrThrow(Albums.ALBUM_ART));
                int numberSong = Integer.parseInt(albumCursor.getString(albumCursor.getColumnIndexOrThrow(Albums.NUMBER_OF_SONGS)));
                sectionList[i].section.detail = numberSong +
                        " " +
                        (numberSong >= 2 ? getString(R.string.song_plural) : getString(R.string.song));

                bundle.putInt("ALBUM_ID", Integer.parseInt(albumCursor.getString(albumCursor.getColumnIndexOrThrow(Albums._ID))));

                getLoaderManager().initLoader(i, bundle, this);
            }

            //close the cursor
            albumCursor.close();

        }

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        Log.d("Inside other fragment", "onCreate Loader id = " + id);
        // childArrayId[id] is only read to write the log. The query itself uses ALBUM_ID from
        // args.
        Log.d("Inside other fragment", "searching with album id = " + childArrayId[id]);

        int albumId = args.getInt("ALBUM_ID");

        String selection = MediaStore.Audio.Media.ALBUM_ID + " =" + albumId;

        if (isFromArtist) {
            // Coming from an artist, only the tracks on this album by that artist are listed.
            selection += " AND " + MediaStore.Audio.Media.ARTIST_ID + " =" + args.getInt("ARTIST_ID");
        }

        return new CursorLoader(getActivity(),
                Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        Media._ID,
                        Media.ALBUM_ID,
                        Media.TITLE,
                        Media.DURATION,
                        Media.TRACK,
                },
                selection, null, Media.TRACK + " ASC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        //check the fact that the fragment has been detached or not
        if (!isDetached()) {

            Log.d("Inside other fragment", "load successfully id = " + loader.getId());

            //retrieved the current position of the loader
            int id = loader.getId();

            //compute the time of all the song inside the cursor
            data.moveToPosition(-1);
            long total = 0L;
            while (data.moveToNext()) {
                total += data.getLong(data.getColumnIndexOrThrow(Media.DURATION));
            }

            // Total duration is in milliseconds, and 120000 ms (2 minutes) or more takes the
            // plural unit.
            sectionList[id].section.moreDetail =
                    Common.normalizeTime(total) +
                            " " +
                            (total >= 2 * 60 * 1000 ? getString(R.string.minute_plural) : getString(R.string.minute));

            //connect with the section to make it inside the sectionList
            sectionList[id].offset = data.getCount();

            //put the song cursor into the array
            songCursorList[id] = data;

            //merge only when every cursor has been loaded
            if (readyForMerge(songCursorList)) {

                Log.d("Inside other fragment", "apply cursor for adapter");

                //apply cursor for adapter
                MergeCursor mergeCursor = new MergeCursor(songCursorList);
                ((MySectionCursorAdapter) mAdapter).setObjectSection(sectionList);
                try {
                    mAdapter.swapCursor(mergeCursor);
                } catch (Exception e) {
                    Log.d("Inside other", "There is an exception here");
                    e.printStackTrace();
                }
            }
        }
    }

    //function to check if the song cursor array ready for
    //anything that works with MergeCursor
    private boolean readyForMerge(Cursor[] list) {
        for (int i = 0; i < list.length; i++) {
            if (list[i] == null && sectionList[i].section != null) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mAdapter.swapCursor(null);
        Log.d("Inside other fragment", "loader restart");
    }

    @Override
    public void onStop() {
        super.onStop();

        //remember to set the content of the array to null
        for (int i = 0; i < songCursorList.length; i++) {
            songCursorList[i] = null;
        }
    }
}
