/*
 * A bottom-bar tab that keeps its image and text children as the layout adds them. It then takes
 * its icon and title from the StaticDatabase entry whose id matches its own view id. Clicks go
 * through the MyTabGroup passed to setGroup, and highLight and deHighLight switch between the
 * pressed and normal colour and icon.
 */
package com.lorrono.mp3player.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrono.mp3player.R;
import com.lorrono.mp3player.database.StaticDatabase;

public class TabItemView extends LinearLayout {
	private MyTabGroup group;
	private ImageView img;
	private TextView tv;
	private TabStateView stateView;

	public TabItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Needs both children already added and a table entry with this view's id, because the lines
	 * after the loop use img, tv and stateView.
	 */
	public void findViewState() {
		int groupId = getId();
		for(TabStateView state : StaticDatabase.tabStateViews) {
			if(state.id == groupId) {
				stateView = state;
				break;
			}
		}
		
		img.setBackgroundResource(stateView.idDrawable);
		tv.setText(getResources().getString(stateView.idTitle));
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Every child added during inflation passes through here, and only the two known ids are
		// kept.
		super.addView(child, index, params);
		int id = child.getId();
		switch(id) {
			case R.id.tab_image:
				img = (ImageView) child;
				break;
			case R.id.tab_description_text:
				tv = (TextView) child;
				break;
		}
	}

	@Override
	public boolean performClick() {
		// When selectTab returns false, the click is reported as handled but the view's own click
		// handling is not run.
		if (group.selectTab(getId())) {
			return super.performClick();
		} else {
			return true;
		}
	}

	public void highLight() {
		tv.setTextColor(getResources().getColor(TabStateView.idTextColorPressed));
		img.setBackgroundResource(stateView.idDrawablePressed);
	}

	public void deHighLight() {
		tv.setTextColor(getResources().getColor(TabStateView.idTextColor));
		img.setBackgroundResource(stateView.idDrawable);
	}

	public void setGroup(MyTabGroup group) {
		this.group = group;
	}
}
