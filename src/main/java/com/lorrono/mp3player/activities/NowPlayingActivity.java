package com.lorrono.mp3player.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorrono.mp3player.MP3PlayerApplication;
import com.lorrono.mp3player.R;
import com.lorrono.mp3player.actionbar.ActionBarManager;
import com.lorrono.mp3player.content.nowplaying.MenuListSongDialog;
import com.lorrono.mp3player.content.nowplaying.PanelContainer;
import com.lorrono.mp3player.content.nowplaying.UpdateTask;
import com.lorrono.mp3player.service.ServiceHandler;
import com.lorrono.mp3player.utils.AdsManager;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

/**
 * Now-playing screen that drives the music service through Messages and shows its state in a panel
 * of views. initPanel gathers the seek bars, texts and buttons into a PanelContainer that
 * UpdateTask refreshes. Each button tap, volume drag and finished time seek becomes a
 * ServiceHandler command sent through the application's shared service Messenger. On every start
 * the screen reads song ids from its intent and asks the service to build the list, fetch first
 * info and, when ids were given, keep playing; onStop halts refreshing. Back goes through an
 * app-rating prompt and may return to a reused main menu.
 */
public class NowPlayingActivity extends Activity implements View.OnClickListener,SeekBar.OnSeekBarChangeListener{
    private ActionBarManager actionBarManager;
    public static final String TAG = "NOW PLAYING ACTIVITY";
    private UpdateTask updateTask;
    /**
     * Taken from the intent extra ID_LIST on each start; null when the screen was opened without
     * it, as from the main menu's right tab group.
     */
    private int[] idSongArray;
    private SeekBar volumeSeekBar;
    /**
     * Same scheme as the main menu: 1 after a fresh creation, 2 after recreation or the first
     * onStart, and from 2 on onStart plays the right slide.
     */
    int onStartCount = 0;
    private PanelContainer panelContainer = new PanelContainer();
    // AppRate keeps its listener only weakly, so the screen holds it while the dialog can show.
    private OnClickButtonListener rateListener;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        actionBarManager = new ActionBarManager(getActionBar(), this);
        getActionBar().show();
        setContentView(R.layout.now_playing);
        setupActionBar();
        initPanel();
        // Built after initPanel, so the container it receives already holds every view.
        updateTask = new UpdateTask(panelContainer, this);

