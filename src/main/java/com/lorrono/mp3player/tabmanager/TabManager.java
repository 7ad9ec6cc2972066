/*
 * Keeps a separate stack of fragments for each bottom-bar tab and shows the top fragment of the
 * active tab in the content container. onTabChange creates a tab with its root list fragment the
 * first time it is chosen. beginTransaction(Fragment) pushes a new screen onto the current tab,
 * and doBackStack pops one. All three end in the private beginTransaction, which detaches whatever
 * is on screen and then adds or reattaches the tab's top fragment. Tabs stay in tabList for the
 * life of the manager, so returning to a tab reuses its existing fragments.
 */
package com.lorrono.mp3player.tabmanager;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;

import com.lorrono.mp3player.R;
import com.lorrono.mp3player.content.mainmenu.AlbumsFragment;
import com.lorrono.mp3player.content.mainmenu.ArtistFragment;
import com.lorrono.mp3player.content.mainmenu.PlaylistFragment;
import com.lorrono.mp3player.content.mainmenu.SongsFragment;
import com.lorrono.mp3player.content.mainmenu.model.SimpleListFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TabManager {
	/**
	 * Starts at -1 so that the first onTabChange call for a real tab id takes the change branch.
	 */
	private int currentTabId = -1;
	private FragmentManager fragmentManager;
	private Context context;
	private List<Tab> tabList = new ArrayList<Tab>();

	public TabManager(FragmentManager m, Context c) {
		fragmentManager = m;
		context = c;
	}

	/**
	 * Choosing the tab that is already shown does nothing, and its stack is not reset.
	 */
	public void onTabChange(int tabId) {
		if (currentTabId != tabId) {// tab change
			Tab newTab = findTab(tabId);
			if (newTab == null) {
				System.out.println("New tab");
				newTab = new Tab(tabId);
				newTab.push(getFragmentByTabId(tabId));
				tabList.add(newTab);
			} else {
				System.out.println("Old tab");
			}
			beginTransaction(newTab);
			currentTabId = tabId;
		}

	}

	/**
	 * The detach is queued before the add or attach in the same transaction, so the old screen
	 * leaves and the new one appears in one commit.
	 */
	private void beginTransaction(Tab tab) {
		int container = R.id.content_container;
		Fragment tabFragment = tab.getCurrentFragment();
		Fragment currentFragmentOnScreen = fragmentManager.findFragmentById(container);
		FragmentTransaction ft = fragmentManager.beginTransaction();
		if (currentFragmentOnScreen != null) {
			System.out.println("Detaching fragment");
			ft.detach(currentFragmentOnScreen);
		} else {
			System.out.println("current screen fragment is null");
		}

		// Runs transactions that were committed earlier, so the isAdded and isDetached checks
		// below see their results; ft is not committed yet, so it is not run here.
		fragmentManager.executePendingTransactions();

		// A fragment that was just pushed has never been added, so it is added. A tab's root that
		// comes back after a tab switch was detached earlier, so it is attached again instead.
		if (!tabFragment.isAdded() && !tabFragment.isDetached()) {
			System.out.println("fragment is not added, so add it");
			ft.add(container, tabFragment);
		}

		if (tabFragment.isDetached()) {
			System.out.println("fragment is detached, so attach it");
			ft.attach(tabFragment);
		}
		ft.commit();
	}

	/**
	 * Needs onTabChange to have run first, because findTab returns null until the current tab
	 * exists.
	 */
	public void beginTransaction(Fragment fragment) {
		Tab tab = findTab(currentTabId);
		tab.push(fragment);
		beginTransaction(tab);
	}

	public void doBackStack() {
		// A tab holding only its root fragment keeps it on its stack.
		Tab tab = findTab(currentTabId);
		tab.popStack();
		beginTransaction(tab);
	}

	/**
	 * Builds a tab's root fragment and passes its title as an argument, taken from the string
	 * resource for that tab. tabId must be one of the four group ids handled below.
	 */
	private Fragment getFragmentByTabId(int tabId) {
		Fragment fragment = null;
		Bundle bundle = new Bundle();
		switch (tabId) {
			case R.id.playlist_group:
				fragment = new PlaylistFragment();
				bundle.putString(
						SimpleListFragment.TITLE_KEY, context.getString(R.string.bottom_bar_playlist_name));
				break;
			case R.id.artists_group:
				fragment = new ArtistFragment();
				bundle.putString(
						SimpleListFragment.TITLE_KEY, context.getString(R.string.bottom_bar_artists_name));
				break;
			case R.id.songs_group:
				fragment = new SongsFragment();
				bundle.putString(
						SimpleListFragment.TITLE_KEY, context.getString(R.string.bottom_bar_songs_name));
				break;
			case R.id.albums_group:
				fragment = new AlbumsFragment();
				bundle.putString(
						SimpleListFragment.TITLE_KEY, context.getString(R.string.bottom_bar_albums_name));
				break;
			default:
				break;
		}
		fragment.setArguments(bundle);
		return fragment;
	}

	// Returns the already created tab with the given id, or null if there is none yet.
	private Tab findTab(int id) {
		Tab tab = null;
		for (Iterator<Tab> iterator = tabList.iterator(); iterator.hasNext(); ) {
			tab = iterator.next();
			if (tab.getId() == id) {
				return tab;
			}
		}
		return null;
	}
}
