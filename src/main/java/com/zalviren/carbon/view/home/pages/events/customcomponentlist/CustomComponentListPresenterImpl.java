/*
 * Loads a custom list component's items and keeps its list in step with item changes made
 * elsewhere. executeCustomListComponent reads the component from the local store and fetches its
 * items through the event interactor. On the main thread it then sorts them, works out whether any
 * is bookmarked, reads the component's stored categories, and hands title, lanes and items to the
 * view. Update events for items of the shown component are forwarded to the view.
 */
package com.zalviren.carbon.view.home.pages.events.customcomponentlist;

import com.drarerex.frame.provider.widget.WorkerDisposableSingleObserver;
import com.google.common.eventbus.Subscribe;
import com.drarerex.frame.view.fragment.list.BaseListFragmentPresenterImpl;
import com.zalviren.carbon.model.entity.Category;
import com.zalviren.carbon.model.entity.Component;
import com.zalviren.carbon.model.entity.Item;
import com.zalviren.carbon.model.entity.ItemExchange;
import com.zalviren.carbon.model.event.UpdateListItemEvent;
import com.zalviren.carbon.provider.helper.ComponentHelper;
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class CustomComponentListPresenterImpl extends BaseListFragmentPresenterImpl<Item, CustomComponentListView>
        implements CustomComponentListPresenter {

    private final EventInteractor eventInteractor;

    public CustomComponentListPresenterImpl(EventInteractor eventInteractor) {
        this.eventInteractor = eventInteractor;
    }

    /**
     * The component comes from the store (the landing saved it); its items from the backend. The
     * favorite filter is offered when one of the items is bookmarked.
     */
    @Override
    public void executeCustomListComponent(long componentId) {
        Component component = ComponentHelper.getComponent(componentId);
        // Without a stored component there is no event id to query by, so the error state is shown
        // and no request is made.
        if (component == null) {
            view.onErrorState();
            return;
        }
        addDisposable(eventInteractor.getItems(component.getEventId(), componentId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new WorkerDisposableSingleObserver<List<Item>>(view, true) {
                    @Override
                    public void onSuccess(List<Item> items) {
                        super.onSuccess(items);
                        ArrayList<Item> sorted = new ArrayList<>(items);
                        // Sorts a copy by ascending order value and keeps backend order for ties.
                        // Integer.compare avoids the overflow a subtraction could hit; for
                        // example, values 3, 1, 2 come out as 1, 2, 3.
                        sorted.sort((first, second) -> Integer.compare(first.getOrderValue(), second.getOrderValue()));
                        boolean isFavoriteExist = false;
                        for (Item item : sorted) {
                            ItemExchange exchange = item.getItemExchange();
                            // The flag becomes true once any item has an exchange marked as a
                            // bookmark, and items without an exchange never set it.
                            isFavoriteExist |= exchange != null && exchange.isBookmark();
                        }
                        // the lanes are the component's stored categories, which come in with its items
                        ArrayList<Category> laneList;
                        // The categories are copied out of Realm before try-with-resources closes
                        // the instance, so the list stays readable afterwards.
                        try (Realm realm = Realm.getDefaultInstance()) {
                            laneList = new ArrayList<>(realm.copyFromRealm(realm.where(Category.class).equalTo("componentId", componentId).findAll()));
                        }
                        view.setupTitle(component.getName(), laneList, isFavoriteExist);
                        view.fillItemList(sorted);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.onErrorState();
                    }
                }));
    }

    @Override
    public void executeOrder() {
        view.reFilter();
    }

    /**
     * An item of this component changed elsewhere (its detail's bookmark or note): the list takes it.
     */
    @Subscribe
    public void handleUpdateListItemEvent(UpdateListItemEvent updateListItemEvent) {
        Item item = updateListItemEvent.getObject();
        // Called by a Guava EventBus while this presenter is registered on it. Events that arrive
        // with no attached view, with no item, or with an item of another component are ignored.
        if (view != null && item != null && item.getComponentId() == view.getComponentId()) {
            view.updateItem(item, updateListItemEvent.isRemoved());
        }
    }
}
