package com.lorrono.mp3player;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrono.mp3player.activities.MainActivity;
import com.lorrono.mp3player.activities.MainMenuActivity;
import com.lorrono.mp3player.host.Host;
import com.lorrono.mp3player.service.MusicManagerService;

import hotchemi.android.rate.AppRate;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Starts the host for each test and drives the app as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected MusicManagerService service;

    @Before
    public void startHost() throws ReflectiveOperationException {
        // The rating library keeps the first application it saw in a static; each test is a new
        // process with a new application.
        Field rate = AppRate.class.getDeclaredField("singleton");
        // Cleared before the application starts, so the library takes this test's application.
        rate.setAccessible(true);
        rate.set(null, null);
        service = Host.start();
    }

    /** Launches the app from MainActivity and follows it to the main menu. */
    protected MainMenuActivity openMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, next).setup().get();
        // The menu counts as open once its first list has a cursor.
        Host.idleUntil(() -> Host.adapterOf(Host.listOf(menu)).getCursor() != null);
        return menu;
    }

    /** Taps a tab and waits for its list. */
    protected ListView openTab(MainMenuActivity menu, int tabId) {
        menu.findViewById(tabId).performClick();
        return waitForList(menu);
    }

    /** Waits until the list on screen has its rows. */
    protected ListView waitForList(MainMenuActivity menu) {
        // The list can be missing while a fragment is being replaced.
        Host.idleUntil(() -> Host.listOf(menu) != null && Host.adapterOf(Host.listOf(menu)).getCursor() != null);
        return Host.listOf(menu);
    }

    protected static void click(ListView list, int position) {
        // A fresh row view is built for the click; the id comes from the list, headers included.
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getItemIdAtPosition(position));
    }

    /** Presses a dialog's button; the dialog hands the press on through the main looper. */
    protected static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each row's texts by view id, joined with " / ", headers included. */
    protected static List<String> rows(ListView list, int... ids) {
        // A row that has none of the ids, such as a header, gives "".
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            StringBuilder text = new StringBuilder();
            for (int id : ids) {
                View view = row.findViewById(id);
                if (view instanceof TextView) {
                    text.append(text.length() == 0 ? "" : " / ").append(((TextView) view).getText());
                }
            }
            rows.add(text.toString());
        }
        return rows;
    }

    protected static String title(MainMenuActivity menu) {
        return menu.getActionBarManager().getCenterTitle().getText().toString();
    }

    protected static ViewGroup content(MainMenuActivity menu) {
        return menu.findViewById(R.id.content_container);
    }
}
