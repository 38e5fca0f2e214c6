package com.zalviren.carbon.view.home.pages.events.attendeelist.paginated;

import com.zalviren.carbon.model.entity.AttendeeItem;
import com.zalviren.carbon.provider.network.interactor.attendee.AttendeeInteractor;
import com.zalviren.carbon.provider.network.interactor.connection.ConnectionInteractor;
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;
import com.zalviren.carbon.view.home.pages.events.attendeelist.base.BaseAttendeeListPresenterImpl;

import io.reactivex.rxjava3.observers.DisposableSingleObserver;

import java.util.ArrayList;

/**
 * An attendee list loaded page by page once its component is known (executeAttendeeList); each
 * page follows the previous page's next link.
 */
public abstract class BasePaginatedAttendeeListPresenterImpl<AttendeeType extends AttendeeItem, AttendeeListViewType extends BasePaginatedAttendeeListView<AttendeeType>>
        extends BaseAttendeeListPresenterImpl<AttendeeType, AttendeeListViewType>
        implements BasePaginatedAttendeeListPresenter<AttendeeType, AttendeeListViewType> {

    public BasePaginatedAttendeeListPresenterImpl(EventInteractor eventInteractor, AttendeeInteractor attendeeInteractor,
                                                  ConnectionInteractor connectionInteractor) {
        super(eventInteractor, attendeeInteractor, connectionInteractor);
    }

    @Override
    public void executeAttendeeList(long componentId) {
        super.executeAttendeeList(componentId);
        executePaginatedList();
    }

    public void executePaginatedList() {
        initItemList();
    }

    /** Without a component there is nothing to load yet. */
    @Override
    public void initItemList() {
        if (component != null) {
            super.initItemList();
        }
    }

    /** One page: the first one after a clear fills the list, later ones are added to it. */
    public class ItemListPageObserver extends DisposableSingleObserver<ArrayList<AttendeeType>> {
        private final boolean isFirstPage;

        public ItemListPageObserver(boolean isFirstPage) {
            this.isFirstPage = isFirstPage;
        }

        @Override
        public void onSuccess(ArrayList<AttendeeType> list) {
            if (view == null) return;
            if (isFirstPage) setFirstRequestMade(false);
            checkAndFillMore(list);
        }

        @Override
        public void onError(Throwable e) {
            if (view == null) return;
            view.onContentState();
            view.showSnackbarError(e.getMessage());
        }
    }

    /** The whole list, merged and with its headers, replaces what the view shows. */
    public class MergeListObserver extends DisposableSingleObserver<ArrayList<AttendeeType>> {

        public MergeListObserver() {
        }

        @Override
        public void onSuccess(ArrayList<AttendeeType> list) {
            if (view != null) view.fillItemList(list);
        }

        @Override
        public void onError(Throwable e) {
            if (view != null) view.showSnackbarError(e.getMessage());
        }
    }
}
