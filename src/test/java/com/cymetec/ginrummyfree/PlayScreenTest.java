/*
 * Tests the Gin Rummy table. PlayScreen2's static scoring helpers are called directly, and the
 * table itself is driven through Robolectric from the home screen. openTable sets a 10-point
 * target and two players, with PlayScreen2.random seeded so the deal repeats. One table test
 * checks that straight mode refuses a knock. The other plays a whole game until the result screen
 * opens, then checks the winner data, chips and played counts, and that Continue starts a fresh
 * game.
 */
package com.cymetec.ginrummyfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;

import utils.GameKeys;
import utils.JsonKeys;
import utils.PreferenceManager;
import utils.UserDbHelper;

@RunWith(RobolectricTestRunner.class)
public class PlayScreenTest {

    /** Card id of rank 1 (ace) .. 13 (king) in suit 0 spades, 1 hearts, 2 diamonds, 3 clubs. */
    private static int c(int rank, int suit) {
        // For example c(7, 1), seven of hearts, is 1 * 13 + 7 - 1 = 19; ids run from 0 to 51.
        return suit * 13 + rank - 1;
    }

    @Before
    public void noDailyReward() {
        PreferenceManager.init(RuntimeEnvironment.getApplication());
        PreferenceManager.setLastCollectedDay(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
    }

    @Test
    public void deadwoodTriesEachCardInASetAndInARun() {
        // 7h belongs to the set of sevens, leaving 4h 5h 6h as a run: no deadwood.
        assertEquals(0, PlayScreen2.deadwood(Arrays.asList(c(4, 1), c(5, 1), c(6, 1), c(7, 1), c(7, 0), c(7, 2))));
        // Here 7h does better in the run 7h 8h 9h: 7 + 7 + 10 left instead of 8 + 9 + 10.
        assertEquals(24, PlayScreen2.deadwood(Arrays.asList(c(7, 1), c(8, 1), c(9, 1), c(7, 0), c(7, 2), c(13, 3))));
        // Ace is low only: A 2 3 is a run, Q K A is not.
        assertEquals(0, PlayScreen2.deadwood(Arrays.asList(c(1, 0), c(2, 0), c(3, 0))));
        // Face cards count 10 and the ace 1, so an unmatched Q K A leaves 10 + 10 + 1 = 21.
        assertEquals(21, PlayScreen2.deadwood(Arrays.asList(c(12, 0), c(13, 0), c(1, 0))));
    }

    @Test
    public void knockUndercutGinAndVoidScores() {
        // scoreHand takes each seat's deadwood and the knocker's index. A knock at 5 against 20
        // gives 20 - 5 = 15. Against 6, seat 1 undercuts for 8 - 6 + 25 = 27, and a tie also
        // counts as an undercut, 0 + 25. With three seats and seat 1 knocking at 7, seat 0 gives
        // 20 - 7 = 13 and seat 2 undercuts for 7 - 5 + 25 = 27. Gin gives (25 + 12) + (25 + 30) =
        // 92.
        assertArrayEquals(new int[]{15, 0}, PlayScreen2.scoreHand(new int[]{5, 20}, 0));
        assertArrayEquals(new int[]{0, 27}, PlayScreen2.scoreHand(new int[]{8, 6}, 0));
        assertArrayEquals(new int[]{0, 25}, PlayScreen2.scoreHand(new int[]{8, 8}, 0));
        // Three seats: the knocker wins against one and is undercut by the other.
        assertArrayEquals(new int[]{0, 13, 27}, PlayScreen2.scoreHand(new int[]{20, 7, 5}, 1));
        // Gin: 25 + the deadwood of each other seat, no undercut.
        assertArrayEquals(new int[]{0, 0, 92}, PlayScreen2.scoreHand(new int[]{12, 30, 0}, 2));
        // A knocker index of -1 scores nothing for any seat.
        assertArrayEquals(new int[]{0, 0}, PlayScreen2.scoreHand(new int[]{3, 40}, -1));
        assertTrue(PlayScreen2.isVoid(2));
        assertFalse(PlayScreen2.isVoid(3));
        // canKnock takes deadwood and mode: mode 0 allows up to 10, while mode 1, straight, allows
        // only gin at 0.
        assertTrue(PlayScreen2.canKnock(10, 0));
        assertFalse(PlayScreen2.canKnock(11, 0));
        assertFalse(PlayScreen2.canKnock(5, 1));
        assertTrue(PlayScreen2.canKnock(0, 1));
    }

    /** Home -> Play -> target 10 -> (straight) -> 2 players, with a seeded deal. */
    private PlayScreen2 openTable(boolean straight) {
        Activity_Home_Screen2 home = Robolectric.buildActivity(Activity_Home_Screen2.class).setup().get();
        home.findViewById(R.id.btn_play).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        Activity_Player_Select select = Robolectric.buildActivity(Activity_Player_Select.class, next).setup().get();
        ((SeekBar) select.findViewById(R.id.seek_bar_point)).setProgress(1);
        if (straight) ((RadioButton) select.findViewById(R.id.rb_straight)).setChecked(true);
        // Progress 1 on the point seek bar gives the 10-point target that the whole-game test
        // checks.
        select.findViewById(R.id.btn_player_2).performClick();
        Intent table = shadowOf(select).getNextStartedActivity();
        assertEquals(2, table.getIntExtra(GameKeys.playersKey, 0));
        // Seeded before the table is built, because the deal happens while the activity is set up.
        PlayScreen2.random = new Random(7);
        return Robolectric.buildActivity(PlayScreen2.class, table).setup().get();
    }

    private static void idle() {
        // Two seconds lets the computer's delayed moves run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void straightModeRefusesAKnockAndPlayGoesOn() {
        PlayScreen2 play = openTable(true);
        assertEquals(0, play.turn);
        // The user moves first: draw from the stock, then try to knock, which straight mode
        // refuses.
        play.findViewById(R.id.tv_stock).performClick();
        play.findViewById(R.id.btn_knock).performClick();
        assertFalse(play.knockPending);
        assertTrue(((TextView) play.findViewById(R.id.tv_status)).getText().toString().contains("only gin"));
        ((LinearLayout) play.findViewById(R.id.lnr_hand)).getChildAt(0).performClick();
        // Tapping a card discarded it, bringing the hand back to 10, and passed the turn.
        assertEquals(1, play.turn);
        assertEquals(10, play.hands.get(0).size());
        idle();
        assertEquals(0, play.turn);
        assertEquals(10, play.hands.get(1).size());
    }

    @Test
    public void wholeGameFromTheLauncherPaysTheWinner() throws Exception {
        PlayScreen2 play = openTable(false);
        assertEquals(10L, play.target);
        assertEquals(10, play.hands.get(0).size());
        assertEquals(10, play.hands.get(1).size());
        // 52 - 2 * 10 = 32 cards, and one of them lies outside both the hands and the stock,
        // leaving 31.
        assertEquals(31, play.stock.size());
        String userId = PreferenceManager.getUserId();
        UserDbHelper db = new UserDbHelper(RuntimeEnvironment.getApplication());
        HashMap<String, String> before = db.getUser(userId);
        long chips = PreferenceManager.getChips();

        Intent result = null;
        RoundWinner round = null;
        int hands = 0;
        // A started activity is a hand result, whose Continue starts nothing until the game is
        // decided; 1000 steps bound the loop if the game never ends.
        for (int step = 0; step < 1000 && result == null; step++) {
            Intent next = shadowOf(play).getNextStartedActivity();
            if (next != null) {
                hands++;
                round = Robolectric.buildActivity(RoundWinner.class, next).setup().get();
                round.findViewById(R.id.btn_continue).performClick();
                result = shadowOf(round).getNextStartedActivity();
            } else if (play.turn == 0 && !play.handOver) {
                // The user draws from the stock, knocks when the best discard allows it, then discards.
                play.findViewById(R.id.tv_stock).performClick();
                ArrayList<Integer> hand = play.hands.get(0);
                // The knock must be accepted exactly when the deadwood left after removing this
                // card passes canKnock in mode 0.
                int card = PlayScreen2.bestDiscard(hand, -1);
                play.findViewById(R.id.btn_knock).performClick();
                boolean allowed = PlayScreen2.canKnock(PlayScreen2.deadwood(PlayScreen2.without(hand, card)), 0);
                assertEquals(allowed, play.knockPending);
                if (!allowed) {
                    assertTrue(((TextView) play.findViewById(R.id.tv_status)).getText().toString().contains("cannot knock"));
                }
                ((LinearLayout) play.findViewById(R.id.lnr_hand)).getChildAt(hand.indexOf(card)).performClick();
            }
            idle();
        }
        assertNotNull(result);
        assertEquals(Activity_GameWinner.class.getName(), result.getComponent().getClassName());
        assertEquals(hands, play.handsPlayed);

        JSONArray data = new JSONArray(result.getStringExtra(JsonKeys.WINNER_DATA));
        assertEquals(2, data.length());
        JSONObject me = data.getJSONObject(0), bot = data.getJSONObject(1);
        assertEquals(userId, me.getJSONObject(JsonKeys.USER).getString(JsonKeys.USER_ID));
        assertEquals(R.drawable.p1, bot.getJSONObject(JsonKeys.USER).getInt(JsonKeys.PICTURE_RES));
        assertEquals(hands, me.getJSONArray(JsonKeys.MELDS).length());
        boolean won = me.getBoolean(JsonKeys.IS_WINNER);
        assertEquals(!won, bot.getBoolean(JsonKeys.IS_WINNER));
        JSONObject winner = won ? me : bot;
        // The winner reached the 10-point target and scored more than the loser.
        assertTrue(winner.getInt(JsonKeys.SCORE) >= 10);
        assertTrue(winner.getInt(JsonKeys.SCORE) > (won ? bot : me).getInt(JsonKeys.SCORE));
        // The game moves exactly the boot value: a win adds it to the user and takes it from the
        // computer, a loss does the reverse.
        long boot = PreferenceManager.getBootValue();
        long delta = won ? boot : -boot;
        assertEquals(delta, me.getLong(JsonKeys.CHIPS));
        assertEquals(-delta, bot.getLong(JsonKeys.CHIPS));

        // The change shows in both preferences and the database row, with one more game played and
        // one more win only if the user won.
        assertEquals(chips + delta, PreferenceManager.getChips());
        HashMap<String, String> after = db.getUser(userId);
        assertEquals(Long.parseLong(before.get(GameKeys.userChipsKey)) + delta, Long.parseLong(after.get(GameKeys.userChipsKey)));
        assertEquals(Integer.parseInt(before.get(GameKeys.userPlayedKey)) + 1, Integer.parseInt(after.get(GameKeys.userPlayedKey)));
        assertEquals(Integer.parseInt(before.get(GameKeys.userWonKey)) + (won ? 1 : 0), Integer.parseInt(after.get(GameKeys.userWonKey)));

        // The winner screen closes the hand result (1047); its Continue starts a new game (1015).
        Activity_GameWinner gameWinner = Robolectric.buildActivity(Activity_GameWinner.class, result).setup().get();
        // 600 ms lets the result screen's message close the hand result screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(round.isFinishing());
        gameWinner.findViewById(R.id.activity_winner_cont).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Continue resets the game: no hands played, zero totals and a fresh 10-card deal.
        assertEquals(0, play.handsPlayed);
        assertArrayEquals(new int[2], play.totals);
        assertEquals(10, play.hands.get(0).size());
    }
}
