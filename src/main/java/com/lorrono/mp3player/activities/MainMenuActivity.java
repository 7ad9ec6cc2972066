/*
 * Hosts the main menu: a tab panel whose clicks are routed through TabManager into the content
 * container, plus a custom action bar. Every TabItemView child of the panel sends its click to
 * onClick, which passes the clicked view's id to TabManager. The first tab is opened by simulating
 * a click, so TabManager and the listeners must exist before that call. The action bar's right
 * group opens the now-playing screen. Back walks TabManager's back stack while a non-top-level
 * fragment is shown, and otherwise closes the activity.
 */
package com.lorrono.mp3player.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.lorrono.mp3player.R;
import com.lorrono.mp3player.actionbar.ActionBarManager;
import com.lorrono.mp3player.content.mainmenu.AlbumsFragment;
import com.lorrono.mp3player.content.mainmenu.ArtistFragment;
import com.lorrono.mp3player.content.mainmenu.PlaylistFragment;
import com.lorrono.mp3player.content.mainmenu.SongsFragment;
import com.lorrono.mp3player.customviews.TabItemView;
import com.lorrono.mp3player.tabmanager.TabManager;
import com.lorrono.mp3player.utils.AdsManager;

public class MainMenuActivity extends Activity implements
		View.OnClickListener {
	private ViewGroup tabPanel;
	private ActionBarManager actionBarManager;
	private TabManager tabManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBarManager = new ActionBarManager(getActionBar(), this);
		getActionBar().show();
		setContentView(R.layout.main_menu_layout);
		// Created before setupTabListener and openInitialTab, because the simulated click in
		// openInitialTab immediately calls onTabChange.
		tabManager = new TabManager(getFragmentManager(), this);
		setupTabListener();
		initActionBar();
		openInitialTab(R.id.playlist_group);
		//GO_TO_NOW_PLAYING
		getActionBarManager().getRightTabGroup().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainMenuActivity.this,NowPlayingActivity.class);
				startActivity(intent);
			}
		});

		AdsManager.initAds(this);

		//ANIMATION
		onStartCount = 1;
		// onStartCount chooses the transition. A fresh creation plays the left slide here and
		// leaves 1, which the first onStart bumps to 2 without animating. A recreated activity
		// starts at 2, so from then on each onStart plays the right slide.
		if(savedInstanceState==null){
			this.overridePendingTransition(R.anim.anim_slide_in_left,
					R.anim.anim_slide_out_left);
		}else
		{
			onStartCount=2;
		}
	}
	int onStartCount=0;
	@Override
	protected void onStart() {
		super.onStart();
		if (onStartCount > 1){
			this.overridePendingTransition(R.anim.anim_slide_in_right,
					R.anim.anim_slide_out_right);
		}else if(onStartCount == 1){
			onStartCount++;
		}
	}

	private void setupTabListener() {
		tabPanel = (ViewGroup) findViewById(R.id.tab_panel);
		// Only TabItemView children get the listener; any other child of the panel is ignored and
		// never reaches TabManager.
		for (int i = 0; i < tabPanel.getChildCount(); i++) {
			View child = tabPanel.getChildAt(i);
			if (child instanceof TabItemView) {
				TabItemView tabView = (TabItemView) child;
				tabView.setOnClickListener(this);
			}
		}
	}

	private void initActionBar() {
	}

	private void openInitialTab(int tabId) {
		System.out.println("open initial tab");
		View view = tabPanel.findViewById(tabId);
		// performClick runs the same path as a user tap, so the initial tab goes through onClick
		// and TabManager.onTabChange.
		view.performClick();
	}

	@Override
	public void onClick(View v) {
		System.out.println("onclick tab");
		int id = v.getId();
		tabManager.onTabChange(id);
	}

	public ActionBarManager getActionBarManager() {
		return actionBarManager;
	}

	public TabManager getTabManager() {
		return tabManager;
	}

	@Override
	public void onBackPressed() {
		Fragment fragment = getFragmentManager().findFragmentById(
				R.id.content_container);
		// The four top-level list fragments count as the menu root, so back from them leaves the
		// activity; any deeper fragment is popped through TabManager instead.
		if (fragment != null && !instanceOfMainMenu(fragment)) {
			getTabManager().doBackStack();
		} else {
			super.onBackPressed();
		}
	}

	private boolean instanceOfMainMenu(Fragment fragment) {
		return fragment instanceof AlbumsFragment
				|| fragment instanceof ArtistFragment
				|| fragment instanceof PlaylistFragment
				|| fragment instanceof SongsFragment;
	}
}
