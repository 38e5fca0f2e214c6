package com.zalviren.carbon.view.home.pages.events.wall.likerlist;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.zalviren.carbon.R;
import com.zalviren.carbon.dagger.controller.home.wall.detail.WallPostDetailSubComponent;
import com.zalviren.carbon.model.entity.MiniAttendee;
import com.zalviren.carbon.model.entity.Profile;
import com.bumptech.glide.request.RequestOptions;
import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter;
import com.drarerex.frame.provider.adapter.viewholder.BaseRecyclerViewHolder;
import com.drarerex.frame.provider.manager.GlideProvider;
import com.drarerex.frame.provider.utils.TextUtilsFrame;
import com.drarerex.frame.view.fragment.BaseFragment;
import com.drarerex.frame.view.fragment.list.paginated.BasePaginatedListFragment;
import com.drarerex.frame.view.helper.MultiStateFrameLayout;

import javax.inject.Inject;

/**
 * The people who liked one wall post, page by page, under a toolbar with a back arrow. Opened from
 * the post detail's like line over the post detail.
 */
public class LikerListToolbarFragment
        extends BasePaginatedListFragment<MiniAttendee, RecyclerView, LikerListToolbarFragment.LikerAdapter, LikerListView, LikerListPresenter>
        implements LikerListView {

    @Inject
    protected LikerListPresenter presenter;

    private WallPostDetailSubComponent wallPostDetailSubComponent;
    private long eventId;
    private long componentId;
    private long postId;
    private String timezone;

    @Override
    protected void initDagger() {
        super.initDagger();
    }

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_liker_list;
    }

    @Override
    protected LikerListView initBaseView() {
        return this;
    }

    @Override
    protected LikerListPresenter initPresenter() {
        return presenter;
    }

    @Override
    protected RecyclerView initRecyclerView() {
        return getView().findViewById(R.id.recyclerView);
    }

    @Override
    protected LikerAdapter initRecyclerAdapter() {
        return new LikerAdapter();
    }

    @Override
    protected MultiStateFrameLayout initMultiStateLayout() {
        return getView().findViewById(R.id.multiStateFrameLayout);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.wall_liker_list_title);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationContentDescription(R.string.accessibility_back);
        toolbar.setNavigationOnClickListener(v -> activityBackPress());
        presenter.executePostLiker(eventId, componentId, postId);
    }

    @Override
    public void setTotalItemCount(long totalItemCount) {
        super.setTotalItemCount(totalItemCount);
    }

    /** A row per liker: avatar, name, title. */
    static class LikerAdapter extends BaseRecyclerAdapter<MiniAttendee, LikerViewHolder> {

        @Override
        protected LikerViewHolder initViewHolder(ViewGroup viewGroup, int viewType) {
            return new LikerViewHolder(inflateHolderView(viewGroup, R.layout.item_liker));
        }

        @Override
        public void onBindViewHolder(@NonNull LikerViewHolder holder, int position) {
            Profile profile = itemList.get(position).getProfile();
            GlideProvider.loadImage(holder.imageAvatar.getContext(), profile.getPictureUrl(), holder.imageAvatar,
                    RequestOptions.circleCropTransform(), new RequestOptions().placeholder(R.drawable.ic_placeholder_avatar));
            holder.textFullName.setText(profile.getFullName());
            TextUtilsFrame.setTextOrHide(profile.getTitle(), holder.textTitle);
        }
    }

    static class LikerViewHolder extends BaseRecyclerViewHolder {
        final ImageView imageAvatar;
        final TextView textFullName;
        final TextView textTitle;

        LikerViewHolder(View itemView) {
            super(itemView);
            imageAvatar = itemView.findViewById(R.id.image_avatar);
            textFullName = itemView.findViewById(R.id.text_full_name);
            textTitle = itemView.findViewById(R.id.text_title);
        }
    }

    public static class Builder extends BaseFragment.CoreBuilder<Builder, LikerListToolbarFragment> {
        private WallPostDetailSubComponent wallPostDetailSubComponent;
        private long eventId;
        private long componentId;
        private long postId;
        private String timezone;

        @Override
        protected Class<LikerListToolbarFragment> initClass() {
            return LikerListToolbarFragment.class;
        }

        public Builder wallPostDetailSubComponent(WallPostDetailSubComponent wallPostDetailSubComponent) {
            this.wallPostDetailSubComponent = wallPostDetailSubComponent;
            return this;
        }

        public Builder eventId(long eventId) {
            this.eventId = eventId;
            return this;
        }

        public Builder componentId(long componentId) {
            this.componentId = componentId;
            return this;
        }

        public Builder postId(long postId) {
            this.postId = postId;
            return this;
        }

        public Builder timezone(String timezone) {
            this.timezone = timezone;
            return this;
        }

        @Override
        public LikerListToolbarFragment build() {
            LikerListToolbarFragment fragment = super.build();
            fragment.wallPostDetailSubComponent = wallPostDetailSubComponent;
            fragment.eventId = eventId;
            fragment.componentId = componentId;
            fragment.postId = postId;
            fragment.timezone = timezone;
            return fragment;
        }
    }
}
