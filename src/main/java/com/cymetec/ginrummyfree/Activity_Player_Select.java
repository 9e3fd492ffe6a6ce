/*
 * Lets the player pick a game mode, a target score and the number of players before a game starts.
 * Every size is scaled from a 1280x720 reference layout to the real screen. The choices are
 * written into the shared DisplayHelper instance: the radio buttons set `mode`, the seek bar sets
 * `targetPoints`, and the two player buttons set `playerCount`. A player button then starts
 * PlayScreen2 with the count as an extra and closes this screen. onCreate must read the screen
 * size first, then wire the views, then size them, then apply defaults, because each step relies
 * on state set by the one before.
 */
package com.cymetec.ginrummyfree;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import utils.DebugLog;
import utils.DisplayHelper;
import utils.GameKeys;
import utils.PreferenceManager;

/**
 * Clicks are handled through this class's onClick. The radio buttons use their own anonymous
 * listeners rather than the class-level onCheckedChanged.
 */
public class Activity_Player_Select extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
     TextView tvTitle;
     Button btnClose;
     ImageView btnPlayer2;
     ImageView btnPlayer3;
     TextView tvInnerTxt1;
    private RadioButton rbStraight;
    private RadioButton rbNormal;

    private TextView tvPointsTxt;
    private TextView tvPoints;
    private SeekBar seekBar;
    DisplayHelper config = DisplayHelper.getInstance();
    int circleSize = 64;
    /**
     * Seven target-score steps. The seek bar picks one by index progress / partPoint. With
     * progress clamped to 1..60 and partPoint 10, the index stays within 0..6.
     */
    long[] points = new long[]{10, 50, 100, 150, 200,250, 300};
    TextView[] arrTvPlayers = new TextView[3];
    /**
     * Top of the usable seek bar range, set in initDefaultSetting. The listener clamps progress to
     * it.
     */
    int maxPoint;
    /**
     * Width of each step in seek bar units. It stays 0 until initDefaultSetting runs, and the
     * listener divides by it.
     */
    long partPoint;

    /**
     * minSize is the screen height and maxSize the screen width. Both are set in onCreate before
     * any getW/getH call.
     */
    int minSize, maxSize;

    /**
     * Scales a width from the 1280-wide reference, using integer maths that truncates. For
     * example, on a 1920-wide screen getW(704) = 1920*704/1280 = 1056.
     */
    private int getW(int value) {
        return maxSize * value / 1280;
    }

    /**
     * Scales a height from the 720-high reference. For example, on a 1080-high screen getH(173) =
     * 1080*173/720 = 259 after truncation.
     */
    private int getH(int value) {
        return minSize * value / 720;
    }
    /**
     * partPoint and maxPoint are set before setMax/setProgress, because setProgress fires the seek
     * bar listener, which divides by partPoint. Progress 10 maps to index 1, which is 50. That
     * equals the targetPoints already set, so no sound plays and the points text is not rewritten.
     */
    private void initDefaultSetting() {
        config.targetPoints = 50;
        maxPoint=60;
        partPoint = 10;
        // The range is 0..61, but the listener pulls any value above 60 back to 60 and any value
        // below 1 up to 1.
        seekBar.setMax(maxPoint+1);
        seekBar.setProgress(10);
        config.playerCount = 2;
        config.targetPoints = 50;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_select);
        DebugLog.log(">>>>> RESOLUTION >>>> " + config.screenWidth + "X" + config.screenHeight);
        // The screen size must be known before setupViews, which already scales the seek bar thumb
        // and fonts with getW/getH.
        minSize = config.screenHeight;
        maxSize = config.screenWidth;

        setupViews();
        layoutViews();
        // Runs last because it needs the seekBar field assigned in setupViews.
        initDefaultSetting();
    }

    /**
     * Sizes and margins are edited directly on each view's existing LayoutParams. This runs from
     * onCreate, before the first layout pass, so no setLayoutParams call follows. Each cast must
     * match the view's parent type: FrameLayout here, LinearLayout for the radio buttons and robot
     * labels.
     */
    private void layoutViews() {
        //layout View
        int screen_name_width = getW(704);
        int screen_name_height = getH(173);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.findViewById(R.id.frm_screen_name).getLayoutParams();
        params.width = screen_name_width;
        params.height = screen_name_height;
        params.topMargin = getH(-20);

        params = (FrameLayout.LayoutParams) this.findViewById(R.id.tv_screen_name).getLayoutParams();
        params.bottomMargin = getH(20);

        int btnCloseWidth = getW(68);
        int btnCloseHeight = getH(68);
        params = (FrameLayout.LayoutParams) this.findViewById(R.id.btn_close).getLayoutParams();
        params.width = btnCloseWidth;
        params.height = btnCloseHeight;
        params.topMargin = getH(20);
        params.rightMargin = getW(20);

        int dimensW = getW(280);
        int dimensH = getH(280);
        params = (FrameLayout.LayoutParams) this.findViewById(R.id.btn_player_2).getLayoutParams();
        params.width = dimensW;
        params.height = dimensH;
        params.rightMargin = getW(200);
        params.topMargin = getH(200);
        params = (FrameLayout.LayoutParams) this.findViewById(R.id.btn_player_3).getLayoutParams();
        params.width = dimensW;
        params.height = dimensH;
        params.leftMargin = getW(200);
        params.topMargin = getH(200);

        params = (FrameLayout.LayoutParams) this.findViewById(R.id.frm_outer_1).getLayoutParams();
        params.bottomMargin = getH(140);

        // The view is resolved by its resource name at runtime. Any exception, such as a null view
        // or a different params type, is printed and the remaining layout continues.
        try{
            params = (FrameLayout.LayoutParams) this.findViewById(this.getResources().getIdentifier("lnr_inner_1", "id", this.getPackageName())).getLayoutParams();
            params.width = getW(810);
            params.height = getH(140);
        }catch(Exception ex){
            ex.printStackTrace();
        }


        try{
            params = (FrameLayout.LayoutParams) this.findViewById(this.getResources().getIdentifier("tv_inner_1", "id", this.getPackageName())).getLayoutParams();
            params.width = getW(242);
            params.leftMargin = getW(35);
            params.topMargin = getW(-10);
        }catch(Exception ex){
            ex.printStackTrace();
        }


        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) this.findViewById(R.id.rb_normal).getLayoutParams();
        linearParams.width = getW(60);
        linearParams.height = getH(60);
        linearParams = (LinearLayout.LayoutParams) this.findViewById(R.id.rb_straight).getLayoutParams();
        linearParams.width = getW(60);
        linearParams.height = getH(60);

        // Adds the same left margin to tv_robot_0 and tv_robot_1.
        int idRobot = 0;
        for (int i =0 ; i<2; i++){
            idRobot = this.getResources().getIdentifier("tv_robot_"+i, "id", this.getPackageName());
            linearParams = (LinearLayout.LayoutParams) this.findViewById(idRobot).getLayoutParams();
            linearParams.leftMargin = getW(20);
        }

        params = (FrameLayout.LayoutParams) this.findViewById(R.id.lnr_bootvalue_point).getLayoutParams();
        params.bottomMargin = getH(40);

        // The bar height uses the same circleSize as the scaled thumb bitmap, so the thumb fits
        // the bar.
        int seek_bar_width = getW(1038);
        int seek_bar_height = getH(circleSize);
        params = (FrameLayout.LayoutParams) this.findViewById(R.id.seek_bar_point).getLayoutParams();
        params.width = seek_bar_width;
        params.height = seek_bar_height;
        params.topMargin = getH(20);
    }

    private void setupViews() {
        tvTitle = (TextView)findViewById(R.id.tv_screen_name);
        btnClose = (Button)findViewById(R.id.btn_close);
        btnClose.setOnClickListener(this);
        btnPlayer2 = (ImageView)findViewById(R.id.btn_player_2);
        btnPlayer2.setOnClickListener(this);
        btnPlayer3 = (ImageView)findViewById(R.id.btn_player_3);
        btnPlayer3.setOnClickListener(this);

        rbNormal = (RadioButton)findViewById(R.id.rb_normal);
        rbStraight = (RadioButton)findViewById(R.id.rb_straight);
        // Each button's listener unchecks the other, so only one stays checked. Unchecking fires
        // the other listener with isChecked false, which does nothing. The mode is 0 for normal
        // and 1 for straight.
        rbNormal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    SoundEffects.playButtonClick();
                    rbStraight.setChecked(false);
                    config.mode = 0;
                }

            }
        });
        rbStraight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    SoundEffects.playButtonClick();
                    rbNormal.setChecked(false);
                    config.mode = 1;
                }
            }
        });
        // This fires the listener above during setup. It sets mode 0 and plays the click sound.
        rbNormal.setChecked(true);

        Bitmap pointBitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.process_bar_circle)).getBitmap();

        tvPointsTxt = (TextView)findViewById(R.id.tv_bootvalue_txt_point);
        tvPoints = (TextView)findViewById(R.id.tv_bootvalue_point);
        seekBar = (SeekBar)findViewById(R.id.seek_bar_point);
        // The thumb image is rescaled to getW(64) by getH(64), so it follows the screen size.
        BitmapDrawable drawablePoint = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(pointBitmap, getW(circleSize), getH(circleSize), true));
        seekBar.setThumb(drawablePoint);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @SuppressLint("SetTextI18n")
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean arg2) {
                // Out-of-range values are pushed back with setProgress, which calls this listener
                // again with the clamped value. Thumb position 61 therefore settles at 60, and 0
                // settles at 1.
                if(progress > maxPoint){
                    progress = maxPoint;
                    Activity_Player_Select.this.seekBar.setProgress(progress);
                }else if(progress<1){
                    progress = 1;
                    Activity_Player_Select.this.seekBar.setProgress(progress);
                }
                DebugLog.log(">>> Progress 11 >>>> " + progress);
                DebugLog.log(">>> Max Point 22 >>>> " + maxPoint);
                DebugLog.log(">>> Max Index >>>> " + Math.round(progress / partPoint) );
                    // The quotient is a long integer division, so it truncates before Math.round
                    // sees it. For example, progress 1..9 gives 10, 19 gives 50, and 60 gives
                    // index 6, which is 300.
                    long point = points[Math.round(progress/partPoint)];
                    DebugLog.log(">>> Point 22 >>>> " + point);
                    DebugLog.log(">>> C.POINT 22 >>>> " + config.targetPoints);
                    // Sound, text and storage update only when the step actually changes, not on
                    // every progress tick within a step.
                    if(config.targetPoints != point){
                        config.targetPoints = point;
                        SoundEffects.playButtonClick();
                        DebugLog.log(">>> BootValue 33 >>>> " + config.targetPoints);
                        tvPoints.setText(""+config.targetPoints);
                        PreferenceManager.setChips(config.chips);
                    }
            }
        });

        applyFonts();
    }

    private void applyFonts() {
        // The title uses DisplayHelper's width-based unit. The other labels use getH pixel sizes.
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.toWidthUnitsFloat(44));
        tvTitle.setTypeface(config.typeface);

        // Found by resource name rather than by an R.id constant, the same way as in layoutViews.
        tvInnerTxt1 = (TextView)findViewById(this.getResources().getIdentifier("tv_inner_1", "id", this.getPackageName()));
        tvInnerTxt1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getH(20));
        tvInnerTxt1.setTypeface(config.typeface);

        // Keeps the two robot labels in arrTvPlayers. The array's third slot is left unused by
        // this loop.
        for (int i =0 ; i<2; i++){
            int idTxt = this.getResources().getIdentifier("tv_robot_"+i, "id", this.getPackageName());
            arrTvPlayers[i]= ((TextView)findViewById(idTxt));
            arrTvPlayers[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getH(30));
            arrTvPlayers[i].setTypeface(config.typeface);
        }

        tvPointsTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getH(30));
        tvPointsTxt.setTypeface(config.typeface);

        tvPoints.setTextSize(TypedValue.COMPLEX_UNIT_PX, getH(28));
        tvPoints.setTypeface(config.typeface);
    }

    /**
     * Immersive sticky mode hides the status and navigation bars and needs API 19 (KITKAT) or
     * higher. On older versions nothing changes.
     */
    private void hideSystemUi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
    /**
     * Required by the interface, but left empty.
     */
    @Override
    public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

    }
    @Override
    public void onClick(View view) {
        if(view == btnClose){
            SoundEffects.playButtonClick();
            // The pending transition is overridden right after finish() so that the closing
            // animation is used.
            finish();
            overridePendingTransition(R.anim.none, R.anim.slide_in_left);
        }else if(view == btnPlayer2){
            SoundEffects.playButtonClick();
            // The player count goes both into config.playerCount and into the extra read by PlayScreen2.
            // This screen then finishes, so back does not return here.
            config.playerCount = 2;
            // Stores config.bootValue as it stands. This screen does not change it.
            PreferenceManager.setBootValue(config.bootValue);
            Intent _intent = new Intent(this, PlayScreen2.class);
            _intent.putExtra(GameKeys.playersKey, config.playerCount);
            this.startActivity(_intent);
            finish();
        }else if(view == btnPlayer3){
            SoundEffects.playButtonClick();
            config.playerCount = 3;
            PreferenceManager.setBootValue(config.bootValue);
            Intent intent2 = new Intent(this, PlayScreen2.class);
            intent2.putExtra(GameKeys.playersKey, config.playerCount);
            this.startActivity(intent2);
            finish();
        }
    }

    @Override
    protected void onResume() {
        // The system bars can reappear while the app is away, so immersive mode is applied again
        // on every resume.
        super.onResume();
        hideSystemUi();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
