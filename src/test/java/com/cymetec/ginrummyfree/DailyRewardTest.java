/*
 * Robolectric tests of the daily reward screen, which the home screen opens on launch while
 * today's reward is not yet collected. Each test reaches it through the home screen, taps reward
 * packs, and checks the chips in preferences and in the user database, the stored streak day and
 * the last collected day. The streak test sets the stored day and the last collected day directly
 * to check growth, wrap-around and reset after a gap.
 */
package com.cymetec.ginrummyfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import utils.GameKeys;
import utils.PreferenceManager;
import utils.UserDbHelper;

@RunWith(RobolectricTestRunner.class)
public class DailyRewardTest {
    private Activity_Home_Screen2 home;

    private Activity_Daily_Reward openFromLauncher() {
        home = Robolectric.buildActivity(Activity_Home_Screen2.class).setup().get();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Activity_Daily_Reward.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(Activity_Daily_Reward.class, next).setup().get();
    }

    private long dbChips() {
        return Long.parseLong(new UserDbHelper(RuntimeEnvironment.getApplication())
                .getUser(PreferenceManager.getUserId()).get(GameKeys.userChipsKey));
    }

    /** Chips paid by today's pack after the given stored day was collected daysAgo. */
    private long collect(int daysAgo, int storedDay) {
        // init comes first because the setters below run before any home screen has called it.
        PreferenceManager.init(RuntimeEnvironment.getApplication());
        Calendar last = Calendar.getInstance();
        last.add(Calendar.DAY_OF_YEAR, -daysAgo);
        PreferenceManager.setLastCollectedDay(last.get(Calendar.DAY_OF_YEAR));
        PreferenceManager.setRewardDay(storedDay);
        Activity_Daily_Reward reward = openFromLauncher();
        long before = PreferenceManager.getChips();
        reward.findViewById(R.id.frm_pack_2).performClick();
        // Preferences and the database row must agree after the payment.
        assertEquals(PreferenceManager.getChips(), dbChips());
        return PreferenceManager.getChips() - before;
    }

    @Test
    public void firstDayPaysTodaysPack() {
        Activity_Daily_Reward reward = openFromLauncher();
        assertEquals("TODAY", ((TextView) reward.findViewById(R.id.tv_pack_chip_2)).getText().toString());
        assertEquals("DAY 2", ((TextView) reward.findViewById(R.id.tv_pack_chip_3)).getText().toString());
        ViewGroup content = reward.findViewById(android.R.id.content);
        int views = content.getChildCount();

        // Only today's pack, pack 2, pays; the others leave the new user's 10,000 chips untouched.
        reward.findViewById(R.id.frm_pack_1).performClick();
        reward.findViewById(R.id.frm_pack_3).performClick();
        assertEquals(10000, PreferenceManager.getChips());
        reward.findViewById(R.id.frm_pack_2).performClick();
        // Collecting adds a view over the content, which is gone again once the screen closes
        // after 1800 ms.
        assertTrue(content.getChildCount() > views);
        // A second tap must not pay again: chips stay at 10,000 + 250 = 10,250 and the stored day
        // moves from 0 to 1.
        reward.findViewById(R.id.frm_pack_2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(10250, PreferenceManager.getChips());
        assertEquals(10250, dbChips());
        assertEquals(1, PreferenceManager.getRewardDay());
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), PreferenceManager.getLastCollectedDay());
        // The home screen still behind the reward screen already shows the new total.
        assertEquals("10,250", ((TextView) home.findViewById(R.id.tv_user_chips)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
        assertTrue(reward.isFinishing());
        assertEquals(views, content.getChildCount());
    }

    @Test
    public void streakGrowsDailyWrapsAfterDaySevenAndRestartsAfterAGap() {
        // Stored day 3 collected yesterday pays 1000 and moves to 4; stored day 6 pays 1750 and
        // wraps to 0; a two-day gap ignores stored day 3, pays the first-day 250 and moves to 1.
        assertEquals(1000, collect(1, 3));
        assertEquals(4, PreferenceManager.getRewardDay());
        assertEquals(1750, collect(1, 6));
        assertEquals(0, PreferenceManager.getRewardDay());
        assertEquals(250, collect(2, 3));
        assertEquals(1, PreferenceManager.getRewardDay());
    }
}
