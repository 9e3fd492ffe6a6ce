/*
 * Robolectric tests of the profile screen opened from home: its info tab, renaming, buying and
 * choosing avatars, and a gallery photo cropped into the avatar. home() readies preferences and
 * builds home, profile() clicks the profile button and builds the screen from the started intent,
 * and tapAvatar clicks an item in one tab's avatar list. Native graphics mode gives bitmaps real
 * pixels, which the crop test reads back.
 */
package com.cymetec.ginrummyfree;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meetme.android.horizontallistview.HorizontalListView;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import utils.GameKeys;
import utils.PreferenceManager;
import utils.UserDbHelper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserProfileTest {

    private Activity_Home_Screen2 home() {
        PreferenceManager.init(RuntimeEnvironment.getApplication());
        // As in the other tests, today is stored as the last collected day before home is built,
        // and the profile is expected to start from 10,000 chips.
        PreferenceManager.setLastCollectedDay(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        return Robolectric.buildActivity(Activity_Home_Screen2.class).setup().get();
    }

    private Activity_User_Profile2 profile(Activity_Home_Screen2 home) {
        home.findViewById(R.id.btn_profile).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(Activity_User_Profile2.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks edit and then the tab radio, so the list holds that tab's items when the position is
     * clicked. The item click passes no view and uses the position as its id.
     */
    private static HorizontalListView tapAvatar(Activity_User_Profile2 profile, int radio, int pos) {
        profile.findViewById(R.id.rd_btn_Edit_avtar).performClick();
        profile.findViewById(radio).performClick();
        HorizontalListView list = (HorizontalListView) profile.findViewById(R.id.avtar_list);
        list.performItemClick(null, pos, pos);
        // Runs posted work before the caller checks for a dialog or a started activity.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    @Test
    public void infoTabShowsTheDatabaseRow() {
        Activity_Home_Screen2 home = home();
        UserDbHelper db = new UserDbHelper(home);
        String id = PreferenceManager.getUserId();
        // Three hands played and two won give 2 / 3 = 66.67 percent, which the screen is expected
        // to show as 66.0 %, cut to a whole percent.
        for (int i = 0; i < 3; i++) {
            db.incrementPlayed(id);
        }
        db.incrementWon(id);
        db.incrementWon(id);
        db.updateBigWin(id, 1500);
        db.updateBigCoinLevel(id, 12500);

        Activity_User_Profile2 profile = profile(home);
        // A fresh user is named Guest and has 10,000 chips, shown with grouping commas.
        assertEquals("Guest", text(profile, R.id.activity_profile_username));
        assertEquals("10,000", text(profile, R.id.activity_profile_chips));
        assertEquals("3", text(profile, R.id.activity_profile_handsplayed));
        assertEquals("2", text(profile, R.id.activity_profile_handswon));
        assertEquals("66.0 %", text(profile, R.id.tv_success_value));
        assertEquals("1,500", text(profile, R.id.activity_profile_biggesthand));
        assertEquals("12,500", text(profile, R.id.activity_profile_coin_level));
    }

    @Test
    public void renameKeepsTheEditorOpenOnABlankNameAndStoresANewOne() {
        Activity_User_Profile2 profile = profile(home());
        profile.findViewById(R.id.profile_changename).performClick();
        EditText edit = (EditText) profile.findViewById(R.id.e_nameEdit);
        assertEquals("Guest", edit.getText().toString());

        // A name of only spaces counts as blank: the toast appears and the editor stays visible.
        edit.setText("   ");
        profile.findViewById(R.id.e_nameokbtn).performClick();
        assertEquals("Enter username", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, edit.getVisibility());

        // The spaces at the ends are cut and the run of spaces inside becomes one, so "Ann Lee" is
        // what the label, preferences and user row hold.
        edit.setText("  Ann   Lee ");
        profile.findViewById(R.id.e_nameokbtn).performClick();
        assertEquals(View.GONE, edit.getVisibility());
        assertEquals("Ann Lee", text(profile, R.id.activity_profile_username));
        assertEquals("Ann Lee", PreferenceManager.getUserName());
        assertEquals("Ann Lee", new UserDbHelper(profile)
                .getUser(PreferenceManager.getUserId()).get(GameKeys.userNameKey));
    }

    @Test
    public void buyingAnAvatarTakesItsPriceAndKeepsItAcrossLaunches() throws Exception {
        Activity_User_Profile2 profile = profile(home());
        // Item 7 of the buy tab costs 2,500: 10,000 chips less the price leaves 7,500, and the
        // avatar becomes p15.
        HorizontalListView list = tapAvatar(profile, R.id.rb_buyavtar, 7);
        assertEquals(7500, PreferenceManager.getChips());
        assertEquals(R.drawable.p15, PreferenceManager.getAvatarResId());
        assertEquals(7, list.getAdapter().getCount());

        // A new home and profile stand for a later launch, so the bought avatar must come back
        // from stored state.
        Activity_User_Profile2 again = profile(home());
        HorizontalListView mine = tapAvatar(again, R.id.rb_myavtar, 2);
        // The my-avatars tab now lists three items with p15 at index 2, and picking it costs
        // nothing.
        assertEquals(3, mine.getAdapter().getCount());
        assertEquals("p15", mine.getAdapter().getItem(2));
        assertEquals(7500, PreferenceManager.getChips());
    }

    @Test
    public void tooFewChipsShowTheAlertAndTakeNothing() throws Exception {
        Activity_Home_Screen2 home = home();
        // Set before the profile is built, so the screen reads 100 chips.
        PreferenceManager.setChips(100);
        Activity_User_Profile2 profile = profile(home);
        HorizontalListView list = tapAvatar(profile, R.id.rb_moreavtar, 0);
        assertEquals("You have not enough coin to select this Avatar...",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(100, PreferenceManager.getChips());
        // No purchase is recorded, so the stored list of purchased avatars is empty.
        assertEquals(0, PreferenceManager.getPurchasedAvatars().length());
        assertEquals(8, list.getAdapter().getCount());
    }

    @Test
    public void galleryPhotoIsCroppedAndBecomesTheAvatar() throws Exception {
        Activity_User_Profile2 profile = profile(home());
        ShadowActivity shadow = shadowOf(profile);
        // Item 1 of the my-avatars tab asks for a gallery photo through an ACTION_PICK started for
        // result.
        tapAvatar(profile, R.id.rb_myavtar, 1);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // An 80 x 40 photo, red at the sides and green in its middle 40 x 40.
        int[] pixels = new int[80 * 40];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = i % 80 < 20 || i % 80 >= 60 ? Color.RED : Color.GREEN;
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(pixels, 80, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri photo = Uri.parse("content://media/external/images/media/8");
        // The content resolver shadow returns these PNG bytes when the screen opens the photo URI.
        shadowOf(profile.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        // Delivers the pick's result, carrying the photo URI, to the screen's onActivityResult.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));

        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        // Building CropImage runs its setup, which is expected to crop and then finish with
        // RESULT_OK and a result intent, with no touch needed.
        ShadowActivity cropper = shadowOf(Robolectric.buildActivity(CropImage.class, crop.intent).setup().get());
        assertEquals(Activity.RESULT_OK, cropper.getResultCode());
        shadow.receiveResult(crop.intent, cropper.getResultCode(), cropper.getResultIntent());

        // The cropper names its saved file in the image-path extra, and the screen keeps that path
        // as the avatar.
        String path = cropper.getResultIntent().getStringExtra("image-path");
        assertEquals(path, PreferenceManager.getAvatarPath());
        Bitmap avatar = BitmapFactory.decodeStream(new FileInputStream(path));
        // The 80 x 40 photo crops to a centred 40 x 40 square (columns 20 to 59), so both corners
        // of the result are green.
        assertEquals(40, avatar.getWidth());
        assertEquals(40, avatar.getHeight());
        assertEquals(Color.GREEN, avatar.getPixel(0, 0));
        assertEquals(Color.GREEN, avatar.getPixel(39, 39));
    }
}
