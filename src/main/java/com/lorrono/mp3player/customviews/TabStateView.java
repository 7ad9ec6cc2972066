/*
 * Resource ids for one tab's look: the view id it matches, its title string and its pressed and
 * normal icons, plus text and background colours shared by all tabs.
 */
package com.lorrono.mp3player.customviews;

import com.lorrono.mp3player.R;

public class TabStateView {
	
	static public int idTextColorPressed = R.color.pink;
	static public int idTextColor = R.color.grey;
	static public int idBackground= R.color.white_grey;
	static public int idBackgroundPressed = R.color.pink;
    
	public int id;
    public int idTitle;
    public int idDrawablePressed;
    public int idDrawable;
    
    public TabStateView(int id, int idTitle,  int idDrawablePressed, int idDrawable) {
        this.id = id;
		this.idTitle = idTitle;
        this.idDrawablePressed = idDrawablePressed;
        this.idDrawable = idDrawable;
    }
}
