/*
 * Shows the shake results in a list and turns taps into connection actions. A row tap or an
 * add-button tap on a shaker user goes to the presenter through executeShakerUser, with true for
 * the row and false for the button. checkUser and checkAction, part of ShakerResultView, then open
 * the connection detail or a profile dialog, or choose between adding, removing and editing one's
 * own profile. The list and the shake subcomponent arrive through the Builder; when no
 * subcomponent was given, one is created from the home controller during injection.
 */
package com.zalviren.carbon.view.home.pages.shake.list;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.zalviren.carbon.R;
import com.zalviren.carbon.dagger.controller.home.connections.ConnectionsModule;
import com.zalviren.carbon.dagger.controller.home.connections.ConnectionsSubComponent;
import com.zalviren.carbon.dagger.controller.home.shake.ShakeModule;
import com.zalviren.carbon.dagger.controller.home.shake.ShakeSubComponent;
import com.zalviren.carbon.model.base.ShakerResultItem;
import com.zalviren.carbon.model.entity.Connection;
import com.zalviren.carbon.model.entity.Profile;
import com.zalviren.carbon.model.entity.ShakerUser;
import com.zalviren.carbon.provider.helper.ConnectionHelper;
import com.zalviren.carbon.view.home.HomeActivity;
import com.zalviren.carbon.view.home.pages.connections.detail.ConnectionDetailToolbarFragment;
import com.zalviren.carbon.view.home.pages.events.attendee.dialog.ProfileDialogFragment;
import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter;
import com.drarerex.frame.provider.helper.BreadcrumbHelper;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.manager.OpenUriProvider;
import com.drarerex.frame.provider.utils.KeyboardUtils;
import com.drarerex.frame.view.fragment.BaseFragment;
import com.drarerex.frame.view.fragment.list.BaseListFragment;
import com.drarerex.frame.view.helper.MultiStateFrameLayout;

import io.realm.Realm;

import java.util.ArrayList;

import javax.inject.Inject;

