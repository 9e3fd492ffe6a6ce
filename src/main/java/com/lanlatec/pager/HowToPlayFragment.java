/*
 * Shows a caller-supplied list of page views in a ViewPager with a CircleIndicator and reports
 * page changes to a host Handler. The full constructor copies the pages, paddings, indicator sizes
 * and resource ids into fields. onCreateView inflates the layout, and onViewCreated wires the
 * pager to a HowToPlayPagerAdapter, to the indicator and to this fragment as listener.
 * goToNextPage and goToPreviousPage read the pager field, so they work only after onViewCreated
 * has run. Each page selection then posts one empty message to the handler.
 */
package com.lanlatec.pager;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanlatec.pager.AppResources.IdResources;
import com.lanlatec.pager.AppResources.LayoutResources;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

public class HowToPlayFragment extends Fragment implements ViewPager.OnPageChangeListener {
    //region Fields
    ArrayList<View> pageViews = new ArrayList<>();

    public ViewPager pager;

    /**
     * Sets the bounds used by the paging methods. The full constructor resets it to the page list
     * size, while the no-arg constructor leaves it at 10.
     */
    int pageCount = 10;

    /**
     * Written into the indicator's FrameLayout bottom margin, which LayoutParams holds in pixels.
     */
    int indicatorBottomMargin = 20;

    private int indicatorWidth;
    private int indicatorHeight;
    private int indicatorMargin;

    /**
     * This id and the three below are passed straight to configureIndicator, and only when at
     * least one indicator size or margin is nonzero.
     */
    private int indicatorAnimatorResId = 0;

    private int indicatorAnimatorReverseResId = 0;

    private int indicatorBackgroundResId = 0;

    private int indicatorUnselectedBackgroundResId = 0;

    int paddingLeft = 0;
    int paddingTop = 0;
    int paddingRight = 0;
    int paddingBottom = 0;

    /**
     * Stays null after the no-arg constructor, in which case page changes are simply not reported.
     */
    Handler handler;
    //endregion

    //region Constructors
    public HowToPlayFragment() {
    }


    /**
     * The platform recreates fragments through the no-arg constructor, which lint checks for.
     * After such a recreation every field set here falls back to its default.
     */
    @SuppressLint("ValidFragment")
    public HowToPlayFragment(ArrayList<View> pageViews
            , int paddingLeft
            , int paddingTop
            , int paddingRight
            , int paddingBottom
            , int indicatorBottomMargin
            , int indicatorWidth
            , int indicatorHeight
            , int indicatorMargin
            , int indicatorAnimatorResId
            , int indicatorAnimatorReverseResId
            , int indicatorBackgroundResId
            , int indicatorUnselectedBackgroundResId
            , Handler messageHandler) {
        // Copying the list means later changes to the caller's list do not alter the pages, though
        // the View objects themselves are shared.
        this.pageViews = new ArrayList<>();
        this.pageViews.addAll(pageViews);
        this.pageCount = pageViews.size();

        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;

        this.indicatorBottomMargin = indicatorBottomMargin;
        this.indicatorWidth = indicatorWidth;
        this.indicatorHeight = indicatorHeight;
        this.indicatorMargin = indicatorMargin;

        this.indicatorAnimatorResId = indicatorAnimatorResId;
        this.indicatorAnimatorReverseResId = indicatorAnimatorReverseResId;

        this.indicatorBackgroundResId = indicatorBackgroundResId;
        this.indicatorUnselectedBackgroundResId = indicatorUnselectedBackgroundResId;

        this.handler = messageHandler;
    }
    //endregion

    //region Handler
    private void sendPageChangeMessage() {
        // 1010 is the message the host handler receives on every page change
        if (handler != null)
            handler.sendEmptyMessage(1010);
    }

    /**
     * Called once for each newly selected page; the other two listener callbacks do nothing.
     */
    @Override
    public void onPageSelected(int i) {
        sendPageChangeMessage();
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
    //endregion

    public boolean goToNextPage() {
        // With pageCount 4: at page 1 it moves to 2 and returns false; at page 2 it moves to 3 and
        // returns true; at page 3 it stays and still returns true.
        if (pager.getCurrentItem() != pageCount - 1) {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        }

        return pager.getCurrentItem() == pageCount - 1;
    }

    public boolean goToPreviousPage() {
        // Mirrors goToNextPage: the result is true whenever the pager ends on page 0, including
        // when it was already there.
        if (pager.getCurrentItem() != 0) {
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        }
        return pager.getCurrentItem() == 0;
    }

    //region Overrides
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the Fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(LayoutResources.activity_how_to_play, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        pager = (ViewPager) view.findViewById(IdResources.viewpager);
        CircleIndicator circleIndicator =
                (CircleIndicator) view.findViewById(IdResources.indicator);

        // Every page receives the same four padding values when the adapter instantiates it.
        pager.setAdapter(
                new HowToPlayPagerAdapter(pageViews, paddingLeft, paddingTop, paddingRight, paddingBottom));

        pager.setHorizontalScrollBarEnabled(false);
        pager.setHorizontalFadingEdgeEnabled(false);

        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            pager.setClipToOutline(false);

        circleIndicator.setViewPager(pager);

        // Jumps to the last page and then back to page 0. Both jumps happen before this fragment
        // is registered as listener, so neither of them reaches the handler.
        pager.setCurrentItem(pageCount - 1);
        pager.setCurrentItem(0);

        pager.setOnPageChangeListener(this);

        // If width, height and margin are all 0, configureIndicator is not called, so the four
        // resource ids are ignored as well.
        if (indicatorWidth != 0 || indicatorHeight != 0 || indicatorMargin != 0)
            circleIndicator.configureIndicator(
                    indicatorWidth,
                    indicatorHeight,
                    indicatorMargin,
                    indicatorAnimatorResId,
                    indicatorAnimatorReverseResId,
                    indicatorBackgroundResId,
                    indicatorUnselectedBackgroundResId);

        // The cast requires the indicator's parent to be a FrameLayout. The margin is set on the
        // params object the indicator already holds, so its parent reads it when it lays the
        // indicator out.
        FrameLayout.LayoutParams indicatorParams =
                (FrameLayout.LayoutParams) circleIndicator.getLayoutParams();
        indicatorParams.bottomMargin = indicatorBottomMargin;
    }
    //endregion
}
