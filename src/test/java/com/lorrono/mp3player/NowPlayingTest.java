/*
 * Drives the Now Playing screen, its queue dialog, the foreground notification and the service
 * behind them. It runs against the host's media store and the real MusicManagerService. Tests move
 * the main looper's clock with idleFor to let playback time pass, then poll the screen until it
 * shows the expected song, time or button state. Notification buttons are checked by inflating the
 * notification's RemoteViews and handing the intents they start to the service by hand.
 */
package com.lorrono.mp3player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.lorrono.mp3player.activities.MainMenuActivity;
import com.lorrono.mp3player.activities.NowPlayingActivity;
import com.lorrono.mp3player.host.Host;
import com.lorrono.mp3player.service.MusicManagerService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Set;
import java.util.function.BooleanSupplier;

public class NowPlayingTest extends AppTest {
    /** Opens Now playing on a list of three songs, as a tap in a list does. */
    private NowPlayingActivity play() {
        // Three songs of 200, 180 and 120 seconds go into the ID_LIST extra in this order, so Aria
        // plays first.
        int[] songs = {
                (int) Host.addSong("Aria", "Ben", "Dark", 200000, 1),
                (int) Host.addSong("Ballad", "Ana", "Tides", 180000, 1),
                (int) Host.addSong("Cello", "Ana", "Light", 120000, 1)};
        // Host.start leaves the service connection to complete on the next main looper run, so
        // this lets it finish before the screen is built.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NowPlayingActivity.class);
        intent.putExtra("ID_LIST", songs);
        return Robolectric.buildActivity(NowPlayingActivity.class, intent).setup().get();
    }

