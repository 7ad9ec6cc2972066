package com.lorrono.mp3player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.lorrono.mp3player.activities.MainActivity;
import com.lorrono.mp3player.activities.MainMenuActivity;
import com.lorrono.mp3player.content.mainmenu.PlaylistFragment;
import com.lorrono.mp3player.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Test
    public void launchOpensMainMenuWithPlaylistTabSelected() {
        Host.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());

        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, next).setup().get();
        int[] tabs = {R.id.playlist_group, R.id.artists_group, R.id.songs_group, R.id.albums_group};
        int[] names = {R.string.bottom_bar_playlist_name, R.string.bottom_bar_artists_name,
                R.string.bottom_bar_songs_name, R.string.bottom_bar_albums_name};
        for (int i = 0; i < tabs.length; i++) {
            TextView name = menu.findViewById(tabs[i]).findViewById(R.id.tab_description_text);
            assertEquals(menu.getString(names[i]), name.getText().toString());
            int colour = menu.getResources().getColor(i == 0 ? R.color.pink : R.color.grey);
            assertEquals(colour, name.getCurrentTextColor());
        }
        assertTrue(menu.getFragmentManager().findFragmentById(R.id.content_container) instanceof PlaylistFragment);
    }
}
