/*
 * Sells four chip packs through in-app billing and credits the bought chips to the stored balance.
 * onCreate binds and sizes the views from a fixed design grid, fills the parallel product tables,
 * installs a static message handler and starts billing. When the billing service connects, the
 * store's price strings replace the default price labels. When the helper finishes setup, it
 * queries the inventory and consumes owned packs. Tapping a pack launches the purchase flow, and a
 * successful purchase is matched back to its index, credited by grantPurchase and then consumed.
 * Each per-pack array uses the same index, with index 0 for the largest pack and 3 for the
 * smallest.
 */
package com.cymetec.ginrummyfree;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.IBinder;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.billing.util.IabHelper;
import com.billing.util.IabResult;
import com.billing.util.Inventory;
import com.billing.util.Purchase;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONObject;

import utils.DebugLog;
import utils.DisplayHelper;
import utils.PreferenceManager;
import utils.UserDbHelper;

public class PurchaseScreen extends Activity implements OnClickListener {
    /**
     * Bound billing service interface, set in onServiceConnected and cleared on disconnect;
     * loadSkuDetails calls it directly, so it is usable only between those two callbacks.
     */
    IInAppBillingService billingService;
    ServiceConnection billingConnection;
    /**
     * Holds the most recent reply bundle from getSkuDetails; loadSkuDetails reads the response
     * code and detail list from it.
     */
    Bundle skuDetails = new Bundle();
    /**
     * Filled with one entry per pack in initProductData, at the same index as productIds.
     */
    String[] skuIds;
    String[] skuPrices;
    /**
     * Store product ids per pack index; every billing lookup in this class compares against these,
     * so their order fixes which pack an index means.
     */
    String[] productIds;
    /**
     * Chip counts per pack index, used for the confirmation text in grantPurchase; the amounts
     * actually credited there are written as literals that equal these values.
     */
    int[] chipAmounts;
    boolean[] packEnabled;

    /**
     * Purchase helper, created in initInAppBilling; click and handler paths check it for null
     * before launching a purchase.
     */
    IabHelper billingHelper;
    /**
     * Database helper that receives the chip level and chip count after each credited purchase.
     */
    UserDbHelper chipManager;
    /**
     * Shared settings singleton that supplies screen size, typeface, number format and the
     * in-memory chip balance.
     */
    DisplayHelper settings = DisplayHelper.getInstance();

    TextView screenNameView;
    TextView screenSubtitleView;
    Button closeButton;
    Dialog loadingDialog;
    Dialog retryDialog;
    /**
     * Each of these fields holds at most one dialog; the show methods dismiss and replace the
     * previous one before building a new one.
     */
    private Dialog storeDialog, alertDialog, messageDialog;

    /**
     * These four-slot arrays are filled in bindViews from resource ids ending in 0 to 3;
     * packFrames.length drives every per-pack loop.
     */
    FrameLayout[] packFrames = new FrameLayout[4];
    FrameLayout mainFrame;
    TextView[] chipViews = new TextView[4];
    TextView[] buyButtons = new TextView[4];
    TextView[] priceViews = new TextView[4];

    Animation pressAnimation;
    /**
     * bindViews reads the first four entries as the chip label shown on each pack.
     */
    int[] chipThresholds = {5000000, 1500000, 500000, 100000, 0};
    /**
     * Default price labels per pack index, shown until loadSkuDetails overwrites an entry with the
     * price string returned by the store.
     */
    String[] displayPrices = {"$9.99", "$4.99", "$2.99", "$0.99", "$2.99"};
    /**
     * Copied from settings in onCreate; every scale call reads them, so any scaling done before
     * that copy yields 0.
     */
    int screenHeight;
    int screenWidth;

    /**
     * Static so code outside this activity can post what 1002 with the pack index in arg1 to start
     * a purchase; each onCreate replaces it.
     */
    public static Handler messageHandler;

