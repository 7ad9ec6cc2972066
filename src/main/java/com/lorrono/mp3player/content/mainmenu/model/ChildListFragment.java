/*
 * Child list screens reuse SimpleListFragment's list and title setup, then turn the action bar's
 * left group into a back button. Its click pops the tab back stack, and its label comes from the
 * LEFT_TEXT_KEY argument.
 */
package com.lorrono.mp3player.content.mainmenu.model;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lorrono.mp3player.R;
import com.lorrono.mp3player.activities.MainMenuActivity;

public abstract class ChildListFragment extends SimpleListFragment {

    public static final String CHILD_ARRAY_ID = "CHILD_ARRAY_ID";

    public static final String LEFT_TEXT_KEY = "RIGHT_TEXT";


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run after super.onViewCreated, which hides the left group; in the reverse order the
        // button would stay invisible.
        setupActionBar();
    }




    @Override
    public void onStart() {
        super.onStart();
        Log.d("ChildListFragment", "onStart");
    }

    /**
     * Shows the left action bar group as a back button labelled from the arguments.
     */
    protected void setupActionBar() {
        final MainMenuActivity activity = (MainMenuActivity) getActivity();
        View leftBtn = activity.getActionBarManager().getLeftTabGroup();

        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.getTabManager().doBackStack();
            }
        });

        TextView textView = (TextView) leftBtn.findViewById(R.id.text_left_top_bar);
        // Requires the arguments to be set; a missing LEFT_TEXT_KEY entry gives a null label.
        textView.setText(getArguments().getString(LEFT_TEXT_KEY));
    }


}
