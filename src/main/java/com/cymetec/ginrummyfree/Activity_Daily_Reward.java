/*
 * Shows a daily chip reward as a row of five packs, with the middle pack standing for today and
 * the side packs for the two days before and after. onCreate binds and sizes the views, resets the
 * stored streak day unless the last collection was on the previous day of the year, derives
 * currentDay from it and fills the labels. A tap on the middle pack or the collect button plays
 * particle effects, advances the streak day in a cycle of seven, adds the reward to the stored
 * chip balance and the database, and notifies the home screen's handler. It then closes the screen
 * after a delay.
 */
package com.cymetec.ginrummyfree;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import com.effects.particles.ParticleEmitter;
import com.effects.particles.modifiers.AlphaChangeModifier;
import com.effects.particles.modifiers.ScaleChangeModifier;

import utils.DebugLog;
import utils.DisplayHelper;
import utils.PreferenceManager;
import utils.UserDbHelper;

public class Activity_Daily_Reward extends Activity implements View.OnClickListener {

    DisplayHelper gameData = DisplayHelper.getInstance();
    int screenWidth, screenHeight;
    TextView screenName;
    private Handler handler;
    FrameLayout mainFrame;
    /**
     * Index 2 in each of these five-slot arrays is today's pack; 0 and 1 are the two days before,
     * 3 and 4 the two days after. initViews fills every slot by name from the layout.
     */
    FrameLayout[] packFrames = new FrameLayout[5];
    TextView[] packChips = new TextView[5];
    TextView[] packButtons = new TextView[5];
    ImageView[] coinImages = new ImageView[5];
    /**
     * currentDay is savedDay + 1, so while rewardDay stays in 0..6 it runs 1..7, and a day's
     * reward is baseReward times that day.
     */
    int savedDay, currentDay, baseReward = 250;
    /**
     * Today's reward, set by updateDayLabels and reused by onClick for the balance, the database
     * and the home-screen message.
     */
    private long reward;
    Button collectButton;

    private UserDbHelper userDb;

    /**
     * Scales a size given on a 720-unit reference by screenWidth with truncating integer math;
     * e.g. screenWidth 1080 turns 30 into 45.
     */
    private int scaleWidth(int value) {
        return (value * screenWidth) / 720;
    }

    /**
     * Same scaling against a 1280-unit reference and screenHeight; e.g. screenHeight 1920 turns 40
     * into 60.
     */
    private int scaleHeight(int value) {
        return (value * screenHeight) / 1280;
    }

