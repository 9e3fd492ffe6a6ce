/*
 * Supplies a fixed list of page views to a ViewPager. When a position is created, its view is
 * padded and added to the container; when the position is destroyed, the view is removed again,
 * and the View itself serves as the page key.
 */
package com.lanlatec.pager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Random;

public class HowToPlayPagerAdapter extends PagerAdapter {
    private final Random random = new Random();
    private int pageCount;

    ArrayList<View> views = new ArrayList<>();

    int paddingLeft = 0;
    int paddingTop = 0;
    int paddingRight = 0;
    int paddingBottom = 0;

    public HowToPlayPagerAdapter() {
        pageCount = 5;
    }

    public HowToPlayPagerAdapter(ArrayList<View> pageViews, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        pageCount = pageViews.size();

        this.views = new ArrayList<>();
        for (View v : pageViews)
            this.views.add(v);


        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Reuses the stored View instead of building one; a position at or past views.size()
        // throws IndexOutOfBoundsException.
        View v = views.get(position);

        v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        container.addView(v);

        // With clipping off, content drawn into a page's padding or past its bounds stays visible.
        container.setClipChildren(false);
        container.setClipToPadding(false);
        return (v);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
        return v == o;
    }
}
