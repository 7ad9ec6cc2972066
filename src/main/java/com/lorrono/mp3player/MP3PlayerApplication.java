/*
 * Starts the music service and binds to it once, when the process starts, so every screen can
 * reach the service through one shared Messenger. The connection callbacks fill the Messenger and
 * set the bound flag when the bind completes, and clear both on disconnect. Until then
 * getServiceMessenger returns null and getBounded returns false, so callers must check before
 * sending.
 */
package com.lorrono.mp3player;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;
import android.util.Log;

import com.lorrono.mp3player.service.MusicManagerService;

public class MP3PlayerApplication extends Application {
    public static final int TAG = 200;
    private Messenger mServiceMessenger;
    private boolean bounded;
    @Override
    public void onCreate() {
        super.onCreate();
        Intent intentService = new Intent(this, MusicManagerService.class);
        // Starting as well as binding keeps the service alive on its own terms, not only while a
        // client stays bound.
        startService(intentService);
        bindService(intentService , connection, Context.BIND_AUTO_CREATE);

    }


    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d("APP","bind successfully");
            mServiceMessenger = new Messenger(service);
            bounded = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d("APP","disconnected unbind");
            mServiceMessenger = null;
            bounded = false;
        }
    };

    public boolean getBounded(){
        return bounded;
    }

    public ServiceConnection getConnection() {
        return connection;
    }

    public Messenger getServiceMessenger() {
        return mServiceMessenger;
    }
}