    /**
     * The callback acts on no message; here the handler only posts the delayed finish after a
     * collect, so it must exist before the first click.
     */
    private void initHandler() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                return false;
            }
        });
    }

    /**
     * Walks the tree from the last child to the first, recursing into groups and clearing the
     * image and background of each leaf; nested groups keep their own backgrounds. Each failure is
     * caught and printed so one view cannot stop the walk.
     */
    private void releaseViews(ViewGroup viewGroup) {
        if (viewGroup == null)
            return;
        int childsCount = viewGroup.getChildCount();
        for (int pos = childsCount - 1; pos >= 0; pos--) {
            View v = viewGroup.getChildAt(pos);
            if (v instanceof ViewGroup) {
                releaseViews((ViewGroup) v);
            } else if (v != null) {
                try {
                    if (v instanceof ImageView) {
                        try {
                            ((ImageView) v).setImageResource(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    v.setBackgroundResource(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only layout params are changed here, with no requestLayout call, which is why it runs from
     * onCreate before the first layout pass.
     */
    private void applyLayout() {

        int mainFrameWidth = scaleHeight(704);
        int mainFrameHeight = scaleWidth(173);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) findViewById(R.id.frm_screen_name).getLayoutParams();
        params.width = mainFrameWidth;
        params.height = mainFrameHeight;

        params = (FrameLayout.LayoutParams) findViewById(R.id.tv_screen_name).getLayoutParams();
        params.bottomMargin = scaleWidth(20);

        params = (FrameLayout.LayoutParams) findViewById(R.id.lnr_middle_main).getLayoutParams();
        params.bottomMargin = scaleWidth(40);

        // Ids are looked up by name, so the layout must hold frm_pack_0..4, tv_pack_chip_0..4,
        // tv_pack_buy_now_0..4 and iv_coin_0..4; a missing name gives id 0, a null view and a
        // NullPointerException.
        for (int i = 0; i < packFrames.length; i++) {

            int id = getResources().getIdentifier("frm_pack_" + i, "id", getPackageName());
            LinearLayout.LayoutParams packParam = (LinearLayout.LayoutParams) findViewById(id).getLayoutParams();
            packParam.width = scaleHeight(276);
            packParam.height = scaleWidth(464);

            // Today's pack is taller than the other four: 514 reference units against 464.
            if (i == 2) {
                packParam.height = scaleWidth(514);
            }

            id = getResources().getIdentifier("tv_pack_chip_" + i, "id", getPackageName());
            FrameLayout.LayoutParams chipParam = (FrameLayout.LayoutParams) findViewById(id).getLayoutParams();
            chipParam.height = scaleWidth(90);
            chipParam.topMargin = scaleWidth(5);

            id = getResources().getIdentifier("tv_pack_buy_now_" + i, "id", getPackageName());
            FrameLayout.LayoutParams buyParam = (FrameLayout.LayoutParams) findViewById(id).getLayoutParams();
            buyParam.height = scaleWidth(90);
            buyParam.bottomMargin = scaleWidth(10);

            id = getResources().getIdentifier("iv_coin_" + i, "id", getPackageName());
            FrameLayout.LayoutParams coinParam = (FrameLayout.LayoutParams) findViewById(id).getLayoutParams();
            coinParam.width = scaleHeight(190);
            coinParam.height = scaleWidth(140);
        }

    }

    /**
     * Must run after setContentView and before updateDayLabels and clearBackgrounds, which read
     * the arrays filled here.
     */
    private void initViews() {

        mainFrame = (FrameLayout) findViewById(R.id.main_frame);
        screenName = (TextView) findViewById(R.id.tv_screen_name);

        for (int i = 0; i < packFrames.length; i++) {

            int viewId = getResources().getIdentifier("tv_pack_chip_" + i, "id", getPackageName());
            packChips[i] = (TextView) findViewById(viewId);
            // Pixel units, so the scaled value is used as is, with no further density scaling.
            packChips[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(30));
            packChips[i].setTypeface(gameData.typeface);
            packChips[i].setText("");

            viewId = getResources().getIdentifier("tv_pack_buy_now_" + i, "id", getPackageName());
            packButtons[i] = (TextView) findViewById(viewId);
            packButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(20));
            packButtons[i].setTypeface(gameData.typeface);

            viewId = getResources().getIdentifier("frm_pack_" + i, "id", getPackageName());
            packFrames[i] = (FrameLayout) findViewById(viewId);
            // onClick acts only on this frame and the collect button, so a tap on today's pack
            // collects the reward too.
            if (i == 2) {
                packFrames[2].setOnClickListener(this);
            }

            viewId = getResources().getIdentifier("iv_coin_" + i, "id", getPackageName());
            coinImages[i] = (ImageView) findViewById(viewId);
        }

        initTitle();

        mainFrame = (FrameLayout) findViewById(R.id.main_frame);
        // onClick reads this button's enabled state, so it must be bound before any click can
        // arrive.
        collectButton = (Button) findViewById(R.id.btncollect);
        collectButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameData.toWidthUnits(DisplayHelper.defaultTextSize));
        collectButton.setTypeface(gameData.typeface, Typeface.BOLD);
        collectButton.setOnClickListener(this);
    }

    private void initTitle() {
        screenName.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameData.toWidthUnitsFloat(44));
        screenName.setTypeface(gameData.typeface);
    }

    /**
     * Ignored, so the screen cannot be left before collecting.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

    /**
     * If the pulse animation started in updateDayLabels is still set on today's coin, it is
     * cleared and the coin hidden before particles burst from its position.
     */
    private void showRewardAnimation() {

        if (coinImages[2].getAnimation() != null) {
            coinImages[2].clearAnimation();
            coinImages[2].setVisibility(View.INVISIBLE);
        }

        // sparkle
        new ParticleEmitter(this, 4, R.drawable.dust, 1000)
                .setSpeedRange(-0.025f, 0.025f, -0.06f, -0.08f)
                .setAcceleration(0.00001f, 30)
                .setRotationRange(0, 360)
                .addModifier(new AlphaChangeModifier(255, 0, 750L, 1250L))
                .addModifier(new ScaleChangeModifier(0.5f, 1.5f, 0L, 1250L))
                .oneShot(coinImages[2], 4);
        // coins
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // onClick runs on the UI thread, so the new Handler posts to the main looper and
                // runOnUiThread runs the body at once after the 150 ms delay.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        // The number of coin bursts grows with the streak. i runs from 0 to maxDay
                        // inclusive, so currentDay 3 gives 4 bursts of 10 coins, and any day above
                        // 7 is capped at 8 bursts.
                        int maxDay = currentDay;
                        if (currentDay > 7) {
                            maxDay = 7;
                        }
                        for (int i = 0; i <= maxDay; i++) {
                            new ParticleEmitter(Activity_Daily_Reward.this, 10, R.drawable.icn_coin, 1000)
                                    .setSpeedRange(-0.2f, 0.2f, -0.2f, 0.04f)
                                    .setAcceleration(0.00006f, 90)
                                    .setRotationRange(0, 360)
                                    .setRotationSpeed(150.0f)
                                    .setFadeOut(250L)
                                    .addModifier(new ScaleChangeModifier(0f, 0.75f, 0L, 750L))
                                    .oneShot(coinImages[2], 10);
                        }

                    }
                });
            }
        }, 150);

    }

    @SuppressLint("SetTextI18n")
    private void updateDayLabels() {
        // E.g. currentDay 3 gives 750; the side packs then read DAY 1 250 and DAY 2 500, DAY 4
        // 1000 and DAY 5 1250.
        reward = baseReward * currentDay;

        packButtons[2].setText(reward + " CHIPS");
        packChips[2].setText("TODAY");

        Animation anim = AnimationUtils.loadAnimation(Activity_Daily_Reward.this, R.anim.freechipanim);
        coinImages[2].startAnimation(anim);

        // Packs that would fall before day 1 or after day 7 are hidden: day 1 hides both earlier
        // packs, day 2 the first, day 6 the last, day 7 both later ones; days 3 to 5 show all
        // five.
        if (currentDay == 1) {
            packFrames[0].setVisibility(View.INVISIBLE);
            packFrames[1].setVisibility(View.INVISIBLE);
        } else if (currentDay == 2) {
            packFrames[0].setVisibility(View.INVISIBLE);
            packChips[1].setText("DAY " + (currentDay - 1));
            packButtons[1].setText((reward - baseReward) + " CHIPS");
        } else if (currentDay == 6) {
            packFrames[4].setVisibility(View.INVISIBLE);
        } else if (currentDay == 7) {
            packFrames[3].setVisibility(View.INVISIBLE);
            packFrames[4].setVisibility(View.INVISIBLE);
        }
        // Labels are written for all five packs, hidden ones included, so a hidden slot can hold a
        // day 0 or negative value that is never shown.
        packChips[1].setText("DAY " + (currentDay - 1));
        packButtons[1].setText((reward - baseReward) + " CHIPS");
        packChips[0].setText("DAY " + (currentDay - 2));
        packButtons[0].setText((reward - (baseReward * 2)) + " CHIPS");
        packChips[3].setText("DAY " + (currentDay + 1));
        packButtons[3].setText((reward + (baseReward)) + " CHIPS");
        packChips[4].setText("DAY " + (currentDay + 2));
        packButtons[4].setText((reward + (baseReward * 2)) + " CHIPS");
    }

    /**
     * Called from onDestroy before releaseViews walks the rest of the tree.
     */
    private void clearBackgrounds() {

        for (int i = 0; i < coinImages.length; i++) {
            coinImages[i].setBackgroundResource(0);
            packFrames[i].setBackgroundResource(0);
        }
        collectButton.setBackgroundResource(0);
    }

    @Override
    public void onClick(View v) {
        // The collect button is disabled by the first collect, so later taps pay nothing.
        if ((v == packFrames[2] || v == collectButton) && collectButton.isEnabled()) {
            showRewardAnimation();
            collectButton.setEnabled(false);
            SoundEffects.playMagicCollect();
            // The streak day wraps after 6, so rewards cycle through days 1 to 7; e.g. rewardDay 6
            // becomes 0 and the next visit pays 250.
            gameData.rewardDay = gameData.rewardDay + 1;
            if (gameData.rewardDay > 6) {
                gameData.rewardDay = 0;
            }
            PreferenceManager.setRewardDay(gameData.rewardDay);
            // The new balance is kept in gameData.chips as well as in preferences.
            gameData.chips = PreferenceManager.getChips() + reward;
            PreferenceManager.setChips(gameData.chips);
            // Called after setChips has stored the new balance.
            userDb.updateBigCoinLevel(PreferenceManager.getUserId(), PreferenceManager.getChips());
            PreferenceManager.setRewardDay(gameData.rewardDay);
            // Stores today's day of year, which onCreate compares on the next visit to decide
            // whether the streak continues.
            PreferenceManager.setLastCollectedDay(gameData.dayOfYear);
            userDb.updateChips(PreferenceManager.getUserId(), (int) reward, true);
            PreferenceManager.setRewardCollected(true);
            PreferenceManager.setCollectedDayOfMonth(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
            PreferenceManager.setBigCoinStatus(0);
            // The screen stays open for 1.8 s, during which the particle effects play.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1800);
            // The home screen is told only if its static handler is set; message 1009 carries the
            // reward as a boxed Long.
            if (Activity_Home_Screen2.handler != null) {
                Message msg = new Message();
                msg.what = 1009;
                msg.obj = reward;
                Activity_Home_Screen2.handler.sendMessage(msg);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_reward);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Width and height are taken crosswise from gameData; scaleWidth, scaleHeight and every
        // size on this screen depend on these two fields, so they are set before initViews.
        screenWidth = gameData.screenHeight;
        screenHeight = gameData.screenWidth;

        userDb = new UserDbHelper(this.getApplicationContext());
        initViews();
        applyLayout();
        initHandler();

        int lastCollectedDay = PreferenceManager.getLastCollectedDay();
        DebugLog.log("MMMMMMMMMMMMMM>>>> Last Collected Day:  " + lastCollectedDay);

        // the streak continues only if the last collection was yesterday (also across the year boundary)
        if (!((gameData.dayOfYear - lastCollectedDay) == 1 || ((gameData.dayOfYear == 1) && (lastCollectedDay == 365))
                || ((gameData.dayOfYear == 1) && (lastCollectedDay == 366)))) {
            // A broken streak starts over at rewardDay 0, saved at once. E.g. dayOfYear 40 with
            // last day 38 resets, while last day 39 keeps the saved day.
            gameData.rewardDay = 0;
            PreferenceManager.setRewardDay(gameData.rewardDay);
        }
        // Read back from preferences, so rewardDay 3 gives currentDay 4 and a reset gives 1.
        savedDay = PreferenceManager.getRewardDay();
        currentDay = savedDay + 1;

        updateDayLabels();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearBackgrounds();
        releaseViews(mainFrame);
    }

    @Override
    protected void onResume() {
        // super.onResume is wrapped so an exception from it is printed and the chip refresh below
        // still runs.
        try {
            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Refreshes the in-memory balance from preferences each time the screen comes back.
        gameData.chips = PreferenceManager.getChips();
    }

}