    /** Lets the screen poll the service, half a second at a time, until the condition holds. */
    private static void pollUntil(BooleanSupplier condition) {
        // Checks once before moving time, then advances the main looper clock by 500 ms and checks
        // again; Host.idleUntil repeats this for up to ten seconds of real time.
        Host.idleUntil(() -> {
            if (condition.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return condition.getAsBoolean();
        });
    }

    private static String text(NowPlayingActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void nowPlayingPlaysTheListAndShowsItsState() {
        NowPlayingActivity screen = play();
        pollUntil(() -> text(screen, R.id.song_name_now_playing).equals("Aria - Ben"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        pollUntil(() -> text(screen, R.id.time_left_text).equals("1:00"));
        // The remaining 140 seconds may show as 2:20 or as 2:19, so both are accepted.
        assertTrue(text(screen, R.id.time_right_text).matches("2:(19|20)"));
        // The seek bar works in percent of the song: 60 of 200 seconds gives 30, and setting it to
        // 50 below moves Aria to 100 s, shown as 1:40.
        assertEquals(30, ((SeekBar) screen.findViewById(R.id.song_seek_bar)).getProgress());

        screen.findViewById(R.id.play_button_now_playing).performClick();
        // The first click pauses, which the notification shows by losing its pause icon; the
        // second click resumes.
        pollUntil(() -> !notificationPlaying());
        screen.findViewById(R.id.play_button_now_playing).performClick();
        pollUntil(this::notificationPlaying);

        screen.findViewById(R.id.next_button_now_playing).performClick();
        pollUntil(() -> text(screen, R.id.song_name_now_playing).equals("Ballad - Ana"));
        screen.findViewById(R.id.previous_button_now_playing).performClick();
        pollUntil(() -> text(screen, R.id.song_name_now_playing).equals("Aria - Ben"));
        // Previous at the first song keeps Aria and restarts it, so two seconds later its time
        // reads 0:02.
        screen.findViewById(R.id.previous_button_now_playing).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        pollUntil(() -> text(screen, R.id.time_left_text).equals("0:02"));
        assertEquals("Aria - Ben", text(screen, R.id.song_name_now_playing));

        SeekBar seek = screen.findViewById(R.id.song_seek_bar);
        seek.setProgress(50);
        // setProgress does not report a touch, so the screen's listener is called directly, as if
        // the user had let go of the bar.
        screen.onStopTrackingTouch(seek);
        pollUntil(() -> text(screen, R.id.time_left_text).equals("1:40"));

        SeekBar volume = screen.findViewById(R.id.volume_seek_bar);
        volume.setProgress(3);
        screen.onStopTrackingTouch(volume);
        AudioManager audio = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        pollUntil(() -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 3);

        CheckBox repeat = screen.findViewById(R.id.repeat_button);
        CheckBox shuffle = screen.findViewById(R.id.shuffle_button);
        shuffle.performClick();
        repeat.performClick();
        // Repeat and shuffle exclude each other: turning one on turns the other off.
        pollUntil(() -> repeat.isChecked() && !shuffle.isChecked());
        shuffle.performClick();
        pollUntil(() -> !repeat.isChecked() && shuffle.isChecked());
    }

    @Test
    public void menuButtonOpensNowPlayingOnAllSongs() {
        Host.addSong("Cello", "Ana", "Light", 120000, 1);
        Host.addSong("Aria", "Ben", "Dark", 200000, 1);
        MainMenuActivity menu = openMenu();
        menu.getActionBarManager().getRightTabGroup().performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        // The menu's right action bar button opens Now Playing with no ID_LIST; the screen then
        // starts at Aria and moves next to Cello, although Cello was added first.
        assertEquals(null, intent.getIntArrayExtra("ID_LIST"));

        NowPlayingActivity screen = Robolectric.buildActivity(NowPlayingActivity.class, intent).setup().get();
        pollUntil(() -> text(screen, R.id.song_name_now_playing).equals("Aria - Ben"));
        screen.findViewById(R.id.play_button_now_playing).performClick();
        pollUntil(this::notificationPlaying);
        screen.findViewById(R.id.next_button_now_playing).performClick();
        pollUntil(() -> text(screen, R.id.song_name_now_playing).equals("Cello - Ana"));
    }

    @Test
    public void queueDialogListsTheQueueAndJumpsToTheTappedSong() {
        NowPlayingActivity screen = play();
        pollUntil(() -> text(screen, R.id.song_name_now_playing).equals("Aria - Ben"));
        // The screen's right action bar button opens the queue dialog; its rows load from another
        // thread, hence the wait for all three.
        screen.getActionBarManager().getRightTabGroup().performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView queue = dialog.findViewById(R.id.list_view);
        Host.idleUntil(() -> queue.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("Aria / 3:20", "Ballad / 3:00", "Cello / 2:00"),
                rows(queue, R.id.song_name_text, R.id.duration_text));

        click(queue, 2);
        // The dialog closes at once, before the service reports the new song.
        assertFalse(dialog.isShowing());
        pollUntil(() -> text(screen, R.id.song_name_now_playing).equals("Cello - Ana"));

        screen.getActionBarManager().getRightTabGroup().performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.done_text).performClick();
        assertFalse(again.isShowing());
    }

    @Test
    public void notificationShowsTheSongAndItsButtonsReachTheService() throws Exception {
        NowPlayingActivity screen = play();
        pollUntil(this::notificationPlaying);
        View views = notificationViews();
        assertEquals("Aria - Ben", ((TextView) views.findViewById(R.id.song_name_now_playing)).getText().toString());

        deliver(views.findViewById(R.id.next_button_now_playing));
        pollUntil(() -> text(screen, R.id.song_name_now_playing).equals("Ballad - Ana"));

        // The close button makes the service stop itself, leave the foreground and remove its
        // notification, and the screen then shows its play button unchecked.
        deliver(notificationViews().findViewById(R.id.close_btn));
        pollUntil(() -> shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).getNotificationShouldRemoved());
        pollUntil(() -> !((CheckBox) screen.findViewById(R.id.play_button_now_playing)).isChecked());
    }

    @Test
    public void finishedSongMovesOnUnlessRepeatIsOn() {
        NowPlayingActivity screen = play();
        pollUntil(() -> text(screen, R.id.song_name_now_playing).equals("Aria - Ben"));
        // 201 seconds passes the end of Aria's 200, so playback moves on to Ballad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(201));
        pollUntil(() -> text(screen, R.id.song_name_now_playing).equals("Ballad - Ana"));

        screen.findViewById(R.id.repeat_button).performClick();
        pollUntil(() -> ((CheckBox) screen.findViewById(R.id.repeat_button)).isChecked());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        // With repeat on, Ballad starts again after its 180 seconds instead of moving to Cello, so
        // its time then reads under ten seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        pollUntil(() -> text(screen, R.id.time_left_text).startsWith("0:0"));
        assertEquals("Ballad - Ana", text(screen, R.id.song_name_now_playing));
    }

    @Test
    public void tappingTheNotificationOpensNowPlayingWhoseBackReturnsToTheMenu() throws Exception {
        play();
        pollUntil(this::notificationPlaying);
        // Sending the notification's content intent starts Now Playing through the application.
        shadowOf(service).getLastForegroundNotification().contentIntent.send();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NowPlayingActivity.class.getName(), open.getComponent().getClassName());

        NowPlayingActivity screen = Robolectric.buildActivity(NowPlayingActivity.class, open).setup().get();
        screen.onBackPressed();
        // When the screen was opened from the notification, back starts the main menu and finishes
        // the screen.
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainMenuActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void firstBackShowsTheRateDialogWhoseButtonClosesTheScreen() {
        NowPlayingActivity screen = play();
        screen.onBackPressed();
        // The rating dialog shows, and the screen stays open until the dialog's neutral button is
        // pressed.
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        assertFalse(screen.isFinishing());
        press(rate, DialogInterface.BUTTON_NEUTRAL);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void screenOpenedWhileTheServiceIsDisconnectedStartsWithoutIt() {
        // The pending service connection completes first, so the disconnect below follows a real
        // connect.
        shadowOf(Looper.getMainLooper()).idle();
        MP3PlayerApplication app = (MP3PlayerApplication) RuntimeEnvironment.getApplication();
        app.getConnection().onServiceDisconnected(new ComponentName(app, MusicManagerService.class));
        Intent intent = new Intent(app, NowPlayingActivity.class);
        intent.putExtra("ID_LIST", new int[] {(int) Host.addSong("Aria", "Ben", "Dark", 200000, 1)});
        NowPlayingActivity screen = Robolectric.buildActivity(NowPlayingActivity.class, intent).setup().get();
        // Play and the queue button are pressed with no service bound, and the screen must stay
        // open.
        screen.findViewById(R.id.play_button_now_playing).performClick();
        screen.getActionBarManager().getRightTabGroup().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
    }

    @Test
    public void destroyedServiceEndsItsPlaybackThread() throws InterruptedException {
        // Threads that already exist are excluded, so only the handler thread made by this create
        // is found.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ServiceController<MusicManagerService> controller = Robolectric.buildService(MusicManagerService.class).create();
        Thread thread = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().equals(MusicManagerService.HANDLER_THREAD_NAME) && !before.contains(t))
                .findFirst().get();
        controller.destroy();
        // Waits up to ten seconds for the thread to end after destroy.
        thread.join(10_000);
        assertFalse(thread.isAlive());
    }

    @Test
    public void mainMenuAndNowPlayingRequestTheirAdBanner() {
        AdView menuAd = openMenu().findViewById(R.id.adView);
        AdView screenAd = play().findViewById(R.id.adView);
        assertTrue(menuAd.isLoading());
        assertTrue(screenAd.isLoading());
    }

    /** Taps a notification button and delivers the intent it starts to the service. */
    private void deliver(View button) {
        // Clearing first makes getNextStartedService return the intent from this click, not one
        // from an earlier start.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        button.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Robolectric records started services instead of running them, so the intent is handed to
        // the bound service by hand.
        service.onStartCommand(intent, 0, 1);
    }

    private View notificationViews() {
        return shadowOf(service).getLastForegroundNotification().contentView.apply(RuntimeEnvironment.getApplication(), null);
    }

    private boolean notificationPlaying() {
        Notification notification = shadowOf(service).getLastForegroundNotification();
        if (notification == null) {
            return false;
        }
        View views = notification.contentView.apply(RuntimeEnvironment.getApplication(), null);
        ImageView button = views.findViewById(R.id.play_button_now_playing);
        // While a song plays, the play button shows the pause drawable, so that drawable's
        // resource tells playing from paused; with no foreground notification yet, the state
        // counts as not playing.
        return shadowOf(button.getDrawable()).getCreatedFromResId() == R.drawable.pause_button_selector;
    }
}
