/*
 * Shows the game rules as two swipeable pages in a pager fragment, with a close button and left
 * and right arrows. onCreate reads the screen size, binds and sizes the title, close button and
 * arrows, and creates the message handler. It then inflates and scales both pages and hands the
 * pages, sizes, indicator drawables and handler to a HowToPlayFragment placed in the container.
 * Arrow visibility is refreshed on page selection, on message 1010, on resume and on arrow taps.
 * The back key is ignored, leaving the close button as the way out.
 */
package com.cymetec.ginrummyfree;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import com.lanlatec.pager.HowToPlayFragment;
import utils.DisplayHelper;

public class Activity_Game_Rules extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    DisplayHelper gameData = DisplayHelper.getInstance();
    /**
     * Filled crosswise from gameData in onCreate; scaleWidth and scaleHeight read them, so they
     * must be set before any sizing step.
     */
    int screenWidth, screenHeight;
    TextView screenName;
    Button closeButton;
    ImageView leftArrow, rightArrow;
    HowToPlayFragment pager;
    /**
     * Passed into the fragment by setupPager, so it must exist before that call.
     */
    Handler handler;
    ArrayList<View> pages = new ArrayList<View>();

    private void initHandler() {
        handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                // Only message 1010 is acted on, refreshing the arrows. Returning false lets the
                // Handler's own handleMessage run as well.
                if (msg.what == 1010) {
                    System.out.println(">>>>>> MESSAGE RECIVED >>>>>");
                    updateArrows();
                }

                return false;
            }
        });
    }

    /**
     * Both arrows are shown first. The left one is then hidden on item 0, and the right one when
     * the current item equals the pager's child view count minus one; with a single child both end
     * up hidden.
     */
    private void updateArrows() {

        rightArrow.setVisibility(View.VISIBLE);
        leftArrow.setVisibility(View.VISIBLE);
        if (pager.pager.getCurrentItem() == 0) {
            leftArrow.setVisibility(View.GONE);
        }
        if (pager.pager.getCurrentItem() == pager.pager.getChildCount() - 1) {
            rightArrow.setVisibility(View.GONE);
        }
    }

    /**
     * Scales from a 720-unit reference by screenWidth with truncating integer math; e.g.
     * screenWidth 1080 turns 28 into 42.
     */
    private int scaleWidth(int value) {
        return (value * screenWidth) / 720;
    }

    @SuppressLint("InflateParams")
    private void createPages() {
        // Each layout must hold text_line_0..4, lnr_0..4 and point_0..4; a missing name yields a
        // null view and a NullPointerException.
        pages = new ArrayList<View>();
        LayoutInflater inflater = LayoutInflater.from(this);
        View firstPage = inflater.inflate(R.layout.rules_0, null, false);

        for (int i = 0; i < 5; i++) {
            int viewId = getResources().getIdentifier("text_line_" + i, "id", getPackageName());
            TextView tv = (TextView) firstPage.findViewById(viewId);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
            tv.setTypeface(gameData.typeface);

            viewId = getResources().getIdentifier("lnr_" + i, "id", getPackageName());
            LinearLayout.LayoutParams lnrParam = (LinearLayout.LayoutParams) firstPage.findViewById(viewId)
                    .getLayoutParams();
            lnrParam.topMargin = scaleWidth(20);

            viewId = getResources().getIdentifier("point_" + i, "id", getPackageName());
            LinearLayout.LayoutParams image = (LinearLayout.LayoutParams) firstPage.findViewById(viewId)
                    .getLayoutParams();
            image.height = scaleWidth(40);
            image.width = scaleHeight(40);

            // The same text view is looked up again, this time to set its left margin as a
            // LinearLayout child.
            viewId = getResources().getIdentifier("text_line_" + i, "id", getPackageName());
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) firstPage.findViewById(viewId)
                    .getLayoutParams();
            param.leftMargin = scaleHeight(10);
        }
        pages.add(firstPage);

        // Built exactly like the first page, with the same five ids and sizes.
        View secondPage = inflater.inflate(R.layout.rules_1, null, false);
        for (int i = 0; i < 5; i++) {
            int viewId = getResources().getIdentifier("text_line_" + i, "id", getPackageName());
            TextView tv = (TextView) secondPage.findViewById(viewId);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
            tv.setTypeface(gameData.typeface);

            viewId = getResources().getIdentifier("lnr_" + i, "id", getPackageName());
            LinearLayout.LayoutParams lnrParam = (LinearLayout.LayoutParams) secondPage.findViewById(viewId)
                    .getLayoutParams();
            lnrParam.topMargin = scaleWidth(20);

            viewId = getResources().getIdentifier("point_" + i, "id", getPackageName());
            LinearLayout.LayoutParams image = (LinearLayout.LayoutParams) secondPage.findViewById(viewId)
                    .getLayoutParams();
            image.height = scaleWidth(40);
            image.width = scaleHeight(40);

            viewId = getResources().getIdentifier("text_line_" + i, "id", getPackageName());
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) secondPage.findViewById(viewId)
                    .getLayoutParams();
            param.leftMargin = scaleHeight(10);
        }
        pages.add(secondPage);
    }

    /**
     * Scales from a 1280-unit reference by screenHeight; e.g. screenHeight 1920 turns 100 into
     * 150.
     */
    private int scaleHeight(int value) {
        return (value * screenHeight) / 1280;
    }

    /**
     * Needs pages and handler already built. The fragment replaces whatever the container holds,
     * with no animation, and goes on the back stack under its class name.
     */
    private void setupPager() {
        pager =
                new HowToPlayFragment(pages, scaleHeight(100), 0, scaleHeight(100), 0,
                        scaleWidth(20), scaleHeight(60), scaleWidth(60), scaleHeight(0), 0, 0,
                        R.drawable.btn_radio_button_selected, R.drawable.btn_radio_button, handler);
        FragmentTransaction fm = getFragmentManager().beginTransaction();
        fm.setCustomAnimations(0, 0);
        fm.replace(R.id.frm_view_pager_container, pager);
        fm.addToBackStack(HowToPlayFragment.class.getName());
        fm.commit();
    }

    /**
     * applyLayout reads the arrow fields set here, so this must run before it.
     */
    private void bindViews() {
        screenName = (TextView) findViewById(R.id.tv_screen_name);
        closeButton = (Button) findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);

        leftArrow = (ImageView) findViewById(R.id.iv_arrow_left);
        leftArrow.setOnClickListener(this);

        rightArrow = (ImageView) findViewById(R.id.iv_arrow_right);
        rightArrow.setOnClickListener(this);

        initTitle();
    }

    private void initTitle() {
        screenName.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameData.toWidthUnitsFloat(44));
        screenName.setTypeface(gameData.typeface);
    }

    private void applyLayout() {
        int mainFrameWidth = scaleHeight(704);
        int mainFrameHeight = scaleWidth(173);
        FrameLayout.LayoutParams params =
                (FrameLayout.LayoutParams) findViewById(R.id.frm_screen_name).getLayoutParams();
        params.width = mainFrameWidth;
        params.height = mainFrameHeight;

        params = (FrameLayout.LayoutParams) findViewById(R.id.tv_screen_name).getLayoutParams();
        params.bottomMargin = scaleWidth(20);

        int  btnCloseWidth = scaleHeight(68);
        int btnCloseHeight = scaleWidth(68);
        params = (FrameLayout.LayoutParams) findViewById(R.id.btn_close).getLayoutParams();
        params.width = btnCloseWidth;
        params.height = btnCloseHeight;
        params.topMargin = scaleWidth(20);
        params.rightMargin = scaleHeight(20);

        params = (FrameLayout.LayoutParams) leftArrow.getLayoutParams();
        params.width = scaleHeight(80);
        params.height = scaleWidth(80);

        params = (FrameLayout.LayoutParams) rightArrow.getLayoutParams();
        params.width = scaleHeight(80);
        params.height = scaleWidth(80);
    }

    /**
     * Each page change reported by the pager refreshes both arrows.
     */
    @Override
    public void onPageSelected(int arg0) {
        updateArrows();
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // do nothing
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        // do nothing
    }

    /**
     * Ignored, so the screen closes only through the close button.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

    @Override
    public void onClick(View v) {

        if (v == closeButton) {
            SoundEffects.playButtonClick();
            finish();
            // Applies R.anim.none to the screen that returns and R.anim.slide_in_left to this one
            // as it leaves.
            overridePendingTransition(R.anim.none, R.anim.slide_in_left);

        } else if (v == leftArrow) {
            SoundEffects.playButtonClick();
            // The left arrow is hidden only when goToPreviousPage returns true; the right arrow is
            // shown in any case.
            if (pager.goToPreviousPage()) {
                leftArrow.setVisibility(View.GONE);
            }
            rightArrow.setVisibility(View.VISIBLE);

        } else if (v == rightArrow) {
            SoundEffects.playButtonClick();
            // Mirrors the left arrow: the right one is hidden when goToNextPage returns true, and
            // the left one is shown in any case.
            if (pager.goToNextPage()) {
                rightArrow.setVisibility(View.GONE);
            }
            leftArrow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_rules);

        // Set before applyLayout and createPages, which size everything through the scale helpers.
        screenWidth = gameData.screenHeight;
        screenHeight = gameData.screenWidth;
        bindViews();
        applyLayout();
        // Created before setupPager, which passes it into the fragment.
        initHandler();
        createPages();
        setupPager();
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
        super.onResume();
        // Arrows are refreshed each time the screen comes back.
        updateArrows();
    }
}
