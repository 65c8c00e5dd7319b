/*
 * A NestedScrollView with the constructor that layout inflation uses and a one-method over-scroll
 * listener type; the scrolling itself comes from the base class.
 */
package com.norlenor.carservice.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * The scroll view of the map's park detail.
 */
public class MyNestOverScrollView extends NestedScrollView {

    public interface OnOverScrollListener {
        void onOverScroll();
    }

    public MyNestOverScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
