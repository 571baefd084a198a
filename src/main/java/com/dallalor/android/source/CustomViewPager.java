/*
 * A ViewPager that only passes its two constructors through; the AttributeSet one is the one the
 * layout inflater calls to build it from XML.
 */
package com.dallalor.android.source;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

// The story pager of activity_screen_slide.
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
