package com.lorrono.mp3player.content.mainmenu.model;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListView;

import com.lorrono.mp3player.R;
import com.lorrono.mp3player.actionbar.ActionBarManager;
import com.lorrono.mp3player.activities.MainMenuActivity;

/**
 * Fragment have a simple view with a ListView to display data.</br>
 * Data in the ListView could be static array or dynamic [using {@link android.database.Cursor}] from a {@link android.widget.CursorAdapter}.
 */
public abstract class SimpleListFragment extends Fragment {


    /**
     * Arguments key for the text placed in the action bar's center title.
     */
    public static final String TITLE_KEY = "TITLE_KEY";

    /**
     * Adapter backing the list
     */
    protected CursorAdapter mAdapter;

    protected LayoutInflater inflater;

    protected View rootListView;


    /**
     * Get the root listview of this element
     * @return
     */
    protected ListView getListView() {
        // The cast holds only while simple_list_view's root element is a ListView.
        return (ListView) rootListView;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing attachToRoot false lets the fragment manager add the view to its container.
        rootListView = inflater.inflate(R.layout.simple_list_view, container, false);
        this.inflater = inflater;
        return rootListView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initParentActionBar();
    }

    private void initParentActionBar() {

        MainMenuActivity mainMenuActivity = (MainMenuActivity) getActivity();
        ActionBarManager actionBarManager = mainMenuActivity.getActionBarManager();

        // It is made INVISIBLE, not GONE, so it keeps its space and the title does not shift.
        actionBarManager.getLeftTabGroup().setVisibility(View.INVISIBLE);
        // getArguments() must be non-null and hold TITLE_KEY; without the key the title text is
        // set to null.
        actionBarManager.getCenterTitle().setText(getArguments().getString(TITLE_KEY));

        //Cancel search mode
        MainMenuActivity activity = (MainMenuActivity) getActivity();
        // An active search is closed by clicking its cancel button, so the normal cancel handling
        // runs.
        if (activity.getActionBarManager().getIsSearchMode()) {
            View view = activity.getActionBarManager().getRootSearchView();
            View cancelSearchMode = view.findViewById(R.id.cancel_btn);
            cancelSearchMode.performClick();
        }
    }

}
