/*
 * Presents shake results by pairing each listed user with the locally stored connection to that
 * user, and sends connection changes through the connection interactor. A Realm instance is opened
 * in attachView and closed in detachView, so every method that reads stored connections must run
 * between those two calls. Event-bus handlers keep the list in step with connection updates and
 * unbind the view from Realm on request.
 */
package com.zalviren.carbon.view.home.pages.shake.list;

import com.zalviren.carbon.R;
import com.zalviren.carbon.model.base.ShakerResultItem;
import com.zalviren.carbon.model.entity.Connection;
import com.zalviren.carbon.model.entity.Profile;
import com.zalviren.carbon.model.entity.ShakerUser;
import com.zalviren.carbon.model.event.OpenMePageWithEditEvent;
import com.zalviren.carbon.model.event.RemoveChangeListenerEvent;
import com.zalviren.carbon.model.event.UpdateConnectionEvent;
import com.zalviren.carbon.provider.helper.AttendeeHelper;
import com.zalviren.carbon.provider.helper.ConnectionHelper;
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl;
import com.zalviren.carbon.provider.network.interactor.connection.ConnectionInteractor;
import com.zalviren.carbon.view.home.HomeActivity;
import com.google.common.eventbus.Subscribe;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.widget.WorkerDisposableCompletableObserver;
import com.drarerex.frame.provider.widget.WorkerDisposableSingleObserver;
import com.drarerex.frame.view.fragment.list.BaseListFragmentPresenterImpl;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.realm.Realm;

import java.util.concurrent.TimeUnit;

public class ShakerResultPresenterImpl
		extends BaseListFragmentPresenterImpl<ShakerResultItem, ShakerResultView>
		implements ShakerResultPresenter {

	private Realm realm;
	private final ConnectionInteractor connectionInteractor;

	@Override
	public void attachView(ShakerResultView view, CompositeDisposable compositeDisposable) {
		realm = Realm.getDefaultInstance();
		super.attachView(view, compositeDisposable);
	}

	public ShakerResultPresenterImpl(ConnectionInteractor connectionInteractor) {
		this.connectionInteractor = connectionInteractor;
	}

	@Override
	public void addConnection(long userId) {
		Logger.log(TAG, "addConnection() called with: userId = [" + userId + "]");
		// The outcome of the request is handled by the worker observer bound to the view, and its
		// disposable is registered through addDisposable.
		addDisposable(connectionInteractor
				.addConnection(userId)
				.subscribeWith(new WorkerDisposableSingleObserver<>(view, true)));
	}

	@Override
	public void detachView(boolean retainInstance) {
		RealmInteractorImpl.closeRealmInstance(realm);
		super.detachView(retainInstance);
	}

	@Override
	public void executeShakerUser(ShakerUser shakerUser, boolean isDetail) {
		Logger.log(TAG, "executeShakerUser() called with: shakerUser = [" + shakerUser + "], isDetail = [" + isDetail + "]");

		// With no stored connection, all three flags stay false.
		Connection connection = ConnectionHelper.getConnectionByUserId(realm, shakerUser.getId());
		boolean isFriend, isPending, isSourceMyself;
		isFriend = isPending = isSourceMyself = false;
		if (connection != null) {
			isFriend = connection.isFriend();
			isPending = connection.isPending();
			isSourceMyself = connection.isSourceMyself();
		}

		// Detail mode passes the raw ShakerUser, while the action check gets it converted to a
		// Profile.
		if (isDetail)
			view.checkUser(shakerUser, isFriend, isPending, isSourceMyself);
		else
			view.checkAction(
					Profile.fromShakerUser(shakerUser),
					isFriend, isPending, isSourceMyself);
	}

	/**
	 * Both handlers are synchronized, so event deliveries from different threads reach the view
	 * one at a time.
	 */
	@Subscribe
	protected synchronized void handleRemoveChangeListenerEvent(
			RemoveChangeListenerEvent removeChangeListenerEvent) {
		Logger.log(TAG, "handleRemoveChangeListenerEvent() called with: " + "removeChangeListenerEvent = ["
				+ removeChangeListenerEvent + "]");
		view.unbindRealm();
	}

	@Subscribe
	protected synchronized void handleUpdateConnectionEvent(
			UpdateConnectionEvent updateConnectionEvent) {
		Logger.log(TAG, "handleUpdateConnectionEvent() called with: " + "updateConnectionEvent = ["
				+ updateConnectionEvent + "]");
		Connection connection = updateConnectionEvent.getObject();
		// Updates carrying no connection are ignored. Otherwise the profile is turned back into a
		// ShakerUser so the view can update the matching list item.
		if (connection != null)
			view.updateItem(ShakerUser.fromProfile(connection.getProfile()));
	}

	@Override
	public void openMeWithEdit() {
		// Inside HomeActivity the edit-page event is posted at once. From any other activity the
		// steps below run in sequence, because concatWith starts each step only after the previous
		// one completes.
		if (view.getBaseActivity() instanceof HomeActivity)
			eventBusManager.post(new OpenMePageWithEditEvent());
		else
			// go home first, then open the edit page after a short delay
			Completable.create(emitter -> {
				view.goToHome();
				emitter.onComplete();
			})
					.concatWith(Completable.timer(
							750, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()
					))
					.concatWith(Completable.create(emitter -> {
						// Runs only after goToHome has returned and the 750 ms timer on the main
						// thread has fired.
						eventBusManager.post(new OpenMePageWithEditEvent());
						emitter.onComplete();
					}))
					.subscribe(new WorkerDisposableCompletableObserver(view, true));
	}

	@Override
	public void removeConnection(long userId) {
		Logger.log(TAG, "removeConnection() called with: userId = [" + userId + "]");

		boolean isDeleted;
		// A stored connection is removed through the interactor and counted as deleted as soon as
		// the request is issued, so a failure there is reported only through the observer.
		if (ConnectionHelper.getConnectionByUserId(realm, userId) != null) {
			Completable deleteCompletable = connectionInteractor
					.removeConnection(userId);
			isDeleted = true;
			addDisposable(deleteCompletable
					.subscribeWith(new WorkerDisposableCompletableObserver(view, true)));
		} else
			isDeleted = AttendeeHelper.updateConnectionInteract(realm, eventBusManager, userId);

		// Only a false result from the attendee update reaches this snackbar.
		if (!isDeleted) {
			view.showSnackbarError(R.string.please_try_again);
		}
	}
}
