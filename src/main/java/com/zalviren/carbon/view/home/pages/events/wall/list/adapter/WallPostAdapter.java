/*
 * Binds Post entities into PostViewHolder rows of the event wall. It shows the caption, a relative
 * date, an optional picture, like and comment counts and state, and the poster's avatar and
 * profile text. Row, like, comment, more-options and poster taps are reported through separate
 * ItemClickListener callbacks. Listeners are attached once per created holder, and each bind
 * overwrites every view it touches, so recycled rows keep nothing from an earlier post.
 */
package com.zalviren.carbon.view.home.pages.events.wall.list.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zalviren.carbon.R;
import com.zalviren.carbon.model.entity.Post;
import com.zalviren.carbon.model.entity.Profile;
import com.zalviren.carbon.provider.helper.ChatHelper;
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl;
import com.bumptech.glide.request.RequestOptions;
import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.helper.ResourceHelper;
import com.drarerex.frame.provider.manager.GlideProvider;
import com.drarerex.frame.provider.utils.DateHelper;
import com.drarerex.frame.provider.utils.ListUtils;
import com.drarerex.frame.provider.utils.TextUtilsFrame;

import io.realm.Realm;

public class WallPostAdapter extends BaseRecyclerAdapter<Post, PostViewHolder> {

    /**
     * The event timezone that post creation times are converted into before the relative date text
     * is computed.
     */
    private final String timezone;
    private final ItemClickListener<Post> likeClickListener;
    private final ItemClickListener<Post> commentClickListener;
    private final ItemClickListener<Post> moreOptionsClickListener;
    private final ItemClickListener<Post> posterUserClickListener;
    /**
     * One reference-counted default Realm instance per adapter, opened in the constructor and
     * released in unbindAdapter.
     */
    private final Realm realm;

    @Override
    protected PostViewHolder initViewHolder(ViewGroup parent, int viewType) {
        // Listeners are wired once when a holder is created rather than on every bind. The holder
        // and itemList are passed instead of a fixed post, because a holder is reused for
        // different positions.
        PostViewHolder holder = new PostViewHolder(inflateHolderView(parent, R.layout.item_wall_post));
        ListUtils.setItemClickListener(holder.linearLike, holder, likeClickListener, itemList);
        ListUtils.setItemClickListener(holder.linearComment, holder, commentClickListener, itemList);
        ListUtils.setItemClickListener(holder.imageMoreDots, holder, moreOptionsClickListener, itemList);
        ListUtils.setItemClickListener(holder.relativePosterUser, holder, posterUserClickListener, itemList);
        return holder;
    }

    public WallPostAdapter(String timezone, ItemClickListener<Post> clickListener, ItemClickListener<Post> likeClickListener, ItemClickListener<Post> commentClickListener, ItemClickListener<Post> moreOptionsClickListener, ItemClickListener<Post> posterUserClickListener) {
        // The plain row click listener goes to the base adapter, while the four action listeners
        // are kept here for initViewHolder.
        super(clickListener);
        this.timezone = timezone;
        this.likeClickListener = likeClickListener;
        this.commentClickListener = commentClickListener;
        this.moreOptionsClickListener = moreOptionsClickListener;
        this.posterUserClickListener = posterUserClickListener;
        realm = Realm.getDefaultInstance();
    }

    @Override
    public void onBindViewHolder(@NonNull PostViewHolder holder, int position) {
        Logger.verbose(TAG, "onBindViewHolder() called with: holder = [" + holder + "], position = [" + position + "]");
        Post post = itemList.get(position);

        TextUtilsFrame.setText(post.getCaption(), holder.textCaption);
        // Compares the current time from ChatHelper with the post's creation time shifted into the
        // event timezone, and shows the difference as text.
        holder.textDate.setText(DateHelper.getTimeDifferenceText(DateHelper.getDate(ChatHelper.getNowForChat()), DateHelper.getDateInTimezone(post.getCreatedAt(), timezone)));

        String pictureUrl = post.getPictureUrl();
        // With no URL the image is hidden and its drawable cleared. Otherwise a recycled holder
        // would still show the previous post's picture.
        if (TextUtilsFrame.isNotEmpty(pictureUrl)) {
            GlideProvider.loadImage(holder.imagePost.getContext(), pictureUrl, holder.imagePost, new RequestOptions().placeholder(R.drawable.ic_placeholder_square));
            holder.imagePost.setVisibility(View.VISIBLE);
        } else {
            holder.imagePost.setVisibility(View.GONE);
            holder.imagePost.setImageDrawable(null);
        }

        int likeCount = post.getLikeCount();
        // Zero or negative counts hide the label and blank its text. For likeCount 3 the value is
        // passed twice: once to choose the plural form and once as the format argument.
        if (likeCount > 0) {
            holder.textLikeCount.setText(ResourceHelper.getQuantityString(R.plurals.wall_like_count, likeCount, likeCount));
            holder.textLikeCount.setVisibility(View.VISIBLE);
        } else {
            holder.textLikeCount.setVisibility(View.GONE);
            holder.textLikeCount.setText("");
        }

        // Both branches set the colour and the icon, so a recycled row never keeps the liked look
        // of another post.
        if (post.isLiked()) {
            holder.textLike.setTextColor(ResourceHelper.getColor(R.color.like_active));
            holder.imageLike.setImageResource(R.drawable.ic_like_active);
        } else {
            holder.textLike.setTextColor(ResourceHelper.getColor(R.color.dark_gray));
            holder.imageLike.setImageResource(R.drawable.ic_like);
        }

        int commentCount = post.getCommentCount();
        if (commentCount > 0) {
            holder.textCommentCount.setText(ResourceHelper.getQuantityString(R.plurals.wall_comment_count, commentCount, commentCount));
            holder.textCommentCount.setVisibility(View.VISIBLE);
        } else {
            holder.textCommentCount.setVisibility(View.GONE);
            holder.textCommentCount.setText("");
        }

        // Same pattern as the like state, using the comment colour and icon.
        if (post.isCommented()) {
            holder.textComment.setTextColor(ResourceHelper.getColor(R.color.comment_active));
            holder.imageComment.setImageResource(R.drawable.ic_comment_active);
        } else {
            holder.textComment.setTextColor(ResourceHelper.getColor(R.color.dark_gray));
            holder.imageComment.setImageResource(R.drawable.ic_comment);
        }

        // Loads the placeholder avatar into the view first, so the previous row's avatar is
        // replaced before the profile picture request runs. post.getProfile() is dereferenced
        // without a check, so every bound post needs a profile.
        GlideProvider.loadImageResource(holder.imageAvatar.getContext(), R.drawable.ic_placeholder_avatar, holder.imageAvatar, RequestOptions.circleCropTransform(), new RequestOptions().placeholder(R.drawable.ic_placeholder_avatar));
        Profile profile = post.getProfile();
        GlideProvider.loadImage(holder.imageAvatar.getContext(), profile.getPictureUrl(), holder.imageAvatar, RequestOptions.circleCropTransform(), new RequestOptions().placeholder(R.drawable.ic_placeholder_avatar));
        holder.textFullName.setText(profile.getFullName());
        TextUtilsFrame.setText(profile.getTitle(), holder.textTitle);
        TextUtilsFrame.setText(profile.getCompany(), holder.textCompany);
    }

    @Override
    public void unbindAdapter() {
        super.unbindAdapter();
        RealmInteractorImpl.closeRealmInstance(realm);
    }
}
