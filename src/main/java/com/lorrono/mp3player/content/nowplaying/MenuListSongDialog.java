/*
 * Shows the queued songs in a dialog. On creation it sends the service a request for the id list,
 * with its own Messenger for the reply, and that reply arrives in clientHandler. The handler
 * queries one cursor per id on a background task, merges them in the list's order and hands the
 * merge to the adapter on the UI thread. Tapping a row tells the service to move to that position,
 * refresh its info and post a notification, then closes the dialog.
 */
package com.lorrono.mp3player.content.nowplaying;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrono.mp3player.MP3PlayerApplication;
import com.lorrono.mp3player.R;
import com.lorrono.mp3player.database.Database;
import com.lorrono.mp3player.service.ServiceHandler;
import com.lorrono.mp3player.utils.Common;

public class MenuListSongDialog extends Dialog{

	private CursorAdapter mAdapter;
	private MergeCursor mergeCursor; 
	private Cursor[] cursors; 
	private int[] idSongList; 

	public MenuListSongDialog(Context context) {
		super(context, android.R.style.Theme_Holo_Light_Dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestFeature has to run before setContentView, or the window throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_list_song);
		init();
	}
	
	public void init() {
		// "Done"
		TextView doneText = (TextView) findViewById(R.id.done_text);
		doneText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MenuListSongDialog.this.dismiss();
			}
		});
		
		// List song
		ListView listView = (ListView) findViewById(R.id.list_view);
		// Starts with no cursor, so the list stays empty until the id list reply has been loaded.
		mAdapter = new MenuListSongAdapter(getContext(), null, false);
		listView.setAdapter(mAdapter);
		final MP3PlayerApplication app = (MP3PlayerApplication) getContext().getApplicationContext();
		// The service's reply to the request below is delivered to clientHandler through this
		// Messenger.
		Messenger messenger = new Messenger(clientHandler);
		// ask the service for the ids of the songs currently queued
		Common.sendMsg(app.getServiceMessenger(), ServiceHandler.RETRIEVE_ID_LIST_SONG, -1, messenger);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.d("MenuListSongDialog", "click at position = " + position );
				// switch to the selected song, then restart playback
				Common.sendMsg(app.getServiceMessenger(), ServiceHandler.MOVE_TO_POSITION, position, null);
				Common.sendMsg(app.getServiceMessenger(), ServiceHandler.FORCE_FIRST_RETRIEVE_INFO, -1, null);
				Common.sendMsg(app.getServiceMessenger(), ServiceHandler.REQUEST_NOTIFICATION, -1, null);
				MenuListSongDialog.this.dismiss();
			}
		});
	}
	
	private Handler clientHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			idSongList = bundle.getIntArray(ServiceHandler.ID_LIST);
			new AsyncTask<String, String, String>() {

				@Override
				protected String doInBackground(String... params) {
					// Each id gets its own cursor, and array slot i holds song idSongList[i], so
					// the merge keeps the queue order.
					cursors = new Cursor[idSongList.length];
					for(int i = 0; i < idSongList.length ;i++) {
						cursors[i] = Database.getCursorSong(getContext().getContentResolver(), idSongList[i]);
					}
					return null;
				}
				
				protected void onPostExecute(String s) {
					// Runs on the UI thread; changeCursor closes the previous cursor, so only the
					// latest merge needs closing in onStop. A dialog already dismissed has run
					// onStop, so the merge is closed here.
					mergeCursor = new MergeCursor(cursors);
					if (!isShowing()) {
						mergeCursor.close();
						return;
					}
					mAdapter.changeCursor(mergeCursor);
				}
				
			}.execute();
		}
	};
	
	@Override
	protected void onStop() {
		super.onStop();
		if(mergeCursor != null) {
			mergeCursor.close();
		}
	}
}
