package com.zalviren.carbon.provider.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalviren.carbon.R;

/**
 * Row of an item's detail showing its ratings: the average as stars (only when the component shows
 * the average) and the number of ratings. The whole row is the click target.
 */
public class RatingRowView extends LinearLayout {

    private final RatingBar ratingBar;
    private final TextView textRatingCount;

    public RatingRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_rating_row, this);
        ratingBar = findViewById(R.id.rating_bar);
        textRatingCount = findViewById(R.id.text_rating_count);
    }

    public void setRatingBarEnabled(boolean enabled) {
        ratingBar.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setRating(float rating) {
        ratingBar.setRating(rating);
    }

    public void setRatingCount(int count) {
        textRatingCount.setText(getContext().getString(R.string.rating_count, count));
    }
}
