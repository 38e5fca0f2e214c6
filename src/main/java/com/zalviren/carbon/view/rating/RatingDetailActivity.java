/*
 * Shows one item's name, average rating and rating count, found by the id the Builder put in the
 * launch intent. The item is read from the default Realm inside try-with-resources, so that Realm
 * is closed before any view is filled. If no item is found, the screen finishes at once.
 */
package com.zalviren.carbon.view.rating;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalviren.carbon.R;
import com.zalviren.carbon.model.entity.Item;
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl;
import com.zalviren.carbon.provider.widget.RatingRowView;
import com.drarerex.frame.view.activity.BaseActivity;
import com.drarerex.frame.view.activity.SimpleActivity;

import io.realm.Realm;

/**
 * The ratings of an item: its name, average rating and number of ratings. First form; rating
 * the item is still to come.
 */
public class RatingDetailActivity extends SimpleActivity {

    /**
     * The key under which Builder.addExtras writes the id and initExtras reads it back; both sides
     * must use the same key.
     */
    private static final String EXTRA_ITEM_ID = "itemId";

    private long itemId;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_rating_detail;
    }

    @Override
    protected void initExtras(@NonNull Bundle extras) {
        // getLong returns 0 when the extra is absent, and 0 is then looked up like any other id.
        itemId = extras.getLong(EXTRA_ITEM_ID);
    }

    @Override
    protected void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Item item;
        try (Realm realm = Realm.getDefaultInstance()) {
            // The Realm closes as soon as this block ends, before any getter of item is called
            // below.
            item = RealmInteractorImpl.getAndCopyFromRealmById(realm, Item.class, itemId);
        }
        if (item == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.text_name)).setText(item.getName());
        RatingRowView ratingRowView = findViewById(R.id.rating_view);
        ratingRowView.setRating(item.getAverageRating());
        // The count is narrowed to int for the row view.
        ratingRowView.setRatingCount((int) item.getRatingCount());
    }

    public static class Builder extends BaseActivity.CoreBuilder<Builder, RatingDetailActivity> {

        /**
         * Stays 0 unless itemId() is called.
         */
        private long itemId;

        public Builder itemId(long itemId) {
            this.itemId = itemId;
            return this;
        }

        @Override
        protected Class<RatingDetailActivity> initClass() {
            return RatingDetailActivity.class;
        }

        @Override
        protected Intent addExtras(Intent intent) {
            return super.addExtras(intent).putExtra(EXTRA_ITEM_ID, itemId);
        }
    }
}
