/*
 * Builds the custom-layout notification that ServiceHandler shows while the service runs in the
 * foreground. getNotificationBuilder creates the builder and its RemoteViews on the first call
 * only. Tapping the notification body opens NowPlayingActivity. Each of four buttons sends
 * MusicManagerService a start intent whose "DO" extra is a ServiceHandler message code.
 * getRemoteViews returns null until getNotificationBuilder has run, so callers must call that
 * first, as ServiceHandler does.
 */
package com.lorrono.mp3player.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.lorrono.mp3player.R;
import com.lorrono.mp3player.activities.NowPlayingActivity;

public class MyNotificationManager {
    private Context context;
    private NotificationCompat.Builder builder;
    private RemoteViews remoteViews;
    public MyNotificationManager(Context context){
        this.context = context ;
    }
    public NotificationCompat.Builder getNotificationBuilder(){
        // Later calls return the same builder, so callers update one shared RemoteViews and
        // rebuild from it.
        if(builder==null) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_layout);
            Intent goToNowPlayingActivity = new Intent(context, NowPlayingActivity.class);
            // If NowPlayingActivity is already in the task, the activities above it are cleared
            // and that instance gets the intent instead of a new copy being made.
            goToNowPlayingActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            goToNowPlayingActivity.putExtra("BACK_NORMAL",false);
            // FLAG_UPDATE_CURRENT keeps a matching existing PendingIntent but replaces its extras
            // with these.
            PendingIntent pendingIntent = PendingIntent.getActivities(context, 0, new Intent[]{goToNowPlayingActivity}, PendingIntent.FLAG_UPDATE_CURRENT);// click to open now playing

            builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setContentIntent(pendingIntent);
            builder.setContent(remoteViews);

            setUpCallBack(remoteViews, R.id.play_button_now_playing, ServiceHandler.PLAY_MUSIC);
            setUpCallBack(remoteViews, R.id.previous_button_now_playing, ServiceHandler.PREVIOUS_SONG);
            setUpCallBack(remoteViews, R.id.next_button_now_playing, ServiceHandler.NEXT_SONG);
            setUpCallBack(remoteViews, R.id.close_btn, ServiceHandler.DISMISS_NOTIFICATION);
        }
        return builder;
    }
    public RemoteViews getRemoteViews(){
        return remoteViews;
    }
    /**
     * Wires one button to a start intent for MusicManagerService that carries the message code
     * "what" as the "DO" extra.
     */
    private void setUpCallBack(RemoteViews remoteViews, int id, int what){
        Intent switchIntent = new Intent(context, MusicManagerService.class);
        switchIntent.putExtra("DO",what);
        // PendingIntents are matched by action, not by extras. All four buttons share request code
        // 1, so a distinct action such as "1" for PLAY_MUSIC or "2" for NEXT_SONG stops them from
        // collapsing into one intent with a single "DO" value. It also gives onStartCommand the
        // non-null action it requires.
        switchIntent.setAction(""+what);
        PendingIntent pendingSwitchIntent = PendingIntent.getService(context,1,switchIntent,0);
        remoteViews.setOnClickPendingIntent(id,pendingSwitchIntent);
    }
}
