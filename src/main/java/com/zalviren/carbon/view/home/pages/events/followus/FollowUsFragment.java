/*
 * Lists an event component's social accounts and opens an account's url on tap. The Builder
 * records the event and component ids both in fields and in the arguments bundle. onViewCreated
 * prefers the bundle, builds the adapter and fetches the accounts for those ids. It swaps them in
 * on the main thread, or shows the error in a snackbar. No presenter is involved: the fragment
 * calls the event interactor itself.
 */
package com.zalviren.carbon.view.home.pages.events.followus;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter;
import com.drarerex.frame.provider.manager.OpenUriProvider;
import com.drarerex.frame.view.base.BasePresenter;
import com.drarerex.frame.view.base.BaseView;
import com.drarerex.frame.view.fragment.BaseFragment;
import com.zalviren.carbon.R;
import com.zalviren.carbon.model.entity.SocialAccount;
import com.zalviren.carbon.provider.helper.AccountHelper;
import com.zalviren.carbon.view.home.HomeActivity;
import com.zalviren.carbon.view.home.pages.events.followus.adapter.FollowUsViewHolder;

import java.util.ArrayList;
import java.util.function.Consumer;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

/**
 * An event's "Follow us" component: its social accounts; a tap opens the account's page, as the
 * event search opens an account.
 */
public class FollowUsFragment extends BaseFragment<BaseView, BasePresenter> implements BaseView {

    /**
     * Argument keys for the two ids; the Builder writes them and onViewCreated reads them.
     */
    private static final String ARG_EVENT_ID = "follow_us_event_id";
    private static final String ARG_COMPONENT_ID = "follow_us_component_id";

    private long eventId;
    private long componentId;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_follow_us;
    }

    @Override
    protected BaseView initBaseView() {
        return this;
    }

    @Override
    protected BasePresenter initPresenter() {
        // No presenter: loading happens in onViewCreated.
        return null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // Arguments are kept when the system recreates a fragment while these fields start over at
        // 0, so the bundle is read first.
        if (args != null) {
            // The current field value is the fallback for a missing key; e.g. with eventId 7 set
            // by build and no ARG_EVENT_ID entry, it stays 7.
            eventId = args.getLong(ARG_EVENT_ID, eventId);
            componentId = args.getLong(ARG_COMPONENT_ID, componentId);
        }
        // A tap builds the url from the account's type and detail through AccountHelper and opens
        // it on the base activity.
        FollowUsAdapter adapter = new FollowUsAdapter(account -> OpenUriProvider.openUrl(getBaseActivity(),
                AccountHelper.getListItemOpenUrl(account.getTypeId(), account.getDetail(), true)));
        RecyclerView recyclerView = view.findViewById(R.id.recycler_follow_us);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // The adapter is attached before the fetch, so the list is empty until accounts arrive.
        addDisposable(HomeActivity.getHomeControllerComponent().eventInteractor().getSocialAccounts(eventId, componentId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(accounts -> adapter.swapItems(new ArrayList<>(accounts)), e -> showSnackbarError(e.getMessage())));
    }

    private static class FollowUsAdapter extends BaseRecyclerAdapter<SocialAccount, FollowUsViewHolder> {

        private final Consumer<SocialAccount> onAccountClick;

        FollowUsAdapter(Consumer<SocialAccount> onAccountClick) {
            this.onAccountClick = onAccountClick;
        }

        @Override
        protected FollowUsViewHolder initViewHolder(ViewGroup viewGroup, int viewType) {
            return new FollowUsViewHolder(inflateHolderView(viewGroup, R.layout.item_social_account));
        }

        @Override
        public void onBindViewHolder(@NonNull FollowUsViewHolder holder, int position) {
            // Each bind sets a fresh listener for the account now at this position, so a recycled
            // row opens the right account.
            SocialAccount account = itemList.get(position);
            // The icon is chosen by the account's type id.
            holder.updateContent(account, AccountHelper.getDrawableResource(account.getTypeId()));
            holder.itemView.setOnClickListener(v -> onAccountClick.accept(account));
        }
    }

    public static class Builder extends BaseFragment.CoreBuilder<Builder, FollowUsFragment> {

        private long eventId;
        private long componentId;

        public Builder eventId(long eventId) {
            this.eventId = eventId;
            return this;
        }

        public Builder componentId(long componentId) {
            this.componentId = componentId;
            return this;
        }

        @Override
        protected Class<FollowUsFragment> initClass() {
            return FollowUsFragment.class;
        }

        @Override
        public FollowUsFragment build() {
            FollowUsFragment fragment = super.build();
            fragment.eventId = eventId;
            fragment.componentId = componentId;
            // Reuses any bundle the base build already set, so its other arguments stay, and adds
            // both ids.
            Bundle args = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
            args.putLong(ARG_EVENT_ID, eventId);
            args.putLong(ARG_COMPONENT_ID, componentId);
            fragment.setArguments(args);
            return fragment;
        }
    }
}
