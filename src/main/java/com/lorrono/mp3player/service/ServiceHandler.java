/*
 * A Handler on the service's looper that owns the MediaPlayer, the playlist of MediaStore audio
 * IDs and the repeat and shuffle modes, and acts on the message codes defined here. All messages
 * run on one thread, so mp, idSongList and currentIndexPlaying are only touched there.
 * CREATE_LIST_TO_PLAY loads a list and prepares a player, and PLAY_MUSIC toggles it. Track changes
 * release the old player, build a new one and queue FORCE_FIRST_RETRIEVE_INFO, PLAY_MUSIC and
 * REQUEST_NOTIFICATION. RETRIEVE_INFO and RETRIEVE_ID_LIST_SONG reply through msg.replyTo.
 * fetchData caches the song name and album art path from MediaStore for both the replies and the
 * notification.
 */
package com.lorrono.mp3player.service;

import android.app.Service;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.lorrono.mp3player.R;
import com.lorrono.mp3player.content.nowplaying.MediaStatus;
import com.lorrono.mp3player.database.Database;

import java.io.IOException;
import java.util.Random;

public class ServiceHandler extends Handler {
    public static final int PLAY_MUSIC = 1;
    public static final int NEXT_SONG = 2;
    public static final int PREVIOUS_SONG = 3;
    public static final int END_SEEK_TIME = 4;
    public static final int SEEK_VOLUME = 5;
    public static final int RETRIEVE_INFO = 6;
    public static final int REQUEST_NOTIFICATION = 7;
    public static final int DISMISS_NOTIFICATION = 8;
    public static final int START_SEEK_TIME = 9;
    public static final int CREATE_LIST_TO_PLAY = 10;
    /**
     * Besides being a message code, 11 is compared with PLAY_MUSIC's arg1 to start playback
     * without toggling.
     */
    public static final int FORCE_KEEP_PLAYING = 11;
    public static final int FORCE_FIRST_RETRIEVE_INFO = 12;
    public static final int REPEAT = 13;
    public static final int SHUFFLE = 14;
    public static final int RETRIEVE_ID_LIST_SONG = 15;
    public static final int MOVE_TO_POSITION = 16;
    public static final String TAG = "SERVICE HANDLER";
    public static final String ID_LIST = "ID_LIST";
    /**
     * Used for the content resolver, the foreground notification and stopSelf.
     */
    private Service context;

    private MediaPlayer mp;

    private MyNotificationManager notificationManager;
    /**
     * While true, RETRIEVE_INFO replies even when paused and includes the art path; the first such
     * reply clears it.
     */
    private boolean isFirstRetrieveInfo = true;

    /**
     * Index into idSongList of the track that mp holds.
     */
    private int currentIndexPlaying;
    private int[] idSongList;
    /**
     * REPEAT and SHUFFLE keep this flag and mp's looping from both being on.
     */
    private boolean isShuffle = false;
    private boolean isNotificationStarted = false;
    /**
     * Cached by fetchData; both keep their old values if the track lookup finds no row.
     */
    String songName = null;
    String artPath = null;
    private AudioManager audioManager;

