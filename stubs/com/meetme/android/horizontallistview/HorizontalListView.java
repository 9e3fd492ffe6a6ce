// Stand-in for the horizontal list view library (not to be had here): a horizontally scrolling
// list built on the framework's Gallery, which brings the adapter and item clicks the screen uses.
package com.meetme.android.horizontallistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

@SuppressWarnings("deprecation")
public class HorizontalListView extends Gallery {
    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
