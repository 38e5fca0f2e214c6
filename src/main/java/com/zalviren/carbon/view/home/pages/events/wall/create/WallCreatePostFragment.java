/*
 * Form for a new wall post with no presenter: the fragment calls UploadInteractor and
 * WallInteractor itself and keeps their Disposables. Builder hands over the sub-component,
 * listener and ids; initDagger uses the sub-component to fill the two interactors. The photo
 * button then uploads a picked image and stores its URL in pictureUrl, which the create button
 * sends with the caption.
 */
package com.zalviren.carbon.view.home.pages.events.wall.create;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.RequestOptions;
import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.manager.GlideProvider;
import com.drarerex.frame.provider.widget.OnAsyncSetter;
import com.drarerex.frame.view.base.BasePresenter;
import com.drarerex.frame.view.base.BaseView;
import com.drarerex.frame.view.fragment.BaseFragment;
import com.drarerex.imagepicker.PickerBuilder;
import com.zalviren.carbon.R;
import com.zalviren.carbon.dagger.controller.home.wall.WallListSubComponent;
import com.zalviren.carbon.model.entity.FileUploadMetaDataHolder;
import com.zalviren.carbon.model.entity.Post;
import com.zalviren.carbon.provider.helper.CarbonAppInfoHelper;
import com.zalviren.carbon.provider.network.interactor.upload.UploadInteractor;
import com.zalviren.carbon.provider.network.interactor.wall.WallInteractor;

import javax.inject.Inject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

/**
 * A new post on a wall, opened from the wall: a caption and a photo from the gallery, uploaded
 * as the profile photo is and shown once uploaded. The created post goes to the listener and the page closes.
 */
public class WallCreatePostFragment extends BaseFragment<BaseView, BasePresenter> implements BaseView {

    @Inject
    protected WallInteractor wallInteractor;

    @Inject
    protected UploadInteractor uploadInteractor;

    /**
     * Set only by Builder; initDagger dereferences it, so a fragment made without the builder
     * fails there with a NullPointerException.
     */
    private WallListSubComponent wallListSubComponent;
    private BaseRecyclerAdapter.ItemClickListener<Post> postCreatedListener;
    private long eventId, componentId;
    /**
     * null until an upload succeeds; a later upload replaces it, so the post gets the last URL
     * that arrived.
     */
    private String pictureUrl;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_wall_create_post;
    }

    @Override
    protected BaseView initBaseView() {
        return this;
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected void initDagger() {
        super.initDagger();
        wallListSubComponent.inject(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each tap opens the gallery picker; a picked image is uploaded with a
        // FileUploadMetaDataHolder built from the app id and eventId, and on the main thread the
        // photo view loads the returned URL and becomes visible. A failed upload shows a retry
        // message and leaves pictureUrl as it was.
        view.findViewById(R.id.button_post_photo).setOnClickListener(v -> new PickerBuilder(getBaseActivity(), PickerBuilder.SELECT_FROM_GALLERY)
                .c(imageUri -> addDisposable(uploadInteractor.uploadUserProfileImage(getBaseActivity(), imageUri,
                                new FileUploadMetaDataHolder(34, "app", CarbonAppInfoHelper.getAppId(), "event", eventId, "post"),
                                new OnAsyncSetter<String>() {
                                })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(url -> {
                            pictureUrl = url;
                            ImageView photo = view.findViewById(R.id.image_post_photo);
                            GlideProvider.loadImage(photo.getContext(), url, photo, new RequestOptions().placeholder(R.drawable.ic_placeholder_square));
                            photo.setVisibility(View.VISIBLE);
                        }, e -> showSnackbarError(R.string.please_try_again))))
                .e());
        // The caption is read at tap time and sent as typed, empty included, together with
        // pictureUrl, which is still null if no upload has finished.
        view.findViewById(R.id.button_create_post).setOnClickListener(v -> {
            String caption = ((EditText) view.findViewById(R.id.edit_post_caption)).getText().toString();
            addDisposable(wallInteractor.createPost(eventId, componentId, caption, pictureUrl)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(post -> {
                        // The page is removed first, then the new post goes to the listener;
                        // postCreatedListener must be set, or the next line throws after the page
                        // has closed.
                        removeSelf();
                        postCreatedListener.onItemClicked(post);
                    }, e -> {
                        // Failures are logged under TAG and the form stays open with its input for
                        // another try.
                        Logger.e(TAG, "createPost: ", e);
                        showSnackbarError(R.string.please_try_again);
                    }));
        });
    }

    /**
     * Collects what the fragment needs and, in build(), copies it onto the fragment CoreBuilder
     * creates; values never set stay null or 0.
     */
    public static class Builder extends BaseFragment.CoreBuilder<Builder, WallCreatePostFragment> {

        private WallListSubComponent wallListSubComponent;
        private BaseRecyclerAdapter.ItemClickListener<Post> postCreatedListener;
        private long eventId, componentId;

        public Builder wallListSubComponent(WallListSubComponent wallListSubComponent) {
            this.wallListSubComponent = wallListSubComponent;
            return this;
        }

        public Builder postCreatedListener(BaseRecyclerAdapter.ItemClickListener<Post> postCreatedListener) {
            this.postCreatedListener = postCreatedListener;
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

        @Override
        protected Class<WallCreatePostFragment> initClass() {
            return WallCreatePostFragment.class;
        }

        @Override
        public WallCreatePostFragment build() {
            WallCreatePostFragment fragment = super.build();
            fragment.wallListSubComponent = wallListSubComponent;
            fragment.postCreatedListener = postCreatedListener;
            fragment.eventId = eventId;
            fragment.componentId = componentId;
            return fragment;
        }
    }
}