    /**
     * Posts the price query to the UI thread and maps each returned product back to its pack
     * index. Example: an entry whose productId is ginrummyfreepack1 matches j = 3, so
     * displayPrices[3] and priceViews[3] take its price string.
     */
    private void loadSkuDetails(final Bundle skuRequest) {
        runOnUiThread(new Runnable() {
            @SuppressLint("SetTextI18n")
            @Override
            public void run() {
                try {
                    // Queries API version 4 for items of type inapp, using the id list that
                    // onServiceConnected built.
                    skuDetails = billingService.getSkuDetails(4, getPackageName(), "inapp", skuRequest);
                    int response = skuDetails.getInt("RESPONSE_CODE");
                    DebugLog.log("IAP22  >>> getSkuDetails called");
                    DebugLog.log("IAP22  >>> getSkuDetails skuDetails >>> " + skuDetails);
                    DebugLog.log("IAP22  >>> getSkuDetails response >>> " + response);
                    // A response code of 0 means success; any other code leaves the default prices
                    // in place.
                    if (response == 0) {
                        ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                        // Android runs without assertions enabled by default, so a null list would
                        // instead throw at size() and land in the catch below.
                        assert responseList != null;
                        for (int i = 0; i < responseList.size(); i++) {
                            JSONObject jSONObject = new JSONObject(responseList.get(i));
                            String price = jSONObject.getString("price");
                            String productId = jSONObject.getString("productId");
                            DebugLog.log("IAP22  >>> " + jSONObject.toString());
                            // Matching ignores case, and the loop stops at the first pack whose id
                            // matches.
                            for (int j = 0; j < productIds.length; j++) {
                                if (productId.equalsIgnoreCase(productIds[j])) {
                                    displayPrices[j] = price;
                                    // Guards the label write so that an index beyond the four
                                    // label views only updates displayPrices.
                                    if (j < priceViews.length) {
                                        priceViews[j].setText("" + displayPrices[j]);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure, including a null service or malformed JSON, is printed and
                    // stops processing the remaining entries.
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Walks the view tree depth-first, clearing images and background resources so the activity's
     * drawables are released when it is destroyed.
     */
    private void clearViewBackgrounds(ViewGroup container) {
        if (container == null) {
            return;
        }

        // Iterates from the last child to the first; nested groups are handled by recursion before
        // moving on to earlier siblings.
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            View child = container.getChildAt(i);
            if (child instanceof ViewGroup) {
                clearViewBackgrounds((ViewGroup) child);
            } else if (child != null) {
                // Each child has its own try block, so one view that fails does not stop the rest
                // from being cleared.
                try {
                    if (child instanceof ImageView) {
                        try {
                            ((ImageView) child).setImageResource(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    child.setBackgroundResource(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @SuppressLint({"SetTextI18n", "CutPasteId"})
    private void showMessageDialog(String title, String body) {
        // Dismisses and drops any earlier message dialog first, so two never stack.
        if (messageDialog != null) {
            if (messageDialog.isShowing()) {
                messageDialog.dismiss();
            }
            messageDialog = null;
        }
        messageDialog = new Dialog(PurchaseScreen.this, R.style.Theme_Transparent);
        messageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(messageDialog.getWindow()).getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        messageDialog.setContentView(R.layout.dialog_new);
        TextView titleView = messageDialog.findViewById(R.id.tvTitle);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(38));
        titleView.setTypeface(settings.typeface);
        titleView.setText(title);
        TextView msgView = messageDialog.findViewById(R.id.tvMessage);
        msgView.setTypeface(settings.typeface);
        msgView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(36));
        Button acceptButton = messageDialog.findViewById(R.id.button1);
        acceptButton.setTypeface(settings.typeface);
        acceptButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(32));
        acceptButton.setText("Ok");
        Button rejectButton = messageDialog.findViewById(R.id.button2);
        rejectButton.setTypeface(settings.typeface);
        rejectButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(32));
        rejectButton.setText("Cancle");
        // The second button is hidden, so Ok is the only way to close the dialog from its buttons.
        rejectButton.setVisibility(View.GONE);
        // These casts assume the parent types in dialog_new; changing a parent layout type there
        // would throw ClassCastException here.
        FrameLayout.LayoutParams root = (FrameLayout.LayoutParams) messageDialog.findViewById(R.id.main_dialog).getLayoutParams();
        root.height = scaleHeight(520);
        root.width = scaleWidth(820);
        LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) messageDialog.findViewById(R.id.tvTitle).getLayoutParams();
        titleParams.height = scaleHeight(100);
        titleParams.topMargin = scaleHeight(15);
        FrameLayout.LayoutParams subTitle = (FrameLayout.LayoutParams) messageDialog.findViewById(R.id.tvMessage).getLayoutParams();
        subTitle.topMargin = scaleHeight(80);
        subTitle.width = scaleWidth(600);
        LinearLayout.LayoutParams button1 = (LinearLayout.LayoutParams) messageDialog.findViewById(R.id.button1).getLayoutParams();
        button1.height = scaleHeight(86);
        button1.width = scaleWidth(254);
        LinearLayout.LayoutParams button2 = (LinearLayout.LayoutParams) messageDialog.findViewById(R.id.button2).getLayoutParams();
        button2.height = scaleHeight(86);
        button2.width = scaleWidth(254);
        LinearLayout.LayoutParams button3 = (LinearLayout.LayoutParams) messageDialog.findViewById(R.id.button3).getLayoutParams();
        button3.height = scaleHeight(86);
        button3.width = scaleWidth(254);
        FrameLayout.LayoutParams button = (FrameLayout.LayoutParams) messageDialog.findViewById(R.id.llButtons).getLayoutParams();
        button.bottomMargin = scaleHeight(50);

        msgView.setText(body);
        acceptButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
            }
        });
        // Showing a dialog for an activity that is already finishing can fail, so the dialog is
        // built but not shown in that case.
        if (!isFinishing()) {
            messageDialog.show();
        }
    }

    // Scales a height given for a 720 px tall design to the screen.
    private int scaleHeight(int unscaledHeight) {
        // Multiplies before dividing so integer truncation happens only once; for example, 1080 *
        // 173 / 720 gives 259.
        return screenHeight * unscaledHeight / 720;
    }

    /**
     * Sizes the title frame, close button, middle row and the four pack frames from the 1280x720
     * design grid. It must run after setContentView and after screenWidth and screenHeight are
     * set.
     */
    private void layoutMainViews() {
        int titleWidth = scaleWidth(704);
        int titleHeight = scaleHeight(173);
        FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams) findViewById(R.id.frm_screen_name).getLayoutParams();
        titleParams.width = titleWidth;
        titleParams.height = titleHeight;

        LinearLayout.LayoutParams subtitleParams = (LinearLayout.LayoutParams) findViewById(R.id.tv_screen_name).getLayoutParams();
        subtitleParams.bottomMargin = scaleHeight(20);

        int closeWidth = scaleWidth(68);
        int closeHeight = scaleHeight(68);
        FrameLayout.LayoutParams closeButtonParams = (FrameLayout.LayoutParams) findViewById(R.id.btn_close).getLayoutParams();
        closeButtonParams.width = closeWidth;
        closeButtonParams.height = closeHeight;
        closeButtonParams.topMargin = scaleHeight(20);
        closeButtonParams.rightMargin = scaleWidth(20);

        FrameLayout.LayoutParams middleParams = (FrameLayout.LayoutParams) findViewById(R.id.lnr_middle_main).getLayoutParams();
        middleParams.bottomMargin = scaleHeight(40);

        for (int i = 0; i < packFrames.length; i++) {
            int frameWidth = scaleWidth(276);
            int frameHeight = scaleHeight(464);
            // Pack views are found by name with the index appended, so the layout must define
            // frm_pack_, tv_pack_chip_, tv_pack_buy_now_ and iv_coin_ ids for every index below
            // packFrames.length.
            int frameId = getResources().getIdentifier("frm_pack_" + i, "id", getPackageName());
            // The cast follows each view's parent type: pack frames sit in a LinearLayout and
            // their labels in a FrameLayout; a different parent throws ClassCastException.
            LinearLayout.LayoutParams frameParams = (LinearLayout.LayoutParams) findViewById(frameId).getLayoutParams();
            frameParams.width = frameWidth;
            frameParams.height = frameHeight;

            FrameLayout.LayoutParams textChipParams = (FrameLayout.LayoutParams) findViewById(getResources().getIdentifier("tv_pack_chip_" + i, "id", getPackageName())).getLayoutParams();
            textChipParams.height = scaleHeight(90);
            textChipParams.topMargin = scaleHeight(5);

            FrameLayout.LayoutParams textParams = (FrameLayout.LayoutParams) findViewById(getResources().getIdentifier("tv_pack_buy_now_" + i, "id", getPackageName())).getLayoutParams();
            textParams.height = scaleHeight(90);
            textParams.bottomMargin = scaleHeight(10);

            LinearLayout.LayoutParams priceParams = (LinearLayout.LayoutParams) findViewById(getResources().getIdentifier("iv_coin_" + i, "id", getPackageName())).getLayoutParams();
            priceParams.width = scaleWidth(190);
            priceParams.height = scaleHeight(140);
            priceParams.topMargin = scaleHeight(10);
            priceParams.bottomMargin = scaleHeight(15);
        }
    }

    // Scales a width given for a 1280 px wide design to the screen.
    private int scaleWidth(int unscaledWidth) {
        // Same integer scheme as scaleHeight; for example, on a 1920 px wide screen a 276 px pack
        // frame becomes 1920 * 276 / 1280 = 414.
        return screenWidth * unscaledWidth / 1280;
    }

    @SuppressLint("SetTextI18n")
    private void bindViews() {
        mainFrame = findViewById(R.id.main_frame);
        screenNameView = findViewById(R.id.tv_screen_name);
        screenSubtitleView = findViewById(R.id.tv_screen_name_second_line);
        closeButton = findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button plays the click sound, finishes, and then replaces the default
                // exit transition with the slide-away animation.
                SoundEffects.playButtonClick();
                finish();
                overridePendingTransition(R.anim.none, R.anim.activity_gone);
            }
        });

        for (int i = 0; i < packFrames.length; i++) {
            chipViews[i] = findViewById(getResources().getIdentifier("tv_pack_chip_" + i, "id", getPackageName()));
            // Pack text sizes scale with screen height, while applyTextStyles sizes the header
            // through the settings' width conversion.
            chipViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(30));
            chipViews[i].setTypeface(settings.typeface);
            chipViews[i].setText("" + settings.numberFormat.format(chipThresholds[i]));

            buyButtons[i] = findViewById(getResources().getIdentifier("tv_pack_buy_now_" + i, "id", getPackageName()));
            buyButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(20));
            buyButtons[i].setTypeface(settings.typeface);

            priceViews[i] = findViewById(getResources().getIdentifier("tv_price_" + i, "id", getPackageName()));
            priceViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(40));
            priceViews[i].setTypeface(settings.typeface);
            // Shows the default price for the pack; loadSkuDetails later overwrites it with the
            // store's price string.
            priceViews[i].setText("" + displayPrices[i]);

            packFrames[i] = findViewById(getResources().getIdentifier("frm_pack_" + i, "id", getPackageName()));
            // Routes taps on every pack frame to onClick, which finds the index by comparing the
            // clicked view with each frame.
            packFrames[i].setOnClickListener(this);
        }
        applyTextStyles();
    }


    private void applyTextStyles() {
        // Header sizes go through the settings' width-based conversion rather than this class's
        // scale methods.
        screenNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, settings.toWidthUnitsFloat(44.0F));
        screenNameView.setTypeface(settings.typeface);
        screenSubtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, settings.toWidthUnitsFloat(18.0F));
        screenSubtitleView.setTypeface(settings.typeface);
    }

