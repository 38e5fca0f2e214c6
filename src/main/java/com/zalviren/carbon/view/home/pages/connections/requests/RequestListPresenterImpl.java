/*
 * Loads incoming connection requests from Realm, keeps them current and sends accept and remove
 * calls for RequestListView. initItemList reads the requests once and registers a change listener
 * on the live results; every later change, and every server refresh, re-reads the requests after a
 * 750 ms timer and gives the view a copied list. attachView opens the Realm instance that every
 * query here uses and detachView removes listeners and closes it, so calls are only valid between
 * the two. Event-bus handlers update the matching row and re-read the list.
 */
package com.zalviren.carbon.view.home.pages.connections.requests;

import androidx.annotation.NonNull;

import com.zalviren.carbon.R;
import com.zalviren.carbon.model.entity.Connection;
import com.zalviren.carbon.model.event.RemoveChangeListenerEvent;
import com.zalviren.carbon.model.event.UpdateConnectionEvent;
import com.zalviren.carbon.provider.helper.AttendeeHelper;
import com.zalviren.carbon.provider.helper.ConnectionHelper;
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl;
import com.zalviren.carbon.provider.network.interactor.connection.ConnectionInteractor;
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;
import com.google.common.eventbus.Subscribe;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.widget.WorkerDisposableCompletableObserver;
import com.drarerex.frame.provider.widget.WorkerDisposableSingleObserver;
import com.drarerex.frame.view.base.BasePresenterImpl;
import com.drarerex.frame.view.fragment.list.BaseListFragmentPresenterImpl;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class RequestListPresenterImpl
		extends BaseListFragmentPresenterImpl<Connection, RequestListView>
		implements RequestListPresenter {

	private ConnectionInteractor connectionInteractor;
	private EventInteractor eventInteractor;
	/**
	 * Live results kept only so the change listener can be removed later; each
	 * fetchIncomingConnections call replaces them.
	 */
	private RealmResults<Connection> connectionRealmResults;

	/**
	 * Opened in attachView and closed in detachView; all reads and copies here use this instance.
	 */
	private Realm realm;

	/**
	 * Each Realm change to the watched results starts a silent re-read through executeListUpdate.
	 */
	private final RealmChangeListener<RealmResults<Connection>> connectionsRealmChangeListener = new RealmChangeListener<RealmResults<Connection>>() {
		@Override
		public void onChange(@NonNull RealmResults<Connection> connections) {
			Logger.d(TAG, "onChange() called with: connections = [" + connections + "]");
			executeListUpdate();
		}
	};

	public RequestListPresenterImpl(ConnectionInteractor connectionInteractor,
	                                EventInteractor eventInteractor) {
		this.connectionInteractor = connectionInteractor;
		this.eventInteractor = eventInteractor;
	}

	private synchronized void executeListUpdate() {
		executeListUpdate(false);
	}

	private synchronized void executeListUpdate(boolean showProgress) {
		// The pending list operation is cleared before a new one is added, so a new call replaces
		// the earlier one.
		clearListOperationsDisposable();

		addListOperationsDisposable(
				Completable.timer(750, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
						.andThen(connectionInteractor.getIncomingConnections(realm))
						.flatMap(results -> Single.just(RealmInteractorImpl.copyArrayListProperties(realm, results)))
						.subscribeWith(new WorkerDisposableSingleObserver<ArrayList<Connection>>(view, true, true) {
							@Override
							protected void onStart() {
								// The progress indicator starts only when showProgress is true, as
								// after refresh; change-listener updates reload without it.
								if (showProgress) {
									super.onStart();
								}
							}

							@Override
							public void onSuccess(ArrayList<Connection> connectionList) {
								super.onSuccess(connectionList);
								view.fillItemList(connectionList);
							}
						})
		);
	}

	@Override
	public void attachView(RequestListView requestListView, CompositeDisposable compositeDisposable) {
		// Realm is opened before the base attach so it is ready for anything that runs during
		// attach.
		realm = Realm.getDefaultInstance();
		super.attachView(requestListView, compositeDisposable);
	}

	private void addConnectionListChangeListener() {
		if (connectionRealmResults != null) {
			connectionRealmResults.addChangeListener(connectionsRealmChangeListener);
		}
	}

	private Single<ArrayList<Connection>> fetchIncomingConnections() {
		Logger.d(TAG, "fetchIncomingConnections() called");
		// Listeners on the previous results are removed before the new results replace them, so
		// repeated fetches do not stack listeners.
		removeConnectionListChangeListener();
		return connectionInteractor.getIncomingConnections(realm)
				.flatMap(connections -> {
					connectionRealmResults = connections;
					addConnectionListChangeListener();
					return Single.just(connections);
				})
				.flatMap(connections -> Single.just(RealmInteractorImpl.copyArrayListProperties(realm, connections)));
	}

	private void removeConnectionListChangeListener() {
		RealmInteractorImpl.removeAllChangeListeners(connectionRealmResults);
	}

	@Override
	public void addConnection(long userId) {
		Logger.d(TAG, "addConnection() called with: userId = [" + userId + "]");
		addDisposable(
				connectionInteractor.addConnection(userId)
						.subscribeWith(new WorkerDisposableSingleObserver<>(view, true))
		);
	}

	@Override
	public void detachView(boolean retainInstance) {
		// Listeners are removed before the Realm instance closes, while the results they belong to
		// are still open.
		RealmInteractorImpl.removeAllChangeListeners(connectionRealmResults);
		RealmInteractorImpl.closeRealmInstance(realm);
		super.detachView(retainInstance);
	}

	@Subscribe
	protected synchronized void handleRemoveChangeListenerEvent(RemoveChangeListenerEvent removeChangeListenerEvent) {
		Logger.d(TAG, "handleRemoveChangeListenerEvent() called with: removeChangeListenerEvent = [" + removeChangeListenerEvent + "]");
		// Stops live updates on request from another component, without closing Realm.
		RealmInteractorImpl.removeAllChangeListeners(connectionRealmResults);
	}

	@Subscribe
	protected synchronized void handleUpdateConnectionEvent(UpdateConnectionEvent updateConnectionEvent) {
		Logger.d(TAG, "handleUpdateConnectionEvent() called with: updateConnectionEvent = [" + updateConnectionEvent + "]");
		Connection connection = updateConnectionEvent.getObject();

		if (connection != null) {
			long connectionUserId = connection.getUser().getId();
			boolean connectionRemoved = updateConnectionEvent.isRemoved();
			// The row is removed when the request is accepted or removed and only updated while
			// still pending; e.g. pending false and removed false give isConnected true, so
			// removeItem is true.
			boolean isConnected = !connection.isPending() && !connectionRemoved;
			AttendeeHelper.updateConnectionInteract(realm, BasePresenterImpl.eventBusManager, connectionUserId);

			// The list is re-read only when the view actually changed a row.
			if (view.updateItem(connection, isConnected || connectionRemoved)) {
				executeListUpdate();
			}
		}
	}

	@Override
	public void initItemList() {
		super.initItemList();
		addDisposable(
				fetchIncomingConnections()
						.subscribeWith(new WorkerDisposableSingleObserver<ArrayList<Connection>>(view, true, false) {
							@Override
							public void onSuccess(ArrayList<Connection> connectionList) {
								super.onSuccess(connectionList);
								view.fillItemList(connectionList);
							}
						})
		);
	}

	@Override
	public void refresh() {
		super.refresh();
		addDisposable(
				connectionInteractor.getWholeIncomingConnectionList()
						.ignoreElement()
						.subscribeWith(new WorkerDisposableCompletableObserver(view, true) {
							@Override
							public void onComplete() {
								super.onComplete();
								executeListUpdate(true);
							}
						})
		);
	}

	@Override
	public void removeConnection(long targetUserId) {
		Logger.d(TAG, "removeConnection() called with: userId = [" + targetUserId + "]");
		boolean processed;

		// An existing connection is removed through the server; for any other user the Realm
		// update's result decides, and false shows a retry message.
		if (ConnectionHelper.getConnectionByUserId(realm, targetUserId) != null) {
			processed = true;
			addDisposable(
					connectionInteractor.removeConnection(targetUserId)
							.subscribeWith(new WorkerDisposableCompletableObserver(view, true))
			);
		} else {
			processed = AttendeeHelper.updateConnectionInteract(realm, BasePresenterImpl.eventBusManager, targetUserId);
		}

		if (!processed) {
			view.showSnackbarError(R.string.please_try_again);
		}
	}
}