        AdsManager.initAds(this);
        //ANIMATION
        onStartCount = 1;
        if(savedInstanceState==null) {
            this.overridePendingTransition(R.anim.anim_slide_in_left,
                    R.anim.anim_slide_out_left);
        }else{
            onStartCount=2;
        }
    }
    private void initPanel(){
        SeekBar timeSeekBar = (SeekBar)findViewById(R.id.song_seek_bar);
        volumeSeekBar = (SeekBar)findViewById(R.id.volume_seek_bar);
        TextView timeLeftTextView =(TextView) findViewById(R.id.time_left_text);
        TextView timeRightTextView = (TextView)findViewById(R.id.time_right_text);
        TextView songNameTextView = (TextView)findViewById(R.id.song_name_now_playing);
        View playButton = findViewById(R.id.play_button_now_playing);
        View previousButton = findViewById(R.id.previous_button_now_playing);
        View nextButton = findViewById(R.id.next_button_now_playing);
        View repeatButton = findViewById(R.id.repeat_button);
        View shuffleButton = findViewById(R.id.shuffle_button);


        playButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
        shuffleButton.setOnClickListener(this);
        // With a range of 0..100, the value sent on release is a percentage: a thumb dropped a
        // quarter of the way sends 25.
        timeSeekBar.setMax(100);
        timeSeekBar.setOnSeekBarChangeListener(this);
        volumeSeekBar.setOnSeekBarChangeListener(this);

        panelContainer.timeSeekBar = timeSeekBar;
        panelContainer.songNameTextView = songNameTextView;
        panelContainer.remainingTimeTextView = timeRightTextView;
        panelContainer.currentTimeTextView = timeLeftTextView;
        panelContainer.volumeSeekBar = volumeSeekBar;
        // These casts require the layout to declare the play, repeat and shuffle buttons as
        // CheckBox, or initPanel throws ClassCastException.
        panelContainer.playButton = (CheckBox)playButton;
        panelContainer.repeatButton = (CheckBox) repeatButton;
        panelContainer.albumCover = (ImageView)findViewById(R.id.album_art_img);
        panelContainer.shuffleButton = (CheckBox)shuffleButton;

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // For an id the switch doesn't list, what keeps -1 and is sent as is; arg1 stays -1 for
        // every button here.
        int what = -1;
        int arg1 = -1;
        switch (id){
            case R.id.play_button_now_playing:
                what = ServiceHandler.PLAY_MUSIC;
                // Play restarts the refresh before its command is sent.
                updateTask.update();
                break;
            case R.id.next_button_now_playing:
                what = ServiceHandler.NEXT_SONG;
                break;
            case R.id.previous_button_now_playing:
                what = ServiceHandler.PREVIOUS_SONG;
                break;
            case R.id.repeat_button:
                what = ServiceHandler.REPEAT;
                break;
            case R.id.shuffle_button:
                what = ServiceHandler.SHUFFLE;
                break;
        }

        sendMsg(what, arg1);
    }

    private void setupActionBar(){
        getActionBarManager().getCenterTitle().setText(getString(R.string.now_playing_name));
        // The right group shows only a menu icon here, its text hidden, and a tap on it opens the
        // song-list dialog.
        View rightText = getActionBarManager().getRightTabGroup().findViewById(R.id.text_right_top_bar);
        ImageView rightButton = (ImageView)getActionBarManager().getRightTabGroup().findViewById(R.id.button_right_top_bar);
        rightText.setVisibility(View.INVISIBLE);
        rightButton.setImageResource(R.drawable.menu_now_playing_selector);
        getActionBarManager().getLeftTabGroup().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left group acts as back, so it also goes through the rating prompt.
                onBackPressed();
            }
        });

        getActionBarManager().getRightTabGroup().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = new MenuListSongDialog(NowPlayingActivity.this);
                dialog.show();
            }
        });
    }

    /**
     * The volume bar's range is set to the music stream's maximum before its position is set, so
     * progress maps one to one to the stream level: with a maximum of 15 and a level of 7, the
     * thumb sits at 7 of 15.
     */
    private void updateStatus(){
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
    public void sendMsg(int what){
        // Fills arg1 with -1 for commands that carry no argument.
        sendMsg(what,-1);
    }
    /**
     * Every command carries UpdateTask's Messenger as replyTo so the service can post state back
     * to this screen.
     */
    private void sendMsg(int what,int arg1){
        Message msg = new Message();
        msg.what=what;
        msg.arg1=arg1;
        msg.replyTo = updateTask.getClientMessenger();
        sendMsg(msg);
    }

    /**
     * While the service is not bound, the command is dropped.
     */
    private void sendMsg(Message msg){
        final MP3PlayerApplication app = (MP3PlayerApplication)getApplication();
        try {
            if (app.getServiceMessenger() != null) {
                app.getServiceMessenger().send(msg);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        final MP3PlayerApplication app = (MP3PlayerApplication)getApplication();
        updateStatus();

        // The intent is reread on every start, so returning to this screen re-sends the same list
        // and play request.
        idSongArray = getIntent().getIntArrayExtra("ID_LIST");
        Log.d(TAG, "sending msg id List");
        Message msg = new Message();
        // Sends the song id list first, then FORCE_FIRST_RETRIEVE_INFO, and only with a list
        // PLAY_MUSIC with arg1 FORCE_KEEP_PLAYING; the service receives them in this order.
        msg.what = ServiceHandler.CREATE_LIST_TO_PLAY;
        msg.getData().putIntArray(ServiceHandler.ID_LIST, idSongArray);
        sendMsg(msg);
        sendMsg(ServiceHandler.FORCE_FIRST_RETRIEVE_INFO);
        if(idSongArray != null){
            sendMsg(ServiceHandler.PLAY_MUSIC, ServiceHandler.FORCE_KEEP_PLAYING);
        }

        // If the bind hasn't completed yet, the messages above were dropped and no refresh starts
        // here.
        if(app.getBounded()){
            updateTask.update();
        }
        if (onStartCount > 1){
            this.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        }else if(onStartCount == 1){
            onStartCount++;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Refreshing stops while the screen isn't visible; onStart restarts it only when the
        // service is bound.
        updateTask.stopUpdate();
    }

    public ActionBarManager getActionBarManager() {
        return actionBarManager;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags send anything, so setProgress calls from updateStatus don't echo back to
        // the service; the time bar sends nothing during a drag and waits for release.
        if(fromUser) {
            switch (seekBar.getId()) {
                case R.id.song_seek_bar:
                    break;
                case R.id.volume_seek_bar:
                    // Volume is sent on every step of a drag, and once more on release.
                    sendMsg(ServiceHandler.SEEK_VOLUME, progress);
                    break;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()){
            case R.id.song_seek_bar:
                // Refreshing stays paused for the whole drag and resumes in onStopTrackingTouch.
                updateTask.stopUpdate();
                break;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int what = -1;
        switch (seekBar.getId()){
            case R.id.song_seek_bar:
                what = ServiceHandler.END_SEEK_TIME;
                // Refresh restarts before the seek command (a percentage) is sent.
                updateTask.update();
                break;
            case R.id.volume_seek_bar:
                what = ServiceHandler.SEEK_VOLUME;
                break;
        }
        // The same progress value serves both bars: a percentage for the time bar, a stream volume
        // level for the volume bar.
        int progress = seekBar.getProgress();
        sendMsg(what, progress);
    }

    @Override
    public void onBackPressed() {

        // showAppRate always triggers a back action: either the rating dialog shows and a button
        // tap runs the default back, or the default back runs at once.
        showAppRate();

        Intent intent = getIntent();
        if(intent!=null) {
            // BACK_NORMAL defaults to true; only an explicit false starts the main menu with
            // CLEAR_TOP and SINGLE_TOP, which reuses an existing instance and clears screens above
            // it, then finishes this one.
            if (intent.getBooleanExtra("BACK_NORMAL", true) == false) {
                Intent backIntent = new Intent(this, MainMenuActivity.class);
                backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(backIntent);
                finish();
                return;
            }
        }

    }

    private void showAppRate(){
        Log.d(NowPlayingActivity.class.getName(),"show app rate");

        // The configuration and listener are reapplied on every back press, and the field keeps
        // the newest listener reachable.
        AppRate.with(this)
                .setInstallDays(0)
                .setLaunchTimes(1)
                .setRemindInterval(2)
                .setShowLaterButton(true)
                .setDebug(false)
                .setOnClickButtonListener(rateListener = new OnClickButtonListener() {
                    @Override
                    public void onClickButton(int which) {
                        Log.d(MainActivity.class.getName(), Integer.toString(which));
                        // Any of the dialog's buttons completes the back press that the dialog
                        // delayed.
                        NowPlayingActivity.super.onBackPressed();
                    }
                })
                .monitor();

        // When the conditions aren't met no dialog appears, and the default back runs immediately.
        if(!AppRate.showRateDialogIfMeetsConditions(this)){
            super.onBackPressed();
        }

    }
}
