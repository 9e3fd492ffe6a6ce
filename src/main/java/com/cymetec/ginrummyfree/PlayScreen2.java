/*
 * Runs a whole game table. Its static rules part (card values, meld search, deadwood, knock test,
 * hand scoring) works on cards as ints. Its screen part keeps hands, stock, pile and running
 * totals in fields and drives turns through tableHandler. A hand runs deal, startTurn, then either
 * the user's taps or a delayed playComputer, then discard, which passes the turn on or calls
 * endHand. endHand scores the hand, adds it to the totals and opens RoundWinner after a one second
 * pause, settling chips in finishGame first if a total reached the target. The static handler lets
 * RoundWinner and the winner screen ask for the next hand or a new game.
 */
package com.cymetec.ginrummyfree;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import utils.DisplayHelper;
import utils.GameKeys;
import utils.JsonKeys;
import utils.PreferenceManager;
import utils.UserDbHelper;

/**
 * The game table: Gin Rummy between the user (seat 0) and one to three computer players. Each hand
 * ends in RoundWinner; when a total reaches the target, Activity_GameWinner shows the game.
 */
public class PlayScreen2 extends Activity implements View.OnClickListener {

    /** 1015 (Continue on the winner screen): new game at this table. 1016 (RoundWinner): next hand. */
    public static Handler handler;
    /** Shuffles the deck; a test may put a seeded one here. */
    static Random random = new Random();

