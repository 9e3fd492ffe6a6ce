/*
 * Runs the player's profile screen: it shows the name, chip count, hand statistics and avatar, and
 * lets the player rename themselves, buy avatars with chips, choose an owned avatar, or turn a
 * camera photo or gallery image into a cropped custom avatar. onCreate loads the stored stats and
 * rebuilds three pairs of parallel avatar and label lists from preferences, then binds and sizes
 * the views and creates the static handler. Avatar list clicks do not act directly: onItemClick
 * checks or charges chips and posts a numbered message, and the handler then carries out the
 * purchase, selection, alert or camera and gallery launch. Camera and gallery results return
 * through onActivityResult, which sends the image through a crop screen and stores the cropped
 * file's path as the avatar.
 */
package com.cymetec.ginrummyfree;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.meetme.android.horizontallistview.HorizontalListView;

import de.hdodenhof.circleimageview.CircleImageView;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adapter.AvatarAdapter;
import utils.DebugLog;
import utils.DisplayHelper;
import utils.GameKeys;
import utils.PreferenceManager;
import utils.UserDbHelper;

/**
 * One instance serves as the click listener for buttons and radios, the item listener for the
 * avatar strip and the listener for the avatar-source radio group.
 */
public class Activity_User_Profile2 extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

    private EditText nameEdit;
    private RadioButton editAvatarRadio, infoRadio, myAvatarRadio;
    /**
     * Root frame, kept so onDestroy can walk it and release the images it holds.
     */
    private FrameLayout mainFrame;

    // Tab objects.
    HorizontalListView avatarList;
    /**
     * The code here always replaces this with a new adapter, after a source change or a purchase,
     * rather than notifying the old one.
     */
    AvatarAdapter avatarAdapter;


    // Profile objects.
    public static Handler handler;
    private Button nameOkButton, changeNameButton;
    private ImageButton closeButton;
    TextView usernameView, chipsView,
            biggestHandView, handsPlayedView, handsWonView, coinLevelView, successValueView,
            biggestHandTextView, handsPlayedTextView, handsWonTextView, coinLevelTextView,
            successTextView,chipTextView;

    InputMethodManager inputMethodManager;
    Animation buttonAnimation;
    private CircleImageView avatarImage;

    /**
     * Scratch image file: the camera writes into it, the picked gallery image is copied into it,
     * and the crop screen reads it. onCreate picks its location.
     */
    private File tempPhotoFile;
    String enteredName;

    UserDbHelper userStore;

    /**
     * Shared helper that supplies the screen size, the typeface, number formatting and alert
     * dialogs used below.
     */
    DisplayHelper appHelper = DisplayHelper.getInstance();

    /**
     * onCreate fills screenWidth from the helper's screenHeight and screenHeight from its
     * screenWidth. As a result scaleWidth scales by the helper's height over 720, and scaleHeight
     * scales by the helper's width over 1280.
     */
    int screenWidth, screenHeight;
    /**
     * Design-unit size of the rb_myavtar button, passed through the scale methods in
     * applyLayoutParams.
     */
    int myAvatarWidth = 390, myAvatarHeight = 68;
    /**
     * Set from the "isFromPlaying" extra. When true, initViews hides the edit-avatar tab and the
     * change-name button.
     */
    boolean fromPlaying = false;
    /**
     * Stats row for the current user from userStore. initViews shows 0 for any key it lacks.
     */
    HashMap<String, String> userData = new HashMap<String, String>();

    /**
     * Avatar lists pair index for index with label lists: unlockedAvatars with avatarPrices,
     * lockedAvatars with lockedPrices, ownedAvatars with ownedLabels. Every removal or append must
     * touch both lists of a pair. displayedAvatars and displayedLabels point at whichever pair is
     * on screen.
     */
    ArrayList<String> unlockedAvatars = new ArrayList<String>(),
            lockedAvatars = new ArrayList<String>(),
            ownedAvatars = new ArrayList<String>(),
            displayedAvatars = new ArrayList<String>(),
            avatarPrices = new ArrayList<String>(), lockedPrices = new ArrayList<String>(),
            ownedLabels = new ArrayList<String>(), displayedLabels = new ArrayList<String>();
    // Adapter mode: 0 and 1 for avatars on sale, 2 for the player's own avatars.
    int avatarSource = 0;

    /**
     * Seed the first two owned entries. Position 0 opens the camera and position 1 the gallery in
     * onItemClick, and their labels come from ownIdentifier.
     */
    String cameraIcons[] = {"img_camera", "img_gallary"};
    /**
     * Chip prices, copied into both price lists, so the i-th avatar of each sale list starts at
     * the i-th price.
     */
    String priceOptions[] = {"200", "300", "500", "1000", "1500", "1800", "2000", "2500"};
    String ownIdentifier[] = {"CEMARA", "GALLERY"};
    /**
     * Seeds lockedAvatars, while extraAvatarIds seeds unlockedAvatars. The handler also uses these
     * names as drawable resource names.
     */
    String defaultAvatarIds[] = {"p0","p1","p2","p3","p4","p5","p6","p7"};
    String extraAvatarIds[] = {"p8","p9","p10","p11","p12","p13","p14","p15"};
    /**
     * Names of bought avatars, read from preferences in onCreate and written back after each
     * purchase.
     */
    JSONArray savedAvatars = new JSONArray();
    /**
     * Maps a size from a 720-unit design onto the real screen with integer math. For example, with
     * the helper's height at 1080, scaleWidth(22) = 1080*22/720 = 33 pixels.
     */
    private int scaleWidth(int myWidth) {
        return ((screenWidth * myWidth) / 720);
    }

    /**
     * Same as scaleWidth but over 1280 design units. With the helper's width at 1920,
     * scaleHeight(68) = 1920*68/1280 = 102 pixels.
     */
    private int scaleHeight(int myHeight) {
        return ((screenHeight * myHeight) / 1280);
    }

    /**
     * Builds the handler on the calling thread's looper, which is the UI thread since onCreate
     * calls it. Messages posted by onItemClick therefore run after the click returns. The codes
     * are 1011 buy or select an avatar, 1012 not-enough-chips alert, 1013 camera and 1014 gallery,
     * and the callback returns false for each.
     */
    private void createHandler() {

        handler = new Handler(new Handler.Callback() {
            @SuppressLint("SetTextI18n")
            @Override
            public boolean handleMessage(Message msg) {

                // An empty builder enables no detections, so this replaces the VM policy with one
                // that checks nothing, including file-URI exposure for the camera intent below.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());

                // The payload is a JSON object holding the avatar name under rowIdKey and the list
                // mode under buttonKey. Both are written by onItemClick.
                if (msg.what == 1011) {
                    try {
                        String jMessage = msg.obj.toString();

                        JSONObject jData = new JSONObject(jMessage);
                        String name = jData.getString(GameKeys.rowIdKey);
                        // Mode 0 is a purchase from unlockedAvatars. Chips were already deducted
                        // in onItemClick before this message was sent.
                        if (jData.getInt(GameKeys.buttonKey) == 0) {

                            // Only the first matching name moves. The avatar is appended to owned,
                            // persisted and given a "Select" label, then the loop breaks.
                            for (int i = 0; i < unlockedAvatars.size(); i++) {
                                if (unlockedAvatars.get(i).equals(name)) {
                                    ownedAvatars.add(name);
                                    savedAvatars.put(name);

                                    PreferenceManager.setPurchasedAvatars(savedAvatars);
                                    ownedLabels.add("Select");
                                    // Removing by value drops the first equal entry, which is
                                    // index i, so the price removed at i stays aligned with it.
                                    unlockedAvatars.remove(unlockedAvatars.get(i));
                                    avatarPrices.remove(i);
                                    // A fresh mode-0 adapter shows the shortened sale list
                                    // straight away.
                                    avatarAdapter = new AvatarAdapter(Activity_User_Profile2.this, unlockedAvatars, avatarPrices, 0);
                                    avatarList.setAdapter(avatarAdapter);
                                    break;
                                }
                            }
                        } else {
                            int type = jData.getInt(GameKeys.buttonKey);
                            // Mode 1 repeats the same move, taking from lockedAvatars and
                            // lockedPrices instead.
                            if (type == 1) {

                                for (int i = 0; i < lockedAvatars.size(); i++) {
                                    if (lockedAvatars.get(i).equals(name)) {

                                        ownedAvatars.add(name);
                                        savedAvatars.put(name);

                                        PreferenceManager.setPurchasedAvatars(savedAvatars);
                                        ownedLabels.add("Select");
                                        lockedAvatars.remove(lockedAvatars.get(i));
                                        lockedPrices.remove(i);
                                        avatarAdapter = new AvatarAdapter(Activity_User_Profile2.this, lockedAvatars, lockedPrices, 1);
                                        avatarList.setAdapter(avatarAdapter);
                                        break;
                                    }
                                }
                            }else{
                                // Any other mode, such as 2 for an owned avatar, changes no lists;
                                // only the selection below applies.
                                jData.getInt(GameKeys.buttonKey);
                            }
                        }

                    /*
                     * Set Selected Avatar.
                     */
                        int resId = getResources().getIdentifier(name + "", "drawable", getPackageName());
                        // Every mode ends here. getIdentifier returns 0 when no drawable has that
                        // name. Clearing the avatar path makes refreshProfile use the resource id
                        // rather than a cropped photo.
                        avatarImage.setImageResource(resId);
                        PreferenceManager.setAvatarPath("");
                        PreferenceManager.setAvatarResId(resId);
                        // The balance shown already includes the deduction made in onItemClick.
                        // The local database then records the new chip total as the coin level.
                        chipsView.setText(appHelper.formatCount(PreferenceManager.getChips()) + "");


                    /* Update local stats */
                        userStore.updateBigCoinLevel(PreferenceManager.getUserId(), PreferenceManager.getChips());


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (msg.what == 1013) {
                    SoundEffects.playButtonClick();

                    // The camera is asked to write the full photo into tempPhotoFile. When
                    // external storage is not mounted, the output Uri stays null. The result
                    // returns as request 1006.
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    try {
                        Uri photoUri = null;
                        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                            photoUri = Uri.fromFile(tempPhotoFile);
                        }

                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        cameraIntent.putExtra("return-data", true);

                        startActivityForResult(cameraIntent, 1006);
                    } catch (ActivityNotFoundException e) {

                        // If no app handles image capture, the click ends here with only a stack
                        // trace.
                        e.printStackTrace();
                    }

                } else if (msg.what == 1014) {
                    SoundEffects.playButtonClick();

                    DebugLog.log("Camera Click");
                    Intent galleryIntent;
                    try {
                        // Any image picker may answer. The chosen image returns as request 1003
                        // with its content Uri in the result data.
                        galleryIntent = new Intent(Intent.ACTION_PICK);
                        galleryIntent.setType("image/*");

                        startActivityForResult(galleryIntent, 1003);
                        overridePendingTransition(R.anim.from_righttoleft, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (msg.what == 1012) {

                    try {
                        // Sent by onItemClick when the chip balance is below the tapped avatar's
                        // price. Nothing is charged in that case.
                        appHelper.showDialog("Alert!", "You have not enough coin to select this Avatar...", Activity_User_Profile2.this);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Walks the tree depth first, last child first, and sets each leaf's image and background
     * resource to 0 so the drawables are released on destroy. Only leaves are cleared, so a
     * ViewGroup's own background is left. A null group returns at once, and each leaf has its own
     * try so one failing view does not stop the walk.
     */
    private void clearViewImages(ViewGroup viewGroup) {
        if (viewGroup == null) {
            return;
        }

        for (int j = viewGroup.getChildCount() - 1; j >= 0; j--) {
            View view = viewGroup.getChildAt(j);

            if (view instanceof ViewGroup) {
                clearViewImages((ViewGroup) view);

            } else {
                if (view != null) {
                    try {
                        if (view instanceof ImageView) {
                            try {
                                ((ImageView) view).setImageResource(0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        view.setBackgroundResource(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Reads in 1 KB chunks until read returns -1, writing only the bytes actually read each pass.
     * Closing both streams is left to the caller.
     */
    private void copyStream(InputStream input, OutputStream output)
            throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Binds the views, wires the listeners and fills the stats from userData. It needs userData,
     * the screen sizes and appHelper set first, which is why onCreate calls it after loading them.
     * It ends on the info tab and applies text styles.
     */
    @SuppressLint("SetTextI18n")
    private void initViews() {

        mainFrame = (FrameLayout) findViewById(R.id.main_frame);
        closeButton = (ImageButton) findViewById(R.id.activity_profile_closebtn);
        closeButton.setOnClickListener(this);

        avatarList = (HorizontalListView) findViewById(R.id.avtar_list);

        // Horizontal padding uses scaleHeight and vertical padding uses scaleWidth, the same
        // pairing applyLayoutParams uses for widths and heights.
        avatarList.setPadding(scaleHeight(4), scaleWidth(15), scaleHeight(4), scaleWidth(10));
        avatarList.setHorizontalScrollBarEnabled(true);
        avatarList.setOnItemClickListener(this);

        changeNameButton = (Button) findViewById(R.id.profile_changename);
        changeNameButton.setOnClickListener(this);
        // Whatever this sets, the fromPlaying block at the end of this method sets the button's
        // visibility again.
        if(PreferenceManager.getUserId().equals(PreferenceManager.getUserId()) == false){
            changeNameButton.setVisibility(View.GONE);
        }else{
            changeNameButton.setVisibility(View.VISIBLE);
        }

        nameOkButton = (Button) findViewById(R.id.e_nameokbtn);
        nameOkButton.setOnClickListener(this);
        nameEdit = (EditText) findViewById(R.id.e_nameEdit);
        // The caret is moved to the end on load, on each tap, and before and after each edit. This
        // keeps pulling the insertion point back to the end of the name.
        nameEdit.setSelection(nameEdit.getText().length());
        nameEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameEdit.setSelection(nameEdit.getText().length());
            }
        });

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                nameEdit.setSelection(nameEdit.getText().length());

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                nameEdit.setSelection(nameEdit.getText().length());
            }
        });

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Called on every focus change, gaining or losing, so the keyboard flips state
                // each time.
                inputMethodManager.toggleSoftInput(0,0);
            }
        });

        usernameView = (TextView) findViewById(R.id.activity_profile_username);
        usernameView.setText(PreferenceManager.getUserName());

        chipsView = (TextView) findViewById(R.id.activity_profile_chips);
        chipTextView = (TextView) findViewById(R.id.tv_chip_txt);
        chipsView.setText("" + PreferenceManager.getChips());

        biggestHandView = (TextView) findViewById(R.id.activity_profile_biggesthand);
        handsPlayedView = (TextView) findViewById(R.id.activity_profile_handsplayed);
        handsWonView = (TextView) findViewById(R.id.activity_profile_handswon);
        coinLevelView = (TextView) findViewById(R.id.activity_profile_coin_level);
        successValueView = (TextView) findViewById(R.id.tv_success_value);

        biggestHandTextView = (TextView) findViewById(R.id.activity_profile_biggesthandtxt);
        handsPlayedTextView = (TextView) findViewById(R.id.activity_profile_handsplayedtxt);
        handsWonTextView = (TextView) findViewById(R.id.activity_profile_handswontxt);
        coinLevelTextView = (TextView) findViewById(R.id.activity_profile_coin_leveltxt);
        successTextView = (TextView) findViewById(R.id.tv_success_txt);

        biggestHandView.setText("");

        // Values are parsed as long and passed through formatCount. A missing key shows "0"
        // instead.
        if (userData.get(GameKeys.userBigWinKey) != null) {
            biggestHandView.setText(""
                    + appHelper.formatCount(Long.parseLong(userData.get(GameKeys.userBigWinKey))));
        } else {
            biggestHandView.setText("0");
        }

        long handsPlayed = 0, handsWon = 0;
        handsPlayedView.setText("");

        if (userData.get(GameKeys.userPlayedKey) != null) {
            handsPlayed = Long.parseLong(userData.get(GameKeys.userPlayedKey));
        }

        handsWonView.setText("");

        if (userData.get(GameKeys.userWonKey) != null) {
            handsWon = Long.parseLong(userData.get(GameKeys.userWonKey));
        }


        coinLevelView.setText("");
        if (userData.get(GameKeys.userBigCoinLevelKey) != null) {
            coinLevelView.setText(appHelper.formatCount(Long.parseLong(userData.get(GameKeys.userBigCoinLevelKey))) + "");
        } else {
            coinLevelView.setText("0");
        }

        // temp / handsPlayed is long division, so the result is truncated before it becomes a
        // float. For example, 7 won of 9 played gives 700/9 = 77. When handsPlayed is 0, the
        // ArithmeticException is caught and successValue stays 0.
        float successValue = 0;
        long temp;
        try {
            temp = 100 * handsWon;
            successValue = (temp / handsPlayed);

        } catch (Exception e) {
            e.printStackTrace();
        }

        handsWonView.setText(handsWon + "");
        handsPlayedView.setText(handsPlayed + "");
        successValueView.setText(appHelper.roundTwoDecimals(successValue) + " %");

        avatarImage = (CircleImageView) findViewById(R.id.activity_profile_avtarimage);

        editAvatarRadio = (RadioButton) findViewById(R.id.rd_btn_Edit_avtar);
        infoRadio = (RadioButton) findViewById(R.id.rd_btn_info);

        // The two tab radios uncheck each other by hand. The edit tab shows the avatar strip and
        // source radios and hides the stats; the info tab does the reverse.
        editAvatarRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    avatarList.setVisibility(View.VISIBLE);
                    findViewById(R.id.rg_avtar_select).setVisibility(View.VISIBLE);
                    findViewById(R.id.profile_frm1).setVisibility(View.GONE);
                    findViewById(R.id.iv_statics).setVisibility(View.GONE);
                    infoRadio.setChecked(false);
                }
            }
        });

        infoRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    avatarList.setVisibility(View.GONE);
                    findViewById(R.id.rg_avtar_select).setVisibility(View.GONE);
                    findViewById(R.id.profile_frm1).setVisibility(View.VISIBLE);
                    findViewById(R.id.iv_statics).setVisibility(View.VISIBLE);
                    editAvatarRadio.setChecked(false);

                }
            }
        });
        // Checking info last fires its listener, so the screen opens on the stats view.
        editAvatarRadio.setChecked(false);
        infoRadio.setChecked(true);

        RadioGroup selectRadioGroup = (RadioGroup) findViewById(R.id.rg_avtar_select);

        myAvatarRadio = (RadioButton) findViewById(R.id.rb_myavtar);
        myAvatarRadio.setOnClickListener(this);
        editAvatarRadio.setOnClickListener(this);
        infoRadio.setOnClickListener(this);

        // The avatar strip gets no adapter until a button in this group is checked, or until a
        // purchase message rebuilds it.
        selectRadioGroup.setOnCheckedChangeListener(this);

        if (fromPlaying) {
            editAvatarRadio.setVisibility(View.GONE);
            changeNameButton.setVisibility(View.GONE);
        } else {
            editAvatarRadio.setVisibility(View.VISIBLE);
            changeNameButton.setVisibility(View.VISIBLE);
        }
        applyTextStyles();
    }

    /**
     * Text sizes are given in raw pixels from the design scale. For example, scaleWidth(26) is 39
     * pixels when the helper's height is 1080.
     */
    private void applyTextStyles() {
        changeNameButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(22));
        changeNameButton.setTypeface(appHelper.typeface);
        nameOkButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(22));
        nameOkButton.setTypeface(appHelper.typeface);
        nameEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(38));
        nameEdit.setTypeface(appHelper.typeface);

        biggestHandView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(26));
        handsPlayedView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(26));
        handsWonView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(26));
        coinLevelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(26));

        biggestHandTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(26));
        handsPlayedTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(26));
        handsWonTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(26));
        coinLevelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(26));
        chipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(26));
        chipTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(26));

        usernameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(38));
        usernameView.setTypeface(appHelper.typeface);
        chipsView.setTypeface(appHelper.typeface);
        chipTextView.setTypeface(appHelper.typeface);
        biggestHandView.setTypeface(appHelper.typeface);
        handsPlayedView.setTypeface(appHelper.typeface);
        handsWonView.setTypeface(appHelper.typeface);
        coinLevelView.setTypeface(appHelper.typeface);
        successValueView.setTypeface(appHelper.typeface);

        biggestHandTextView.setTypeface(appHelper.typeface);
        handsPlayedTextView.setTypeface(appHelper.typeface);
        handsWonTextView.setTypeface(appHelper.typeface);
        coinLevelTextView.setTypeface(appHelper.typeface);
        successTextView.setTypeface(appHelper.typeface);


    }

    /**
     * Sizes views in design units: widths go through scaleHeight over 1280 and heights through
     * scaleWidth over 720. For example, with the helper at 1920 by 1080, the popup is
     * 1920*1188/1280 = 1782 wide and 1080*628/720 = 942 high. Each cast must match the parent
     * layout type of that view.
     */
    private void applyLayoutParams() {

        final int frameWidth = scaleHeight(1188);
        final int frameHeight = scaleWidth(628);

        FrameLayout.LayoutParams mainParams =
                (FrameLayout.LayoutParams) findViewById(R.id.frm_main_popup).getLayoutParams();
        mainParams.width = frameWidth;
        mainParams.height = frameHeight;

        final int headerWidth = scaleHeight(1156);
        final int headerHeight = scaleWidth(100);

        LinearLayout.LayoutParams headerParam =
                (LinearLayout.LayoutParams) findViewById(R.id.frm_header).getLayoutParams();
        headerParam.width = headerWidth;
        headerParam.height = headerHeight;
        headerParam.topMargin = scaleWidth(20);

        final int change_name_width = scaleHeight(168);
        final int height = scaleWidth(68);

        FrameLayout.LayoutParams changeNameParams =
                (FrameLayout.LayoutParams) findViewById(R.id.profile_changename).getLayoutParams();
        changeNameParams.width = change_name_width;
        changeNameParams.height = height;
        changeNameParams.leftMargin = scaleHeight(30);

        FrameLayout.LayoutParams nameOkBtnParams =
                (FrameLayout.LayoutParams) findViewById(R.id.e_nameokbtn).getLayoutParams();
        nameOkBtnParams.width = change_name_width;
        nameOkBtnParams.height = height;
        nameOkBtnParams.leftMargin = scaleHeight(30);

        final int close_btn_width = scaleHeight(68);
        final int close_btn_height = scaleWidth(68);

        FrameLayout.LayoutParams closeBtnParams =
                (FrameLayout.LayoutParams) findViewById(R.id.activity_profile_closebtn).getLayoutParams();
        closeBtnParams.width = close_btn_width;
        closeBtnParams.height = close_btn_height;
        closeBtnParams.rightMargin = scaleHeight(30);

        final int e_nameEdit_width = scaleHeight(500);
        final int e_nameEdit_Height = scaleWidth(70);

        FrameLayout.LayoutParams nameEditParams =
                (FrameLayout.LayoutParams) findViewById(R.id.e_nameEdit).getLayoutParams();
        nameEditParams.width = e_nameEdit_width;
        nameEditParams.height = e_nameEdit_Height;

        FrameLayout.LayoutParams usernameParams =
                (FrameLayout.LayoutParams) findViewById(R.id.activity_profile_username).getLayoutParams();
        usernameParams.width = e_nameEdit_width;
        usernameParams.height = e_nameEdit_Height;

        final int lnr_data_width = scaleHeight(1156);
        final int lnr_data_height = scaleWidth(488);

        LinearLayout.LayoutParams lnrParams = (LinearLayout.LayoutParams) findViewById(R.id.lnr_data).getLayoutParams();
        lnrParams.width = lnr_data_width;
        lnrParams.height = lnr_data_height;

        final int iv_avtar_bg_width = scaleHeight(168);
        final int iv_avtar_bg_height = scaleWidth(169);

        FrameLayout.LayoutParams ivAvtarParams =
                (FrameLayout.LayoutParams) findViewById(R.id.iv_profile_bg_black).getLayoutParams();
        ivAvtarParams.width = iv_avtar_bg_width;
        ivAvtarParams.height = iv_avtar_bg_height;

        final int iv_profile_circle_width = scaleHeight(151);
        final int iv_profile_circle_height = scaleWidth(151);

        FrameLayout.LayoutParams ivProfileParams =
                (FrameLayout.LayoutParams) findViewById(R.id.activity_profile_avtarimage).getLayoutParams();
        ivProfileParams.width = iv_profile_circle_width;
        ivProfileParams.height = iv_profile_circle_height;
        ivProfileParams.bottomMargin = scaleWidth(4);

        final int rd_btn_width = scaleHeight(238);
        final int rd_btn_hight = scaleWidth(72);

        RadioGroup.LayoutParams infoRadioParams =
                (RadioGroup.LayoutParams) findViewById(R.id.rd_btn_info).getLayoutParams();
        infoRadioParams.width = rd_btn_width;
        infoRadioParams.height = rd_btn_hight;

        RadioGroup.LayoutParams editRadioParams =
                (RadioGroup.LayoutParams) findViewById(R.id.rd_btn_Edit_avtar).getLayoutParams();
        editRadioParams.width = rd_btn_width;
        editRadioParams.height = rd_btn_hight;
        editRadioParams.topMargin = scaleWidth(10);

        final int frm_middle_btn_width = scaleHeight(1156);
        final int frm_middle_btn_height = scaleWidth(68);

        LinearLayout.LayoutParams middleButtonsParams =
                (LinearLayout.LayoutParams) findViewById(R.id.middle_btns).getLayoutParams();
        middleButtonsParams.width = frm_middle_btn_width;
        middleButtonsParams.height = frm_middle_btn_height;

        FrameLayout.LayoutParams ivStaticsParams =
                (FrameLayout.LayoutParams) findViewById(R.id.iv_statics).getLayoutParams();
        ivStaticsParams.width = frm_middle_btn_width;
        ivStaticsParams.height = frm_middle_btn_height;

        FrameLayout.LayoutParams avatarSelectParams =
                (FrameLayout.LayoutParams) findViewById(R.id.rg_avtar_select).getLayoutParams();
        avatarSelectParams.width = frm_middle_btn_width;
        avatarSelectParams.height = frm_middle_btn_height;

        // Uses the myAvatarWidth and myAvatarHeight fields rather than literals, with the same
        // scaling as the rest.
        final int rb_myavtar_width = scaleHeight(myAvatarWidth);
        final int rb_myavtar_height = scaleWidth(myAvatarHeight);

        RadioGroup.LayoutParams rb_myavtarParams =
                (RadioGroup.LayoutParams) findViewById(R.id.rb_myavtar).getLayoutParams();
        rb_myavtarParams.width = rb_myavtar_width;
        rb_myavtarParams.height = rb_myavtar_height;
    }

    /**
     * Redraws the name, the formatted chips and the avatar. A non-empty saved path wins over the
     * stored resource id. Any failure, such as a missing image file, is only logged.
     */
    @SuppressLint("SetTextI18n")
    private void refreshProfile() {

        try {
            usernameView.setText("" + PreferenceManager.getUserName());
            chipsView.setText("" + appHelper.formatCount(PreferenceManager.getChips()));

            if (PreferenceManager.getAvatarPath().length() > 0) {
                Drawable drawable = Drawable
                        .createFromPath(PreferenceManager.getAvatarPath());
                avatarImage.setImageDrawable(drawable);
            } else {
                avatarImage.setImageResource(PreferenceManager.getAvatarResId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes tempPhotoFile's path to the crop screen with equal aspect values, so the crop is
     * square. The cropped file's path returns as request 1005. tempPhotoFile is set in onCreate
     * before any click can lead here.
     */
    private void startCrop() {
        try {

            Intent intent = new Intent(getApplicationContext(), CropImage.class);

            intent.putExtra("image-path", tempPhotoFile.getPath());
            intent.putExtra("scale", true);
            intent.putExtra("aspectX", 6);
            intent.putExtra("aspectY", 6);

            startActivityForResult(intent, 1005);
            overridePendingTransition(R.anim.from_righttoleft, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        DebugLog.log(">>>>>> RrequestCode> " + requestCode);
        DebugLog.log(">>>>>> ResultCode  > " + resultCode);

        // Cancelled or failed results are dropped for every request code, so the avatar stays
        // unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // 1004 shares the camera path: the photo already sits in tempPhotoFile, so it goes
            // straight to cropping.
            case 1004:
            case 1006: /* CAMERA */
                startCrop();

                break;

            case 1005: /* CROPED */

                // The crop screen returns the cropped file's path. It is stored as the avatar
                // path, which refreshProfile prefers over the resource id.
                String path = imageReturnedIntent.getStringExtra("image-path");

                if (path == null) {
                    return;
                }

                PreferenceManager.setAvatarPath(path);

                Drawable frontDrawable = Drawable
                        .createFromPath(PreferenceManager.getAvatarPath());

                avatarImage.setImageDrawable(frontDrawable);
                break;

            case 1003: /* GALLERY */

                try {
                    // The picked image is copied into tempPhotoFile, so the crop screen always
                    // reads from one file path. Both streams close before cropping starts.
                    try (InputStream inputStream = getContentResolver().openInputStream(imageReturnedIntent.getData());
                         FileOutputStream fileOutputStream = new FileOutputStream(tempPhotoFile)) {
                        copyStream(inputStream, fileOutputStream);
                    }

                    startCrop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * rb_myavtar switches to ownedAvatars and ownedLabels (mode 2), rb_buyavtar to unlockedAvatars
     * and avatarPrices (mode 0), rb_moreavtar to lockedAvatars and lockedPrices (mode 1). Each
     * points at the lists rather than copying them, so later purchases show up in the list without
     * rebuilding it. Any other id shows the current list and mode again.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        if (checkedId == R.id.rb_myavtar) {

            displayedAvatars = new ArrayList<String>();
            displayedLabels = new ArrayList<String>();

            displayedAvatars = ownedAvatars;
            displayedLabels = ownedLabels;
            avatarSource = 2;
        } else if (checkedId == R.id.rb_buyavtar) {
            displayedAvatars = unlockedAvatars;
            displayedLabels = avatarPrices;
            avatarSource = 0;
        } else if (checkedId == R.id.rb_moreavtar) {
            displayedAvatars = lockedAvatars;
            displayedLabels = lockedPrices;
            avatarSource = 1;
        }

        avatarAdapter = new AvatarAdapter(this, displayedAvatars, displayedLabels, avatarSource);

        avatarList.setAdapter(avatarAdapter);
    }

    /**
     * While the name editor is visible, only nameOkButton reacts; every other click, including
     * close, is ignored. Otherwise the click closes the screen, opens the editor, or plays the
     * click sound for the three radios.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View v) {

        if (nameEdit.getVisibility() == View.VISIBLE) {
            if (v == nameOkButton) {
                SoundEffects.playButtonClick();
                nameOkButton.startAnimation(buttonAnimation);
                enteredName = nameEdit.getText().toString();
                String userName = enteredName.trim();
                // The name is trimmed and runs of spaces are collapsed, so "  Ann   Lee " becomes
                // "Ann Lee".
                userName = userName.replaceAll(" +", " ");
                nameEdit.setText("");
                // An unchanged name just closes the editor without writing anything.
                if (userName.equals(PreferenceManager.getUserName())) {

                    nameEdit.setVisibility(View.GONE);
                    nameOkButton.setVisibility(View.GONE);
                    usernameView.setVisibility(View.VISIBLE);
                    changeNameButton.setVisibility(View.VISIBLE);
                    inputMethodManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);

                } else {
                    // A non-empty new name is saved to preferences and to the local database, then
                    // shown. An empty one leaves the editor open and shows a toast.
                    if (userName.trim().length() != 0 && userName.length() > 0) {
                        nameEdit.setVisibility(View.GONE);
                        nameOkButton.setVisibility(View.GONE);
                        usernameView.setVisibility(View.VISIBLE);
                        changeNameButton.setVisibility(View.VISIBLE);
                        inputMethodManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);

                        nameEdit.setText("");

                        PreferenceManager.setUserName(userName);
                        userStore.updateUserName(userName);
                        usernameView.setText(PreferenceManager.getUserName());


                    } else {
                        Activity_User_Profile2.this.runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(Activity_User_Profile2.this, "Enter username", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                }
            }
        } else if (v == closeButton) {
            SoundEffects.playButtonClick();
            // The close button only finishes the screen; onDestroy then drops the handler and
            // releases the images.
            finish();
            overridePendingTransition(R.anim.none, R.anim.slide_in_left);


        } else if (v == changeNameButton) {
            SoundEffects.playButtonClick();
            nameEdit.startAnimation(buttonAnimation);
            // The editor is prefilled with the name currently shown. It then replaces the label
            // and button and asks for the keyboard.
            String userName = usernameView.getText().toString();

            nameEdit.setText("" + userName);
            nameEdit.setVisibility(View.VISIBLE);
            nameOkButton.setVisibility(View.VISIBLE);
            usernameView.setVisibility(View.GONE);
            changeNameButton.setVisibility(View.GONE);
            inputMethodManager.showSoftInput(nameEdit, InputMethodManager.SHOW_IMPLICIT);
        } else if (v == myAvatarRadio || v == editAvatarRadio || v == infoRadio) {
            // The tab radios' own listeners handle the switching; this branch only adds the click
            // sound.
            SoundEffects.playButtonClick();
        }
    }

    /**
     * The order matters. Data and lists load first, then views are bound (they read userData),
     * sized, given the handler and refreshed. tempPhotoFile is chosen last, before any click can
     * need it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile2);

        // The helper's sizes are stored crosswise, which decides which screen side each scale
        // method uses.
        screenWidth = appHelper.screenHeight;
        screenHeight = appHelper.screenWidth;

        userStore = new UserDbHelper(getApplicationContext());

        Intent intent = getIntent();
        fromPlaying = intent.getBooleanExtra("isFromPlaying", false);
        userData = userStore.getUser(PreferenceManager.getUserId());

        DebugLog.log("USER DATA >>>>> " + userData);
        buttonAnimation = AnimationUtils
                .loadAnimation(getApplicationContext(), R.anim.buttonpressed);

        // Start state before purchases: p8 to p15 in unlockedAvatars, p0 to p7 in lockedAvatars,
        // each priced from 200 to 2500 in order, and owned holding only the camera and gallery
        // entries.
        Collections.addAll(unlockedAvatars, extraAvatarIds);
        lockedAvatars.addAll(Arrays.asList(defaultAvatarIds));
        Collections.addAll(ownedAvatars, cameraIcons);
        for (String priceOption : priceOptions) {
            avatarPrices.add(priceOption);
            lockedPrices.add(priceOption);
        }

        Collections.addAll(ownedLabels, ownIdentifier);
        try {
            savedAvatars = PreferenceManager.getPurchasedAvatars();
            // Each saved name leaves its sale list together with its price. For example, a saved
            // "p9" sits at index 1 of unlockedAvatars, so price "300" goes too, and owned becomes
            // the two icon entries plus "p9".
            for (int i = 0; i < savedAvatars.length(); i++) {

                // Prices are kept in step with the avatar lists, so drop the price at the avatar's position.
                if (unlockedAvatars.contains(savedAvatars.getString(i))) {
                    int index = unlockedAvatars.indexOf(savedAvatars.getString(i));
                    unlockedAvatars.remove(index);
                    avatarPrices.remove(index);
                } else if (lockedAvatars.contains(savedAvatars.getString(i))) {
                    int index = lockedAvatars.indexOf(savedAvatars.getString(i));
                    lockedAvatars.remove(index);
                    lockedPrices.remove(index);
                }

                // The name is appended to owned even when it is in neither sale list.
                ownedAvatars.add(savedAvatars.getString(i));
                ownedLabels.add("Select");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            DebugLog.log(">>>>> USer Data >>>> : " + savedAvatars.toString(2));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // initViews must run before applyLayoutParams and refreshProfile, which use the views it
        // binds.
        initViews();
        applyLayoutParams();
        createHandler();
        refreshProfile();

        // The scratch photo goes to the external storage root when it is mounted, otherwise to the
        // app's private files directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            tempPhotoFile = new File(Environment.getExternalStorageDirectory(),
                    "temp_photo.jpg");
        } else {
            tempPhotoFile = new File(getFilesDir(), "temp_photo.jpg");
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Clearing the static handler makes onItemClick's null checks skip sending once the screen
        // is gone.
        handler = null;
        clearViewImages(mainFrame);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * In the sale modes (0 and 1), the tapped label is parsed as a price. A shortfall posts 1012
     * and stops; otherwise the price is deducted before 1011 is posted. In mode 2, positions 0 and
     * 1 post the camera or gallery codes, and later positions select an owned avatar for free.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

        if (avatarSource != 2) {

            // For example, with 1000 chips, a "1500" avatar posts 1012 and nothing changes. With
            // 2000 chips, a "500" avatar drops the balance to 1500 and continues.
            if (PreferenceManager.getChips() < Long.parseLong(displayedLabels.get(pos))) {

                Message message = new Message();
                message.what = 1012; // for not enough balance
                if (handler != null) {
                    handler.sendMessage(message);
                }
                return;
            } else {
                PreferenceManager.setChips(PreferenceManager.getChips() - Long.parseLong(displayedLabels.get(pos)));
            }

        } else {
            Message message;
            /*
             * Camera / Gallery.
             */
            if (pos <= 1) {
                // The camera and gallery entries never reach the 1011 message below.
                if (pos == 0) {
                    message = new Message();
                    message.what = 1013;
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                    return;
                } else if (pos == 1) {
                    message = new Message();
                    message.what = 1014;
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                    return;
                }
            }
        }

        /*
         * Normal Flow.
         */
        Message message = new Message();
        // The avatar name and current mode go to the handler. It uses the mode to choose which
        // sale list, if any, the name leaves.
        JSONObject obj = new JSONObject();

        try {
            obj.put(GameKeys.rowIdKey, displayedAvatars.get(pos));
            obj.put(GameKeys.buttonKey, avatarSource);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        message.obj = obj;
        message.what = 1011;
        // The message is handled on the UI looper after this method returns. It is lost if the
        // screen has already been destroyed.
        if (handler != null) {
            handler.sendMessage(message);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
