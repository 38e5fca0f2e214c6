/*
 * SearchView that starts expanded: both constructors end in setIconifiedByDefault(false), so the
 * query field shows without first tapping a search icon.
 */
package com.drarerex.frame.view.helper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SearchView;

/**
 * The frame's search field: an always expanded SearchView.
 */
public class SearchViewFrame extends SearchView {

    public SearchViewFrame(Context context) {
        this(context, null);
    }

    public SearchViewFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIconifiedByDefault(false);
    }
}
