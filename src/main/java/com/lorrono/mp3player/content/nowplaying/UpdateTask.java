/*
 * Polls the service for playback status and shows the replies. run asks the host activity to send
 * RETRIEVE_INFO and reposts itself every 500 ms on mHandler. Replies come back through
 * clientMessenger to ClientHandler, which writes them into the PanelContainer. update starts the
 * loop only when startedUpdate is false, and stopUpdate removes the pending post and resets the
 * flag so update can start it again. The host must be a NowPlayingActivity, because run casts it.
 */
package com.lorrono.mp3player.content.nowplaying;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;

import com.lorrono.mp3player.activities.NowPlayingActivity;
import com.lorrono.mp3player.service.ServiceHandler;
import com.lorrono.mp3player.utils.Common;

public class UpdateTask implements Runnable {
	private boolean startedUpdate = false;
	/**
	 * Created without a Looper argument, so it is bound to the thread that builds this task, and
	 * run executes there.
	 */
	Handler mHandler = new Handler();
	private Messenger clientMessenger;
	private Activity host;
	
	public UpdateTask(PanelContainer container, Activity host) {
		// The service is expected to reply to this Messenger, so its messages are handled by
		// ClientHandler with the given panel.
		clientMessenger = new Messenger(new ClientHandler(container)); 
		this.host = host; 
	}

	public Messenger getClientMessenger() {
		return clientMessenger;
	}

	public void update() {
		if(!startedUpdate) {
			mHandler.post(this);
			startedUpdate = true;
		}
	}
	
	@Override
	public void run() {
		// request the current media status from the service every 500 ms
		((NowPlayingActivity)host).sendMsg(ServiceHandler.RETRIEVE_INFO);
		mHandler.postDelayed(this, 500);
	}

	public void stopUpdate() {
		mHandler.removeCallbacks(this);
		startedUpdate = false;
	}
	
	private static class ClientHandler extends Handler {
		private PanelContainer panel;
		public ClientHandler(PanelContainer panel) {
			this.panel = panel; 
		}
		
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			int currentPosition = bundle.getInt(MediaStatus.currentPosition);
			int duration = bundle.getInt(MediaStatus.duration);
			String songName = bundle.getString(MediaStatus.songName);
			boolean isPlaying = bundle.getBoolean(MediaStatus.isPlaying);
			boolean isRepeat = bundle.getBoolean(MediaStatus.isRepeat);
			String artPath = bundle.getString(MediaStatus.imagePath);
			boolean isShuffle = bundle.getBoolean(MediaStatus.isShuffle); 
			
			// A zero duration skips the whole update, which also keeps the percentage below from
			// dividing by zero.
			if(duration != 0) {
				panel.currentTimeTextView.setText(Common.normalizeTime(currentPosition));
				// Remaining time is duration minus position: 120000 - 30000 gives 90000.
				panel.remainingTimeTextView.setText(Common.normalizeTime(duration-currentPosition));
				if(songName != null) {
					panel.songNameTextView.setText(songName);
				}
				
				if(artPath != null && !artPath.isEmpty()) {
					Bitmap bitmap = BitmapFactory.decodeFile(artPath);
					panel.albumCover.setImageBitmap(bitmap);
				}
				
				// Progress is a whole percentage: position 30000 of duration 120000 gives 30000 *
				// 100 / 120000 = 25.
				panel.timeSeekBar.setProgress(currentPosition * 100/ duration);
				
				panel.playButton.setChecked(isPlaying);
				panel.repeatButton.setChecked(isRepeat);
				panel.shuffleButton.setChecked(isShuffle);
			}
		}
	}
}
