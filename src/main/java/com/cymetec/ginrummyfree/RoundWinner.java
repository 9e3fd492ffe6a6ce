/*
 * Builds a results table from parallel arrays in the intent extras, a header row and then one row
 * per seat, and waits for Continue. While it is open its static handler points at ownHandler, so
 * message 1047 can close it from outside. Continue works only once: without WINNER_DATA it sends
 * 1016 to the table and closes, and with it this screen stays until 1047 arrives.
 */
package com.cymetec.ginrummyfree;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import utils.DisplayHelper;
import utils.JsonKeys;

/**
 * The result of one hand, from the extras PlayScreen2 sends: who knocked or went gin, and each
 * seat's melds, deadwood, points and total. Continue deals the next hand, or, when the game is
 * over (WINNER_DATA given), opens Activity_GameWinner, which then closes this screen (1047).
 */
public class RoundWinner extends Activity implements View.OnClickListener {

    public static Handler handler;
    Handler ownHandler;
    Button btnContinue;
    /**
     * Null unless this hand ended the game, and that decides which way Continue goes.
     */
    String winnerData;
    DisplayHelper config = DisplayHelper.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_round_winner);
        Intent intent = getIntent();
        winnerData = intent.getStringExtra(JsonKeys.WINNER_DATA);

        TextView tvTitle = (TextView) findViewById(R.id.tv_round_title);
        tvTitle.setText(intent.getStringExtra("title"));
        tvTitle.setTypeface(config.typeface);

        String[] names = intent.getStringArrayExtra("names");
        String[] hands = intent.getStringArrayExtra("hands");
        int[] deadwood = intent.getIntArrayExtra("deadwood");
        int[] points = intent.getIntArrayExtra("points");
        int[] totals = intent.getIntArrayExtra("totals");
        LinearLayout lnrRows = (LinearLayout) findViewById(R.id.lnr_rows);
        addRow(lnrRows, "Player", "Hand (melds in [ ])", "Deadwood", "Points", "Total", Color.rgb(255, 235, 59));
        // hands, deadwood, points and totals are read at the same index as names, so each needs an
        // entry per seat; without names only the header row shows.
        for (int i = 0; names != null && i < names.length; i++) {
            // scoreHand never gives negative points, so the plus sign always fits.
            addRow(lnrRows, names[i], hands[i], "" + deadwood[i], "+" + points[i], "" + totals[i], Color.WHITE);
        }

        btnContinue = (Button) findViewById(R.id.btn_continue);
        btnContinue.setOnClickListener(this);
        btnContinue.setTypeface(config.typeface);

        ownHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // 1047: the winner screen is up, this one is no longer needed.
                if (msg.what == 1047) {
                    finish();
                }
            }
        };
        handler = ownHandler;
    }

    private void addRow(LinearLayout parent, String name, String hand, String dead, String point, String total, int color) {
        LinearLayout row = new LinearLayout(this);
        String[] cells = {name, hand, dead, point, total};
        // Eleven weight units in all: the hand column takes 6/11 of the row, the name 2/11, and
        // each number 1/11.
        int[] weights = {2, 6, 1, 1, 1};
        for (int i = 0; i < cells.length; i++) {
            TextView tv = new TextView(this);
            tv.setText(cells[i]);
            tv.setTextColor(color);
            tv.setTextSize(16);
            tv.setPadding(6, 6, 6, 6);
            row.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weights[i]));
        }
        parent.addView(row);
    }

    @Override
    public void onClick(View view) {
        if (view != btnContinue) return;
        SoundEffects.playButtonClick();
        // Disabled at once so a second tap cannot send another 1016 or open the winner screen
        // twice.
        btnContinue.setEnabled(false);
        if (winnerData != null) {
            // Game over: the winner screen closes this one through handler (1047).
            Intent intent = new Intent(this, Activity_GameWinner.class);
            intent.putExtra(JsonKeys.WINNER_DATA, winnerData);
            startActivity(intent);
        } else {
            // The table may already be gone, and then Continue only closes this screen.
            if (PlayScreen2.handler != null) {
                PlayScreen2.handler.sendEmptyMessage(1016);
            }
            finish();
        }
    }

    /**
     * Back is ignored; Continue is the way on.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages and clears the static only if it still points at this screen.
        ownHandler.removeCallbacksAndMessages(null);
        if (handler == ownHandler) handler = null;
    }
}
