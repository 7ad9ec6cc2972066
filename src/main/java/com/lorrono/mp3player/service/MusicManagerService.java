/*
 * Runs a background service that hosts a ServiceHandler on its own HandlerThread, so all playback
 * messages are handled one at a time off the main thread. Bound clients get a Messenger that wraps
 * that handler. Notification buttons reach onStartCommand as intents carrying an int "DO" extra,
 * which is forwarded as a message code. onCreate must run before the other callbacks because it
 * builds the handler and messenger they use.
 */
package com.lorrono.mp3player.service;

import android.app.Service;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Messenger;
import android.os.Process;
import android.util.Log;

public class MusicManagerService extends Service {

    public static final String SERVICE_NAME = "MUSIC_MANAGER_SERVICE_AES";
    public static final String HANDLER_THREAD_NAME = "AES_THREAD";

    private Looper mServiceLooper;
    private ServiceHandler mServiceHandler;
    private Messenger mMessenger;

    @Override
    public void onCreate() {
        Log.d(HANDLER_THREAD_NAME, "onCreate");
        // Urgent-audio priority is the scheduling priority Android gives threads that feed audio
        // playback.
        HandlerThread thread = new HandlerThread(HANDLER_THREAD_NAME, Process.THREAD_PRIORITY_URGENT_AUDIO);
        thread.start();
        // getLooper waits until the started thread has prepared its looper, so it must come after
        // start().
        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper,this);
        mMessenger = new Messenger(mServiceHandler);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(HANDLER_THREAD_NAME, "onStartCommand");
        if (intent != null && intent.getAction() != null) {
            // -1 is the default when the extra is absent, and it means no message is sent.
            int action = intent.getIntExtra("DO",-1);
            if(action!=-1){
                Log.d(HANDLER_THREAD_NAME,"action of notification = "+action);
                mServiceHandler.sendEmptyMessage(action);
                // Queued after the action on the same looper, so the flag is set only once the
                // action has run, and the next RETRIEVE_INFO sends fresh song data.
                mServiceHandler.sendEmptyMessage(ServiceHandler.FORCE_FIRST_RETRIEVE_INFO);
            }
        }
        // If the process is killed, the system restarts the service and delivers the last intent
        // again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(HANDLER_THREAD_NAME, "onBind");
        return mMessenger.getBinder();
    }

    @Override
    public void onDestroy() {
        // Ends the playback thread; the next onCreate starts a new one.
        mServiceLooper.quit();
        super.onDestroy();
    }
}
