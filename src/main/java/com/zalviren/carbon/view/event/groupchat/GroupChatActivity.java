package com.zalviren.carbon.view.event.groupchat;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.zalviren.carbon.R;
import com.drarerex.frame.view.activity.BaseActivity;
import com.drarerex.frame.view.activity.SimpleActivity;

/**
 * The group chat of an item or session. First form: it takes the chat's component and item ids;
 * the chat itself (GroupChatPresenterImpl) is joined by its own issue.
 */
public class GroupChatActivity extends SimpleActivity {

    private static final String EXTRA_COMPONENT_ID = "componentId";
    private static final String EXTRA_ITEM_ID = "itemId";

    private long componentId;
    private long itemId;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_group_chat;
    }

    @Override
    protected void initExtras(@NonNull Bundle extras) {
        componentId = extras.getLong(EXTRA_COMPONENT_ID);
        itemId = extras.getLong(EXTRA_ITEM_ID);
    }

    public static class Builder extends BaseActivity.CoreBuilder<Builder, GroupChatActivity> {

        private long componentId;
        private long itemId;

        public Builder componentId(long componentId) {
            this.componentId = componentId;
            return this;
        }

        public Builder itemId(long itemId) {
            this.itemId = itemId;
            return this;
        }

        @Override
        protected Class<GroupChatActivity> initClass() {
            return GroupChatActivity.class;
        }

        @Override
        protected Intent addExtras(Intent intent) {
            return super.addExtras(intent)
                    .putExtra(EXTRA_COMPONENT_ID, componentId)
                    .putExtra(EXTRA_ITEM_ID, itemId);
        }
    }
}