    public ServiceHandler(Looper looper, Service context) {
        super(looper);
        this.context = context;
        notificationManager = new MyNotificationManager(this.context);
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case PLAY_MUSIC:
                if (idSongList!=null&&mp != null) {
                    // A playing player is paused and any other player is started. arg1 equal to
                    // FORCE_KEEP_PLAYING skips the pause. sendEmptyMessage leaves arg1 at 0, so it
                    // toggles.
                    if (mp.isPlaying() && (msg.arg1 != FORCE_KEEP_PLAYING)) {
                        mp.pause();
                    } else {
                        mp.start();
                    }
                    // Refreshes the notification so its play/pause icon matches the new state.
                    this.sendEmptyMessage(REQUEST_NOTIFICATION);
                }
                break;
            case NEXT_SONG:
                if (mp != null) {
                    if (mp.isPlaying()) {
                        mp.stop();
                    }
                    mp.release();
                    if (isShuffle) {
                        // For example, with current 2 of 5 songs, this picks one of 0, 1, 3 or 4.
                        currentIndexPlaying = generateRandomIndex(currentIndexPlaying, idSongList.length);
                    } else {
                        currentIndexPlaying++;
                    }
                    // Wraps around: with 5 songs, index 4 becomes 5 and then 0.
                    if (currentIndexPlaying >= idSongList.length) {
                        currentIndexPlaying = 0;
                    }
                    mp = createMyOwnPlayer(idSongList[currentIndexPlaying]);
                    // Queued in order: reset the info flag, then start the new player, which is
                    // not yet playing so PLAY_MUSIC starts it, then refresh the notification
                    // (PLAY_MUSIC queues a refresh too).
                    this.sendEmptyMessage(FORCE_FIRST_RETRIEVE_INFO);
                    this.sendEmptyMessage(PLAY_MUSIC);
                    this.sendEmptyMessage(REQUEST_NOTIFICATION);
                    Log.d(TAG,"next song: "+currentIndexPlaying);
                }
                break;
            case PREVIOUS_SONG:
                if (mp != null) {
                    if (mp.isPlaying()) {
                        mp.stop();
                    }
                    mp.release();
                    currentIndexPlaying--;
                    // Going back from the first track stays at index 0 and reloads that song from
                    // the start.
                    if (currentIndexPlaying <= -1) {
                        currentIndexPlaying = 0;
                    }
                    Log.d(TAG,"previous song : "+currentIndexPlaying);
                    mp = createMyOwnPlayer(idSongList[currentIndexPlaying]);
                    this.sendEmptyMessage(FORCE_FIRST_RETRIEVE_INFO);
                    this.sendEmptyMessage(PLAY_MUSIC);
                    this.sendEmptyMessage(REQUEST_NOTIFICATION);
                }
                break;
            case END_SEEK_TIME:
                if (mp != null && idSongList!=null) {
                    int percent_time = msg.arg1;
                    // arg1 is a percentage; for example, 50 on a 200000 ms track seeks to 100000
                    // ms. Multiplying before dividing keeps the integer result exact.
                    mp.seekTo(mp.getDuration() * percent_time / 100);
                }
                break;
            case SEEK_VOLUME:
                int volume = msg.arg1;
                // arg1 is a stream level, passed straight to the volume.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        volume,
                        0);
                break;
            case RETRIEVE_INFO:
                // A paused player answers only once after the flag is set, then stays silent until
                // it plays or the flag is set again.
                if (mp != null && (mp.isPlaying()||isFirstRetrieveInfo)) {
                    Message msgObj = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putInt(MediaStatus.duration, mp.getDuration());
                    bundle.putInt(MediaStatus.currentPosition, mp.getCurrentPosition());
                    bundle.putBoolean(MediaStatus.isRepeat, mp.isLooping());
                    bundle.putBoolean(MediaStatus.isPlaying, mp.isPlaying());
                    bundle.putBoolean(MediaStatus.isShuffle, isShuffle);
                    // Metadata is read from MediaStore only on a flagged reply; later replies
                    // resend the cached songName.
                    if (isFirstRetrieveInfo) {
                        fetchData();
                        if (artPath != null && !artPath.isEmpty()) {
                            bundle.putString(MediaStatus.imagePath, artPath);
                        }
                        isFirstRetrieveInfo = false;
                    }
                    if (songName != null && !songName.isEmpty()) {
                        bundle.putString(MediaStatus.songName, songName);
                    }
                    msgObj.setData(bundle);
                    try {
                        // The sender must set replyTo; a RemoteException from a gone client is
                        // only logged.
                        msg.replyTo.send(msgObj);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case DISMISS_NOTIFICATION:
                Log.d(TAG, "Dismiss notification");
                if (mp != null && mp.isPlaying()) {
                    mp.pause();
                    // Lets the next query report the paused state along with metadata.
                    this.sendEmptyMessage(FORCE_FIRST_RETRIEVE_INFO);
                }
                isNotificationStarted = false;
                context.stopForeground(true);
                // stopSelf only destroys the service once no clients are bound; onDestroy then
                // quits the handler's looper.
                context.stopSelf();
                break;
            case REQUEST_NOTIFICATION:
                if (mp != null) {
                    Log.d(TAG, "Request notification");
                    fetchData();
                    NotificationCompat.Builder builder = notificationManager.getNotificationBuilder();
                    RemoteViews remoteViews = notificationManager.getRemoteViews();
                    // decodeFile returns null when the file can't be decoded, so the launcher icon
                    // is shown instead.
                    Bitmap bitmap = BitmapFactory.decodeFile(artPath);
                    if (bitmap != null) {
                        remoteViews.setImageViewBitmap(R.id.image_notification, bitmap);
                    } else {
                        remoteViews.setImageViewResource(R.id.image_notification, R.mipmap.ic_launcher);
                    }
                    remoteViews.setTextViewText(R.id.song_name_now_playing, songName);
                    if (mp.isPlaying()) {
                        Log.d(TAG,"isPlaying at request");
                        remoteViews.setImageViewResource(R.id.play_button_now_playing, R.drawable.pause_button_selector);
                    } else {
                        Log.d(TAG,"not playing at request");
                        remoteViews.setImageViewResource(R.id.play_button_now_playing, R.drawable.play_button_now_playing_selector);
                    }
                    builder.setContent(remoteViews);
                    // Reusing id 1 replaces the same notification on each request instead of
                    // adding new ones.
                    context.startForeground(1, builder.build());
                    isNotificationStarted = true;
                }
                break;
            case FORCE_FIRST_RETRIEVE_INFO:
                isFirstRetrieveInfo = true;
                break;
            case CREATE_LIST_TO_PLAY:
                Log.d("Service Handler","creating list to play");
                // A Bundle with ID_LIST supplies a new list; without one, the current list is
                // kept, or all songs are loaded if there is none.
                int[] temp = msg.getData().getIntArray(ID_LIST);
                if (temp != null) {
                    Log.d("Service Handler","temp !=null");
                    idSongList = temp;
                    // A new list restarts at the first track and drops the old player so one is
                    // built below.
                    currentIndexPlaying = 0;
                    if (mp != null) {
                        if (mp.isPlaying()) {
                            mp.stop();
                        }
                        mp.release();
                        mp = null;
                    }
                }else {
                    Log.d("Service Handler","temp ==null");
                    if (idSongList == null) {
                        Log.d("Service Handler","idSongList null");
                        Cursor allSongCursor = Database.getCursorAllSong(context.getContentResolver());
                        idSongList = Database.getArrayIdSongFromCursor(allSongCursor);
                    }
                }
                // Builds a player only when none exists, so repeating the message without a list
                // keeps the current track and position.
                if (mp ==null&&idSongList!=null) {
                    mp = createMyOwnPlayer(idSongList[currentIndexPlaying]);
                }
                break;
            case REPEAT:
                if (mp != null) {
                    // Repeat uses the player's own looping, so the completion listener does not
                    // advance, and repeat turns shuffle off.
                    mp.setLooping(!mp.isLooping());
                    if (isShuffle) {
                        isShuffle = false;
                    }
                }
                break;
            case SHUFFLE:
                // Switching shuffle either way clears looping.
                isShuffle = !isShuffle;
                if (mp != null) {
                    if (mp.isLooping()) {
                        mp.setLooping(false);
                    }
                }
                break;
            case RETRIEVE_ID_LIST_SONG:
                // With no list yet, the sender gets no reply at all.
                if (idSongList != null) {
                    Message objMsg = new Message();
                    Bundle idListBundle = new Bundle();
                    idListBundle.putIntArray(ID_LIST, idSongList);

                    objMsg.setData(idListBundle);
                    try {
                        msg.replyTo.send(objMsg);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case MOVE_TO_POSITION:
                // arg1 is an index into idSongList. Unlike the track-change messages, this starts
                // playback directly and queues neither the info flag nor a notification refresh.
                int position = msg.arg1;
                currentIndexPlaying = position;
                if (mp != null) {
                    if (mp.isPlaying()) {
                        mp.stop();
                    }
                    mp.release();
                    mp = null;
                }
                if (mp == null) {
                    mp = createMyOwnPlayer(idSongList[currentIndexPlaying]);
                    mp.start();
                }
            default:
                break;

        }
    }

    /**
     * Builds a content URI from the MediaStore id and prepares synchronously, so the handler
     * thread blocks until the source is ready.
     */
    private MediaPlayer createMyOwnPlayer(int idSong) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        Uri contentUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, idSong);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(this.context, contentUri);
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.d(TAG,"onCompletionListener");
                // At the end of a track, playback advances unless repeat is on.
                if (!mp.isLooping()) {
                    ServiceHandler.this.sendEmptyMessage(NEXT_SONG);
                }
            }
        });
        return mediaPlayer;
    }

    /**
     * Draws again until the index differs from current; with range 1 or less it returns current
     * unchanged. For example, range 3 and current 1 draws from 0 to 2 and rejects 1.
     */
    private int generateRandomIndex(int current, int range) {
        int temp = current;
        if (range > 1) {
            Random mRandom = new Random();
            do {
                temp = mRandom.nextInt(range);
            } while (temp == current);
        }
        return temp;
    }
    /**
     * Looks up the current track's title, artist and album id, setting songName to "Title -
     * Artist", then reads the album row's art path. This needs a non-null idSongList and a valid
     * currentIndexPlaying.
     */
    private void fetchData(){
        Log.d(TAG, "go first retrieve info");
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // The int id is joined into the selection, so no selection arguments are needed.
        String selection = "_id =" + idSongList[currentIndexPlaying];
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM_ID};
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, null, null);
        String albumKey = null;
        if (cursor != null && cursor.moveToFirst()) {
            songName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
            songName += " - " + cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
            albumKey = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
        }
        if (cursor != null) {
            cursor.close();
        }
        if (albumKey != null && !albumKey.isEmpty()) {
            uri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
            selection = "_id =" + albumKey;
            String[] albumProjection = {MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM_ART};
            Cursor albumCursor = context.getContentResolver().query(uri, albumProjection, selection, null, null);
            if (albumCursor != null) {
                if (albumCursor.moveToFirst()) {
                    // Set only when the album row exists; an album without art makes artPath null.
                    artPath = albumCursor.getString(albumCursor.getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM_ART));
                }
            }
            if (albumCursor != null) {
                albumCursor.close();
            }
        }
    }

}
