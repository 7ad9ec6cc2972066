package com.lorrono.mp3player.tabmanager;

import android.app.Fragment;

import java.util.Stack;

/**
 * Holds one tab's fragment history; the top of the stack is always the fragment that should be on
 * screen.
 */
public class Tab {
	private int tabId;
	private Stack<Fragment> stack = new Stack<Fragment>();
	Fragment currentFragment;

	public Tab(int tabId) {
		this.tabId = tabId;
	}

	public int getId() {
		return tabId;
	}

	public void push(Fragment f) {
		stack.push(f);
		currentFragment = stack.peek();
	}

	public Fragment getCurrentFragment() {
		return currentFragment;
	}

	public void popStack() {
		// The root fragment is never popped: a back that comes before the previous back's screen
		// change has run finds the root alone here and keeps it.
		if (stack.size() > 1) {
			stack.pop();
		}
		currentFragment = stack.peek();
	}
}
