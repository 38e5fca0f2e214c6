/*
 * Fills item_comment rows from the Comment list given at construction: CommentViewHolder finds
 * each row's views once, onBindViewHolder fills them, and onItemDismiss decides what a swipe does.
 */
package com.zalviren.carbon.view.home.pages.events.wall.comment.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalviren.carbon.R;
import com.zalviren.carbon.model.entity.Comment;
import com.zalviren.carbon.model.entity.Profile;
import com.zalviren.carbon.provider.helper.ChatHelper;
import com.bumptech.glide.request.RequestOptions;
import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter;
import com.drarerex.frame.provider.adapter.viewholder.BaseRecyclerViewHolder;
import com.drarerex.frame.provider.manager.GlideProvider;
import com.drarerex.frame.provider.utils.DateHelper;

import java.util.ArrayList;

/**
 * Rows of a post's comments (item_comment): author, text, time since it was sent. A swiped-away
 * row goes to the dismiss listener only when it is my own comment; any other row comes back.
 */
public class CommentAdapter extends BaseRecyclerAdapter<Comment, CommentAdapter.CommentViewHolder> {

    private final String timezone;
    private final ItemClickListener<Comment> dismissListener;

    public CommentAdapter(ArrayList<Comment> commentList, ItemClickListener<Comment> clickListener, String timezone,
                          ItemClickListener<Comment> dismissListener) {
        super(clickListener);
        // The caller's list is kept, not copied, so changes the caller makes to it show here once
        // the adapter is notified.
        this.itemList = commentList;
        this.timezone = timezone;
        this.dismissListener = dismissListener;
    }

    @Override
    protected CommentViewHolder initViewHolder(ViewGroup parent, int viewType) {
        return new CommentViewHolder(inflateHolderView(parent, R.layout.item_comment));
    }

    @Override
    public void onBindViewHolder(@NonNull CommentViewHolder holder, int position) {
        Comment comment = itemList.get(position);
        // The profile must be non-null: its avatar and name are read with no check.
        Profile profile = comment.getProfile();
        // The avatar is cropped to a circle, with the avatar placeholder shown until it loads.
        GlideProvider.loadImage(holder.imageAvatar.getContext(), profile.getPictureUrl(), holder.imageAvatar,
                RequestOptions.circleCropTransform(), new RequestOptions().placeholder(R.drawable.ic_placeholder_avatar));
        holder.textFullName.setText(profile.getFullName());
        holder.textComment.setText(comment.getBody());
        // Elapsed-time text from the current time to the creation time taken in the adapter's
        // timezone; the text is fixed at bind time and changes only when the row is bound again.
        holder.textDate.setText(DateHelper.getTimeDifferenceText(DateHelper.getDate(ChatHelper.getNowForChat()),
                DateHelper.getDateInTimezone(comment.getCreatedAt(), timezone)));
    }

    @Override
    public boolean onItemDismiss(int position) {
        Comment comment = itemList.get(position);
        // Returning true tells the base adapter the dismissal was taken; the listener then decides
        // what happens to the comment.
        if (comment.getProfile().isMyself()) {
            dismissListener.onItemClicked(comment);
            return true;
        }
        return false;
    }

    /**
     * Looks the four views up once per holder, so binding a recycled row does no findViewById.
     */
    public static class CommentViewHolder extends BaseRecyclerViewHolder {
        final ImageView imageAvatar;
        final TextView textFullName;
        final TextView textComment;
        final TextView textDate;

        CommentViewHolder(View itemView) {
            super(itemView);
            imageAvatar = itemView.findViewById(R.id.image_avatar);
            textFullName = itemView.findViewById(R.id.text_full_name);
            textComment = itemView.findViewById(R.id.text_comment);
            textDate = itemView.findViewById(R.id.text_date);
        }
    }
}
