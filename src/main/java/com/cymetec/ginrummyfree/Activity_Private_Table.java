/*
 * Builds a table-setup popup with a boot-value bar, a target-points bar, a player-count choice and
 * a mode choice, then starts PlayScreen2. onCreate copies the screen size from the shared config
 * and builds and wires the views. It then resizes them against a 1280x720 design canvas and primes
 * both seek bars, so the listeners already exist when the priming setProgress calls fire. Each
 * seek-bar listener and the radio-group callback write the current choice straight into config
 * (bootValue, targetPoints, playerCount, mode), which is the state the whole class shares. Only
 * the player count goes into the launch intent; the other choices stay in config.
 */
package com.cymetec.ginrummyfree;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

import utils.DebugLog;
import utils.DisplayHelper;
import utils.GameKeys;
import utils.PreferenceManager;

/**
 * Serves as the click listener for the close button, create button, radios and labels, and as the
 * checked-change listener for both radio groups; onClick tells the views apart by reference.
 */
public class Activity_Private_Table extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Screen size, typeface and chips are read from this object, and every choice made on this
     * screen is written back to it.
     */
    DisplayHelper config = DisplayHelper.getInstance();
    /**
     * Thumb size in design pixels, scaled separately on each axis, so on a 1920x1080 screen it
     * becomes 96x96.
     */
    int screenWidth, screenHeight, thumbSize = 64;
    TextView bootValueLabel, bootValueText, playerLabel;
    private TextView modeLabel;
    TextView titleText, player3Label, player4Label, player2Label;
    private TextView ginLabel;
    private TextView straightLabel;
    private TextView pointLabel, pointValueText;
    SeekBar bootSeekBar;
    private SeekBar pointSeekBar;
    ImageButton closeButton;
    RadioGroup playerGroup;
    RadioButton player3Radio, player4Radio, player2Radio;
    private RadioButton ginRadio;
    private RadioButton straightRadio;
    /**
     * Must stay in ascending order: setupBootSeekBar takes the last kept entry as the largest
     * affordable boot.
     */
    long bootValues[] = {500, 1000, 3000, 5000, 10000, 15000, 20000, 30000, 40000, 50000, 75000, 100000,
            125000, 150000, 200000, 250000, 300000, 350000, 400000, 500000, 600000, 700000, 800000, 1000000};
    /**
     * Indexed by progress / pointStep, so its 7 entries cover progress 0 to 60.
     */
    long pointValues[] = {10, 50, 100, 150, 200, 250, 300};
    Button createButton;
    /**
     * bootStep is the largest affordable boot divided by maxBootProgress, so progress times
     * bootStep reaches exactly that boot at the top of the bar.
     */
    long bootStep, pointStep;
    int maxBootProgress, maxPointProgress;
    ArrayList<Long> availableBootValues = new ArrayList<>();

    /**
     * Scales a height given on a 720-pixel-high design canvas using integer division; for example,
     * a 1080-pixel screen turns 38 into 57.
     */
    private int scaleHeight(int value) {
        return (screenHeight * value) / 720;
    }

    private void setupBootSeekBar() {
        availableBootValues = new ArrayList<Long>();
        // Only offer boot values the player can cover at least twice
        for (int i = 0; i < bootValues.length; i++) {
            // config.chips is refreshed from preferences on every pass, and the value left there
            // is what later code reads.
            config.chips = PreferenceManager.getChips();
            // Keeps a boot only when the chips cover it twice; with 100000 chips the kept values
            // run from 500 to 50000.
            if (config.chips >= 2 * bootValues[i]) {
                availableBootValues.add(bootValues[i]);
            }
        }
        // config.bootValue is seeded with 500 before setProgress(1) so the listener usually sees a
        // new value. It then fills bootValueText and saves the boot value. It is overwritten with
        // bootStep once the bar is set up.
        config.bootValue = 500L;
        // With fewer than 1000 chips nothing passes the filter, so 500 is added to leave one
        // entry; bootStep then becomes 500 / 50 = 10.
        if (availableBootValues.size() <= 0) {
            availableBootValues.add(500L);
        }
        int max = availableBootValues.size() - 1;
        maxBootProgress = 50;
        // For example, 100000 chips give a last entry of 50000 and a step of 1000, so the bar
        // moves from 1000 to 50000 in steps of 1000.
        bootStep = (int) (availableBootValues.get(max) / maxBootProgress);
        // The bar max is one above maxBootProgress, and the listener pulls any position past 50
        // back to 50.
        bootSeekBar.setMax(maxBootProgress + 1);
        bootSeekBar.setProgress(1);
        // Matches the 2-player radio that initViews checks.
        config.playerCount = 2;
        config.bootValue = bootStep;
    }


    /**
     * Scales a width given on a 1280-pixel-wide design canvas; for example, a 1920-pixel screen
     * turns 1188 into 1782.
     */
    private int scaleWidth(int value) {
        return (screenWidth * value) / 1280;
    }

    /**
     * Left empty so the back key does nothing; the screen closes only through the close or create
     * buttons.
     */
    @Override
    public void onBackPressed() {
    }

    private void setupPointSeekBar() {
        config.targetPoints = 50L;
        //Point
        maxPointProgress = 60;
        // With 60 / 10 = 6, the top position lands on the last index of pointValues; changing
        // either number without resizing the array would index past its end.
        pointStep = 10;
        // As with the boot bar, the max is one above the limit, and the listener clamps it.
        pointSeekBar.setMax(maxPointProgress + 1);
        // Progress 10 maps to index 1, the 50-point entry, which equals the targetPoints value set
        // just above.
        pointSeekBar.setProgress(10);
        // Resets the player count to 2 again, matching the checked default radio.
        config.playerCount = 2;
        config.targetPoints = 50L;
    }

    private void initViews() {
        // Finds each view and attaches listeners before the default radios are checked, so those
        // checks already reach onCheckedChanged.
        titleText = (TextView) findViewById(R.id.tvtittle);

        closeButton = (ImageButton) findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);

        bootValueLabel = (TextView) findViewById(R.id.tv_bootvalue_txt);
        bootValueText = (TextView) findViewById(R.id.tv_bootvalue);
        bootSeekBar = (SeekBar) findViewById(R.id.seek_bar);

        // The cast requires the thumb resource to be a bitmap drawable; createScaledBitmap throws
        // if the scaled width or height is zero, so screen sizes must be set first.
        Bitmap bmThumb = ((BitmapDrawable) getResources().getDrawable(R.drawable.process_bar_circle)).getBitmap();
        BitmapDrawable d = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bmThumb, scaleWidth(thumbSize), scaleHeight(thumbSize), true));
        bootSeekBar.setThumb(d);
        bootSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Keeps progress between 1 and maxBootProgress so the boot is never 0. The
                // setProgress call re-enters this listener with the clamped value, which passes
                // straight through.
                if (progress > maxBootProgress) {
                    bootSeekBar.setProgress(maxBootProgress);
                    progress = maxBootProgress;
                } else if (progress < 1) {
                    bootSeekBar.setProgress(1);
                    progress = 1;
                }
                // The boot is a plain multiple of bootStep: with a step of 1000, progress 7 gives
                // 7000, which need not be an entry of bootValues.
                long bootValue = (progress * bootStep);
                DebugLog.log(">>> Progress 11 >>>> " + progress);
                DebugLog.log(">>> Progress 22 >>>> " + maxBootProgress);

                // Acts only on a new value. After a clamp, the re-entered call has already stored
                // the value, so the outer call skips it and the click sound plays once.
                if (config.bootValue != bootValue) {
                    config.bootValue = bootValue;
                    SoundEffects.playButtonClick();
                    DebugLog.log(">>> BootValue 33 >>>> " + config.bootValue);
                    bootValueText.setText("" + config.bootValue);
                    PreferenceManager.setBootValue(config.bootValue);
                }
            }
        });
        pointLabel = (TextView) findViewById(R.id.tv_bootvalue_txt_point);
        pointValueText = (TextView) findViewById(R.id.tv_bootvalue_point);
        pointSeekBar = (SeekBar) findViewById(R.id.seek_bar_point);

        // Each bar gets its own drawable made from the same bitmap, because a thumb drawable's
        // bounds are set by the bar that holds it.
        BitmapDrawable d1 = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bmThumb, scaleWidth(thumbSize), scaleHeight(thumbSize), true));
        pointSeekBar.setThumb(d1);

        pointSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Capping progress at 60 keeps the index at 6 or below.
                if (progress > maxPointProgress) {
                    pointSeekBar.setProgress(maxPointProgress);
                    progress = maxPointProgress;
                } else if (progress < 1) {
                    pointSeekBar.setProgress(1);
                    progress = 1;
                }
                DebugLog.log(">>> Progress 11 >>>> " + progress);
                DebugLog.log(">>> Max Point 22 >>>> " + maxPointProgress);
                // The int is divided by the long before Math.round is applied, so the fraction is
                // already dropped: progress 1 to 9 gives index 0 (10 points), 19 gives 1 (50
                // points), and only 60 gives 6 (300 points).
                long index = Math.round(progress / pointStep);
                DebugLog.log(">>> Max Index >>>> " + index);

                long item = pointValues[Math.round(progress / pointStep)];
                DebugLog.log(">>> Point 22 >>>> " + item);
                DebugLog.log(">>> C.POINT 22 >>>> " + config.targetPoints);

                // Within a band of 10 progress steps the item stays the same, so the sound and the
                // text update happen only when the bar crosses into a new band.
                if (config.targetPoints != item) {
                    config.targetPoints = item;
                    SoundEffects.playButtonClick();
                    DebugLog.log(">>> BootValue 33 >>>> " + config.targetPoints);
                    pointValueText.setText("" + config.targetPoints);
                    PreferenceManager.setChips(config.chips);
                }
            }
        });

        playerLabel = (TextView) findViewById(R.id.tv_palyer_txt);
        player3Label = (TextView) findViewById(R.id.tv_player_3);
        player4Label = (TextView) findViewById(R.id.tv_player_4);
        player2Label = (TextView) findViewById(R.id.tv_player_2);

        playerGroup = (RadioGroup) findViewById(R.id.rg_no_player);
        // The group listener tracks which radio is selected; the radios' own click listener only
        // plays a sound.
        playerGroup.setOnCheckedChangeListener(this);
        player2Radio = (RadioButton) findViewById(R.id.rb_plsyer_2);
        player3Radio = (RadioButton) findViewById(R.id.rb_plsyer_3);
        player4Radio = (RadioButton) findViewById(R.id.rb_plsyer_4);

        player2Radio.setOnClickListener(this);
        player3Radio.setOnClickListener(this);
        player4Radio.setOnClickListener(this);

        // Each label is clickable and toggles its matching radio in onClick.
        player2Label.setOnClickListener(this);
        player3Label.setOnClickListener(this);
        player4Label.setOnClickListener(this);

        modeLabel = (TextView) findViewById(R.id.tv_mode_txt);
        ginLabel = (TextView) findViewById(R.id.tv_mode_gin);
        straightLabel = (TextView) findViewById(R.id.tv_mode_straight);

        RadioGroup modeGroup = (RadioGroup) findViewById(R.id.rg_mode);
        modeGroup.setOnCheckedChangeListener(this);
        ginRadio = (RadioButton) findViewById(R.id.rb_mode_gin);
        straightRadio = (RadioButton) findViewById(R.id.rb_mode_straight);

        ginRadio.setOnClickListener(this);
        straightRadio.setOnClickListener(this);

        ginLabel.setOnClickListener(this);
        straightLabel.setOnClickListener(this);

        createButton = (Button) findViewById(R.id.btn_create_now);
        createButton.setOnClickListener(this);

        // These checks pass through onCheckedChanged, so playerCount is 2 and mode is 0 before the
        // seek bars are set up.
        player2Radio.setChecked(true);
        ginRadio.setChecked(true);

        // Depends on the labels found above and on the screen sizes that onCreate sets before
        // calling initViews.
        applyTextStyles();
    }

    private void applyTextStyles() {
        // Sizes are in raw pixels and scale with screen height only; on a 1080-pixel screen the
        // title is 57 px.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(38));
        titleText.setTypeface(config.typeface);
        bootValueLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(30));
        bootValueLabel.setTypeface(config.typeface);
        bootValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(28));
        bootValueText.setTypeface(config.typeface);

        pointLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(30));
        pointLabel.setTypeface(config.typeface);
        pointValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(28));
        pointValueText.setTypeface(config.typeface);

        playerLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(28));
        playerLabel.setTypeface(config.typeface);
        modeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(28));
        modeLabel.setTypeface(config.typeface);

        player3Label.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(28));
        player3Label.setTypeface(config.typeface);
        player4Label.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(28));
        player4Label.setTypeface(config.typeface);
        player2Label.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(28));
        player2Label.setTypeface(config.typeface);

        ginLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(28));
        ginLabel.setTypeface(config.typeface);
        straightLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(28));
        straightLabel.setTypeface(config.typeface);
    }

    private void applyLayoutSizes() {
        // Each cast assumes the view's parent is of that layout type. The params are changed in
        // place without setLayoutParams, which takes effect because this runs from onCreate before
        // the first layout pass.
        FrameLayout.LayoutParams params;

        // On a 1920x1080 screen the popup becomes 1782 x 942 pixels.
        int frmMainPopupWidth = scaleWidth(1188);
        int frmMainPopupHeight = scaleHeight(628);
        params = (FrameLayout.LayoutParams) findViewById(R.id.frm_main_popup).getLayoutParams();
        params.width = frmMainPopupWidth;
        params.height = frmMainPopupHeight;

        int frmHeaderWidth = scaleWidth(1156);
        int frmHeaderHeight = scaleHeight(100);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) findViewById(R.id.frm_header).getLayoutParams();
        linearParams.width = frmHeaderWidth;
        linearParams.height = frmHeaderHeight;
        linearParams.topMargin = scaleHeight(20);

        int imgCloseWidth = scaleWidth(68);
        int imgCloseHeight = scaleHeight(68);
        params = (FrameLayout.LayoutParams) findViewById(R.id.btn_close).getLayoutParams();
        params.width = imgCloseWidth;
        params.height = imgCloseHeight;
        params.rightMargin = scaleWidth(30);

        int tvtittleWidth = scaleWidth(500);
        int tvtittleHeight = scaleHeight(70);
        params = (FrameLayout.LayoutParams) findViewById(R.id.tvtittle).getLayoutParams();
        params.width = tvtittleWidth;
        params.height = tvtittleHeight;

        int lnrDataWidth = scaleWidth(1156);
        int lnrDataHeight = scaleHeight(488);
        linearParams = (LinearLayout.LayoutParams) findViewById(R.id.lnr_data).getLayoutParams();
        linearParams.width = lnrDataWidth;
        linearParams.height = lnrDataHeight;

        int seekBarWidth = scaleWidth(1038);
        int seekBarHeight = scaleHeight(64);
        params = (FrameLayout.LayoutParams) findViewById(R.id.seek_bar).getLayoutParams();
        params.width = seekBarWidth;
        params.height = seekBarHeight;

        int seekBarPointWidth = scaleWidth(1038);
        int seekBarPointHeight = scaleHeight(64);
        params = (FrameLayout.LayoutParams) findViewById(R.id.seek_bar_point).getLayoutParams();
        params.width = seekBarPointWidth;
        params.height = seekBarPointHeight;

        int rbplsyer3Width = scaleWidth(56);
        int rbplsyer3Height = scaleHeight(56);
        RadioGroup.LayoutParams radioParams = (RadioGroup.LayoutParams) findViewById(R.id.rb_plsyer_3).getLayoutParams();
        radioParams.width = rbplsyer3Width;
        radioParams.height = rbplsyer3Height;
        radioParams.leftMargin = scaleWidth(20);

        int rbplsyer4Width = scaleWidth(56);
        int rbplsyer4Height = scaleHeight(56);
        radioParams = (RadioGroup.LayoutParams) findViewById(R.id.rb_plsyer_4).getLayoutParams();
        radioParams.width = rbplsyer4Width;
        radioParams.height = rbplsyer4Height;
        radioParams.leftMargin = scaleWidth(20);

        int rbplsyer2Width = scaleWidth(56);
        int rbplsyer2Height = scaleHeight(56);
        radioParams = (RadioGroup.LayoutParams) findViewById(R.id.rb_plsyer_2).getLayoutParams();
        radioParams.width = rbplsyer2Width;
        radioParams.height = rbplsyer2Height;
        radioParams.leftMargin = scaleWidth(20);

        int rbGinWidth = scaleWidth(56);
        int rbGinHeight = scaleHeight(56);
        radioParams = (RadioGroup.LayoutParams) findViewById(R.id.rb_mode_gin).getLayoutParams();
        radioParams.width = rbGinWidth;
        radioParams.height = rbGinHeight;
        radioParams.leftMargin = scaleWidth(20);

        int rbStraightWidth = scaleWidth(56);
        int rbStraightHeight = scaleHeight(56);
        radioParams = (RadioGroup.LayoutParams) findViewById(R.id.rb_mode_straight).getLayoutParams();
        radioParams.width = rbStraightWidth;
        radioParams.height = rbStraightHeight;
        radioParams.leftMargin = scaleWidth(20);

        int tvplayer3LeftMargin = scaleWidth(10);
        radioParams = (RadioGroup.LayoutParams) findViewById(R.id.tv_player_3).getLayoutParams();
        radioParams.leftMargin = tvplayer3LeftMargin;

        int tvplayer4LeftMargin = scaleWidth(10);
        radioParams = (RadioGroup.LayoutParams) findViewById(R.id.tv_player_4).getLayoutParams();
        radioParams.leftMargin = tvplayer4LeftMargin;

        int tvplayer2LeftMargin = scaleWidth(10);
        radioParams = (RadioGroup.LayoutParams) findViewById(R.id.tv_player_2).getLayoutParams();
        radioParams.leftMargin = tvplayer2LeftMargin;

        int tvginLeftMargin = scaleWidth(10);
        radioParams = (RadioGroup.LayoutParams) findViewById(R.id.tv_mode_gin).getLayoutParams();
        radioParams.leftMargin = tvginLeftMargin;

        int tvstraightLeftMargin = scaleWidth(10);
        radioParams = (RadioGroup.LayoutParams) findViewById(R.id.tv_mode_straight).getLayoutParams();
        radioParams.leftMargin = tvstraightLeftMargin;
    }

    /**
     * Both groups share this method, since their radio ids differ. When a group is cleared it
     * reports -1, which matches no branch and leaves config unchanged.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Player radios store 2, 3 or 4 in config.playerCount. Mode radios store 0 for gin and 1
        // for straight in config.mode.
        if (checkedId == R.id.rb_plsyer_2) {
            config.playerCount = 2;
        } else if (checkedId == R.id.rb_plsyer_3) {
            config.playerCount = 3;
        } else if (checkedId == R.id.rb_plsyer_4) {
            config.playerCount = 4;
        } else if (checkedId == R.id.rb_mode_gin) {
            config.mode = 0;
        } else if (checkedId == R.id.rb_mode_straight) {
            config.mode = 1;
        }
    }

    @Override
    public void onClick(View view) {
        // Stays 0 for branches that return early; only the close and create branches reach
        // overridePendingTransition.
        int animation = 0;
        if (view == closeButton) {
            SoundEffects.playButtonClick();
            finish();
            // overridePendingTransition is called after finish, so this enter animation applies to
            // the transition out of this screen.
            animation = R.anim.none;
        } else if (view == player3Radio || view == player4Radio || view == player2Radio) {
            SoundEffects.playButtonClick();
            return;
        } else if (view == player3Label) {
            SoundEffects.playButtonClick();
            // Toggles the radio, and checking it makes the group fire onCheckedChanged, which
            // updates config.
            player3Radio.setChecked(!player3Radio.isChecked());
            return;
        } else if (view == player4Label) {
            SoundEffects.playButtonClick();
            player4Radio.setChecked(!player4Radio.isChecked());
            return;
        } else if (view == player2Label) {
            SoundEffects.playButtonClick();
            player2Radio.setChecked(!player2Radio.isChecked());
            return;
        } else if (view == ginLabel) {
            SoundEffects.playButtonClick();
            ginRadio.setChecked(!ginRadio.isChecked());
            return;
        } else if (view == straightLabel) {
            SoundEffects.playButtonClick();
            straightRadio.setChecked(!straightRadio.isChecked());
            return;
        } else if (view == createButton) {
            SoundEffects.playButtonClick();
            Intent intent = new Intent(Activity_Private_Table.this, PlayScreen2.class);
            // Only the player count travels in the intent; boot value, target points and mode are
            // left in config.
            intent.putExtra(GameKeys.playersKey, config.playerCount);
            startActivity(intent);
            finish();
            animation = R.anim.from_righttoleft;
        } else {
            // Clicks from any other view end here without an animation.
            return;
        }
        overridePendingTransition(animation, R.anim.slide_in_left);
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_private_table);
        // The screen sizes must be copied before initViews, because the thumb scaling and
        // applyTextStyles divide by them.
        screenHeight = config.screenHeight;
        screenWidth = config.screenWidth;
        initViews();
        applyLayoutSizes();
        // The seek bars are set up after initViews so their listeners are attached when
        // setProgress fires; the boot bar also fixes config.chips from preferences.
        setupBootSeekBar();
        setupPointSeekBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Nothing is refreshed here; the affordable boot list comes from the chip count read once
        // during onCreate.
        super.onResume();
    }

}
