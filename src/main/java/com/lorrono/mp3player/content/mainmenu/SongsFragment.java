package com.lorrono.mp3player.content.mainmenu;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.lorrono.mp3player.R;
import com.lorrono.mp3player.activities.MainMenuActivity;
import com.lorrono.mp3player.activities.NowPlayingActivity;
import com.lorrono.mp3player.content.mainmenu.list.adapters.MyCursorAdapterNo1;
import com.lorrono.mp3player.content.mainmenu.model.SimpleListFragment;
import com.lorrono.mp3player.database.NodeSong;
import com.lorrono.mp3player.utils.Common;
import com.lorrono.mp3player.utils.SearchKey;

/**
 * Lists every music track longer than fifteen seconds, sorted by title, with a search header that
 * switches the action bar into search mode and filters by title.
 */
public class SongsFragment extends SimpleListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private TextWatcher searchWatcher;

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Log.d("Song Fragment", "onViewCreated");

        //initialize the adapter for the list view
        mAdapter = new MyCursorAdapterNo1(getActivity(), null, R.layout.item_style_03, true) {
            @Override
            public void performAdapter(ViewHolder holder, Cursor cursor) {
                // Columns are read by index, so the order of NodeSong.projection must keep the id
                // at 0, the artist-like value at 1, the title at 2 and the detail value at 5.
                holder.name.setText(cursor.getString(2)); //get the song title

                String detail = cursor.getString(1) + " - " + cursor.getString(5);
                holder.detail.setText(detail);
                holder.icon = null;
            }
        };

        //add the search module view as the header view of the list view
        final View searchView = inflater.inflate(R.layout.search_module_view, getListView(), false);
        // The header is added with isSelectable false and added before setAdapter, so the list
        // wraps the adapter and click positions count the header as row 0.
        getListView().addHeaderView(searchView, null, false);

        //set the adapter for the list
        getListView().setAdapter(mAdapter);

        //set the on Item Click Listener
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition accounts for the header row, so the returned cursor is already
                // moved to the clicked song's row.
                Cursor cursor = (Cursor) parent.getItemAtPosition(position);

                //do something if the cursor is not null
                if (cursor != null) {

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
                            // Position -1 makes the following moveToNext land on row 0, which is
                            // what makes the queue wrap.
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

                    //close the search bar if it in search mode before playing
                    MainMenuActivity activity = (MainMenuActivity) getActivity();
                    // Leaving search mode goes through the cancel button's click so the header,
                    // adapter and full-list loader are restored in one place.
                    if (activity.getActionBarManager().getIsSearchMode()) {
                        activity.getActionBarManager().getRootSearchView().findViewById(R.id.cancel_btn).performClick();
                    }
                }
            }
        });

        //do something when the search view pressed
        searchView.setOnClickListener(new View.OnClickListener() {

            // The header is taken off while searching and re-added by the cancel button, so the
            // list shows only results during a search.
            @Override
            public void onClick(View v) {

                //remove the header view in the list view
                getListView().removeHeaderView(searchView);

                //switch to search mode
                final Activity activity = getActivity();
                ((MainMenuActivity) activity).getActionBarManager().showSearchActionBar();

                //get the root search view from mainMenuActivity
                View rootSearchView = ((MainMenuActivity) activity).getActionBarManager().getRootSearchView();
                View cancelBtn = rootSearchView.findViewById(R.id.cancel_btn);

                //do something when the cancel button pressed
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ((MainMenuActivity) activity).getActionBarManager().showNormal();
                        // The header is re-added and the adapter set again so the list picks up
                        // the header after it was removed.
                        getListView().addHeaderView(searchView, null, false);
                        getListView().setAdapter(mAdapter);
                        // Loader 0 is the unfiltered list; restarting it and destroying search
                        // loader 1 keep a later media store change from bringing results back.
                        getLoaderManager().restartLoader(0, null, SongsFragment.this);
                        getLoaderManager().destroyLoader(1);

                        //hide the virtual keyboard
                        Common.hideSoftKeyboard(getActivity());
                    }
                });

                //show the virtual keyboard
                final EditText searchEditText = (EditText) rootSearchView.findViewById(R.id.search_text);
                // Clearing first makes every search start from an empty query. The TextWatcher
                // of an earlier tap of the header is removed before a new one is added.
                searchEditText.getText().clear(); //clear at first
                searchEditText.requestFocus();
                Common.showSoftKeyboard(getActivity(), searchEditText);

                //add the TextChangeListener for searching
                searchEditText.removeTextChangedListener(searchWatcher);
                searchEditText.addTextChangedListener(searchWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // An empty box goes back to the full list, whitespace-only text changes
                        // nothing, and any other text restarts search loader 1.
                        if (s.toString().isEmpty()) {
                            getLoaderManager().restartLoader(0, null, SongsFragment.this);
                        } else if (!s.toString().trim().isEmpty()) {

                            //Restart a loader to search with a bundle
                            Bundle bundle = new Bundle();
                            bundle.putString(SearchKey.SEARCH_KEY, s.toString());

                            getLoaderManager().restartLoader(1, bundle, SongsFragment.this);
                        }
                    }
                });
            }
        });

        //set the onTouch listener to hide the virtual keyboad if it show
        getListView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Common.hideSoftKeyboard(getActivity());
                // Returning false lets the list go on to handle scrolls and clicks after the
                // keyboard is hidden.
                return false;
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Log.d("Song Fragment", "onActivityCreated");

        //load all the song in the device (music only)
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        Log.d("Song Fragment", "onCreateLoader");

        //init the variable
        Uri baseUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // Keeps only entries flagged as music and longer than 15000 ms, which is 15 seconds.
        String selection = "is_music !=0 and duration >15*1000";
        String[] selectionArgs = null;
        String[] projection = NodeSong.projection;
        String sortOrder = "title ASC";

        switch (id) {
            // Loader 1 adds a title filter; every other id, including 0, loads the full list.
            case 1: { //for searching

                //retrieve the bundle
                String text = args.getString(SearchKey.SEARCH_KEY);
                selection = selection + " and title like ?";
                // The search text goes in as a bound argument wrapped in % wildcards, so a match
                // may appear anywhere in the title. Any % or _ the user types still works as a
                // wildcard.
                selectionArgs = new String[]{"%" + text + "%"};

                break;
            }
        }

        return new CursorLoader(getActivity(),
                baseUri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        Log.d("Song Fragment", "onLoadFinish");

        //swap the cursor for the adapter
        mAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

        Log.d("Song Fragment", "onLoaderReset");

        mAdapter.swapCursor(null);
    }

}
