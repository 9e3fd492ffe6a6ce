/*
 * Robolectric test of the rules screen, opened from the home screen's rules button. It checks that
 * the two-page pager and the left and right arrows stay in step whether the page changes by an
 * arrow tap or by setting the current item as a swipe would, and that the close button finishes
 * the screen.
 */
package com.cymetec.ginrummyfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import utils.PreferenceManager;

@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

    @Test
    public void arrowsAndSwipeStepThroughTwoPagesAndCloseFinishes() {
        // Marking today's reward collected keeps the home screen from starting the reward screen,
        // so the next started activity is the rules screen.
        PreferenceManager.init(RuntimeEnvironment.getApplication());
        PreferenceManager.setLastCollectedDay(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        Activity_Home_Screen2 home = Robolectric.buildActivity(Activity_Home_Screen2.class).setup().get();
        home.findViewById(R.id.btn_rules).performClick();
        Activity_Game_Rules rules = Robolectric.buildActivity(Activity_Game_Rules.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ViewPager pager = rules.pager.pager;
        View left = rules.findViewById(R.id.iv_arrow_left), right = rules.findViewById(R.id.iv_arrow_right);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(((TextView) rules.pages.get(0).findViewById(R.id.text_line_0)).getText().toString()
                .startsWith("Deal: 10 cards"));
        // On the first page only the right arrow shows, on the last page only the left one.
        assertPage(pager, 0, left, View.GONE, right, View.VISIBLE);

        right.performClick();
        assertPage(pager, 1, left, View.VISIBLE, right, View.GONE);
        left.performClick();
        assertPage(pager, 0, left, View.GONE, right, View.VISIBLE);
        // A swipe reaches the screen through the pager's handler message.
        pager.setCurrentItem(1);
        assertPage(pager, 1, left, View.VISIBLE, right, View.GONE);

        rules.findViewById(R.id.btn_close).performClick();
        assertTrue(rules.isFinishing());
    }

    private void assertPage(ViewPager pager, int page, View left, int leftShown, View right, int rightShown) {
        // Idling first lets queued pager and handler messages update the arrows before they are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page, pager.getCurrentItem());
        assertEquals(leftShown, left.getVisibility());
        assertEquals(rightShown, right.getVisibility());
    }
}
