/*
 * Robolectric test of the launcher path: the package's launch intent opens the home screen, which
 * creates a Guest user with 10,000 chips, starts the daily reward screen first, and starts a
 * different screen from each of five buttons. A second launch must keep the same user id and leave
 * a single row in the User table.
 */
package com.cymetec.ginrummyfree;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import utils.PreferenceManager;
import utils.UserDbHelper;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Test
    public void launcherMakesTheUserOnceAndOpensEveryScreen() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(Activity_Home_Screen2.class.getName(), launch.getComponent().getClassName());
        Activity_Home_Screen2 home = Robolectric.buildActivity(Activity_Home_Screen2.class, launch).setup().get();

        assertEquals("Guest", ((TextView) home.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("10,000", ((TextView) home.findViewById(R.id.tv_user_chips)).getText().toString());
        ShadowActivity shadow = shadowOf(home);
        // The reward screen is started first because a fresh install has no collected day.
        assertEquals(Activity_Daily_Reward.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // buttons and screens are paired by index, so both arrays must keep the same order and
        // length.
        int[] buttons = {R.id.btn_play, R.id.btn_private_table, R.id.btn_profile, R.id.btn_store, R.id.btn_rules};
        Class<?>[] screens = {Activity_Player_Select.class, Activity_Private_Table.class,
                Activity_User_Profile2.class, PurchaseScreen.class, Activity_Game_Rules.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }

        // Relaunching must reuse the stored user id instead of creating another user.
        String userId = PreferenceManager.getUserId();
        Robolectric.buildActivity(Activity_Home_Screen2.class, launch).setup();
        assertEquals(userId, PreferenceManager.getUserId());
        assertEquals(1, DatabaseUtils.queryNumEntries(new UserDbHelper(context).getReadableDatabase(), "User"));
    }
}
