/*
 * Swaps an activity's action bar between two inflated custom layouts: a normal bar made of a left
 * tab group, a center title and a right tab group, and a search bar. The constructor inflates and
 * installs the normal layout, so its getters are valid right after construction. The search layout
 * is inflated lazily on the first showSearchActionBar and reused afterwards, so getRootSearchView
 * stays null until then. isSearchMode records which of the two layouts was set last.
 */
package com.lorrono.mp3player.actionbar;

import android.app.ActionBar;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorrono.mp3player.R;

public class ActionBarManager  {
	private View root;
	private View leftTabGroup;
	private View rightTabGroup;
	private TextView centerTitle;
	private ActionBar actionBar;
	private boolean isSearchMode = false;
	private Context context;

	public ActionBarManager(ActionBar actionBar, Context context) {
		this.actionBar = actionBar;
		this.context = context;
		initNormal();
	}
	
	private void initNormal() {
		root = LayoutInflater.from(context).inflate(R.layout.action_bar_custom_layout, null);
		actionBar.setCustomView(root);
		// The custom view only shows with custom display enabled, and the home icon and default
		// title are hidden so they don't appear beside it.
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		initView();
	}

	private void initView() {
		leftTabGroup = root.findViewById(R.id.top_bar_left_tab);
		centerTitle = (TextView) root.findViewById(R.id.top_bar_title);
		rightTabGroup = root.findViewById(R.id.top_bar_right_tab);
	}
	
	public View getLeftTabGroup() {
		return leftTabGroup;
	}
	
	public View getRightTabGroup() {
		return rightTabGroup;
	}
	
	public TextView getCenterTitle() {
		return centerTitle;
	}

	View rootSearchView;
	public void showSearchActionBar() {
		// The search layout is inflated only once; later calls reinstall the same view, so state
		// typed into it survives switching back and forth.
		if(rootSearchView == null) {
			initSearchActionBar();
		}
		actionBar.setCustomView(rootSearchView);
		isSearchMode = true;
	}

	public void showNormal() {
		actionBar.setCustomView(root);
		isSearchMode = false;
	}

	private void initSearchActionBar() {
		rootSearchView = LayoutInflater.from(context).inflate(R.layout.search_view_actionbar, null);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
	}

	public View getRootSearchView() {
		return rootSearchView;
	}

	public boolean getIsSearchMode() {
		return isSearchMode;
	}
}
