/*
 * Robolectric tests of the game result screen, built directly from an intent carrying the winner
 * data as JSON text. seat builds one entry in the JsonKeys format. One test gives three seats and
 * checks the order by score, the shown names, points, hand counts and chips, then that Continue
 * sends code 1015 to PlayScreen2's static handler and finishes the screen. The other gives an
 * empty array and checks the no-data message and the exit to the home screen.
 */
package com.cymetec.ginrummyfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import utils.DisplayHelper;
import utils.JsonKeys;
import utils.PreferenceManager;

@RunWith(RobolectricTestRunner.class)
public class GameWinnerTest {

    /** The app starts at the home screen, which makes the user. */
    private static void launchHome() {
        // Running the home screen once creates the user and initializes PreferenceManager; marking
        // today's reward collected keeps the reward screen from starting.
        PreferenceManager.init(RuntimeEnvironment.getApplication());
        PreferenceManager.setLastCollectedDay(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        Robolectric.buildActivity(Activity_Home_Screen2.class).setup();
    }

    /** The result screen as the game opens it. */
    private static Activity_GameWinner open(String winnerData) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_GameWinner.class)
                .putExtra(JsonKeys.WINNER_DATA, winnerData);
        return Robolectric.buildActivity(Activity_GameWinner.class, intent).setup().get();
    }

    private static JSONObject seat(String id, String name, boolean winner, int score, int hands, long chips) throws Exception {
        JSONArray melds = new JSONArray();
        // One empty meld array per hand; the screen shows the array's length as the round count, 4
        // here.
        for (int i = 0; i < hands; i++) melds.put(new JSONArray());
        return new JSONObject()
                .put(JsonKeys.USER, new JSONObject().put(JsonKeys.USER_ID, id).put(JsonKeys.USER_NAME, name)
                        .put(JsonKeys.PICTURE_RES, R.drawable.p3))
                .put(JsonKeys.IS_WINNER, winner).put(JsonKeys.SCORE, score)
                .put(JsonKeys.MELDS, melds).put(JsonKeys.CHIPS, chips);
    }

    private static String text(Activity_GameWinner a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void computerWinsUserLosesThenContinueAsksForANewGame() throws Exception {
        launchHome();
        JSONArray data = new JSONArray()
                .put(seat(PreferenceManager.getUserId(), "Guest", false, 80, 4, -500))
                .put(seat("computer_1", "Ann Lee", true, 110, 4, 1000))
                .put(seat("computer_2", "Bob", false, 95, 4, -500));
        Activity_GameWinner a = open(data.toString());

        // The user is not the winner, so the title reads "You Lost"; seats appear by score, Ann
        // 110, Bob 95, Guest 80, although the array lists Guest first.
        assertEquals("You Lost", text(a, R.id.activity_wt_ctitle));
        // Only the first word of "Ann Lee" is shown.
        assertEquals("Ann", text(a, R.id.c_username_first));
        assertEquals("110", text(a, R.id.tvPointOne));
        assertEquals("4", text(a, R.id.tvRoundOne));
        // Chips are shown with grouping separators, 1000 as "1,000", and a loss keeps its minus
        // sign.
        assertEquals("1,000", text(a, R.id.winnerOneChips));
        assertEquals(View.VISIBLE, a.findViewById(R.id.c_rank_first).getVisibility());
        assertEquals("Bob", text(a, R.id.c_username_second));
        assertEquals("95", text(a, R.id.tvPointTwo));
        assertEquals("Guest", text(a, R.id.c_username_third));
        assertEquals("80", text(a, R.id.tvPointThree));
        assertEquals("-500", text(a, R.id.winnerThirdChips));
        assertEquals(View.GONE, a.findViewById(R.id.text).getVisibility());

        final int[] got = {0};
        // PlayScreen2.handler is static, so the test swaps in its own main-looper handler to
        // record the message code and sets it back to null afterwards so later tests do not see
        // it.
        PlayScreen2.handler = new Handler(Looper.getMainLooper(), msg -> {
            got[0] = msg.what;
            return true;
        });
        a.findViewById(R.id.activity_winner_cont).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PlayScreen2.handler = null;
        assertEquals(1015, got[0]);
        assertTrue(a.isFinishing());
    }

    @Test
    public void emptyListSaysNoDataAndExitGoesHome() {
        launchHome();
        Activity_GameWinner a = open("[]");
        assertEquals(View.VISIBLE, a.findViewById(R.id.text).getVisibility());
        assertEquals("Oops No data found.", text(a, R.id.text));
        assertEquals("Winner", text(a, R.id.activity_wt_ctitle));

        a.findViewById(R.id.activity_winner_exit_game).performClick();
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_Home_Screen2.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(DisplayHelper.getInstance().hasWon);
        assertTrue(a.isFinishing());
    }
}