    /**
     * Only creates the connection object; initInAppBilling passes it to bindService, so this must
     * run first.
     */
    private void initBillingConnection() {
        DebugLog.log("IAP22  >>> InitInAppLocalization Called");
        billingConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                billingService = IInAppBillingService.Stub.asInterface(binder);
                DebugLog.log("IAP22  >>> onServiceConnected");
                ArrayList<String> idList = new ArrayList<>();
                // Builds the query list from productIds in pack order, lowercased; the reply is
                // matched back case-insensitively, so case does not affect the mapping.
                for (String id : productIds) {
                    idList.add(id.toLowerCase());
                }
                DebugLog.log("IAP22  >>> " + idList.toString());
                Bundle idsBundle = new Bundle();
                idsBundle.putStringArrayList("ITEM_ID_LIST", idList);
                // Starts the price query as soon as the service is bound, so the labels update
                // without any user action.
                loadSkuDetails(idsBundle);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                DebugLog.log("IAP22  >>> onServiceDisconnected");
                // Clearing the reference means a later query throws and is caught inside
                // loadSkuDetails.
                billingService = null;
            }
        };
    }

    /**
     * Creates the Handler with a callback; the handler uses the looper of the thread that runs
     * onCreate, which is the main thread.
     */
    private void initMessageHandler() {
        messageHandler = new Handler(new Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Message 1002 launches the purchase for the pack index in arg1, using request
                // code 10001, the same code onClick uses, so onActivityResult routes both results
                // alike.
                if (msg.what == 1002) {
                    int index = msg.arg1;
                    // An arg1 outside the productIds range throws here and is only printed.
                    try {
                        if (billingHelper != null && purchaseListener != null && productIds[index].length() > 0) {
                            billingHelper.launchPurchaseFlow(PurchaseScreen.this, productIds[index], 10001, purchaseListener);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Returning false lets the handler's own handleMessage run after this callback.
                return false;
            }
        });
    }

    /**
     * Fills the parallel per-pack tables, from index 0 (5,000,000 chips) down to index 3 (100,000
     * chips). It must run before billing starts because the connection and inventory callbacks
     * iterate productIds.
     */
    private void initProductData() {
        skuIds = new String[4];
        skuPrices = new String[4];
        productIds = new String[4];
        chipAmounts = new int[4];
        packEnabled = new boolean[4];
        skuIds[0] = "0";
        skuIds[1] = "1";
        skuIds[2] = "2";
        skuIds[3] = "3";
        skuPrices[0] = "9.99";
        skuPrices[1] = "4.99";
        skuPrices[2] = "2.99";
        skuPrices[3] = "0.99";
        productIds[0] = "ginrummyfreepack4";
        productIds[1] = "ginrummyfreepack3";
        productIds[2] = "ginrummyfreepack2";
        productIds[3] = "ginrummyfreepack1";
        chipAmounts[0] = 5000000;
        chipAmounts[1] = 1500000;
        chipAmounts[2] = 500000;
        chipAmounts[3] = 100000;
        for (int i = 0; i < packEnabled.length; i++) {
            packEnabled[i] = true;
        }
    }

    /**
     * Binds the billing service with the billing intent restricted to the store package, then
     * creates the purchase helper and starts its asynchronous setup.
     */
    private void initInAppBilling() {
        DebugLog.log("IAP22  >>> initInApp Called");
        Intent service = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        service.setPackage("com.android.vending");
        // Flag 1 is Context.BIND_AUTO_CREATE, which starts the service if it is not already
        // running.
        bindService(service, billingConnection, 1);
        billingHelper = new IabHelper(this, "BASE64_ENCODED_PUBLIC_KEY_PLACEHOLDER");
        billingHelper.enableDebugLogging(true);
        billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                // A failed setup shows an alert, yet the inventory query below is still attempted;
                // if that query throws, a second alert is shown without the result text.
                if (!result.isSuccess()) {
                    showAlertDialog(getResources().getString(R.string.Problem_setting_up_inapp_billing) + ": " + result);
                }
                try {
                    billingHelper.queryInventoryAsync(inventoryListener);
                } catch (Exception e) {
                    showAlertDialog(getResources().getString(R.string.Problem_setting_up_inapp_billing));
                }
            }
        });
    }

    /**
     * Sends message 1008 to the home screen's static handler so it can refresh; nothing is sent
     * when the home screen has no handler.
     */
    private void notifyHomeScreen() {
        Message cemMsg = new Message();
        cemMsg.what = 1008;
        if (Activity_Home_Screen2.homeHandler != null) {
            Activity_Home_Screen2.homeHandler.sendMessage(cemMsg);
        }
    }

    /**
     * Shows the home screen's ad only when the user is not ad-free and the ad manager reports a
     * loaded ad. It depends on that static manager existing, and onCreate catches any failure.
     */
    public void refreshAdState() {
        if (!PreferenceManager.isAdFree()) {
            if (Activity_Home_Screen2.adManager.isLoaded()) {
                Activity_Home_Screen2.adManager.showAd();
            } else {
                Activity_Home_Screen2.adManager.isLoaded();
            }
        }
    }

    @SuppressLint({"CutPasteId", "SetTextI18n"})
    public void grantPurchase(int purchaseIndex) {
        // Reloads the balance from preferences first, so the addition starts from the saved value
        // rather than the possibly stale value in settings.
        settings.chips = PreferenceManager.getChips();
        if (purchaseIndex != 4) {
            if (purchaseIndex == 0) {
                settings.chips = settings.chips + 5000000;
                PreferenceManager.setChips(settings.chips);
                // The database level is updated from the balance just saved, and updateChips
                // records the added amount.
                chipManager.updateBigCoinLevel(PreferenceManager.getUserId(), PreferenceManager.getChips());
                chipManager.updateChips(PreferenceManager.getUserId(), 5000000L, true);
                notifyHomeScreen();
            } else if (purchaseIndex == 1) {
                settings.chips = settings.chips + 1500000;
                PreferenceManager.setChips(settings.chips);
                chipManager.updateBigCoinLevel(PreferenceManager.getUserId(), PreferenceManager.getChips());
                chipManager.updateChips(PreferenceManager.getUserId(), 1500000L, true);
                notifyHomeScreen();
            } else if (purchaseIndex == 2) {
                settings.chips = settings.chips + 500000;
                PreferenceManager.setChips(settings.chips);
                chipManager.updateBigCoinLevel(PreferenceManager.getUserId(), PreferenceManager.getChips());
                chipManager.updateChips(PreferenceManager.getUserId(), 500000L, true);
                notifyHomeScreen();
            } else if (purchaseIndex == 3) {
                settings.chips = settings.chips + 100000;
                PreferenceManager.setChips(settings.chips);
                chipManager.updateBigCoinLevel(PreferenceManager.getUserId(), PreferenceManager.getChips());
                chipManager.updateChips(PreferenceManager.getUserId(), 100000L, true);
                notifyHomeScreen();
            }
            // Replaces any earlier store dialog so that only one confirmation is open at a time.
            if (storeDialog != null) {
                if (storeDialog.isShowing()) {
                    storeDialog.dismiss();
                }
                storeDialog = null;
            }
            storeDialog = new Dialog(PurchaseScreen.this, R.style.Theme_Transparent);
            Objects.requireNonNull(storeDialog.getWindow()).getAttributes().windowAnimations = R.style.PauseDialogAnimation;
            storeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            storeDialog.setContentView(R.layout.dialog_new);
            TextView titleView = storeDialog.findViewById(R.id.tvTitle);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(38));
            titleView.setTypeface(settings.typeface);
            TextView msgView = storeDialog.findViewById(R.id.tvMessage);
            msgView.setTypeface(settings.typeface);
            msgView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(36));
            Button acceptButton = storeDialog.findViewById(R.id.button1);
            acceptButton.setTypeface(settings.typeface);
            acceptButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(32));
            Button rejectButton = storeDialog.findViewById(R.id.button2);
            rejectButton.setTypeface(settings.typeface);
            rejectButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(32));
            rejectButton.setVisibility(View.GONE);
            FrameLayout.LayoutParams root = (FrameLayout.LayoutParams) storeDialog.findViewById(R.id.main_dialog).getLayoutParams();
            root.height = scaleHeight(520);
            root.width = scaleWidth(820);
            LinearLayout.LayoutParams title = (LinearLayout.LayoutParams) storeDialog.findViewById(R.id.tvTitle).getLayoutParams();
            title.height = scaleHeight(100);
            title.topMargin = scaleHeight(15);
            FrameLayout.LayoutParams subTitle = (FrameLayout.LayoutParams) storeDialog.findViewById(R.id.tvMessage).getLayoutParams();
            subTitle.topMargin = scaleHeight(80);
            subTitle.width = scaleWidth(600);
            LinearLayout.LayoutParams button1 = (LinearLayout.LayoutParams) storeDialog.findViewById(R.id.button1).getLayoutParams();
            button1.height = scaleHeight(86);
            button1.width = scaleWidth(254);
            LinearLayout.LayoutParams button2 = (LinearLayout.LayoutParams) storeDialog.findViewById(R.id.button2).getLayoutParams();
            button2.height = scaleHeight(86);
            button2.width = scaleWidth(254);
            LinearLayout.LayoutParams button3 = (LinearLayout.LayoutParams) storeDialog.findViewById(R.id.button3).getLayoutParams();
            button3.height = scaleHeight(86);
            button3.width = scaleWidth(254);
            FrameLayout.LayoutParams button = (FrameLayout.LayoutParams) storeDialog.findViewById(R.id.llButtons).getLayoutParams();
            button.bottomMargin = scaleHeight(50);

            titleView.setText("Store");
            acceptButton.setText("Ok");
            // The message uses chipAmounts for the same index, so the shown amount matches the
            // literal credited above.
            msgView.setText(settings.numberFormat.format(chipAmounts[purchaseIndex]) + " Chips added in your account !");
            acceptButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    SoundEffects.playButtonClick();
                    // Closing the dialog plays the click sound and resets the shared premium flag
                    // before dismissing.
                    settings.isPremium = false;
                    storeDialog.dismiss();
                }
            });

            // When the activity is finishing, the credit is kept but the dialog is never shown.
            if (isFinishing()) {
                return;
            }
        } else {
            // This branch changes only the ad-free preference and credits no chips.
            PreferenceManager.setAdFree(false);
            notifyHomeScreen();
            if (storeDialog != null) {
                if (storeDialog.isShowing()) {
                    storeDialog.dismiss();
                }
                storeDialog = null;
            }
            storeDialog = new Dialog(PurchaseScreen.this, R.style.Theme_Transparent);
            storeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Objects.requireNonNull(storeDialog.getWindow()).getAttributes().windowAnimations = R.style.PauseDialogAnimation;
            storeDialog.setContentView(R.layout.dialog_new);
            TextView titleView = storeDialog.findViewById(R.id.tvTitle);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(38));
            titleView.setTypeface(settings.typeface);
            TextView msgView = storeDialog.findViewById(R.id.tvMessage);
            msgView.setTypeface(settings.typeface);
            msgView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(36));
            Button acceptButton = storeDialog.findViewById(R.id.button1);
            acceptButton.setTypeface(settings.typeface);
            acceptButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(32));
            Button rejectButton = storeDialog.findViewById(R.id.button2);
            rejectButton.setTypeface(settings.typeface);
            rejectButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(32));
            rejectButton.setVisibility(View.GONE);
            FrameLayout.LayoutParams root = (FrameLayout.LayoutParams) storeDialog.findViewById(R.id.main_dialog).getLayoutParams();
            root.height = scaleHeight(520);
            root.width = scaleWidth(820);
            LinearLayout.LayoutParams title = (LinearLayout.LayoutParams) storeDialog.findViewById(R.id.tvTitle).getLayoutParams();
            title.height = scaleHeight(100);
            title.topMargin = scaleHeight(15);
            FrameLayout.LayoutParams subTitle = (FrameLayout.LayoutParams) storeDialog.findViewById(R.id.tvMessage).getLayoutParams();
            subTitle.topMargin = scaleHeight(80);
            subTitle.width = scaleWidth(600);
            LinearLayout.LayoutParams button1 = (LinearLayout.LayoutParams) storeDialog.findViewById(R.id.button1).getLayoutParams();
            button1.height = scaleHeight(86);
            button1.width = scaleWidth(254);
            LinearLayout.LayoutParams button2 = (LinearLayout.LayoutParams) storeDialog.findViewById(R.id.button2).getLayoutParams();
            button2.height = scaleHeight(86);
            button2.width = scaleWidth(254);
            LinearLayout.LayoutParams button3 = (LinearLayout.LayoutParams) storeDialog.findViewById(R.id.button3).getLayoutParams();
            button3.height = scaleHeight(86);
            button3.width = scaleWidth(254);
            FrameLayout.LayoutParams button = (FrameLayout.LayoutParams) storeDialog.findViewById(R.id.llButtons).getLayoutParams();
            button.bottomMargin = scaleHeight(50);
            msgView.setText("Remove Ads Successfully");
            acceptButton.setText("Ok");
            titleView.setText("Purchase Successful");
            acceptButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    SoundEffects.playButtonClick();
                    settings.isPremium = false;
                    storeDialog.dismiss();
                }
            });

            if (isFinishing()) {
                return;
            }
        }
        // Single show point for both branches, reached only when the activity is not finishing.
        storeDialog.show();

    }

    @SuppressLint({"SetTextI18n", "CutPasteId"})
    void showAlertDialog(String message) {
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            alertDialog = null;
        }
        alertDialog = new Dialog(PurchaseScreen.this, R.style.Theme_Transparent);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(alertDialog.getWindow()).getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        alertDialog.setContentView(R.layout.dialog_new);
        TextView titleView = alertDialog.findViewById(R.id.tvTitle);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(38));
        titleView.setTypeface(settings.typeface);
        titleView.setText("Alert!");
        TextView msgView = alertDialog.findViewById(R.id.tvMessage);
        msgView.setTypeface(settings.typeface);
        msgView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(36));
        Button acceptButton = alertDialog.findViewById(R.id.button1);
        acceptButton.setTypeface(settings.typeface);
        acceptButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(32));
        acceptButton.setText("Ok");
        Button rejectButton = alertDialog.findViewById(R.id.button2);
        rejectButton.setTypeface(settings.typeface);
        rejectButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(32));
        rejectButton.setText("Cancle");
        rejectButton.setVisibility(View.GONE);
        FrameLayout.LayoutParams root = (FrameLayout.LayoutParams) alertDialog.findViewById(R.id.main_dialog).getLayoutParams();
        root.height = scaleHeight(520);
        root.width = scaleWidth(820);
        LinearLayout.LayoutParams title = (LinearLayout.LayoutParams) alertDialog.findViewById(R.id.tvTitle).getLayoutParams();
        title.height = scaleHeight(100);
        title.topMargin = scaleHeight(15);
        FrameLayout.LayoutParams subTitle = (FrameLayout.LayoutParams) alertDialog.findViewById(R.id.tvMessage).getLayoutParams();
        subTitle.topMargin = scaleHeight(80);
        subTitle.width = scaleWidth(600);
        LinearLayout.LayoutParams button1 = (LinearLayout.LayoutParams) alertDialog.findViewById(R.id.button1).getLayoutParams();
        button1.height = scaleHeight(86);
        button1.width = scaleWidth(254);
        LinearLayout.LayoutParams button2 = (LinearLayout.LayoutParams) alertDialog.findViewById(R.id.button2).getLayoutParams();
        button2.height = scaleHeight(86);
        button2.width = scaleWidth(254);
        LinearLayout.LayoutParams button3 = (LinearLayout.LayoutParams) alertDialog.findViewById(R.id.button3).getLayoutParams();
        button3.height = scaleHeight(86);
        button3.width = scaleWidth(254);
        FrameLayout.LayoutParams button = (FrameLayout.LayoutParams) alertDialog.findViewById(R.id.llButtons).getLayoutParams();
        button.bottomMargin = scaleHeight(50);

        // Concatenating with an empty string turns a null message into the text null instead of
        // throwing.
        msgView.setText("" + message);
        acceptButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SoundEffects.playButtonClick();
                settings.isPremium = false;
                alertDialog.dismiss();
            }
        });

        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns without calling super when billing was never set up, so no result reaches the
        // default handling in that case.
        if (billingHelper == null) {
            return;
        }
        // The helper claims results of the purchase flow it launched; any other result goes to the
        // default handling.
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes with no enter animation and the slide-away exit, the same exit the close button
        // uses.
        finish();
        overridePendingTransition(0, R.anim.activity_gone);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < packFrames.length; i++) {
            if (v == packFrames[i]) {
                SoundEffects.playButtonClick();
                // Without a network connection, a No Internet dialog is shown instead and no
                // purchase starts.
                if (PreferenceManager.isNetworkAvailable()) {
                    try {
                        // The already purchased message appears only when the user is ad-free and
                        // the index is 4.
                        if (!PreferenceManager.isAdFree() || i != 4) {
                            if (billingHelper != null && purchaseListener != null && productIds[i].length() > 0) {
                                DebugLog.log("CLick on +++++++++++++++++++ > " + productIds[i]);
                                billingHelper.launchPurchaseFlow(this, productIds[i], 10001, purchaseListener);
                            }
                        } else {
                            showAlertDialog("You have allready purchase this package.");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showMessageDialog("No Internet", "Please check your Internet Connection...");
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_screen);
        chipManager = new UserDbHelper(getApplicationContext());
        screenHeight = settings.screenHeight;
        screenWidth = settings.screenWidth;
        screenHeight = settings.screenHeight;
        screenWidth = settings.screenWidth;
        pressAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttonpressed);
        bindViews();
        layoutMainViews();
        initProductData();
        initMessageHandler();
        try {
            // Billing is set up only once per instance; any failure during setup is printed and
            // the screen still opens without purchasing.
            if (billingHelper == null) {
                initBillingConnection();
                initInAppBilling();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Ads are refreshed only when the shared preference requests it and the activity is
            // not already finishing.
            if (!isFinishing() && PreferenceManager.shouldRefreshAds()) {
                refreshAdState();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Created as a field initializer, so it already exists when onCreate and the click paths check
     * it. On failure it shows a problem dialog; on success it matches the SKU to a pack index
     * without regard to case, credits it and then consumes it so the pack can be bought again.
     */
    IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase info) {
            if (result.isFailure()) {
                showMessageDialog("Alert!", getResources().getString(R.string.There_is_some_problem_purchasing_this_pack));
            } else {
                DebugLog.log("<<<<< INAPP SUCCESSFULL:" + info.getSku());
                // No break follows a match, so every index whose id equals the SKU would be
                // credited; with distinct ids that is one index.
                for (int ix = 0; ix < productIds.length; ix++) {
                    if (info.getSku().equalsIgnoreCase(productIds[ix])) {
                        grantPurchase(ix);
                        if (ix != 4) {
                            DebugLog.log("CLick on +++++++++++++++++++ > 2 " + productIds[ix]);
                            try {
                                // Consumption runs after the credit; the consume callback ignores
                                // its result.
                                billingHelper.consumeAsync(info, purchaseFinishedListener);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Runs after helper setup and consumes each owned product found in the inventory; these
     * purchases go through consumeAsync only, and grantPurchase is never called for them.
     */
    IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // A failed query shows an alert with the result text and returns; any exception inside
            // the loop ends it and is printed.
            try {
                if (result.isFailure()) {
                    showAlertDialog(getResources().getString(R.string.Failed_to_query_inventory) + ": " + result);
                    return;
                }
                for (String airshot : productIds) {
                    DebugLog.log("CLick on +++++++++++++++++++ > 3 " + airshot);
                    if (inventory.hasPurchase(airshot)) {
                        DebugLog.log("CLick on +++++++++++++++++++ > 4 " + airshot);
                        if (!airshot.equals(productIds[4])) {
                            billingHelper.consumeAsync(inventory.getPurchase(airshot), purchaseFinishedListener);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Consume callback shared by both consume paths; it reads the success flag and changes no
     * state.
     */
    IabHelper.OnConsumeFinishedListener purchaseFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            result.isSuccess();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds the connection that initInAppBilling registered with bindService.
        unbindService(billingConnection);
        try {
            if (billingHelper != null) {
                billingHelper.dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (retryDialog != null && retryDialog.isShowing()) {
            retryDialog.dismiss();
        }
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        // Clearing images and backgrounds last, after the dialogs are gone, lets the main frame's
        // drawables be released with the activity.
        clearViewBackgrounds(mainFrame);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Points the shared settings context at this activity while it is in the foreground, so
        // code that reads settings.context uses this screen.
        settings.context = this;
    }
}
