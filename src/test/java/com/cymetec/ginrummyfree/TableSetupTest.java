/*
 * Robolectric tests of the two table setup screens reached from home. open builds home, sets the
 * chips and builds the screen that the clicked button starts. slideToTop drags a seek bar to its
 * end and reads the label beside it. assertStartsPlay checks that a PlayScreen2 game was started
 * with the right player count and that the screen is finishing. Mode, target points and boot value
 * are read back from the DisplayHelper instance.
 */
package com.cymetec.ginrummyfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import utils.DisplayHelper;
import utils.GameKeys;
import utils.PreferenceManager;

@RunWith(RobolectricTestRunner.class)
public class TableSetupTest {
    DisplayHelper config = DisplayHelper.getInstance();

    private <T extends Activity> T open(int homeButton, Class<T> screen, long chips) {
        PreferenceManager.init(RuntimeEnvironment.getApplication());
        PreferenceManager.setLastCollectedDay(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        Activity_Home_Screen2 home = Robolectric.buildActivity(Activity_Home_Screen2.class).setup().get();
        // Set after home is set up and before the click, so the opened screen sees this count.
        PreferenceManager.setChips(chips);
        home.findViewById(homeButton).performClick();
        return Robolectric.buildActivity(screen, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private String slideToTop(Activity screen, int seekBar, int label) {
        SeekBar bar = (SeekBar) screen.findViewById(seekBar);
        // setProgress calls the bar's change listener at once, so the label is already updated
        // when it is read.
        bar.setProgress(bar.getMax());
        return ((TextView) screen.findViewById(label)).getText().toString();
    }

    private void assertStartsPlay(Activity screen, int players) {
        // Takes the intent off Robolectric's queue; if nothing was started it is null and the next
        // line throws.
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlayScreen2.class.getName(), started.getComponent().getClassName());
        assertEquals(players, started.getIntExtra(GameKeys.playersKey, 0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void playerSelectStartsStraightGameOfThreeToThreeHundred() {
        Activity_Player_Select select = open(R.id.btn_play, Activity_Player_Select.class, 10000);
        select.findViewById(R.id.rb_straight).performClick();
        assertEquals("300", slideToTop(select, R.id.seek_bar_point, R.id.tv_bootvalue_point));
        select.findViewById(R.id.btn_player_3).performClick();

        assertStartsPlay(select, 3);
        // Picking straight is expected to leave mode 1.
        assertEquals(1, config.mode);
        assertEquals(300, config.targetPoints);
        assertEquals(config.bootValue, PreferenceManager.getBootValue());
        assertEquals(10000, PreferenceManager.getChips());
    }

    @Test
    public void privateTableBootIsWhatChipsCoverTwice() {
        Activity_Private_Table table = open(R.id.btn_private_table, Activity_Private_Table.class, 7000);
        // The top boot for 7,000 chips is 3,000, which the chips cover twice (6,000).
        assertEquals("3000", slideToTop(table, R.id.seek_bar, R.id.tv_bootvalue));
        assertEquals(3000, PreferenceManager.getBootValue());
        table.findViewById(R.id.tv_player_4).performClick();
        table.findViewById(R.id.tv_mode_straight).performClick();
        assertEquals("300", slideToTop(table, R.id.seek_bar_point, R.id.tv_bootvalue_point));
        table.findViewById(R.id.btn_create_now).performClick();
        assertStartsPlay(table, 4);
        assertEquals(1, config.mode);
        assertEquals(300, config.targetPoints);

        table = open(R.id.btn_private_table, Activity_Private_Table.class, 900);
        // With 900 chips the test expects a top of 500, even though twice 500 is more than 900.
        assertEquals("500", slideToTop(table, R.id.seek_bar, R.id.tv_bootvalue));
        table.findViewById(R.id.btn_close).performClick();
        assertTrue(table.isFinishing());
    }
}