    /**
     * Indexed by card % 13, so index 0 is the ace.
     */
    static final String[] RANKS = {"A", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K"};
    /**
     * Indexed by card / 13; showCard colours suits 1 and 2 red.
     */
    static final String[] SUITS = {"\u2660", "\u2665", "\u2666", "\u2663"};
    /**
     * Seat i from 1 to 3 takes the name and avatar at i - 1, so a four-player table uses all
     * three.
     */
    static final String[] BOT_NAMES = {"Oliver", "Mia", "Lucas"};
    static final int[] BOT_AVATARS = {R.drawable.p1, R.drawable.p2, R.drawable.p3};

    DisplayHelper config = DisplayHelper.getInstance();
    int players, mode;
    long target, boot;
    /**
     * One entry per seat; seat 0 is the user, taken from preferences.
     */
    String[] names;
    int[] avatars;

    // A card is 0..51: rank card % 13 (ace 0), suit card / 13. Stock and pile tops are their last entries.
    ArrayList<ArrayList<Integer>> hands = new ArrayList<>();
    ArrayList<Integer> stock = new ArrayList<>();
    ArrayList<Integer> pile = new ArrayList<>();
    /**
     * Running game score per seat, reset in newGame and added to in endHand.
     */
    int[] totals;
    /**
     * Per seat, one JSON array per hand played, each holding that hand's melds as arrays of card
     * texts; it is sent out in WINNER_DATA.
     */
    JSONArray[] meldHistory;
    /**
     * handsPlayed counts finished hands, void ones included, and numbers the next deal in the
     * status line.
     */
    int dealer, turn, handsPlayed;
    /**
     * The card taken from the pile in the current turn, or -1; it may not be discarded in that
     * turn, and refresh draws it on a card back.
     */
    int takenFromPile = -1;
    /**
     * drawn is set once the player to move has taken a card; knockPending is the user's knock
     * request for the coming discard; handOver blocks taps from endHand until the next deal.
     */
    boolean drawn, knockPending, handOver;
    /**
     * Text of the last computer move, shown as the note when the turn passes on.
     */
    String lastMove = "";

    TextView tvStock, tvDiscard, tvStatus, tvUserInfo;
    TextView[] tvOpponents;
    Button btnKnock;
    LinearLayout lnrHand;
    /** This table's handler; the static one points at it while the table is open. */
    Handler tableHandler;

    // ---------- rules ----------

    static int value(int card) {
        // Ace counts 1, two to ten their rank, and picture cards 10: card 11, the queen, gives
        // min(12, 10) = 10.
        return Math.min(card % 13 + 1, 10);
    }

    static String cardText(int card) {
        return RANKS[card % 13] + SUITS[card / 13];
    }

    /**
     * Face value of every card, melded or not.
     */
    static int total(List<Integer> cards) {
        int sum = 0;
        for (int c : cards) sum += value(c);
        return sum;
    }

    static int meldValue(List<int[]> melds) {
        int sum = 0;
        for (int[] m : melds) for (int c : m) sum += value(c);
        return sum;
    }

    /** Every set (3 or 4 of a rank, and each 3 of a 4) and run (3 or more in a suit, ace low). */
    static ArrayList<int[]> allMelds(List<Integer> cards) {
        // Sets come first: three sevens give one meld, and four kings give the full set plus its
        // four 3-card subsets, five candidates in all.
        ArrayList<int[]> melds = new ArrayList<>();
        for (int r = 0; r < 13; r++) {
            ArrayList<Integer> same = new ArrayList<>();
            for (int c : cards) if (c % 13 == r) same.add(c);
            if (same.size() < 3) continue;
            int[] set = new int[same.size()];
            for (int i = 0; i < set.length; i++) set[i] = same.get(i);
            melds.add(set);
            for (int skip = 0; set.length == 4 && skip < 4; skip++) {
                int[] three = new int[3];
                for (int i = 0, k = 0; i < 4; i++) if (i != skip) three[k++] = set[i];
                melds.add(three);
            }
        }
        // Runs start at rank 0 to 10 and grow while the next card of the suit is held; each length
        // of 3 or more is its own candidate, so ace-2-3-4 of one suit yields ace-2-3 and ace-2-3-4
        // from start 0 and 2-3-4 from start 1. The ace only sits at the low end.
        for (int s = 0; s < 4; s++) {
            for (int start = 0; start < 11; start++) {
                for (int end = start; end < 13 && cards.contains(s * 13 + end); end++) {
                    // end - start below 2 means fewer than three cards so far.
                    if (end - start < 2) continue;
                    int[] run = new int[end - start + 1];
                    for (int i = 0; i < run.length; i++) run[i] = s * 13 + start + i;
                    melds.add(run);
                }
            }
        }
        return melds;
    }

    /** The melds leaving the least deadwood, over every arrangement (a card may fit a set or a run). */
    static ArrayList<int[]> bestMelds(List<Integer> cards) {
        ArrayList<int[]> best = new ArrayList<>();
        // The used array is indexed by card 0..51 and marks cards already placed in a chosen meld.
        pickMelds(allMelds(cards), 0, new boolean[52], new ArrayList<int[]>(), best);
        return best;
    }

    private static void pickMelds(ArrayList<int[]> melds, int from, boolean[] used, ArrayList<int[]> chosen, ArrayList<int[]> best) {
        // best keeps the combination with the highest melded value; a later combination of equal
        // value does not replace it, and with no melds best stays empty.
        if (meldValue(chosen) > meldValue(best)) {
            best.clear();
            best.addAll(chosen);
        }
        // Backtracking over every group of non-overlapping melds; a meld is only followed by later
        // indexes, so each group is visited once, and the work grows fast with the number of
        // candidates.
        for (int i = from; i < melds.size(); i++) {
            int[] m = melds.get(i);
            boolean free = true;
            for (int c : m) free &= !used[c];
            if (!free) continue;
            // The marks are undone after the recursive call so the next candidate sees the same
            // used state.
            for (int c : m) used[c] = true;
            chosen.add(m);
            pickMelds(melds, i + 1, used, chosen, best);
            chosen.remove(chosen.size() - 1);
            for (int c : m) used[c] = false;
        }
    }

    /**
     * Example: 7-8-9 of one suit plus a king and a two total 36; the run melds 24, so deadwood is
     * 12.
     */
    static int deadwood(List<Integer> cards) {
        return total(cards) - meldValue(bestMelds(cards));
    }

    static ArrayList<Integer> without(List<Integer> cards, int card) {
        ArrayList<Integer> rest = new ArrayList<>(cards);
        // Integer.valueOf makes remove drop the card by value rather than the element at that
        // index; only the first match goes.
        rest.remove(Integer.valueOf(card));
        return rest;
    }

    /** The discard (any card but keep) leaving the least deadwood; on a tie the higher card goes. */
    static int bestDiscard(List<Integer> cards, int keep) {
        // Returns -1 when every card equals keep.
        int best = -1, bestDead = Integer.MAX_VALUE;
        for (int c : cards) {
            if (c == keep) continue;
            int dead = deadwood(without(cards, c));
            // On equal deadwood the higher value card goes, so a king is thrown before a three.
            if (dead < bestDead || (dead == bestDead && value(c) > value(best))) {
                best = c;
                bestDead = dead;
            }
        }
        return best;
    }

    /** Mode 0 knocks at deadwood 10 or less (0 is gin); mode 1 (straight) ends a hand on gin only. */
    static boolean canKnock(int deadwood, int mode) {
        return mode == 1 ? deadwood == 0 : deadwood <= 10;
    }

    /** A hand whose stock is down to two cards with nobody out ends with no score. */
    static boolean isVoid(int stockLeft) {
        // Checked only after a discard that does not knock: with 2 or fewer stock cards left the
        // hand ends with knocker -1.
        return stockLeft <= 2;
    }

    /**
     * Points of one hand, knocker against each other seat: gin scores 25 + their deadwood; else the
     * knocker scores the difference, or an undercut (deadwood no higher) scores the difference + 25.
     * A knocker below 0 is a void hand.
     */
    static int[] scoreHand(int[] dead, int knocker) {
        // With knocker -1 the loop never runs and every seat scores 0.
        int[] points = new int[dead.length];
        for (int i = 0; knocker >= 0 && i < dead.length; i++) {
            if (i == knocker) continue;
            // Each opponent is settled on its own. Knocker 5 against 12 gives the knocker 7;
            // against 4 the opponent gets 5 - 4 + 25 = 26; gin against 12 gives the knocker 37. A
            // knocker can therefore score against one seat and be undercut by another.
            if (dead[knocker] == 0) {
                points[knocker] += 25 + dead[i];
            } else if (dead[i] <= dead[knocker]) {
                points[i] += dead[knocker] - dead[i] + 25;
            } else {
                points[knocker] += dead[i] - dead[knocker];
            }
        }
        return points;
    }

    // ---------- screen ----------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_screen2);
        // The seat count from the intent is clamped to 2..4, and a missing extra means 2.
        players = Math.max(2, Math.min(4, getIntent().getIntExtra(GameKeys.playersKey, 2)));
        // Mode and target come from the shared helper and the boot from preferences, read once per
        // table.
        mode = config.mode;
        target = config.targetPoints;
        boot = PreferenceManager.getBootValue();
        names = new String[players];
        avatars = new int[players];
        names[0] = PreferenceManager.getUserName();
        avatars[0] = PreferenceManager.getAvatarResId();
        for (int i = 1; i < players; i++) {
            names[i] = BOT_NAMES[i - 1];
            avatars[i] = BOT_AVATARS[i - 1];
        }

        tvStock = (TextView) findViewById(R.id.tv_stock);
        tvDiscard = (TextView) findViewById(R.id.tv_discard);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvUserInfo = (TextView) findViewById(R.id.tv_user_info);
        btnKnock = (Button) findViewById(R.id.btn_knock);
        lnrHand = (LinearLayout) findViewById(R.id.lnr_hand);
        tvStock.setOnClickListener(this);
        tvDiscard.setOnClickListener(this);
        btnKnock.setOnClickListener(this);
        tvStatus.setTypeface(config.typeface);
        tvUserInfo.setTypeface(config.typeface);
        btnKnock.setTypeface(config.typeface);

        // One avatar and one line (name, cards, score) per computer player.
        LinearLayout lnrOpponents = (LinearLayout) findViewById(R.id.lnr_opponents);
        // Index 0 stays null; only computer seats get a line.
        tvOpponents = new TextView[players];
        float density = getResources().getDisplayMetrics().density;
        for (int i = 1; i < players; i++) {
            ImageView avatar = new ImageView(this);
            avatar.setImageResource(avatars[i]);
            // Sizes are dp turned into pixels: 48 dp is 144 px at density 3.
            lnrOpponents.addView(avatar, new LinearLayout.LayoutParams((int) (48 * density), (int) (48 * density)));
            tvOpponents[i] = new TextView(this);
            tvOpponents[i].setTextColor(Color.WHITE);
            tvOpponents[i].setTypeface(config.typeface);
            tvOpponents[i].setPadding((int) (8 * density), 0, (int) (32 * density), 0);
            lnrOpponents.addView(tvOpponents[i]);
        }

        // Runs on the main looper; every delayed computer move and result launch is posted here,
        // so clearing it cancels them all.
        tableHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1015) {
                    newGame();
                } else if (msg.what == 1016) {
                    // The deal moves one seat before each next hand, so the first player moves
                    // with it.
                    dealer = (dealer + 1) % players;
                    deal();
                }
            }
        };
        // The static handler points at this table until onDestroy.
        handler = tableHandler;
        newGame();
    }

    /**
     * Names, avatars and seat count stay; only scores, meld history and the hand count restart.
     */
    void newGame() {
        totals = new int[players];
        meldHistory = new JSONArray[players];
        for (int i = 0; i < players; i++) meldHistory[i] = new JSONArray();
        handsPlayed = 0;
        // The deal moves on one seat each hand; the user plays first in the first hand.
        dealer = players - 1;
        // deal makes (dealer + 1) % players the first player, so with dealer set to players - 1
        // that is seat 0.
        deal();
    }

    void deal() {
        // Drops any computer move or result launch still pending from the previous hand.
        tableHandler.removeCallbacksAndMessages(null);
        ArrayList<Integer> deck = new ArrayList<>();
        for (int c = 0; c < 52; c++) deck.add(c);
        Collections.shuffle(deck, random);
        hands.clear();
        for (int i = 0; i < players; i++) hands.add(new ArrayList<Integer>());
        // Ten cards each with two players, seven with three or four.
        int size = players == 2 ? 10 : 7;
        // Cards go round one at a time from the seat after the dealer, taken off the end of the
        // shuffled deck.
        for (int k = 0; k < size * players; k++) {
            hands.get((dealer + 1 + k) % players).add(deck.remove(deck.size() - 1));
        }
        stock = deck;
        pile.clear();
        // One stock card starts the pile, leaving 31 in stock with two players, 30 with three and
        // 23 with four.
        pile.add(stock.remove(stock.size() - 1));
        turn = (dealer + 1) % players;
        drawn = knockPending = handOver = false;
        takenFromPile = -1;
        startTurn("Hand " + (handsPlayed + 1) + " dealt.");
    }

    void startTurn(String note) {
        refresh();
        // Only the user's turn waits for taps; a computer seat plays 700 ms later through
        // tableHandler.
        if (turn == 0) {
            status(note + " Your turn: take a card from the stock or the pile.");
        } else {
            status(note + " " + names[turn] + " is playing...");
            tableHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playComputer(turn);
                }
            }, 700);
        }
    }

    /** A computer turn: the pile card when it lowers the deadwood, else the stock; then the best discard. */
    void playComputer(int seat) {
        ArrayList<Integer> hand = hands.get(seat);
        int top = pile.get(pile.size() - 1);
        ArrayList<Integer> withTop = new ArrayList<>(hand);
        withTop.add(top);
        String took;
        // The pile card is taken only if the hand with it, after its best other discard, has
        // strictly lower deadwood than now; 14 now against 6 with the pile card means the pile.
        if (deadwood(without(withTop, bestDiscard(withTop, top))) < deadwood(hand)) {
            hand.add(pile.remove(pile.size() - 1));
            // Recording the taken card stops bestDiscard below from throwing it straight back;
            // after a stock draw it is still -1, so any card may go.
            takenFromPile = top;
            took = " took " + cardText(top);
        } else {
            hand.add(stock.remove(stock.size() - 1));
            took = " drew from the stock";
        }
        int card = bestDiscard(hand, takenFromPile);
        lastMove = names[seat] + took + " and discarded " + cardText(card) + ".";
        discard(seat, card);
    }

    /** Ends a turn: the card goes on the pile; then a knock, a void hand or the next seat. */
    void discard(int seat, int card) {
        ArrayList<Integer> hand = hands.get(seat);
        // The card leaves the hand and tops the pile before the deadwood test, so a knock is
        // judged on the 10 or 7 cards kept.
        hand.remove(Integer.valueOf(card));
        pile.add(card);
        drawn = false;
        takenFromPile = -1;
        int dead = deadwood(hand);
        // Computer seats knock whenever the rules allow; the user knocks only after pressing
        // Knock, and if the chosen discard leaves too much deadwood the knock is dropped with the
        // reason in the note.
        boolean knock = (seat > 0 || knockPending) && canKnock(dead, mode);
        String note = seat == 0 ? "You discarded " + cardText(card) + "." : lastMove;
        if (seat == 0 && knockPending && !knock) note += " No knock: deadwood " + dead + ".";
        // A knock request lasts for this one discard only.
        knockPending = false;
        if (knock) {
            endHand(seat);
        } else if (isVoid(stock.size())) {
            endHand(-1);
        } else {
            turn = (seat + 1) % players;
            startTurn(note);
        }
    }

    /**
     * Each hand is scored on its best meld arrangement, worked out again here for the display
     * text, the meld history and the points.
     */
    void endHand(int knocker) {
        handOver = true;
        handsPlayed++;
        refresh();
        int[] dead = new int[players];
        String[] shown = new String[players];
        for (int i = 0; i < players; i++) {
            ArrayList<Integer> hand = hands.get(i);
            ArrayList<int[]> melds = bestMelds(hand);
            dead[i] = total(hand) - meldValue(melds);
            JSONArray handMelds = new JSONArray();
            StringBuilder text = new StringBuilder();
            ArrayList<Integer> rest = new ArrayList<>(hand);
            for (int[] m : melds) {
                JSONArray meld = new JSONArray();
                text.append("[");
                for (int c : m) {
                    meld.put(cardText(c));
                    // Each meld is written in brackets, its closing bracket put after its last
                    // card (cards in a meld differ, so only that one matches); the loose cards
                    // follow, so a run and a stray king read as three bracketed cards then the
                    // king.
                    text.append(cardText(c)).append(c == m[m.length - 1] ? "] " : " ");
                    rest.remove(Integer.valueOf(c));
                }
                handMelds.put(meld);
            }
            for (int c : rest) text.append(cardText(c)).append(" ");
            shown[i] = text.toString().trim();
            meldHistory[i].put(handMelds);
        }
        // A void hand gives all zeros, so the totals stay as they were.
        int[] points = scoreHand(dead, knocker);
        String title = "Void hand: the stock ran out.";
        if (knocker >= 0) {
            title = names[knocker] + (dead[knocker] == 0 ? " went gin." : " knocked.");
            for (int i = 0; i < players; i++) {
                // Every seat that matched or beat a knocker who did not go gin is named as
                // undercutting.
                if (i != knocker && dead[knocker] > 0 && dead[i] <= dead[knocker]) title += " " + names[i] + " undercut.";
            }
        }
        // The leader has the highest total; a tie keeps the lower seat, so the user comes first on
        // a tie.
        int best = 0;
        for (int i = 0; i < players; i++) {
            totals[i] += points[i];
            if (totals[i] > totals[best]) best = i;
        }

        final Intent intent = new Intent(this, RoundWinner.class);
        // The game ends once the leading total reaches the target; finishGame runs while the
        // intent is built, so chips are settled before the result screen opens.
        if (totals[best] >= target) {
            title += "\n" + names[best] + " won the game!";
            intent.putExtra(JsonKeys.WINNER_DATA, finishGame(best).toString());
        }
        intent.putExtra("title", title);
        intent.putExtra("names", names);
        intent.putExtra("hands", shown);
        intent.putExtra("deadwood", dead);
        intent.putExtra("points", points);
        intent.putExtra("totals", totals);
        status(title);
        // A short pause so the last discard can be seen.
        tableHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 1000 ms after endHand; onBackPressed and the next deal clear it if it has
                // not run.
                startActivity(intent);
            }
        }, 1000);
    }

    /** Pays the stake (winner + boot for each other seat, the others - boot) and builds WINNER_DATA. */
    JSONArray finishGame(int winner) {
        // A JSON error is printed and the array built so far is returned; the chip update below
        // runs either way.
        JSONArray data = new JSONArray();
        try {
            for (int i = 0; i < players; i++) {
                JSONObject user = new JSONObject();
                user.put(JsonKeys.USER_ID, i == 0 ? PreferenceManager.getUserId() : "computer_" + i);
                user.put(JsonKeys.USER_NAME, names[i]);
                user.put(JsonKeys.PICTURE_RES, avatars[i]);
                JSONObject seat = new JSONObject();
                seat.put(JsonKeys.USER, user);
                seat.put(JsonKeys.IS_WINNER, i == winner);
                seat.put(JsonKeys.SCORE, totals[i]);
                seat.put(JsonKeys.MELDS, meldHistory[i]);
                // With boot 500 and three players the winner's seat shows 1000 and each other seat
                // -500.
                seat.put(JsonKeys.CHIPS, i == winner ? boot * (players - 1) : -boot);
                data.put(seat);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        boolean won = winner == 0;
        // Only the user's chips change: boot per other seat gained on a win, one boot lost
        // otherwise, written to preferences, the shared helper and the database.
        long amount = won ? boot * (players - 1) : boot;
        config.chips = PreferenceManager.getChips() + (won ? amount : -amount);
        PreferenceManager.setChips(config.chips);
        String userId = PreferenceManager.getUserId();
        UserDbHelper db = new UserDbHelper(this);
        db.updateChips(userId, amount, won);
        db.incrementPlayed(userId);
        if (won) {
            db.incrementWon(userId);
            db.updateBigWin(userId, amount);
        }
        // The big coin level is given the new balance after every finished game, win or loss.
        db.updateBigCoinLevel(userId, config.chips);
        return data;
    }

    /**
     * Redraws counts, pile top, scores and the user's hand; each card view carries its card number
     * as its tag for onClick.
     */
    @SuppressLint("SetTextI18n")
    void refresh() {
        for (int i = 1; i < players; i++) {
            tvOpponents[i].setText(names[i] + "\nCards: " + hands.get(i).size() + "  Score: " + totals[i]);
        }
        tvStock.setText("Stock\n" + stock.size());
        if (pile.isEmpty()) {
            tvDiscard.setText("");
        } else {
            showCard(tvDiscard, pile.get(pile.size() - 1));
        }
        tvUserInfo.setText(names[0] + ": " + totals[0] + " points (game to " + target + ")");
        // The user's hand is kept sorted by suit then rank; the views follow its order.
        ArrayList<Integer> hand = hands.get(0);
        // Sorting the ints orders by suit then rank because a card is suit * 13 + rank.
        Collections.sort(hand);
        lnrHand.removeAllViews();
        for (int card : hand) {
            TextView tv = new TextView(this);
            showCard(tv, card);
            // The card taken from the pile this turn shows on a card back in white, since it may
            // not be discarded yet.
            tv.setBackgroundResource(card == takenFromPile ? R.drawable.card_back : R.drawable.card_face);
            if (card == takenFromPile) tv.setTextColor(Color.WHITE);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(22);
            tv.setTag(card);
            tv.setOnClickListener(this);
            // Equal weights share the row width among the 10 or 11 cards held.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.setMargins(2, 0, 2, 0);
            lnrHand.addView(tv, params);
        }
    }

    static void showCard(TextView tv, int card) {
        tv.setText(cardText(card));
        int suit = card / 13;
        tv.setTextColor(suit == 1 || suit == 2 ? Color.rgb(200, 0, 0) : Color.BLACK);
    }

    void status(String text) {
        tvStatus.setText(text);
    }

    @Override
    public void onClick(View view) {
        // Taps do nothing but show this note outside the user's turn and after a hand has ended.
        if (turn != 0 || handOver) {
            status("Please wait for your turn.");
            return;
        }
        ArrayList<Integer> hand = hands.get(0);
        if (view == tvStock || view == tvDiscard) {
            if (drawn) {
                status("Now tap a card in your hand to discard it.");
                return;
            }
            if (view == tvDiscard) {
                takenFromPile = pile.remove(pile.size() - 1);
                hand.add(takenFromPile);
                status("You took " + cardText(takenFromPile) + ". Tap a card to discard.");
            } else {
                int card = stock.remove(stock.size() - 1);
                hand.add(card);
                status("You drew " + cardText(card) + ". Tap a card to discard.");
            }
            drawn = true;
            refresh();
        } else if (view == btnKnock) {
            if (!drawn) {
                status("Take a card first, then Knock before you discard.");
                return;
            }
            // The knock is judged on the best discard other than the taken card; the card the user
            // then throws is checked again in discard.
            int dead = deadwood(without(hand, bestDiscard(hand, takenFromPile)));
            if (canKnock(dead, mode)) {
                knockPending = true;
                status("Knocking: tap the card to discard (deadwood " + dead + " at best).");
            } else if (mode == 1) {
                status("Straight game: only gin ends the hand (your deadwood is " + dead + "). Play on.");
            } else {
                status("You cannot knock yet: deadwood " + dead + ", 10 or less needed. Play on.");
            }
        } else if (view.getTag() instanceof Integer) {
            // Views with an Integer tag are the hand's cards built in refresh.
            int card = (Integer) view.getTag();
            if (!drawn) {
                status("Take a card from the stock or the pile first.");
            } else if (card == takenFromPile) {
                status("You cannot discard the card you just took.");
            } else {
                discard(0, card);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves the table; an unfinished game is not scored.
        SoundEffects.playButtonClick();
        // Pending computer moves and result launches are dropped so none fires after finish.
        tableHandler.removeCallbacksAndMessages(null);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        tableHandler.removeCallbacksAndMessages(null);
        // The static is cleared only if no newer table has replaced it.
        if (handler == tableHandler) handler = null;
    }
}
