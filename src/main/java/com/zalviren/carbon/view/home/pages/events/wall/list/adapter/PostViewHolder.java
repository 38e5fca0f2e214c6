/*
 * Holds the views of one wall post row so an adapter can fill and wire them without repeated
 * lookups. Each field is annotated for ButterKnife to bind by its layout id: poster avatar, name,
 * title and company, date, caption, post image, like and comment counters, and the like and
 * comment buttons.
 */
package com.zalviren.carbon.view.home.pages.events.wall.list.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.zalviren.carbon.R;
import com.drarerex.frame.provider.adapter.viewholder.BaseRecyclerViewHolder;

public class PostViewHolder extends BaseRecyclerViewHolder {
    @BindView(R.id.imageAvatarRound)
    public ImageView imageAvatar;
    @BindView(R.id.textFullName)
    public TextView textFullName;
    @BindView(R.id.textTitle)
    public TextView textTitle;
    @BindView(R.id.textCompany)
    public TextView textCompany;
    /**
     * WallPostAdapter attaches the more-options click listener to this icon.
     */
    @BindView(R.id.imageMoreDots)
    public ImageView imageMoreDots;
    @BindView(R.id.textDate)
    public TextView textDate;

    @BindView(R.id.textCaption)
    public TextView textCaption;
    @BindView(R.id.imagePost)
    public ImageView imagePost;

    @BindView(R.id.textLikeCount)
    public TextView textLikeCount;
    @BindView(R.id.textCommentCount)
    public TextView textCommentCount;

    /**
     * The whole layout is the like tap target, while textLike and imageLike only show the liked
     * state through their colour and icon.
     */
    @BindView(R.id.linearLike)
    public LinearLayout linearLike;
    @BindView(R.id.textLike)
    public TextView textLike;
    @BindView(R.id.imageLike)
    public ImageView imageLike;

    /**
     * The comment tap target, with textComment and imageComment showing the commented state the
     * same way as the like views.
     */
    @BindView(R.id.linearComment)
    public LinearLayout linearComment;
    @BindView(R.id.textComment)
    public TextView textComment;
    @BindView(R.id.imageComment)
    public ImageView imageComment;

    /**
     * The area around the poster's details, used by WallPostAdapter as the tap target for the
     * poster-user listener.
     */
    @BindView(R.id.relativePosterUser)
    public RelativeLayout relativePosterUser;

    public PostViewHolder(View itemView) {
        super(itemView);
    }
}