public class ShakerResultFragment extends BaseListFragment<ShakerResultItem, RecyclerView, ShakeResultAdapter, ShakerResultView, ShakerResultPresenter>
        implements ShakerResultView {

    /**
     * Injected from the shake subcomponent in initDagger and handed to the base class through
     * initPresenter.
     */
    @Inject
    protected ShakerResultPresenter presenter;

    @BindView(R.id.recyclerView)
    protected RecyclerView recyclerView;

    @BindView(R.id.multiStateFrameLayout)
    protected MultiStateFrameLayout multiStateFrameLayout;

    @Inject
    protected OpenUriProvider openUriProvider;

    private ShakeSubComponent shakeSubComponent;

    /**
     * The adapter is built from this same list; it defaults to empty when the Builder gets none.
     */
    private ArrayList<ShakerResultItem> shakerList = new ArrayList<>();

    /**
     * build sets the subcomponent and the list straight on the fragment instance after the base
     * builder has created it.
     */
    public static class Builder extends BaseFragment.CoreBuilder<Builder, ShakerResultFragment> {
        private ArrayList<ShakerResultItem> shakerList = new ArrayList<>();
        private ShakeSubComponent shakeSubComponent;

        @Override
        public ShakerResultFragment build() {

            ShakerResultFragment fragment = super.build();
            fragment.setShakeSubComponent(shakeSubComponent);
            fragment.setShakerList(shakerList);

            return fragment;
        }

        @Override
        protected Class<ShakerResultFragment> initClass() {
            return ShakerResultFragment.class;
        }

        public Builder shakeSubComponent(ShakeSubComponent shakeSubComponent) {
            this.shakeSubComponent = shakeSubComponent;
            return this;
        }

        public Builder shakerList(ArrayList<ShakerResultItem> shakerList) {
            this.shakerList = shakerList;
            return this;
        }
    }

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_shaker_result;
    }

    @Override
    protected RecyclerView initRecyclerView() {
        return recyclerView;
    }

    @Override
    protected ShakeResultAdapter initRecyclerAdapter() {
        // item type 2 is a shaker user
        return new ShakeResultAdapter(shakerList, new BaseRecyclerAdapter.ItemClickListener<ShakerResultItem>() {
            @Override
            public void onItemClicked(ShakerResultItem searchResultItem) {
                // Headers and other non-user rows are ignored on a row tap.
                Logger.trace(TAG, "onItemClicked() called with: searchResultItem = [" + searchResultItem + "]");
                if (searchResultItem.getItemType() != 2) {
                    Logger.d(TAG, "onItemClicked: do nothing for header or unknown type");
                    return;
                }

                final ShakerUser shakerUser = (ShakerUser) searchResultItem;
                presenter.executeShakerUser(shakerUser, true);
            }
        }, new BaseRecyclerAdapter.ItemClickListener<ShakerResultItem>() {
            @Override
            public void onItemClicked(ShakerResultItem item) {
                Logger.trace(TAG, "onItemClicked() add called with: item = [" + item + "]");

                // Unlike the row tap, a non-user item on the add button reports an error.
                if (item.getItemType() != 2) {
                    showSnackbarError(R.string.please_try_again);
                    return;
                }

                final ShakerUser shakerUser = (ShakerUser) item;
                presenter.executeShakerUser(shakerUser, false);
            }
        });
    }

    @Override
    protected MultiStateFrameLayout initMultiStateLayout() {
        return multiStateFrameLayout;
    }

    @Override
    protected ShakerResultView initBaseView() {
        return this;
    }

    @Override
    protected ShakerResultPresenter initPresenter() {
        return presenter;
    }

    @Override
    protected void initDagger() {
        super.initDagger();
        getShakeSubComponent().inject(this);
    }

    private ConnectionsSubComponent createConnectionsSubComponent() {
        return HomeActivity.getHomeControllerComponent()
                .createConnectionsSubComponent(new ConnectionsModule());
    }

    /**
     * Returns the subcomponent set by the Builder if there is one; otherwise it creates a new one
     * and keeps it.
     */
    private ShakeSubComponent getShakeSubComponent() {
        if (shakeSubComponent == null) {
            shakeSubComponent = HomeActivity.getHomeControllerComponent()
                    .createShakeSubComponent(new ShakeModule());
        }

        return shakeSubComponent;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Switches the multi-state layout to its content state as soon as the view exists.
        onContentState();
    }

    @Override
    public void goToHome() {
        new HomeActivity.Builder()
                .clearTask(true)
                .start(getBaseActivity());
    }

    @Override
    public void unbindRealm() {
        // Removes the adapter's Realm listener and closes its Realm; the list must not bind rows
        // after this.
        listadapter.unbindAdapter();
    }

    @Override
    public void checkAction(Profile profile, boolean isFriend, boolean isPending, boolean isSourceMyself) {
        Logger.trace(TAG, "checkAction() called with: attendeeProfile = [" + profile + "], isFriend = [" + isFriend + "], isPending = [" + isPending + "], isSourceMyself = [" + isSourceMyself + "]");

        KeyboardUtils.hideKeyboard(getBaseActivity());

        // The order of the checks matters. Own profile comes first, then a friend or a pending
        // request the user sent, both of which are removed. Every other case adds a connection;
        // for example, isFriend false, isPending true and isSourceMyself false calls
        // addConnection.
        if (profile.isMyself()) {
            presenter.openMeWithEdit();
        } else if (isFriend) {
            presenter.removeConnection(profile.getUserId());
        } else if (isPending && isSourceMyself) {
            presenter.removeConnection(profile.getUserId());
        } else {
            presenter.addConnection(profile.getUserId());
        }
    }

    @Override
    public void checkUser(ShakerUser user, boolean isFriend, boolean isPending, boolean isSourceMyself) {
        if (isFriend) {
            // A short-lived Realm, closed by try-with-resources, is used only to read the
            // connection id before the detail screen opens.
            try (Realm realm = Realm.getDefaultInstance()) {
                final Connection connection = ConnectionHelper.getConnectionByUserId(realm, user.getId());
                if (connection != null) {
                    final ConnectionDetailToolbarFragment fragment = new ConnectionDetailToolbarFragment.Builder()
                            .parentBaseContainerId(parentBaseContainerId)
                            .connectionId(connection.getId())
                            .connectionsSubComponent(createConnectionsSubComponent())
                            .build();

                    addFragmentToParent(parentBaseContainerId, fragment);
                } else {
                    // The user is marked as a friend but no stored connection was found, so
                    // nothing opens.
                    showSnackbarError(R.string.please_try_again);
                }
            }

            return;
        }

        // Non-friends get a profile dialog. Its action reuses checkAction with isFriend set to
        // false and the pending flags from this call.
        new ProfileDialogFragment.Builder()
                .profile(Profile.fromShakerUser(user))
                .itemClickListener(new BaseRecyclerAdapter.ItemClickListener<Profile>() {
                    @Override
                    public void onItemClicked(Profile profile) {
                        checkAction(profile, false, isPending, isSourceMyself);
                    }
                })
                .show();
    }

    @Override
    public synchronized void fillItemList(ArrayList<ShakerResultItem> fillList) {
        // Synchronized so only one fill runs at a time; errors from filling are logged as
        // breadcrumbs instead of being thrown.
        try {
            super.fillItemList(fillList);
        } catch (Exception e) {
            BreadcrumbHelper.logError(TAG, "fillItemList: ", e);
        }
    }

    /**
     * Called only from the Builder. If it is not set before initDagger, getShakeSubComponent
     * builds a new subcomponent instead.
     */
    protected void setShakeSubComponent(ShakeSubComponent shakeSubComponent) {
        this.shakeSubComponent = shakeSubComponent;
    }

    /**
     * Called only from the Builder; the adapter uses whichever list is set here when it is
     * created.
     */
    protected void setShakerList(ArrayList<ShakerResultItem> shakerList) {
        this.shakerList = shakerList;
    }

}
