package com.lorrono.mp3player.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Bottom bar holding the TabItemViews; it keeps exactly one of them highlighted.
 */
public class MyTabGroup extends LinearLayout {

	public MyTabGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Only direct children that are TabItemViews are wired; the group is set before each tab
		// looks up its views.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof TabItemView) {
				((TabItemView) child).setGroup(this);
				((TabItemView) child).findViewState();
			}
		}
	}

	/**
	 * Highlights the tab with the given id and de-highlights the others.
	 */
	public boolean selectTab(int id) {
		// An id that no tab has leaves every tab de-highlighted.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof TabItemView) {
				if (child.getId() == id) {
					((TabItemView) child).highLight();
				} else {
					((TabItemView) child).deHighLight();
				}
			}
		}
		// Always true, whatever the id.
		return true;
	}
}
