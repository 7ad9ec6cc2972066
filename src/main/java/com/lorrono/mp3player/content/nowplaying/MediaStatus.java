/*
 * Bundle keys for the song name, position, duration, art path and play, repeat and shuffle flags
 * that UpdateTask's handler reads from a status message.
 */
package com.lorrono.mp3player.content.nowplaying;

public class MediaStatus {
	static public String duration = "DURATION";
	static public String currentPosition = "C_POSITION";
	static public String songName = "SONG_NAME";
	static public String isRepeat = "IS_REPEAT";
	static public String isPlaying = "IS_PLAYING";
	static public String imagePath = "IMAGE_PATH";
	static public String isShuffle = "IS_SHUFFLE";
}
