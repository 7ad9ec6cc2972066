/*
 * Groups the now-playing screen's widgets so that UpdateTask's ClientHandler can write the time
 * labels, cover, title, seek bar and check states into them.
 */
package com.lorrono.mp3player.content.nowplaying;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

public class PanelContainer {
	public TextView currentTimeTextView;
	public TextView remainingTimeTextView;
	public ImageView albumCover;
	public TextView songNameTextView;
	public SeekBar timeSeekBar;
	public SeekBar volumeSeekBar;
	public CheckBox playButton;
	public CheckBox shuffleButton;
	public CheckBox repeatButton;
}
