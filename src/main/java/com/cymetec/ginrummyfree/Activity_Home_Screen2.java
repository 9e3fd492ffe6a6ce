/*
 * Sets up the shared DisplayHelper (screen size, typeface, day of year), sound effects and
 * preferences, creates a guest user on first launch, and keeps the name, avatar and chip header
 * current. refreshUser redraws the header from preferences on every resume, on messages 1008 and
 * 1009 sent to either static handler, and when a rewarded video pays out. The free chips button
 * shows the rewarded video; the other buttons open their screens with a slide-in animation.
 * onCreate starts the daily reward screen whenever today's day of year differs from the last
 * collected day.
 */
package com.cymetec.ginrummyfree;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.UUID;

import utils.DisplayHelper;
import utils.GameKeys;
import utils.PreferenceManager;
import utils.UserDbHelper;

/**
 * Launcher. Sets the shared helpers going, makes the user on first launch, shows name, avatar and
 * chips, and opens the other screens. Other screens reach it through handler (1009, daily reward),
 * homeHandler (1008, store) and adManager.
 */
public class Activity_Home_Screen2 extends Activity implements View.OnClickListener {

    /**
     * onCreate sets both statics to handlers sharing one callback, so a message to either gets the
     * same refresh; before that they are null.
     */
    public static Handler handler, homeHandler;
    /**
     * Static so other screens can reach it; it is replaced each time onCreate runs.
     */
    static InterstitialAdManager adManager;
    RewardedVideoManager rewardedVideoManager;
    DisplayHelper gameData = DisplayHelper.getInstance();
    UserDbHelper userDb;
    TextView userName, userChips;
    ImageView avatar;
    Button playButton, privateTableButton, profileButton, storeButton, rulesButton, freeChipsButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen2);
        // Called before any PreferenceManager getter below, including getRewardDay and getUserId.
        PreferenceManager.init(this);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The longer side is stored as width and the shorter as height whatever the orientation at
        // launch: 1080 by 1920 pixels gives screenWidth 1920 and screenHeight 1080.
        gameData.screenWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
        gameData.screenHeight = Math.min(metrics.widthPixels, metrics.heightPixels);
        gameData.typeface = Typeface.createFromAsset(getAssets(), "font/Cocogoose_trial.otf");
        gameData.context = this;
        // Read once here and compared with the last collected day at the end of onCreate; it only
        // changes when this screen is created again.
        gameData.dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        gameData.rewardDay = PreferenceManager.getRewardDay();
        SoundEffects.init(this);

        userDb = new UserDbHelper(getApplicationContext());
        // An empty stored user id marks a first launch; createUser stores one, so later launches
        // skip this.
        if (PreferenceManager.getUserId().length() == 0) {
            createUser();
        }
        // Views are bound once the user exists; the header is filled by refreshUser in onResume,
        // not here.
        bindViews();

        Handler.Callback refresh = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // 1009: daily reward collected (obj is the Long reward); 1008: chips bought.
                if (msg.what == 1009 || msg.what == 1008) {
                    refreshUser();
                }
                // Returning false lets the Handler go on to its own handleMessage, which does
                // nothing here.
                return false;
            }
        };
        handler = new Handler(refresh);
        homeHandler = new Handler(refresh);

        // Every callback is empty, so interstitial events do not change this screen.
        adManager = new InterstitialAdManager(this, new InterstitialCallback() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdShown() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
            }
        });
        rewardedVideoManager = new RewardedVideoManager(this, "ca-app-pub-0000000000000000~0000000000",
                "ca-app-pub-0000000000000000/0000000000", new RewardCallback() {
            @Override
            public void onLoaded() {
            }

            @Override
            public void onFailed(int errorCode) {
            }

            @Override
            public void onStarted() {
            }

            // Only onRewarded acts: it redraws the header from preferences; the other callbacks
            // leave the screen as it is.
            @Override
            public void onRewarded() {
                refreshUser();
            }
        });

        // The reward screen opens by itself until today's reward is collected.
        if (PreferenceManager.getLastCollectedDay() != gameData.dayOfYear) {
            startActivity(new Intent(this, Activity_Daily_Reward.class));
        }
    }

    private void createUser() {
        // Preferences and the database row get the same id, name, chips and avatar; preferences
        // keep the avatar as a resource id and the row keeps it as the drawable name p0.
        PreferenceManager.setUserId(UUID.randomUUID().toString());
        PreferenceManager.setUserName("Guest");
        PreferenceManager.setChips(10000);
        PreferenceManager.setAvatarResId(R.drawable.p0);

        // Every column value is stored as a string; the big coin level starts at the same 10000 as
        // the chips, and played, won and big win start at 0.
        HashMap<String, String> user = new HashMap<>();
        user.put(GameKeys.userIdKey, PreferenceManager.getUserId());
        user.put(GameKeys.userNameKey, "Guest");
        user.put(GameKeys.userImageKey, "p0");
        user.put(GameKeys.userChipsKey, "10000");
        user.put(GameKeys.userPlayedKey, "0");
        user.put(GameKeys.userWonKey, "0");
        user.put(GameKeys.userBigWinKey, "0");
        user.put(GameKeys.userBigCoinLevelKey, "10000");
        userDb.insertUser(user);
    }

    private void bindViews() {
        userName = (TextView) findViewById(R.id.tv_user_name);
        userChips = (TextView) findViewById(R.id.tv_user_chips);
        avatar = (ImageView) findViewById(R.id.iv_user_avatar);
        userName.setTypeface(gameData.typeface);
        userChips.setTypeface(gameData.typeface);

        playButton = (Button) findViewById(R.id.btn_play);
        privateTableButton = (Button) findViewById(R.id.btn_private_table);
        profileButton = (Button) findViewById(R.id.btn_profile);
        storeButton = (Button) findViewById(R.id.btn_store);
        rulesButton = (Button) findViewById(R.id.btn_rules);
        freeChipsButton = (Button) findViewById(R.id.btn_free_chips);
        // All six buttons share this activity as their listener, so onClick tells them apart by
        // identity.
        for (Button button : new Button[]{playButton, privateTableButton, profileButton, storeButton,
                rulesButton, freeChipsButton}) {
            button.setTypeface(gameData.typeface);
            button.setOnClickListener(this);
        }
    }

    @SuppressLint("SetTextI18n")
    private void refreshUser() {
        // Keeps the shared helper's chip count equal to the stored chips before it is formatted
        // for display.
        gameData.chips = PreferenceManager.getChips();
        userName.setText(PreferenceManager.getUserName());
        userChips.setText(gameData.formatCount(gameData.chips));
        // A stored file path takes precedence over the resource id; an empty path means the avatar
        // is a built-in drawable.
        if (PreferenceManager.getAvatarPath().length() > 0) {
            avatar.setImageDrawable(Drawable.createFromPath(PreferenceManager.getAvatarPath()));
        } else {
            avatar.setImageResource(PreferenceManager.getAvatarResId());
        }
    }

    @Override
    public void onClick(View v) {
        SoundEffects.playButtonClick();
        if (v == freeChipsButton) {
            rewardedVideoManager.showAd();
            return;
        }
        // Any view that is not one of the first four buttons opens the rules screen; the listener
        // is set only on the six buttons, and free chips has already returned above.
        Class<?> screen = v == playButton ? Activity_Player_Select.class
                : v == privateTableButton ? Activity_Private_Table.class
                : v == profileButton ? Activity_User_Profile2.class
                : v == storeButton ? PurchaseScreen.class : Activity_Game_Rules.class;
        startActivity(new Intent(this, screen));
        overridePendingTransition(R.anim.from_righttoleft, R.anim.none);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // hasWon in the shared helper is cleared every time the home screen comes back to the
        // front.
        gameData.hasWon = false;
        refreshUser();
    }
}
