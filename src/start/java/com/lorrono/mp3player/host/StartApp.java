/*
 * Runs the app under Robolectric the way a launcher start does. The host binds the service and
 * loads the song list file, and MainActivity's next started activity is built as the main menu.
 * Once the current tab's list has a cursor, the title, the tabs and the rows are printed and the
 * decor view is drawn to a PNG. The song list path comes from the songs system property, and
 * stubs/songs.txt is used when it is unset.
 */
package com.lorrono.mp3player.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrono.mp3player.R;
import com.lorrono.mp3player.activities.MainActivity;
import com.lorrono.mp3player.activities.MainMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;

/**
 * The start: runs the app under Robolectric on the song list named by -Dsongs, as a user starts it
 * from the launcher, prints what the main menu shows and writes a PNG of the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.start();
        Host.loadSongs(Paths.get(System.getProperty("songs", "stubs/songs.txt")));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, next).setup().get();
        ListView list = Host.listOf(menu);
        // Rows are read only after the adapter behind the list holds a cursor, and that cursor
        // reaches it from another thread.
        Host.idleUntil(() -> Host.adapterOf(list).getCursor() != null);

        System.out.println("Title: " + menu.getActionBarManager().getCenterTitle().getText());
        StringBuilder tabs = new StringBuilder("Tabs:");
        for (int id : new int[] {R.id.playlist_group, R.id.artists_group, R.id.songs_group, R.id.albums_group}) {
            TextView name = menu.findViewById(id).findViewById(R.id.tab_description_text);
            // A tab counts as selected when its label has the pink colour, and the selected one is
            // printed in brackets, e.g. "Tabs: [Playlist] Artists Songs Albums".
            boolean selected = name.getCurrentTextColor() == menu.getResources().getColor(R.color.pink);
            tabs.append(selected ? " [" : " ").append(name.getText()).append(selected ? "]" : "");
        }
        System.out.println(tabs);
        System.out.println("Rows:");
        // The rows come through list.getAdapter() rather than Host.adapterOf, so list header views
        // are printed too; each row is built fresh, with no view to reuse.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            System.out.println("  " + text(list.getAdapter().getView(i, null, list)));
        }

        View screen = menu.getWindow().getDecorView();
        // Native graphics mode makes drawing the decor view produce real pixels, which are then
        // written as a PNG under target.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        File png = new File("target/screen.png").getAbsoluteFile();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png);
    }

    /** The texts a row shows, joined. */
    private static String text(View view) {
        // Walks a row's views depth first: a TextView gives its text, a group joins its children's
        // non-empty texts with " | ", and any other view gives an empty string.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String part = text(((ViewGroup) view).getChildAt(i));
                if (!part.isEmpty()) {
                    out.append(out.length() == 0 ? "" : " | ").append(part);
                }
            }
        }
        return out.toString();
    }
}
