/*
 * Robolectric tests of buying the 100,000 chip pack. openStore builds home and the store that home
 * starts, tapSmallestPack taps the pack and reads the dialog that follows, and assertChips checks
 * the chip count in preferences, the user database and home's label. The IabHelper stub answers
 * unpaid unless setNextPurchasePaid(true) was called, which gives the unpaid and paid cases, and
 * the offline test clears the active network.
 */
package com.cymetec.ginrummyfree;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.billing.util.IabHelper;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import utils.GameKeys;
import utils.PreferenceManager;
import utils.UserDbHelper;

@RunWith(RobolectricTestRunner.class)
public class PurchaseScreenTest {
    private Activity_Home_Screen2 home;

    private PurchaseScreen openStore() {
        PreferenceManager.init(RuntimeEnvironment.getApplication());
        // Today's day of year is stored as the last collected day before home is built, and the
        // tests then expect the starting 10,000 chips with nothing added.
        PreferenceManager.setLastCollectedDay(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        home = Robolectric.buildActivity(Activity_Home_Screen2.class).setup().get();
        home.findViewById(R.id.btn_store).performClick();
        // Robolectric only records started intents, so the store is built by hand from the one
        // that home sent.
        Intent next = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(PurchaseScreen.class, next).setup().get();
    }

    /** Taps the 100,000 pack and gives the title and message of the dialog shown. */
    private String tapSmallestPack(PurchaseScreen store) {
        assertEquals("100,000", ((TextView) store.findViewById(R.id.tv_pack_chip_3)).getText().toString());
        assertEquals("$0.99", ((TextView) store.findViewById(R.id.tv_price_3)).getText().toString());
        store.findViewById(R.id.frm_pack_3).performClick();
        // Runs the work posted to the main looper so that the dialog exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.tvTitle)).getText() + ": "
                + ((TextView) dialog.findViewById(R.id.tvMessage)).getText();
    }

    /**
     * Needs openStore to have set home first. The database keeps chips as a string, and the label
     * shows them with grouping commas.
     */
    private void assertChips(long chips, String shown) {
        assertEquals(chips, PreferenceManager.getChips());
        assertEquals(String.valueOf(chips), new UserDbHelper(RuntimeEnvironment.getApplication())
                .getUser(PreferenceManager.getUserId()).get(GameKeys.userChipsKey));
        assertEquals(shown, ((TextView) home.findViewById(R.id.tv_user_chips)).getText().toString());
    }

    @Test
    public void unpaidPurchaseShowsTheProblemAndKeepsTheChips() {
        assertEquals("Alert!: There is some problem purchasing this pack.", tapSmallestPack(openStore()));
        assertChips(10000, "10,000");
    }

    @Test
    public void paidPurchaseAddsThePacksChips() {
        PurchaseScreen store = openStore();
        // The flag covers only the next purchase: 10,000 starting chips plus the 100,000 pack
        // gives 110,000.
        IabHelper.setNextPurchasePaid(true);
        assertEquals("Store: 100,000 Chips added in your account !", tapSmallestPack(store));
        assertChips(110000, "110,000");
    }

    @Test
    public void offlineTapSaysNoInternet() {
        PurchaseScreen store = openStore();
        ConnectivityManager cm = (ConnectivityManager) store.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network is what the store treats as being offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("No Internet: Please check your Internet Connection...", tapSmallestPack(store));
        assertChips(10000, "10,000");
    }
}
